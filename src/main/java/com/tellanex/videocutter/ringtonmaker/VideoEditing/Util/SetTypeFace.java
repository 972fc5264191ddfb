/*
 * Resolves view ids to TextViews, from an activity or from a given root view, and passes each one
 * to setNB, which every overload funnels into.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class SetTypeFace {
    public static void setFontNB(int resId, Context context, Activity activity) {

        // The cast throws if the id names a view that is not a TextView, and an id that is not
        // found gives null, which setNB receives as is.
        TextView textView = (TextView) activity.findViewById(resId);

        setNB(textView, context);

    }

    public static void setNB(TextView textView, Context context) {
    }

    public static void setFontNB(Context context, View mainView, int... resIds) {

        TextView textView;
        for (int resId : resIds) {
            textView = (TextView) mainView.findViewById(resId);

            setNB(textView, context);
        }
    }

    public static void setFontNB(Context context, Activity activity, int... resIds) {

        TextView textView;
        for (int resId : resIds) {
            textView = (TextView) activity.findViewById(resId);

            setNB(textView, context);
        }
    }
}
