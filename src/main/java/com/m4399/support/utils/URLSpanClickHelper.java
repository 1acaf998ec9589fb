/*
 * Restyles URL links in a TextView and dispatches taps on them. refreshURLSpanTextColor copies the
 * text and lays a URLClickSpan over each URLSpan to set the link colour and drop the underline.
 * URLSpanClickMovementMethod, one shared instance, remembers the span under the finger from down
 * to up and on release calls onClick of the clickable span under the lifting point, handing other
 * gestures to Touch for scrolling. URLClickSpan reaches its listener through a WeakReference, so
 * the listener must be held elsewhere.
 */
package com.m4399.support.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class URLSpanClickHelper {

    /**
     * 刷新TextView中URLSpan的文字颜色
     * @param textField 目标TextView，点击事件请使用 {@link URLSpanClickMovementMethod}
     * @param linkTextColor URLSpan对应的文本颜色
     */
    public static void refreshURLSpanTextColor(TextView textField, int linkTextColor) {
        // Span positions are read from textField.getText(), which still holds the old Spanned
        // until setText at the end.
        URLSpan[] spans = getSpans(textField);
        SpannableStringBuilder builder = new SpannableStringBuilder(textField.getText());
        if (spans.length > 0) {
            for (URLSpan span : spans) {
                // Built with a null callback, so onClick on these spans finds no listener; the
                // copied URLSpans stay in the builder beneath them.
                URLClickSpan clickSpan = new URLClickSpan(span.getURL(), null, linkTextColor);
                builder.setSpan(clickSpan,
                        ((Spanned) textField.getText()).getSpanStart(span),
                        ((Spanned) textField.getText()).getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Also applies the colour to the TextView's paint; setText afterwards redraws with
                // the new spans.
                clickSpan.updateDrawState(textField.getPaint());
            }
        }
        textField.setText(builder);
    }

    public static URLSpan[] getSpans(TextView textView) {
        // An empty array spares callers a null check when the text has no spans.
        URLSpan[] spans = {}; // dummy array
        if (textView.getText() instanceof Spanned) {
            spans = getSpans((Spanned) textView.getText());
        }
        return spans;
    }

    public static URLSpan[] getSpans(Spanned spanned) {
        return spanned.getSpans(0, spanned.length(), URLSpan.class);
    }

    /**
     * 取url中"topicId="之后的部分
     */
    public static String parserTopicIdUrl(String topicIdUrl) {
        // Returns everything after the first "topicId=" up to any second one, so
        // "a?topicId=42&x=1" gives "42&x=1"; a url without the marker has no index 1 and throws
        // ArrayIndexOutOfBoundsException.
        return topicIdUrl.split("topicId=")[1];
    }

    /**
     * 原样返回传入的uid
     */
    public static String parseAtPtUid(String uid) {

        return uid;
    }

    public static class URLClickSpan extends ClickableSpan {
        private String url;
        /**
         * Weak so the span does not keep the listener alive; once the listener is collected, taps
         * do nothing.
         */
        private WeakReference<URLSpanClickCallBack> callback;
        /**
         * Set by URLSpanClickMovementMethod as a finger goes down on the span and cleared when it
         * lifts or moves off.
         */
        private boolean pressed = false;
        private int color;

        public URLClickSpan(String url, URLSpanClickCallBack callback, int linkTextColor) {
            this.url = url;
            this.color = linkTextColor;
            this.callback = new WeakReference<>(callback);
        }

        public void onClick(View widget) {
            if (callback != null) {
                URLSpanClickCallBack clickCallBack = callback.get();
                if (clickCallBack != null) {
                    clickCallBack.onURLSpanClick(url);
                }
            }
        }

        /**
         * Replaces the default link look with a fixed colour and no underline.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.color);
            ds.setUnderlineText(false);
        }

        public void setPressed(boolean isPressed) {
            pressed = isPressed;
        }
    }

    public static class URLSpanClickMovementMethod extends LinkMovementMethod {
        /**
         * Created on first use and shared by every TextView that uses it, so pressedSpan holds at
         * most one span at a time.
         */
        private static URLSpanClickMovementMethod instance;
        private URLClickSpan pressedSpan;

        private URLSpanClickMovementMethod() {
        }

        public static URLSpanClickMovementMethod getInstance() {
            if (instance == null) {
                instance = new URLSpanClickMovementMethod();
            }
            return instance;
        }

        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Remembers the URLClickSpan under the finger, or null if there is none.
                pressedSpan = findUrlSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                URLClickSpan span = findUrlSpan(widget, buffer, event);
                // Moving off the pressed span drops it, so lifting the finger elsewhere clicks
                // nothing.
                if (pressedSpan != null && span != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                }
            } else {
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    // Only ACTION_UP clicks; cancel and other actions just clear the press.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // Converts the touch point to layout coordinates by removing padding and
                        // adding scroll; x 120 with 20 padding and no scroll gives 100.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();

                        x += widget.getScrollX();
                        y += widget.getScrollY();

                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);
                        // for removing ellipsis.
                        if (off < buffer.length() - layout.getEllipsisCount(line)) {
                            // Any ClickableSpan counts here, not only URLClickSpan, and the first
                            // one found receives the click.
                            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                            if (link.length != 0) {
                                link[0].onClick(widget);
                                return true;
                            }
                        }
                    }
                    // A press that ends without a click is passed to Touch, which handles
                    // scrolling.
                    return Touch.onTouchEvent(widget, buffer, event);
                } else {
                    pressedSpan = null;
                }
            }
            // Every other event is consumed, so the TextView's own handling never sees it.
            return true;
        }

        private URLClickSpan findUrlSpan(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only URLClickSpan counts as pressable, so a plain URLSpan under the finger gives
            // null.
            URLClickSpan[] link = buffer.getSpans(off, off, URLClickSpan.class);
            if (link.length > 0) {
                return link[0];
            } else {
                return null;
            }
        }
    }

    /**
     * Receives the url of the URLClickSpan that was tapped.
     */
    public interface URLSpanClickCallBack {
        void onURLSpanClick(String url);
    }
}
