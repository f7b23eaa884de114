/*
 * A singleton that adds an age-rating image to the top-left of an activity's content and later
 * removes it. Both steps run on the UI thread, and the ageView field records whether the badge is
 * present.
 */
package com.dorronix.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartaza.mi.R;

/**
 * The age-rating badge over the game: shown by message 904, removed by 905.
 */
public class AgeAppropriateView {
    private static AgeAppropriateView instance;
    private Activity activity;
    private ImageView ageView;

    public static synchronized AgeAppropriateView getInstance() {
        if (instance == null) {
            instance = new AgeAppropriateView();
        }
        return instance;
    }

    /**
     * Keeps the activity the badge belongs to.
     */
    public void setAge(Activity activity) {
        this.activity = activity;
    }

    public void insertAgeView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second insert while the badge is shown does nothing, so at most one badge is
                // added.
                if (ageView == null) {
                    ageView = new ImageView(activity);
                    ageView.setImageResource(R.drawable.age_tips);
                    activity.addContentView(ageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
                }
            }
        });
    }

    public void hideAgeView() {
        // Posts through the activity kept by setAge, not the one passed to insertAgeView, so
        // setAge must have been called first.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ageView != null) {
                    ((ViewGroup) ageView.getParent()).removeView(ageView);
                    // Cleared so that a later insertAgeView adds a fresh badge.
                    ageView = null;
                }
            }
        });
    }
}
