/*
 * Displays text that can be collapsed to a set number of lines, ending in "..." and a tappable
 * "展开" link, and expanded back to the full text. setText stores the raw text, and buildDisplayText
 * wraps it with a DynamicLayout at layoutWidth to decide where to cut. toggle flips expandState,
 * notifies the listener and rebuilds the display. onClick sends link URLs containing "expand" to
 * toggle and passes every other URL to the superclass. setText reads layoutWidth and expandState,
 * so set them before the text arrives.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.support.annotation.IntRange;
import android.text.DynamicLayout;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;

public class ZoneExpandableTextView extends ZoneTextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    /**
     * Raw text from the last setText. Every rebuild starts from this field, and the expand branch
     * overwrites it with its ellipsized result.
     */
    private CharSequence text;
    private ZoneExpandableTextView.ExpandListener expandListener;
    /**
     * Line count from the most recent layout. It stays at -1 until the first build that reaches a
     * layout.
     */
    private int lineCount = -1;
    /**
     * Pixel width used to wrap lines. If it is zero or less, the first build after measuring fills
     * it from the view width minus padding, and that value is kept from then on.
     */
    private int layoutWidth;
    private int maxLinesOnShrink = 3;
    private int expandState = STATE_SHRINK;
    /**
     * Layout from the latest build. getValidLayout falls back to the TextView's own layout only
     * while this is null.
     */
    private Layout layout;

    public ZoneExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutWidth(int width) {
        layoutWidth = width;
    }

    public void setMaxLinesOnShrink(int maxLinesOnShrink) {
        this.maxLinesOnShrink = maxLinesOnShrink;
    }

    /**
     * Set text with HTML format.
     */
    public void setTextFromHtml(String htmlText, @IntRange(from = 0, to = 1) int expandState) {
        // Stored here because buildDisplayText reads the field whenever the text is next built.
        this.expandState = expandState;
        super.setTextFromHtml(htmlText);
    }

    public int getExpandState() {
        return expandState;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stored first because buildDisplayText works on the field, not on a parameter.
        this.text = text;
        try {
            CharSequence displayText = buildDisplayText();
            setTextBySuper(displayText, type);
        } catch (ArrayIndexOutOfBoundsException e) {
            setTextBySuper(text.toString(), type);
        }
    }

    private CharSequence buildDisplayText() {
        CharSequence displayText;
        // Null or empty text is passed through unchanged.
        if (TextUtils.isEmpty(text)) {
            displayText = text;
        } else {
            if (layoutWidth <= 0) {
                // The view has no width before it is measured, so only the tag spans are applied,
                // with no cutting. layoutWidth stays unset so a later call can try again.
                if (getWidth() == 0) {
                    return setTagTouchSpan(text);//没有测绘,不好处理文字显示.
                } else {
                    layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                }
            }
            switch (expandState) {
                case STATE_SHRINK:
                    // Wraps the text with line-spacing multiplier 1, no extra spacing and no font
                    // padding, only to find where lines break.
                    layout = new DynamicLayout(text, getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    lineCount = layout.getLineCount();
                    if (lineCount <= maxLinesOnShrink) {
                        displayText = setTagTouchSpan(text);
                    } else {
                        // Start and end offsets of the last line that stays visible, at index
                        // maxLinesOnShrink - 1.
                        int endPos = getValidLayout().getLineEnd(maxLinesOnShrink - 1);
                        int startPos = getValidLayout().getLineStart(maxLinesOnShrink - 1);
                        // Steps back one character for each character of the suffix, which is 7.
                        // Example: a last line spanning 40 to 70 gives 63. If that lands at or
                        // before the line start, the line end is kept, and an empty line falls
                        // back to the whole text length.
                        int showTextEndPos = endPos - textLength("...  展开");
                        if (showTextEndPos <= startPos) {
                            if (endPos <= startPos) {
                                endPos = text.length();
                            }
                        } else {
                            endPos = showTextEndPos;
                        }

                        CharSequence sequence = text.subSequence(startPos, endPos);
                        // Pixel width left free on the last line after the kept characters,
                        // rounded by adding 0.5.
                        int lastLineExpandWidth = getValidLayout().getWidth() - (int) (getPaint().measureText(sequence.toString()) + 0.5);

                        // If more room is free than the suffix needs, the cut moves right.
                        // Otherwise it moves left until the suffix fits.
                        if (lastLineExpandWidth > getPaint().measureText("...  展开")) {

                            int rightEndMargin = 0;
                            int rightEndWidth = 0;
                            // Takes one more character per pass while those characters plus the
                            // suffix still fit. It stops at the end of the text, when the kept
                            // part ends in a newline, or when a newline is reached, in which case
                            // two are taken back.
                            while (lastLineExpandWidth > rightEndWidth + getPaint().measureText("...  展开")) {
                                if (sequence.toString().endsWith("\n")) {
                                    break;
                                }
                                rightEndMargin++;
                                if (endPos + rightEndMargin > text.length()) {
                                    break;
                                }
                                CharSequence nextSequence = text.subSequence(endPos, endPos + rightEndMargin);
                                if (nextSequence.toString().contains("\n")) {//减去换行两行地方
                                    rightEndMargin -= 2;
                                    break;
                                }
                                rightEndWidth = (int) (getPaint().measureText(nextSequence.toString()) + 0.5);

                            }

                            // The loop ends one character past the last one that fitted. Example:
                            // if it exits at margin 4, endPos moves right by 3.
                            rightEndMargin -= 1;
                            endPos = endPos + rightEndMargin;

                        } else {
                            int leftEndMargin = 0;
                            int leftEndWidth = 0;
                            // Moves the cut left one character at a time until the freed width
                            // plus the leftover width covers the suffix. It never moves past the
                            // line start.
                            while (leftEndWidth + lastLineExpandWidth < getPaint().measureText("...  展开")) {
                                leftEndMargin--;
                                if (endPos + leftEndMargin > startPos) {
                                    sequence = text.subSequence(endPos + leftEndMargin, endPos);
                                    leftEndWidth = (int) (getPaint().measureText(sequence.toString()) + 0.5);
                                } else {
                                    break;
                                }
                            }
                            endPos = endPos + leftEndMargin;
                        }

                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // The link's href contains "expand", so a tap on it is routed by onClick
                        // to toggle. The &nbsp; entities keep the two spaces, which would
                        // otherwise collapse.
                        builder.append(text.subSequence(0, endPos)).append("...").append(Html.fromHtml("<a href=\"m4399://expand\">&nbsp;&nbsp;展开</a>"));
                        displayText = setTagTouchSpan(builder);
                    }
                    break;
                case STATE_EXPAND:
                    layout = new DynamicLayout(text, getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    lineCount = layout.getLineCount();
                    // Ellipsizing to width times line count leaves room for the whole text, and
                    // the result replaces the stored text.
                    text = TextUtils.ellipsize(text, getPaint(), layoutWidth * lineCount, TextUtils.TruncateAt.END);
                    displayText = setTagTouchSpan(text);
                    break;
                default:
                    displayText = setTagTouchSpan(text);
                    break;
            }
        }
        return displayText;
    }

    private Layout getValidLayout() {
        return layout != null ? layout : getLayout();
    }

    private int textLength(String string) {
        // A null string counts as length zero.
        return string == null ? 0 : string.length();
    }

    public void setExpandListener(ZoneExpandableTextView.ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * The new state is set before the listener is called and before the rebuild. The rebuild calls
     * setTextBySuper directly so the stored raw text is not replaced by the display text.
     */
    public void toggle() {
        switch (expandState) {
            case STATE_SHRINK:
                expandState = STATE_EXPAND;
                if (expandListener != null) {
                    expandListener.onExpand(this);
                }
                // This analytics event is logged only when the text expands.
                UMengEventUtils.onEvent("ad_feed_view_more");
                break;
            case STATE_EXPAND:
                expandState = STATE_SHRINK;
                if (expandListener != null) {
                    expandListener.onShrink(this);
                }
                break;
        }
        CharSequence displayText = buildDisplayText();
        setTextBySuper(displayText, TextView.BufferType.NORMAL);
    }

    @Override
    public void onClick(String url) {
        // Empty URLs are ignored. Any URL containing "expand", not only the appended link, toggles
        // the view.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("expand")) {
                toggle();
            } else {
                super.onClick(url);
            }
        }
    }

    /**
     * 自定义点击展开代理接口
     */
    public interface ExpandListener {
        /**
         * Called from toggle after expandState has become STATE_EXPAND and before the text is
         * rebuilt.
         */
        void onExpand(ZoneExpandableTextView zoneExpandableTextView);

        /**
         * Called from toggle after expandState has become STATE_SHRINK and before the text is
         * rebuilt.
         */
        void onShrink(ZoneExpandableTextView zoneExpandableTextView);
    }
}
