/*
 * Turns URLSpans into spans this view follows by touch, so a tap on a link reaches the
 * onClick(String) hook and its pressed state reaches updateDrawState. setTagTouchSpan rewrites the
 * text, onTouchEvent follows one span from ACTION_DOWN until it is released, and findSpanAt maps a
 * touch point to a text offset. touchedSpan is the only state carried between touch events. Both
 * hooks are empty here, so links change nothing unless they are overridden.
 */
package com.m4399.gamecenter.plugin.main.widget.text;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import timber.log.Timber;

public class URLTextView extends TextView {

    /**
     * The span under the finger since ACTION_DOWN; it becomes null once the finger leaves it, the
     * gesture is cancelled, or the finger lifts.
     */
    private UrlClickableSpan touchedSpan;

    public URLTextView(Context context) {
        this(context, null);
    }

    public URLTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public URLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns a copy of the text in which each URLSpan is swapped for a UrlClickableSpan over the
     * same range and URL; text that is not Spanned comes back as a plain builder copy.
     */
    protected CharSequence setTagTouchSpan(CharSequence text) {
        SpannableStringBuilder _text = new SpannableStringBuilder(text);
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            URLSpan[] urlSpans = spanned.getSpans(0, text.length(), URLSpan.class);
            if (urlSpans.length > 0) {
                // Spans are removed from the copy and not from the caller's text, and the new ones
                // are placed at the original span positions.
                URLSpan[] existedUrlSpans = _text.getSpans(0, _text.length(), URLSpan.class);
                for (URLSpan urlSpan : existedUrlSpans) {
                    _text.removeSpan(urlSpan);
                }
                for (URLSpan urlSpan : urlSpans) {
                    _text.setSpan(new UrlClickableSpan(urlSpan.getURL()), spanned.getSpanStart(urlSpan), spanned.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return _text;
    }

    /**
     * Calls TextView.setText directly, skipping any setText override in this class tree.
     */
    protected void setTextBySuper(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    protected void onClick(String url) {
    }

    protected void updateDrawState(TextPaint ds, String url, boolean isPressed) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        Spannable spanned = Spannable.Factory
                .getInstance().newSpannable(getText());

        // A touch that does not start on a link falls through to TextView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchedSpan = findSpanAt(this, spanned, event);
            if (touchedSpan != null) {
                touchedSpan.setPressed(true);
                invalidate();
                Selection.setSelection(spanned,
                        spanned.getSpanStart(touchedSpan),
                        spanned.getSpanEnd(touchedSpan));
            } else {
                handled = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            UrlClickableSpan actionSpan = findSpanAt(this, spanned, event);
            if (touchedSpan != null) {
                // Moving off the pressed span releases it for the rest of the gesture, so lifting
                // the finger later clicks nothing, even back over the link.
                if (actionSpan != touchedSpan) {
                    touchedSpan.setPressed(false);
                    invalidate();
                    touchedSpan = null;
                    Selection.removeSelection(spanned);
                }
            }
            handled = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (touchedSpan != null) {
                touchedSpan.setPressed(false);
                invalidate();
                touchedSpan = null;
                Selection.removeSelection(spanned);
            }
            handled = false;
        } else {
            if (touchedSpan != null) {
                touchedSpan.setPressed(false);
                invalidate();
                touchedSpan.onClick(this);
            } else {
                handled = false;
            }
            touchedSpan = null;
            Selection.removeSelection(spanned);
        }
        // Consumed events stop here; all others go to TextView's normal handling.
        return handled ? true : super.onTouchEvent(event);
    }

    private UrlClickableSpan findSpanAt(TextView textview,
                                        Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        try {
            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset.
            x -= textview.getTotalPaddingLeft();
            y -= textview.getTotalPaddingTop();
        } catch (java.lang.Exception e) {
            Timber.e(e.toString());
        }


        x += textview.getScrollX();
        y += textview.getScrollY();

        Layout layout = textview.getLayout();
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            // A point beyond a line maps to the nearest offset on it; for example, a tap right of
            // a short last line lands on that line's end.
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range also returns spans that start or end at off, so the character
            // just after a link still hits it; the first match wins.
            UrlClickableSpan[] spans = buffer.getSpans(off, off,
                    UrlClickableSpan.class);

            if (spans.length > 0) {
                return spans[0];
            }
        }
        return null;
    }

    /**
     * Holds its URL and pressed flag and hands both to the enclosing view's hooks, so URLTextView
     * decides how links are drawn and what a click does.
     */
    private class UrlClickableSpan extends ClickableSpan {

        private boolean pressed;
        private String url;

        public UrlClickableSpan(String url) {
            this.url = url;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void onClick(View widget) {
            URLTextView.this.onClick(this.url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            URLTextView.this.updateDrawState(ds, url, pressed);
        }
    }
}
