/*
 * Shows intro text cut to at most three lines, ending the third line with "..." and a tappable
 * link whose label comes from a string resource. Each setText stores the raw text and measures it
 * with a DynamicLayout at the layout width. When the text runs past maxLines, the third line is
 * trimmed or extended character by character until the ending fits in the remaining width. Taps on
 * any link span go to the listener set with setOnMoreClickListener, and updateDrawState styles the
 * link text. If no width was set and the view has no width yet, the text is passed on untruncated.
 */
package com.m4399.gamecenter.plugin.main.views.tag;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.DynamicLayout;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;

/**
 * 功能：游戏每日推荐业务文本视图封装
 *
 */

public class GameDailyRecIntroTextView extends EmojiTextView {
    /**
     * Untrimmed text from the last setText; truncation always starts from this, never from the
     * displayed text.
     */
    private CharSequence sourceText;
    /**
     * Used only to measure room for the ending. The constructor appends the link label, so its
     * length is 5 plus the label's length.
     */
    private String ellipsisText = "...  ";
    private Layout dynamicLayout;
    private String moreLinkHtml = "<a href=\"m4399://more" +
            "\">&nbsp;&nbsp;";
    private int lineCount = -1;
    private int maxLines = 3;
    private OnClickListener moreClickListener;
    /**
     * A value of 0 or less means unknown; buildDisplayText then fills it from the measured width
     * and keeps it for later calls.
     */
    private int layoutWidth;

