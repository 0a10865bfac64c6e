/*
 * Shows the instructions in a dialog with no title and a transparent window background, applying
 * the condensed font to its two text views. Tapping outside, pressing back or tapping the close
 * icon all dismiss it.
 */
package com.quiz.me.animals.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quiz.me.animals.R;

public class InstructionsDialog extends Dialog {
    Context context;

    public InstructionsDialog(Context c) {
        super(c);
        context = c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_instructions);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSansCondensed-BoldOblique.ttf");
        TextView textView = (TextView) findViewById(R.id.instructions);
        textView.setTypeface(typefaceMedium);

        textView = (TextView) findViewById(R.id.tekstInstT);
        textView.setTypeface(typefaceMedium);

        ImageView close = (ImageView) findViewById(R.id.closeI);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
