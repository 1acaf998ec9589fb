/*
 * Replaces the base touch handling with its own. Each press, move or release turns the touch x
 * into a star count. When the count changes, it repaints the five images and tells the listener,
 * and a release also reports the final value. The images only display state; the rating itself is
 * kept in this class.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.gamecenter.plugin.main.R;

/**
 * Row of five star images. Touching or sliding over the row fills the stars up to the finger and
 * reports each change; lifting the finger reports the chosen rating (1 to 5).
 */
public class DrawableRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    /**
     * Starts at 0, below any computed value, so the first touch always counts as a change.
     */
    private int rating;
    private RatingChangeListener listener;

    public DrawableRatingBar(Context context) {
        this(context, null);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.mipmap.m4399_png_comment_star_empty_large);
            // Zero width with weight 1 gives each star an equal share, which is what the x-to-star
            // division assumes.
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnRatingChangeListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The action is not masked, so cancel and extra-pointer events go to the base class.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Example: on a 500 px row, x = 230 falls on the third star.
            int width = Math.max(getWidth(), 1);
            int newRating = (int) (event.getX() * STAR_COUNT / width) + 1;
            // A finger beyond the row still gives 1 to 5: x = 600 on a 500 px row computes 7,
            // which becomes 5.
            newRating = Math.max(1, Math.min(STAR_COUNT, newRating));
            if (newRating != rating) {
                int oldRating = rating;
                rating = newRating;
                for (int i = 0; i < STAR_COUNT; i++) {
                    ((ImageView) getChildAt(i)).setImageResource(i < rating
                            ? R.mipmap.m4399_png_comment_star_full_large : R.mipmap.m4399_png_comment_star_empty_large);
                }
                if (listener != null) {
                    listener.onRatingChanged(oldRating, rating);
                }
            }
            // Sent on every release, even when the rating did not change.
            if (action == MotionEvent.ACTION_UP && listener != null) {
                listener.onRatingSelected(rating);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface RatingChangeListener {
        void onRatingChanged(int oldRating, int rating);

        void onRatingSelected(int rating);
    }
}