    public GameDailyRecIntroTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ellipsisText += context.getString(R.string.game_daily_rec_view);
        moreLinkHtml += context.getString(R.string.game_daily_rec_view) + "</a>";
    }

    /**
     * 设置布局宽度
     *
     * @param width 布局宽度
     */
    public void setLayoutWidth(int width) {
        this.layoutWidth = width;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stored before building so that buildDisplayText reads the new text. If building throws
        // an index error, the plain string is shown instead, dropping any spans.
        this.sourceText = text;
        try {
            setTextBySuper(buildDisplayText(), type);
        } catch (ArrayIndexOutOfBoundsException e) {
            setTextBySuper(text.toString(), type);
        }
    }

    private CharSequence buildDisplayText() {
        CharSequence sequence;
        if (TextUtils.isEmpty(sourceText)) {
            sequence = sourceText;
        } else {
            if (layoutWidth <= 0) {
                // A width of 0 means there is nothing to measure against, so the full text is
                // passed on without truncation.
                if (getWidth() == 0) {
                    return setTagTouchSpan(sourceText);
                }
                // The value is cached, so later width changes are not picked up unless
                // setLayoutWidth is called.
                layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            }
            dynamicLayout = new DynamicLayout(sourceText, getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            lineCount = dynamicLayout.getLineCount();
            // With maxLines at 3, text of up to three lines is shown whole.
            if (lineCount <= maxLines) {
                sequence = setTagTouchSpan(sourceText);
            } else {
                //获取这一行从哪里结束
                int lineEndIndex = getValidLayout().getLineEnd(maxLines - 1);
                //获取这一行从哪里开始
                int lineStartIndex = getValidLayout().getLineStart(maxLines - 1);
                //停止的位置为这一行结束的位置-固定的字符串长度
                int stopPos = lineEndIndex - lengthOf(ellipsisText);
                // If the ellipsis length reaches back past the start of the third line, fall back
                // to that line's end, or to the text end when the line is empty.
                if (stopPos <= lineStartIndex) {
                    stopPos = lineEndIndex > lineStartIndex ? lineEndIndex : sourceText.length();
                }
                //获取去除了固定字符串，此时的字符串是一个比文本框还短截取位置-截取时的开始位置所截取出来的文本
                String substringText = sourceText.subSequence(lineStartIndex, stopPos).toString();
                //获取空余宽度
                int emptySpaceWidth = getValidLayout().getWidth() - (int) (getPaint().measureText(substringText) + 0.5);
                //获取固定字符串的宽度,这里可以利用TextPaint中的measureText直接获取
                float ellipsisWidth = getPaint().measureText(ellipsisText);
                //判断空余宽度是否能放下...字符串，判断是挤在刚好填满空间还是需要多裁剪
                if (emptySpaceWidth > ellipsisWidth) {
                    //在这里裁剪出来的字符串刚好能填满空间
                    int subCharMoreSize = 0;
                    // index holds the measured width of the characters taken after stopPos so far.
                    int index = 0;
                    //这里要大于ellipsisWidth，而不能大于等于，否则...会刚好挤到最后一行
                    while (emptySpaceWidth > (index + ellipsisWidth) && !substringText.endsWith("\n")) {
                        subCharMoreSize += 1;
                        // Reaching past the text end breaks out here, and the -1 below leaves
                        // stopPos at the text length.
                        if (stopPos + subCharMoreSize > sourceText.length()) {
                            break;
                        }
                        CharSequence subMoreSizeCharSequence = sourceText.subSequence(stopPos, stopPos + subCharMoreSize);
                        //判断是否含有换行符
                        if (subMoreSizeCharSequence.toString().contains("\n")) {
                            subCharMoreSize -= 2;
                            break;
                        } else {
                            //如果没有换行符的话就裁剪出该宽度能填充的字符串，此时应该减去1，因为循环不符合条件结束的时候多加了一次
                            index = (int) (getPaint().measureText(subMoreSizeCharSequence.toString()) + 0.5);
                        }
                    }
                    // The loop overshoots by one character, so one is taken back. For example,
                    // with 88 px free and a 60 px ellipsis, characters are added while their width
                    // stays under 28 px, and the one that crossed the limit is dropped. After a
                    // newline, the earlier -2 and this -1 give a net -3 from the count that first
                    // included it.
                    subCharMoreSize -= 1;
                    stopPos += subCharMoreSize;
                } else {
                    //在这里是判断当...字符串多于最后一行可用位置的行数，所以要多裁剪一点
                    int subCharLessSize = 0;
                    int index = 0;
                    // Steps back one character at a time until the removed width plus the free
                    // space covers the ellipsis. For example, 10 px free and a 60 px ellipsis
                    // removes characters until they measure at least 50 px; it stops once the
                    // start of the third line is reached.
                    while (emptySpaceWidth + index < ellipsisWidth) {
                        subCharLessSize -= 1;
                        if (stopPos + subCharLessSize > lineStartIndex) {
                            CharSequence subLessSizeCharSequence = sourceText.subSequence(stopPos + subCharLessSize, stopPos);
                            index = (int) (getPaint().measureText(subLessSizeCharSequence.toString()) + 0.5);
                        } else {
                            break;
                        }
                    }
                    stopPos += subCharLessSize;
                }
                // The shown ending is "..." followed by the link built from moreLinkHtml, not the
                // ellipsisText used for measuring.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(sourceText.subSequence(0, stopPos));
                spannableStringBuilder.append("...");
                spannableStringBuilder.append(Html.fromHtml(moreLinkHtml));
                sequence = setTagTouchSpan(spannableStringBuilder);
            }
        }
        return sequence;
    }

    /**
     * Prefers the layout built in buildDisplayText; the TextView's own layout is used only when
     * none has been built.
     */
    private Layout getValidLayout() {
        return dynamicLayout != null ? dynamicLayout : getLayout();
    }

    private int lengthOf(String str) {
        return str == null ? 0 : str.length();
    }

    @Override
    protected void onClick(String uri) {
        // Any non-empty link uri triggers the listener, not only the more link, and the listener
        // receives this view.
        if (TextUtils.isEmpty(uri) || moreClickListener == null) {
            return;
        }
        moreClickListener.onClick(this);
    }

    @Override
    protected void updateDrawState(TextPaint ds, String uri, boolean onTouch) {
        // Only links whose uri contains "more" get 12sp text. Every link is colored by touch state
        // and gets no background and no underline.
        if (uri.contains("more")) {
            ds.setTextSize(DensityUtils.sp2px(getContext(), 12));
        }
        if (onTouch) {
            ds.setColor(ContextCompat.getColor(getContext(),R.color.transparent_alpha_66));
        } else {
            ds.setColor(ContextCompat.getColor(getContext(),R.color.lv_54ba3d));
        }
        ds.bgColor = 0;
        ds.setUnderlineText(false);
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        this.moreClickListener = listener;
    }
}
