/*
 * Runs one quiz session on a single screen. It draws random questions by level from the parsed
 * question lists and shuffles each question's answers into four slots. A per-question countdown
 * runs alongside, and three hints (fifty-fifty, change question, audience poll) are paid for from
 * the player's coins. Answering or running out of time updates the shared Game object and opens an
 * AnswerDialog; the dialog calls onDialogClick, which either loads the next question through
 * setQuestion and resetQuestion or opens the summary. Coins and high score come from a per-player
 * SharedPreferences file and are merged again in onResume.
 */
package com.quiz.me.animals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quiz.me.animals.customComponents.AnswerDialog;
import com.quiz.me.animals.helpers.SoundManager;
import com.quiz.me.animals.models.Game;
import com.quiz.me.animals.models.QuestionModel;
import com.quiz.me.animals.parsers.QuestionsParser;

import java.util.ArrayList;
import java.util.Random;


public class PlayActivity extends FragmentActivity implements AnswerDialog.NoticeDialogListener
{
	/**
	 * Set once level 5 is reached; from then on setQuestion stops counting questions and only
	 * moves down a level when a level's pool is exhausted.
	 */
	boolean backwards = false;
	/**
	 * Index into allQuestions; starts at 1 and climbs to at most 5, then falls back toward 0.
	 */
	int currentLevel = 1;
	/**
	 * Questions drawn on the current level while climbing; after 5 the level rises and this resets
	 * to 0.
	 */
	int numQuestions = 0;
	/**
	 * Guards every answer and hint button so only the first answer of a question counts;
	 * resetQuestion clears it.
	 */
	boolean clicked = false;
	
	RelativeLayout clock_image;
	
	int numOnLevel = 1;
	
	QuestionModel currentQuestion;
	/**
	 * One list of questions per level, indexed by level number; setQuestion removes drawn
	 * questions from these lists.
	 */
	ArrayList<ArrayList<QuestionModel>> allQuestions;
	TextView qText;
	ImageView qImg;
	
	/**
	 * Answer text views in slot order 0..3, so an index into this list matches correct, removed1
	 * and removed2.
	 */
	ArrayList<TextView> ansList;
	TextView ans1Text;
	TextView ans2Text;
	TextView ans3Text;
	TextView ans4Text;
	View ans1;
	View ans2;
	View ans3;
	View ans4;
	/**
	 * Clickable answer views in the same slot order; their tags are parsed as the slot index by
	 * the answer click listener.
	 */
	ArrayList<View> ansList2;
	/**
	 * Slot index 0..3 holding the correct answer for the current question.
	 */
	int correct;
	CountDownTimer countDownTimer;
	
	/**
	 * The three mistake indicators; onError paints entry n-1 for the n-th mistake.
	 */
	ArrayList<View> errList;
	View error1;
	View error2;
	View error3;
	
	ArrayList<TextView> percentList;
	TextView percentAText;
	TextView percentBText;
	TextView percentCText;
	TextView percentDText;
	View percentA;
	View percentB;
	View percentC;
	View percentD;
	
	TextView timer_sec;
	
	/**
	 * Full timer length in milliseconds, one second longer than the configured timer_sec value.
	 */
	int startTime;
	
	TextView headerScore;
	TextView headerCoins;
	ImageView copyright;
	TextView copyright_text;
	RelativeLayout copyrightHolder;
	CountDownTimer copyrightTimer;
	View changeBtn;
	RelativeLayout audienceBtn;
	RelativeLayout fifty_fiftyRL;
	RelativeLayout audienceImg;
	TextView fifty_fiftyCoins;
	TextView changeCoins;
	TextView audienceCoins;
	
	boolean fifty_clicked = false;
	boolean change_clicked = false;
	boolean audience_clicked = false;
	
	/**
	 * Coins per level for a correct answer; onCorrect multiplies it by the question level.
	 */
	int newCoins = 20;
	View settingsBtn;
	Game game;
	
