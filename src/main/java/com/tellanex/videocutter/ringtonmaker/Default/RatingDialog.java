/*
 * Rate-us dialog with a star bar, a live label and two buttons. One button only dismisses; the
 * other thanks the user, opens the app's store page through a market URI, and dismisses. A
 * "firsttime" counter in the default shared preferences is read once in the constructor and raised
 * to 1 on the first confirm.
 */
package com.tellanex.videocutter.ringtonmaker.Default;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanex.videocutter.ringtonmaker.R;

public class RatingDialog extends Dialog {
    private final Context context;
    RatingBar ratingBar;
    TextView okText, notText, reviewText;
    SharedPreferences prefs;
    int firstTime;
    /**
     * Indexed 0 to 4 by one-star rating bands centred on whole stars.
     */
    String[] ratingLabels = new String[]{"Bad", "Not Good", "Okay", "Very Good", "Grate !!!"};

    public RatingDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.rate_us_dailog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        firstTime = prefs.getInt("firsttime", 0);
        setupViews();
    }

    protected void setupViews() {
        ratingBar = (RatingBar) findViewById(R.id.rating_1);
        notText = (TextView) findViewById(R.id.tv_not);
        okText = (TextView) findViewById(R.id.tv_ok);
        reviewText = (TextView) findViewById(R.id.tv_review);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // 0 clears the label, 0.5 up to but not including 1.5 picks index 0, and so on;
                // 4.5 and above, and any value between 0 and 0.5, fall to the last label. Example:
                // 3.5 gives index 3.
                if (rating == 0) {
                    reviewText.setText("");
                } else if (rating < 1.5 && rating >= 0.5) {
                    reviewText.setText(ratingLabels[0]);
                } else if (rating < 2.5 && rating >= 1.5) {
                    reviewText.setText(ratingLabels[1]);
                } else if (rating < 3.5 && rating >= 2.5) {
                    reviewText.setText(ratingLabels[2]);
                } else if (rating < 4.5 && rating >= 3.5) {
                    reviewText.setText(ratingLabels[3]);
                } else {
                    reviewText.setText(ratingLabels[4]);
                }
            }
        });
        notText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // firstTime keeps the value read at construction, so repeated confirms in one
                // dialog each write 1 and never more.
                if (firstTime < 1) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("firsttime", firstTime + 1);
                    editor.commit();
                }
                Toast.makeText(context, "Thanks For Good Rating", Toast.LENGTH_SHORT).show();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(String.format("market://details?id=%s", context.getPackageName())));
                // If no app handles the market URI, the failure is only logged and the dialog
                // still closes.
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
    }
}
