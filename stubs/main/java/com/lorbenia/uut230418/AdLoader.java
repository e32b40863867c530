/*
 * Stand-in for the ad service, which can't be had here: it shows no ad and hides the ad area.
 */
package com.lorbenia.uut230418;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Only sets the layout to GONE; the activity is ignored.
 */
public final class AdLoader {

    /**
     * @param activity the page the ad would show on
     * @param contentLayout the ad area
     */
    public static void loadContentAd(Activity activity, LinearLayout contentLayout) {
        contentLayout.setVisibility(View.GONE);
    }
}