	TextView price_fifty_fifty_txt;
	TextView price_change_txt;
	TextView price_audience_txt;
	TextView numberOne;
	TextView numberTwo;
	TextView numberThree;
	TextView numberFour;
	
	SharedPreferences sharedPref;
	// The coins in the player's file when the game last read it.
	int storedCoins;
	
	View.OnClickListener clickListener;
	
	ProgressBar barTimer;
	
	/**
	 * Slots hidden by the last fifty-fifty; audience() skips them when it splits the remaining
	 * share.
	 */
	int removed1;
	int removed2;
	
	/**
	 * Milliseconds left on the running question timer, updated on each tick and read when an
	 * answer is clicked.
	 */
	long timeLeft;
	View playView;
	
	AnswerDialog dialog;
	
	SoundManager snd;
	int click;
	int correctSound;
	int wrongSound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play );
		
		// The active player's file name is looked up first, then that player's own preferences
		// file replaces this one.
		sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
		String prefName = sharedPref.getString("userID", null);
		sharedPref =  getSharedPreferences(prefName,Context.MODE_PRIVATE);
		
		int startCoins = sharedPref.getInt("coins", 0);
		int highScore = sharedPref.getInt("highScoree", 0);
		
		game = new Game(startCoins, highScore);
		storedCoins = startCoins;
		
		initializeLayoutElements();
		
		loadQuestions();
		// With a configured 20 seconds this gives 21000 ms, so the first tick shows 20999/1000 =
		// 20 instead of 19.
		startTime = (Integer.valueOf(getString(R.string.timer_sec))+1)*1000;
		timeLeft = startTime;
		// setQuestion starts the question timer via resetQuestion; the sounds are loaded after it,
		// before the timer can finish.
		setQuestion();
		setListeners();
		
		snd = new SoundManager(getApplicationContext());
		click = snd.load(R.raw.click);
		
		correctSound = snd.load(R.raw.tacanodgovor);
		wrongSound = snd.load(R.raw.netacanodgovor);
		snd.setVolume(100);
	}
	
	private void changeTimeImage(long s){
		int tens = (int)s/10;
		int ones = (int)s%10;
		
	}
	
	private void startCRTimer(long time)
	{
		copyrightTimer = new CountDownTimer(time, 100)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				Log.v("TIMER_CR",String.valueOf(millisUntilFinished/1000));
			}
			
			@Override
			public void onFinish()
			{
				copyrightHolder.setVisibility(View.INVISIBLE);
				copyright.setEnabled(true);
				Log.v("TIMER_CR","TIMER FINISHED");
			}
		}.start();
	}
	
	/**
	 * Starts the per-question countdown with 100 ms ticks; cancelling it is how an answer or a
	 * question change stops the timeout.
	 */
	private void startTimer(long time)
	{
		countDownTimer = new CountDownTimer(time, 100)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				timeLeft = millisUntilFinished;
				long s = millisUntilFinished / 1000;
				timer_sec.setText(String.valueOf(s));
	
				// Only drawables clock_0 to clock_20 are looked up; higher second counts leave the
				// previous image in place.
				if(s >= 0 && s <= 20){
					clock_image.setBackgroundResource(getResources().getIdentifier("clock_"+String.valueOf(s), "drawable", getPackageName()));
				}
				
			}
			
			@Override
			public void onFinish()
			{
				// A timeout charges the whole configured time, e.g. 21000/1000 - 1 = 20 seconds.
				game.setTimeSpent(startTime/1000-1);
				// Running out of time counts as a mistake and shows the wrong-answer dialog.
				onError();
				
				dialog= new AnswerDialog(PlayActivity.this, false, game);
				dialog.show();
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
			}
		}.start();
	}
	
	/**
	 * Binds every view used by the screen, groups the answer, mistake and percent views into lists
	 * in slot order, and applies the condensed font; game must already exist because the header
	 * reads its score and coins.
	 */
	private void initializeLayoutElements()
	{

		clock_image = (RelativeLayout) findViewById(R.id.clock);
		qText = (TextView) findViewById(R.id.qText);
		qImg = (ImageView) findViewById(R.id.qImage);
		
		ans1Text = (TextView) findViewById(R.id.ans1Text);
		ans2Text = (TextView) findViewById(R.id.ans2Text);
		ans3Text = (TextView) findViewById(R.id.ans3Text);
		ans4Text = (TextView) findViewById(R.id.ans4Text);
		
		ans1 = findViewById(R.id.ans1);
		ans2 = findViewById(R.id.ans2);
		ans3 = findViewById(R.id.ans3);
		ans4 = findViewById(R.id.ans4);
		
		ansList = new ArrayList<>();
		ansList.add(ans1Text);
		ansList.add(ans2Text);
		ansList.add(ans3Text);
		ansList.add(ans4Text);
		
		ansList2=new ArrayList<>();
		ansList2.add(ans1);
		ansList2.add(ans2);
		ansList2.add(ans3);
		ansList2.add(ans4);
		
		error1 = findViewById(R.id.error1);
		error2 = findViewById(R.id.error2);
		error3 = findViewById(R.id.error3);
		
		errList = new ArrayList<>();
		errList.add(error1);
		errList.add(error2);
		errList.add(error3);
		
		percentA = findViewById(R.id.percentA);
		percentB = findViewById(R.id.percentB);
		percentC = findViewById(R.id.percentC);
		percentD = findViewById(R.id.percentD);
		
		percentAText = (TextView) findViewById(R.id.percentAText);
		percentBText = (TextView) findViewById(R.id.percentBText);
		percentCText = (TextView) findViewById(R.id.percentCText);
		percentDText = (TextView) findViewById(R.id.percentDText);
		
		percentList = new ArrayList<>();
		percentList.add(percentAText);
		percentList.add(percentBText);
		percentList.add(percentCText);
		percentList.add(percentDText);
		
		headerScore = (TextView) findViewById(R.id.headerScore);
		headerScore.setText(Integer.toString(game.getScore()));
		headerCoins = (TextView) findViewById(R.id.headerCoins);
		headerCoins.setText(Integer.toString(game.getCoins()));
		
		changeBtn = findViewById(R.id.change);
		audienceBtn = (RelativeLayout) findViewById(R.id.audience);
		
		fifty_fiftyCoins = (TextView) findViewById(R.id.price_fifty_fifty_txt);
		changeCoins = (TextView) findViewById(R.id.price_change_txt);
		fifty_fiftyRL = (RelativeLayout) findViewById(R.id.fifty_fifty);
		audienceImg = (RelativeLayout) findViewById(R.id.audience);
		audienceCoins = (TextView) findViewById(R.id.price_audience_txt);
		timer_sec = (TextView) findViewById(R.id.timer_sec);
		playView =  findViewById(R.id.play_main);
		settingsBtn =findViewById(R.id.headerSettings);

		price_change_txt = (TextView) findViewById(R.id.price_change_txt);
		price_audience_txt = (TextView) findViewById(R.id.price_audience_txt);
		price_fifty_fifty_txt = (TextView) findViewById(R.id.price_fifty_fifty_txt);
		
		Typeface typefaceCondensed = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");
		qText.setTypeface(typefaceCondensed);
		ans1Text.setTypeface(typefaceCondensed);
		ans2Text.setTypeface(typefaceCondensed);
		ans3Text.setTypeface(typefaceCondensed);
		ans4Text.setTypeface(typefaceCondensed);
		price_change_txt.setTypeface(typefaceCondensed);
		price_audience_txt.setTypeface(typefaceCondensed);
		price_fifty_fifty_txt.setTypeface(typefaceCondensed);
		for(TextView v: percentList){
			v.setTypeface(typefaceCondensed);
		}
		timer_sec.setTypeface(typefaceCondensed);

		
		copyright = (ImageView) findViewById(R.id.copyRightButton);
		copyrightHolder = (RelativeLayout) findViewById(R.id.copyRight_holder);
		copyright_text = (TextView) findViewById(R.id.copyright_text_view);
		copyright_text.setTypeface(typefaceCondensed);
		
		numberOne = (TextView) findViewById(R.id.a);
		numberTwo = (TextView) findViewById(R.id.b);
		numberThree = (TextView) findViewById(R.id.c);
		numberFour = (TextView) findViewById(R.id.d);
		
		numberOne.setTypeface(typefaceCondensed);
		numberTwo.setTypeface(typefaceCondensed);
		numberThree.setTypeface(typefaceCondensed);
		numberFour.setTypeface(typefaceCondensed);
		
	}
	
	/**
	 * Records a mistake in game and paints the matching indicator; a count of 4 or more skips the
	 * painting but still clears the gains.
	 */
	public void onError()
	{
		int err_no = game.onError();
		if(err_no<4){
			String imgName = "incorrect" + err_no;
			int resourceId = getResources().getIdentifier(imgName, "drawable", getPackageName());
			// The n-th mistake uses drawable incorrect<n> on errList index n-1, e.g. the second
			// mistake paints error2 with incorrect2.
			errList.get(err_no-1).setBackgroundResource(resourceId);
			// Sound plays unless the "Sound" preferences store 0 under "on"; a missing value
			// counts as on.
			if(	getSharedPreferences("Sound",Context.MODE_PRIVATE).getInt("on", 1) == 1 ){
				snd.play(wrongSound);
			}
			
		}
		
		// Clearing the per-question gains ensures a wrong answer carries no coins or score into
		// the dialog.
		game.setNewCoins(0);
		game.setNewScore(0);
	}
	
	/**
	 * Sets the gains for the question's level before game.onCorrect, e.g. level 3 gives 20 * 3 =
	 * 60 new coins, then refreshes the header.
	 */
	public void onCorrect()
	{
		game.newScore(currentQuestion.getLevel());
		game.setNewCoins(newCoins * currentQuestion.getLevel());
		game.onCorrect();
		headerCoins.setText(Integer.toString(game.getCoins()));
		headerScore.setText(Integer.toString(game.getScore()));
		if(	getSharedPreferences("Sound",Context.MODE_PRIVATE).getInt("on", 1) == 1 ){
			snd.play(correctSound);
		}
	}
	
	public void setListeners()
	{
		clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!clicked)
				{
					clicked = true;
					if ( countDownTimer != null )
					{
						// Time spent is the full length minus what was left, e.g. (21000 -
						// 15400)/1000 = 5 seconds.
						game.setTimeSpent((int)(startTime - timeLeft)/1000);
						countDownTimer.cancel();
						// Nulling the timer tells later code that no countdown is running for this
						// question.
						countDownTimer = null;
					}
					
					// The view's tag must be the string of its slot index, since it is compared
					// with the slot holding the correct answer.
					if (Integer.valueOf((String)v.getTag()) == correct)
					{
						onCorrect();
						dialog= new AnswerDialog(v.getContext(), true, game);
						dialog.show();
						dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						
					}
					else
					{
						onError();
						dialog= new AnswerDialog(v.getContext(), false, game);
						dialog.show();
						dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}
			}
		};
		
		ans1.setOnClickListener(clickListener);
		ans2.setOnClickListener(clickListener);
		ans3.setOnClickListener(clickListener);
		ans4.setOnClickListener(clickListener);
		
		fifty_fiftyRL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!clicked)
				{
					if(	getSharedPreferences("Sound",Context.MODE_PRIVATE).getInt("on", 1) == 1 ){
						snd.play(click);
					}
					// The first use of each hint is free; it clears the free flag and shows the
					// base price label for later uses.
					if (game.isFifty())
					{
						game.setFifty(false);
						fifty_fiftyCoins.setVisibility(View.VISIBLE);
						price_fifty_fifty_txt.setText(getString(R.string.price_fifty_fifty));
						fifty_fifty();
						// Marks that two answers are hidden so a later audience poll splits its
						// share over one wrong answer only.
						game.setFiftyCurrent(true);
					}
					else
					{

						// Each purchase costs base + (uses - 1) * factor, e.g. with base 10,
						// factor 5 and 2 uses it costs 15.
						int price = Integer.valueOf(getString(R.string.price_fifty_fifty)) + (game.getNumberOfFiftyHelps()-1)* Integer.valueOf(getString(R.string.priceFactorAdd));

						// takeCoins decides whether the player can pay; when it returns false
						// nothing changes apart from the toast.
						if ( game.takeCoins(price) )
						{
							game.setNumberOfFiftyHelps(game.getNumberOfFiftyHelps()+1);
							fifty_fifty();
							game.setFiftyCurrent(true);
							headerCoins.setText(Integer.toString(game.getCoins()));
							// The label shows the price of the next purchase, worked out again
							// after the use counter was raised.
							price = Integer.valueOf(getString(R.string.price_fifty_fifty)) + (game.getNumberOfFiftyHelps()-1)* Integer.valueOf(getString(R.string.priceFactorAdd));
							price_fifty_fifty_txt.setText(String.valueOf(price));
						}
						else
						{
							Toast.makeText(v.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_LONG).show();
						}

					}
				}
			}
		});
		
		changeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!clicked)
				{
					if(	getSharedPreferences("Sound",Context.MODE_PRIVATE).getInt("on", 1) == 1 ){
						snd.play(click);
					}
					// Same free-then-paid scheme as the fifty-fifty hint, using the change price
					// and the change counter.
					if (game.isChange())
					{
						game.setChange(false);
						changeCoins.setVisibility(View.VISIBLE);
						price_change_txt.setText(getString(R.string.price_change));
						change();
					}
					else
					{

						int price = Integer.valueOf(getString(R.string.price_change)) + (game.getNumberOfChangeQuestion()-1)* Integer.valueOf(getString(R.string.priceFactorAdd));
						if(game.takeCoins(price))
						{
							game.setNumberOfChangeQuestion(game.getNumberOfChangeQuestion()+1);
							change();
							headerCoins.setText(Integer.toString(game.getCoins()));
							price = Integer.valueOf(getString(R.string.price_change)) + (game.getNumberOfChangeQuestion()-1)* Integer.valueOf(getString(R.string.priceFactorAdd));
							price_change_txt.setText(String.valueOf(price));
						}
						else
						{
							Toast.makeText(v.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_LONG).show();
						}

					}
				}
			}
		});
		
		audienceBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!clicked)
				{
					if(	getSharedPreferences("Sound",Context.MODE_PRIVATE).getInt("on", 1) == 1 ){
						snd.play(click);
					}
					// Same free-then-paid scheme again, using the audience price and the audience
					// counter.
					if (game.isAudience())
					{
						game.setAudience(false);
						audienceCoins.setVisibility(View.VISIBLE);
						price_audience_txt.setText(getString(R.string.price_audience));
						
						audience();
						
					}

					else
					{

						int price = Integer.valueOf(getString(R.string.price_audience)) + (game.getNumberOfAudienceHelps()-1)* Integer.valueOf(getString(R.string.priceFactorAdd));
						if ( game.takeCoins(price))
						{
							game.setNumberOfAudienceHelps(game.getNumberOfAudienceHelps()+1);
							audience();
							headerCoins.setText(Integer.toString(game.getCoins()));
							price = Integer.valueOf(getString(R.string.price_audience)) + (game.getNumberOfAudienceHelps()-1)* Integer.valueOf(getString(R.string.priceFactorAdd));
							price_audience_txt.setText(String.valueOf(price));
						}
						else
						{
							Toast.makeText(v.getContext(), getString(R.string.not_enough_coins), Toast.LENGTH_LONG).show();
						}


					}
				}
			}
		});
		
		copyright.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(	getApplicationContext().getSharedPreferences("Sound",Context.MODE_PRIVATE).getInt("on", 1) == 1 ){
					snd.play(click);
				}
				Log.v("TIMER_CR","TIMER STARTED");
				copyrightHolder.setVisibility(View.VISIBLE);
				copyright.setEnabled(false);
				startCRTimer((Integer.valueOf(getString(R.string.copyright_timer_sec))+1)*1000);
			}
		});
	}
	
	/**
	 * Replaces the current question; the running timer is cancelled here because setQuestion
	 * starts a fresh one through resetQuestion.
	 */
	protected void change()
	{ game.onHint();
		countDownTimer.cancel();
		countDownTimer=null;
		
		// Makes resetQuestion show the paid variant of the change button from now on.
		change_clicked = true;
		setQuestion();
	}
	
	/**
	 * Fills the percent labels with a random poll that favours the correct slot less at higher
	 * levels, and disables the button until the next question.
	 */
	protected void audience()
	{ game.onHint();
		int resourceId = this.getResources().getIdentifier("hint_public_buy_gray_sel", "drawable", this.getPackageName());
		audienceImg.setBackgroundResource(resourceId);
		audienceBtn.setClickable(false);
		
		int lvl = currentQuestion.getLevel();
		
		// the correct answer's share shrinks as the level grows
		int min = 85 - lvl*15;
		// The range is inclusive: level 1 gives 70..90, level 3 gives 40..70, level 5 gives
		// 10..50.
		int max = 100 - lvl*10;
		
		Random random = new Random();
		int correctPercent = random.nextInt(max - min + 1) + min;

		percentList.get(correct).setText(Integer.toString(correctPercent) + "%");
		
		percentA.setVisibility(View.VISIBLE);
		percentB.setVisibility(View.VISIBLE);
		percentC.setVisibility(View.VISIBLE);
		percentD.setVisibility(View.VISIBLE);
		
		resourceId = this.getResources().getIdentifier("answer_button_percent_click", "drawable", this.getPackageName());
		ans1.setBackgroundResource(resourceId);
		ans2.setBackgroundResource(resourceId);
		ans3.setBackgroundResource(resourceId);
		ans4.setBackgroundResource(resourceId);
		
		audience_clicked = true;
		
		// After a fifty-fifty only one wrong slot is visible, so it gets the whole remainder, e.g.
		// 100 - 72 = 28.
		if (game.isFiftyCurrent())
		{
			int wrongShare = 100 - correctPercent;
			for(int i=0; i<4; i++){
				if( i!=correct&(i!=removed1&i!=removed2)){
					percentList.get(i).setText(Integer.toString(wrongShare) + "%");
				}
			}
		}
		else
		{
			ArrayList<Integer> percents = new ArrayList<>();
			
			// The remainder is cut into three random parts that always add up to it, e.g. 30 as
			// 12, 10 and 8 (the third part takes whatever is left).
			int max1 = 100 - correctPercent;
			
			int first = random.nextInt(max1 + 1);
			percents.add(first);
	
			int second = random.nextInt(max1 - first + 1);
			percents.add(second);
			
			int third = max1 - first - second;
			percents.add(third);
	

			for (TextView tv : percentList)
			{
				if (tv != percentList.get(correct))
				{
					// Drawing the parts at random indexes stops the first part from always going
					// to the first wrong slot.
					int index = random.nextInt(percents.size());
					tv.setText(Integer.toString(percents.remove(index)) + "%");
				}
			}
		}
		
	}
		
	/**
	 * Hides two random wrong slots; the loops end because three of the four indexes are wrong
	 * answers.
	 */
	protected void fifty_fifty()
	{ game.onHint();
		int resourceId = this.getResources().getIdentifier("hint_fifty_buy_gray_sel", "drawable", this.getPackageName());
		fifty_fiftyRL.setBackgroundResource(resourceId);
		fifty_fiftyRL.setClickable(false);
		
		fifty_clicked = true;
		

		Random r = new Random();
		int i = r.nextInt(4);
		
		while ( i == correct )
			i = r.nextInt(4);
		
		removed1 = i;

		// i still holds removed1 here, so the loop runs at least once and picks a different wrong
		// slot.
		while ( i == correct ||i == removed1)
			i = r.nextInt(4);
		
		removed2 = i;

		ansList2.get(removed1).setVisibility(View.INVISIBLE);
		ansList2.get(removed2).setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Fills allQuestions from the parser; on an exception it is only logged and allQuestions keeps
	 * its earlier value.
	 */
	public void loadQuestions()
	{
		QuestionsParser parser = new QuestionsParser(this);
		
		try
		{
			parser.loadQuestions();
			allQuestions = parser.getQuestions();
			Log.v("QUESTION_PARSER","QUESTIONS ARE PARSED");
		}
		catch (Exception e)
		{
			Log.e("Questions", "Exception parse xml :" + e);
			Log.v("QUESTION_PARSER","ERROR "+e);
		}
	}
	
	/**
	 * Restores the screen to a neutral state for a new question: clears texts and image, shows all
	 * answers, hides the poll, restarts the full timer and re-enables hints and answers.
	 */
	public void resetQuestion()
	{
		int resourceId;
		resourceId = this.getResources().getIdentifier("answer_button_click", "drawable", this.getPackageName());
		qText.setText("");
		qImg.setImageDrawable(null);
		for(TextView t: ansList){
			t.setText("");
		}
		for(View v: ansList2){
			v.setVisibility(View.VISIBLE);
			v.setBackgroundResource(resourceId);
		}
		percentA.setVisibility(View.GONE);
		percentB.setVisibility(View.GONE);
		percentC.setVisibility(View.GONE);
		percentD.setVisibility(View.GONE);

		playView.setEnabled(true);
		
		game.setFiftyCurrent(false);
		
		startTimer(startTime);
		
		// A hint button shows its free drawable until its first use and its paid drawable
		// afterwards; the change and audience buttons below follow the same rule.
		if (!fifty_clicked){
			resourceId = this.getResources().getIdentifier("hint_fifty_click", "drawable", this.getPackageName());
		}
		else{
			resourceId = this.getResources().getIdentifier("hint_fifty_buy_click", "drawable", this.getPackageName());
		}
		fifty_fiftyRL.setBackgroundResource(resourceId);
		fifty_fiftyRL.setClickable(true);
		
		clicked = false;
		if(!change_clicked){
			resourceId = this.getResources().getIdentifier("hint_replace_click", "drawable", this.getPackageName());
		}
		else{
			resourceId = this.getResources().getIdentifier("hint_replace_buy_click", "drawable", this.getPackageName());
		}
		changeBtn.setBackgroundResource(resourceId);
		
		if(!audience_clicked){
			resourceId = this.getResources().getIdentifier("hint_public_click", "drawable", this.getPackageName());
		}
		else{
			resourceId = this.getResources().getIdentifier("hint_public_buy_click", "drawable", this.getPackageName());
		}
		audienceBtn.setBackgroundResource(resourceId);
		audienceBtn.setClickable(true);
		
		copyrightHolder.setVisibility(View.INVISIBLE);
		copyright.setEnabled(true);
		if(copyrightTimer!=null){
			copyrightTimer.cancel();
			copyrightTimer=null;
		}
	}
	
	/**
	 * Picks the next question by level and lays out its answers; it calls itself when a level has
	 * to be skipped or the pools are reloaded.
	 */
	public void setQuestion()
	{
		
		// When game reports an extra try, the third mistake indicator is repainted as unused and
		// the header coins refreshed, then the flag is cleared.
		if(game.getOneMoreTry()){
			error3.setBackgroundResource(R.drawable.correct3);
			game.setOneMoreTry(false);
			headerCoins.setText(Integer.toString(game.getCoins()));
		}
		
		// A level is used only while its list holds more than one question, so one question always
		// stays behind and triggers the fallback below.
		if(allQuestions.get(currentLevel).size()!=1){
			
			resetQuestion();

			int max = allQuestions.get(currentLevel).size();
			Random r = new Random();
			int i = r.nextInt(max);
			currentQuestion = allQuestions.get(currentLevel).remove(i);

			if(currentQuestion.getText() == "" ){
				Log.v("TEST_LOG","empty");
			}else
			if(currentQuestion.getText().contains("\n")){
				Log.v("TEST_LOG","new line");
			}else{
				Log.v("TEST_LOG","something else, " + currentQuestion.getText() +", new line");
			}

			if (currentQuestion.getText() == "" || currentQuestion.getText().contains("\n")  )
			{
				int resourceId = this.getResources().getIdentifier(currentQuestion.getSrc(), "drawable", this.getPackageName());
				qImg.setImageResource(resourceId);
				Log.v("TEST_LOG",currentQuestion.getSrc() +", " + resourceId);
				copyright.setVisibility(View.VISIBLE);
				copyright_text.setText(currentQuestion.getCopyright());
			}
			else
			{
				qText.setText(currentQuestion.getText());
				copyright.setVisibility(View.INVISIBLE);
			}
			
			// The correct answer goes to a random slot; the wrong answers fill the other three in
			// random order.
			int ic = r.nextInt(4);
			ansList.get(ic).setText(currentQuestion.getCorrect());
			Log.v("CORRECT_ANSWER",currentQuestion.getCorrect());
			correct = ic;

			ArrayList<String> wrong = currentQuestion.getWrong();
			int num_wrong = wrong.size();

			for (TextView tv : ansList){
				if (ansList.get(ic) != tv){
					num_wrong--;
					// num_wrong is one less than the list's size on each pick, so j is always a
					// valid index, e.g. 3 wrong answers give picks from 0..2, 0..1 and then 0.
					int j = r.nextInt(num_wrong+1);
					tv.setText(wrong.remove(j));
				}
			}
			if(!backwards){
				numQuestions++;
				// Five questions per level while climbing: questions 1-5 are level 1, 6-10 level
				// 2, and from the 21st on level 5.
				if ( currentLevel<5 && numQuestions == 5 ){
					currentLevel++;
					numQuestions=0;
				}
				if(currentLevel==5){
					backwards = true;
				}
			}
		}else if(currentLevel!=0){
			// An exhausted level drops play one level down, and the method retries there.
			currentLevel--;
			setQuestion();
		}
		else{
			// With level 0 exhausted as well, the pools are reloaded and climbing starts again at
			// level 1; the Game object and its score carry on.
			resetGame();
			setQuestion();
		}
	}
	
	private void resetGame()
	{
		loadQuestions();
		backwards=false;
		currentLevel=1;
		numQuestions=0;
	}

	/**
	 * Called by AnswerDialog when the player dismisses the result; it either ends the game or
	 * moves on.
	 */
	@Override
	public void onDialogClick()
	{
		if ( game.isGameOver() )
		{
			openSummary();
		}
		else
			setQuestion();
	}
	
	private void openSummary()
	{
		Intent intent = new Intent(this, SummaryActivity.class);
		// Game must be Serializable or Parcelable for this putExtra call to compile; the summary
		// receives the whole session state.
		intent.putExtra("Game", game);
		startActivity(intent);
		// Finishing here leaves the summary as the next screen, so Back does not return to this
		// game.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops a pending timeout from calling onFinish and showing a dialog after the
		// activity is destroyed.
		if ( countDownTimer!=null )
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Right after onCreate the file still holds the value read there, so the difference is 0;
		// e.g. 100 stored and 150 now adds 50.
		int startCoins = sharedPref.getInt("coins", 0);
		// Coins that the file gained meanwhile (in the Shop) join those won and spent in the game.
		game.addCoins(startCoins - storedCoins);
		storedCoins = startCoins;
		headerCoins.setText(Integer.toString(game.getCoins()));
		// The high score is read again because another screen may have changed the player's file
		// meanwhile.
		int highScore = sharedPref.getInt("highScoree", 0);
		game.setHighScore(highScore);
		Log.v("PLAY_ACTIVITY", "ON_RESUME"+String.valueOf(game.getCoins()));

	}
}
