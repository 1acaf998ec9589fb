/*
 * Shortens the shown text so it fits the line limit, appending "...", and reports when the
 * shortened state flips. The complete text lives in fullText; onTextChanged stores it and marks
 * recalculate, and the next onDraw runs ellipsizeText before drawing. ellipsizeText measures
 * candidate strings with StaticLayout built from the same paint, width and line spacing. It then
 * writes the result back through setText while settingText is set, so that write is not taken as
 * new full text. Listeners hear only changes of the ellipsized state.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EllipsizingTextView extends EmojiTextView {
    private static final String ELLIPSIS = "...";

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
    private boolean ellipsized;
    private boolean singleLine;
    /**
     * True only while ellipsizeText writes its shortened text back, so onTextChanged keeps the
     * untouched fullText.
     */
    private boolean settingText;
    /**
     * Cleared only after ellipsizeText finishes; if it throws, the flag stays set and the next
     * onDraw tries again.
     */
    private boolean recalculate;

    private String fullText;
    /**
     * -1 means no line limit and skips the maxLines branch in ellipsizeText.
     */
    private int maxLines = -1;
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    /**
     * The interface Ellipsize listener.
     */
    public interface EllipsizeListener {
        /**
         * Ellipsize state changed.
         *
         * @param ellipsized the ellipsized
         */
        void ellipsizeStateChanged(boolean ellipsized);
    }

    /**
     * 构造方法
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the raw android:singleLine and android:maxLines XML values; maxLines stays -1 when
        // the attribute is absent.
        singleLine = attrs.getAttributeBooleanValue(
                "http://schemas.android.com/apk/res/android", "singleLine",
                false);
        maxLines = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "maxLines", -1);
    }

    /**
     * 添加 EllipsizeListener
     *
     * @param listener the listener
     */
    public void addEllipsizeListener(EllipsizeListener listener) {
        // Rejecting null here lets ellipsizeText call every listener without checks.
        if (listener == null) {
            throw new NullPointerException();
        }

        ellipsizeListeners.add(listener);
    }

    /**
     * 去除 EllipsizeListener
     *
     * @param listener the listener
     */
    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    /**
     * 获取是否已经截断
     *
     * @return the boolean
     */
    public boolean isEllipsized() {
        return ellipsized;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);

        this.maxLines = maxLines;
        // Only marks the text for truncation; the work happens on the next onDraw.
        recalculate = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.spacingAdd = add;
        this.spacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (!settingText) {
            fullText = text.toString();
            recalculate = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recalculate) {
            try {
                ellipsizeText();
            } catch (Exception e) {
                Timber.e("内容过长省略显示(...)错误 %s", e);
            }
        }

        super.onDraw(canvas);
    }

    @SuppressLint("NewApi")
    private void ellipsizeText() {
        int maxLines = getMaxLines();
        String workingText = fullText;
        boolean boundedLength = false;

        // 设置了最大行数时，逐字截断直至加省略号后不超过最大行数
        if (maxLines != -1) {
            // Built-in ellipsizing is switched off so it cannot shorten the text a second time.
            super.setEllipsize(null);

            Layout layout = createLayout(workingText);
            int lineCount = layout.getLineCount();

            if (lineCount > maxLines) {
                // With maxLines 2, if line index 1 ends at offset 40, the text is cut to 39 chars,
                // then one char is dropped per pass until text plus "..." fits in two lines.
                int lineEnd = layout.getLineEnd(maxLines - 1);
                workingText = fullText.substring(0,
                        lineEnd > 1 ? lineEnd - 1 : lineEnd);
                boundedLength = true;

                while (createLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
                    int lastSpace = workingText.length();
                    // Both substring calls together remove exactly the last character.
                    workingText = workingText.substring(0, lastSpace).substring(0,
                            workingText.substring(0, lastSpace).length() - 1);
                }

                workingText = workingText + ELLIPSIS;
            }
        }

        // 单行且末尾省略时，在 API 21 及以下按可用宽度手动省略
        if (singleLine && maxLines == -1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP
                && TextUtils.TruncateAt.END.equals(getEllipsize())) {
            // Uses the measured width minus horizontal padding, and ellipsizes getText() rather
            // than fullText.
            workingText = TextUtils
                    .ellipsize(getText(), getPaint(),
                            getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), TextUtils.TruncateAt.END)
                    .toString();
            // Counts as shortened only when TextUtils.ellipsize actually changed the text.
            boundedLength = !workingText.equals(fullText);
        }

        // 文字内容发生变化才进行更新
        if (!workingText.equals(getText())) {
            // setText is skipped when the text is unchanged, which avoids another text-change
            // callback.
            settingText = true;
            try {
                setText(workingText);
            } finally {
                settingText = false;
            }
        }

        // 恢复状态
        recalculate = false;

        // 同步ellipsized数据，并通知观察者，感知ellipsized的通过该接口Ellipsize状态变化
        if (boundedLength != ellipsized) {
            // Listeners run only when the state flips, never twice in a row with the same value.
            ellipsized = boundedLength;

            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(boundedLength);
            }
        }
    }

    private Layout createLayout(String workingText) {
        // Same width and spacing as the real view, so line counts match what is drawn.
        return new StaticLayout(workingText, getPaint(), getWidth()
                - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
                spacingAdd, false);
    }

}
