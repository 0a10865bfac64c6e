/*
 * Shows the outcome of one answer in a dialog that cannot be cancelled. The header image and text
 * depend on whether the answer was correct, and the time, score and coins come from the Game. Once
 * the game reports three or more errors, the dialog offers a paid extra try whose price rises with
 * each purchase. Paying restores the game and notifies the owner activity; not having enough coins
 * opens the shop. The owner activity must implement NoticeDialogListener, and click sounds play
 * only while "on" in the "Sound" preferences is 1, which is the default.
 */
package com.quiz.me.animals.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quiz.me.animals.R;
import com.quiz.me.animals.ShopActivity;
import com.quiz.me.animals.helpers.SoundManager;
import com.quiz.me.animals.models.Game;

public class AnswerDialog extends Dialog {
    Context context;
    Game game;
    String imgName;
    String text;
    NoticeDialogListener mListener;
    TextView endTxt, oneMoreTry, priceOneMoreHelpTxt;
    ImageView playBtn;
    RelativeLayout oneMoreHelp;
    int oneMoreTryPrice;


    /**
     * onCreate takes the listener, font assets and sound from the owner activity, which is set
     * only when c is an Activity, so c should be one.
     */
    public AnswerDialog(Context c, boolean correct, Game game) {
        super(c);
        this.context = c;
        if(this.context instanceof Activity) {
            setOwnerActivity((Activity)this.context);
        }
        if(correct) {
            imgName = "correct_header";
            text = this.context.getResources().getString(R.string.dialog_correct);
        } else {
            imgName = "wrong_header";
            text = this.context.getResources().getString(R.string.dialog_wrong);
        }
        this.game = game;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The cast throws when the owner activity lacks the interface; the exception is
            // rethrown with a message naming what is missing.
            mListener = (NoticeDialogListener)getOwnerActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getContext().toString() + " must implement NoticeDialogListener");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_answer);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The price is the number of earlier purchases plus one, times the base price from the
        // string resource. If that resource held 50 and one try had already been bought, the price
        // would be 2 × 50 = 100.
        oneMoreTryPrice = (game.getNumberOfOneMoreTryHelps()+1) * Integer.parseInt(context.getResources().getString(R.string.price_one_more_try));
        Log.v("ONE_MORE_TRY_NUMBER_OF", String.valueOf(game.getNumberOfOneMoreTryHelps()));
        Log.v("ONE_MORE_TRY_1", String.valueOf(oneMoreTryPrice));

        Typeface typefaceMedium = Typeface.createFromAsset(getOwnerActivity().getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");
        playBtn = (ImageView) findViewById(R.id.next_btn_image);

        endTxt = (TextView) findViewById(R.id.next_btn_text);
        endTxt.setTypeface(typefaceMedium);

        oneMoreHelp = (RelativeLayout) findViewById(R.id.one_more_help);
        priceOneMoreHelpTxt=(TextView) findViewById(R.id.price_one_more_help_txt);
        priceOneMoreHelpTxt.setTypeface(typefaceMedium);
        oneMoreTry=(TextView) findViewById(R.id.oneMoreHelpTxt);
        oneMoreTry.setTypeface(typefaceMedium);
        // Below three errors the extra-try offer is hidden. From three errors on, the offer is
        // shown with its price, and the next button's image is hidden while its text stays
        // visible.
        if(game.getErrors()< 3){
            oneMoreHelp.setVisibility(View.GONE);
        }else{
            oneMoreHelp.setVisibility(View.VISIBLE);
            priceOneMoreHelpTxt.setText(String.valueOf(oneMoreTryPrice));
            playBtn.setVisibility(View.INVISIBLE);
            endTxt.setVisibility(View.VISIBLE);
        }
        oneMoreHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In the success branch, the game is reopened before the dialog closes and the
                // listener is notified. The hint and the higher purchase count then take effect,
                // so the next offer costs one base price more.
                if(game.takeCoins(oneMoreTryPrice)){
                    game.addOneTry();
                    game.setGameOver(false);
                    dismiss();
                    mListener.onDialogClick();
                    if (getOwnerActivity().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1) {
                        // snd is assigned later in onCreate, but clicks can only arrive after
                        // onCreate returns, so it is already set here.
                        snd.play(click);
                    }
                    game.onHint();
                    game.setNumberOfOneMoreTryHelps(game.getNumberOfOneMoreTryHelps()+1);

                }else {
                    // The dialog stays open while the shop is shown, so the player can come back
                    // and try paying again.
                    context.startActivity(new Intent(context, ShopActivity.class));
                }

            }
        });

        // getIdentifier looks up the header drawable by the name chosen in the constructor and
        // returns 0 if no drawable has that name.
        int resourceId = getContext().getResources().getIdentifier(imgName, "drawable", getContext().getPackageName());
        TextView cText = (TextView) findViewById(R.id.correct_txt);
        RelativeLayout correct = (RelativeLayout) findViewById(R.id.dialog_correct);
        correct.setBackgroundResource(resourceId);
        cText.setText(text);
        cText.setTypeface(typefaceMedium);

        TextView textView = (TextView) findViewById(R.id.dialog_time_txt);
        textView.setTypeface(typefaceMedium);
        textView = (TextView) findViewById(R.id.dialog_time);
        textView.setText(game.getTimeSpent() + " " + context.getResources().getString(R.string.dialog_sec));
        textView.setTypeface(typefaceMedium);

        textView = (TextView) findViewById(R.id.dialog_score_txt);
        textView.setTypeface(typefaceMedium);
        textView = (TextView) findViewById(R.id.dialog_score);
        textView.setText(game.getNewScore() + "");
        textView.setTypeface(typefaceMedium);

        textView = (TextView) findViewById(R.id.dialog_coins_txt);
        textView.setTypeface(typefaceMedium);
        textView = (TextView) findViewById(R.id.dialog_coinsR);
        textView.setText(game.getNewCoins() + "");
        textView.setTypeface(typefaceMedium);

        textView = (TextView) findViewById(R.id.earnCoinsTxt);
        textView.setTypeface(typefaceMedium);
        RelativeLayout earnCoinsT = (RelativeLayout) findViewById(R.id.earnCoinsT);
        earnCoinsT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go to shop
                if(getOwnerActivity().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1){
                    snd.play(click);
                }
                context.startActivity(new Intent(context, ShopActivity.class));
            }
        });

        //sound
        snd = new SoundManager(getOwnerActivity());
        // The loaded sound id is kept in click and played by all three click handlers.
        click = snd.load(R.raw.click);
        snd.setVolume(100F);

        RelativeLayout nextBtn = (RelativeLayout) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the activity reacts with
                // the dialog already closed.
                dismiss();
                mListener.onDialogClick();
                if (getOwnerActivity().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1) {
                    snd.play(click);
                }
            }
        });
    }

    /**
     * These fields are declared after onCreate but assigned in it, and the click listeners use
     * them.
     */
    SoundManager snd;
    int click;


    /**
     * The owner activity implements this to resume play after the next button or a bought extra
     * try.
     */
    public interface NoticeDialogListener {
        public void onDialogClick();
    }
}
