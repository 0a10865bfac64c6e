/*
 * Binds language names and flag images to rows by position, pairing languages[i] with imageId[i].
 * Each call inflates a fresh row instead of reusing the recycled view, and applies the condensed
 * font to the label.
 */
package com.quiz.me.animals.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quiz.me.animals.R;

public class LanguageSelectionAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private String[] languages;
    private Integer[] imageId;

    public LanguageSelectionAdapter(Activity context, String[] languages, Integer[] imageId) {
        super(context, R.layout.language_item, languages);
        this.context = context;
        this.languages = languages;
        this.imageId = imageId;
    }

    /**
     * getView reads its labels from this array. It and imageId must be at least as long as the
     * adapter's item count, because each position indexes both arrays directly.
     */
    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The view passed in is not used, so every bind pays for a new inflation.
        View rowView = inflater.inflate(R.layout.language_item, null, true);
        Typeface typefaceCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");

        TextView txtLanguage = (TextView) rowView
                .findViewById(R.id.language_item_text);
        txtLanguage.setTypeface(typefaceCondensed);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.language_item_flag);
        txtLanguage.setText(languages[position]);
        imageView.setImageResource(imageId[position]);
        return rowView;
    }
}
