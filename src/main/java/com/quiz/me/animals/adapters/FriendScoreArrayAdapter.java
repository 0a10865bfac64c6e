/*
 * Binds leaderboard entries to list rows, showing each entry's name, score, rank and profile
 * picture. Inflated rows are reused, with their child views cached in a holder stored in the row's
 * tag. A row's background marks whether the entry belongs to the user whose ID is saved under
 * "userID" in the "ActivePlayer" preferences. Profile pictures load asynchronously through the
 * shared ImageLoader. When a picture arrives, it is scaled onto the mask drawable's bounds and
 * composited so that only the pixels inside the mask's shape remain.
 */
package com.quiz.me.animals.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quiz.me.animals.R;
import com.quiz.me.animals.models.FriendScore;

import java.util.ArrayList;

public class FriendScoreArrayAdapter extends ArrayAdapter<FriendScore> {

    Context context;
    int layoutResourceId;
    /**
     * This is the same list handed to the superclass, so the items that getView reads with
     * get(position) come from the list that ArrayAdapter counts.
     */
    ArrayList<FriendScore> data = null;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoaderConfiguration config;
    DisplayImageOptions options;

    /**
     * The constructor initialises the process-wide ImageLoader singleton with a default
     * configuration. The display options turn off memory and disk caching, so each bind loads the
     * picture again, and EXIF orientation is taken into account.
     */
    public FriendScoreArrayAdapter(Context context, int layoutResourceId, ArrayList<FriendScore> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        config = new ImageLoaderConfiguration.Builder(this.context).build();
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).considerExifParams(true).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FriendScoreHolder holder = null;
        // Only new rows are inflated and given a holder; recycled rows get their holder back from
        // the tag set below.
        if (row == null) {
            // The cast means the context must be an Activity, or a ClassCastException is thrown
            // here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            Typeface typefaceCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");
            holder = new FriendScoreHolder();
            holder.imgProfilePic = (ImageView) row.findViewById(R.id.profilePicImg);
            holder.txtName = (TextView) row.findViewById(R.id.nameTxt);
            holder.txtScore = (TextView) row.findViewById(R.id.scoreTxt);
            holder.txtRank = (TextView) row.findViewById(R.id.rankTxt);
            holder.leaderboardItemBackground = (RelativeLayout)row.findViewById(R.id.leaderboard_item_background);
            holder.txtName.setTypeface(typefaceCondensed);
            holder.txtScore.setTypeface(typefaceCondensed);
            holder.txtRank.setTypeface(typefaceCondensed);

            row.setTag(holder);
        } else {
            holder = (FriendScoreHolder) row.getTag();
        }
        FriendScore friendScore = data.get(position);
        holder.txtName.setText(friendScore.name);
        // The typeface is applied on every bind, so recycled rows get it as well as new ones.
        Typeface typefaceCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");

        holder.txtName.setTypeface(typefaceCondensed);
        holder.txtScore.setText( Integer.toString(friendScore.score));
        holder.txtScore.setTypeface(typefaceCondensed);
        holder.txtRank.setText( Integer.toString(friendScore.rank));
        holder.txtRank.setTypeface(typefaceCondensed);
        // The background is set only when a user ID is stored. The match compares that string with
        // the entry's numeric id written as text, so an id of 42 matches a stored "42".
        SharedPreferences pref = context.getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
        String userIdCheck =pref.getString("userID", "");
        if(userIdCheck!= "") {

            String uId = String.valueOf(friendScore.id);
            if(userIdCheck.equals(uId)) {
                holder.leaderboardItemBackground.setBackgroundResource(R.drawable.leaderbord_you_button);
            } else {
                holder.leaderboardItemBackground.setBackgroundResource(R.drawable.leaderbord_button);
            }
        }

        // The anonymous listener below can capture only a final variable, so the holder is copied
        // into one here.
        final  FriendScoreHolder finalHolder = holder;

        imageLoader.displayImage(friendScore.imgUri, holder.imgProfilePic, options,  new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Clearing the image while loading stops a recycled row from showing the previous
                // entry's picture until the new one arrives.
                finalHolder.imgProfilePic.setImageResource(android.R.color.transparent);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                finalHolder.imgProfilePic.setImageResource(android.R.color.transparent);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                // The mask is drawn first, as the destination. The picture is then drawn with
                // SRC_IN, which keeps source pixels only where the destination has alpha, so the
                // result takes the mask's shape.
                Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.profilepic_mask);
                // ARGB_4444 keeps an alpha channel, which is needed for the transparency outside
                // the mask.
                Bitmap maskedBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(maskedBitmap);
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(false);
                Matrix matrix = new Matrix();
                c.drawBitmap(mask, matrix, p);

                matrix = new Matrix();
                // Scaling is done per axis to the mask's size. For example, a 100x100 mask and a
                // 200x400 picture give factors of 0.5 and 0.25, so the picture fills the mask
                // exactly, with its aspect ratio changed.
                matrix.postScale(mask.getWidth()/(float)loadedBitmap.getWidth(), mask.getHeight()/(float)loadedBitmap.getHeight());
                Xfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                p.setXfermode(srcIn);
                c.drawBitmap(loadedBitmap, matrix, p);
                finalHolder.imgProfilePic.setImageBitmap(maskedBitmap);
                // Both sources are already drawn into maskedBitmap, and only maskedBitmap is shown.
                if (loadedBitmap != null) {
                    loadedBitmap.recycle();
                }
                if (mask != null) {
                    mask.recycle();
                }
            }

            // On cancellation the view stays as it is, transparent from onLoadingStarted.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        return row;
    }
}
