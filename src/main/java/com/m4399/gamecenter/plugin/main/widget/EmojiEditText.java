package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.util.SoftBankEmojiUtils;
import com.m4399.support.utils.ToastUtils;

/**
 * EditText with smiley
 */
public class EmojiEditText extends EditText {

    /**
     * 句子长度
     */
    public static final int MAX_LENGTH_30 = 30;
    /**
     * Limits are counted in chars of the text. The default is 500.
     */
    public static final int MAX_LENGTH_140 = 140;
    public static final int MAX_LENGTH_500 = 500;
    public static final int MAX_LENGTH_65535 = 65535;

    /**
     * 内容最大长度
     */
    private int contentLimitLength = MAX_LENGTH_500;
    /**
     * One-shot flag: the next change that is not a SoftBank conversion skips the full emoji scan,
     * and the flag is then cleared.
     */
    private boolean insertingEmoji = false;
    /**
     * Set by the context-menu paste, and cleared once the pasted text has been scanned for emoji.
     */
    private boolean pasting = false;
    /**
     * Set once the constructor has finished, so the limit is not applied to text set while the
     * base class is being built, before the fields above are assigned.
     */
    private boolean constructed;

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructed = true;
    }

    /**
     * 设置最大长度
     *
     * @param length the length
     */
    public void setContentLimitLength(int length) {
        contentLimitLength = length;
    }

    /**
     * 获取最大长度
     *
     * @return content limit length
     */
    public int getContentLimitLength() {
        return contentLimitLength;
    }

    /**
     * 插入Emoji
     */
    public void insertEmoji() {
        insertingEmoji = true;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                pasting = true;
                break;
        }

        boolean ret;
        // Exceptions from the framework handler are swallowed, and false is returned as if the
        // item was not handled.
        try {
            ret = super.onTextContextMenuItem(id);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 显示HTML内容
     *
     * @param content  the content
     * @param textSize the text size
     */
    public void setHtmlText(String content, final int textSize) {
        // Null or empty content becomes "". Newlines become <br>, since Html.fromHtml treats them
        // as plain whitespace.
        Spanned spanned = Html.fromHtml((TextUtils.isEmpty(content) ? "" : content).replace("\n", "<br>"));
        final SpannableString spannable = new SpannableString(spanned);
        SoftBankEmojiUtils.addSoftBankEmojis(0, spannable, null, new SoftBankEmojiUtils.SoftBankEmojiListener() {
            @Override
            public void tranSoftBankEmojiPatternToEmoji(String patternStr, int spanStart, int newEndIndex) {
                EmojiManager.getInstance().spanToEmoji(getContext(), spannable, patternStr, spanStart, newEndIndex, 20, null);
            }
        });
        EmojiManager.getInstance().addEmoji(getContext(), spannable, EmojiEditText.this, textSize);
    }

    @Override
    protected void onTextChanged(final CharSequence text, int start, int before, int count) {
        boolean result = SoftBankEmojiUtils.addSoftBankEmojis(start, getEditableText(), this, new SoftBankEmojiUtils.SoftBankEmojiListener() {
            @Override
            public void tranSoftBankEmojiPatternToEmoji(String patternStr, int spanStart, int newEndIndex) {
                EmojiManager.getInstance().insertEmoji(getContext(), getEditableText(), patternStr, spanStart, newEndIndex, 20);
            }
        });
        // Emoji scan, listener callback and length limit run only when addSoftBankEmojis returns
        // false.
        if (!result) {
            // add emoji
            if (!insertingEmoji) {
                // A full scan runs only for a paste or a net insert of 6 or more chars, so single
                // typed chars skip it.
                if (pasting || ((count - before) >= 6)) {
                    EmojiManager.getInstance().addEmoji(getContext(), getEditableText(), null, 20);
                    pasting = false;
                }
            }
            insertingEmoji = false;

            if (textChangeListener != null) {
                textChangeListener.onTextChanged(text, start, before, count);
            }

            // Enforce the current limit.
            if (constructed) {
                enforceLengthLimit(this, contentLimitLength, before, count);
            }
        }
    }

    /**
     * Shows a toast and cuts the text to the limit. For example, with a limit of 500 and 520
     * chars, chars 500 to 519 are deleted. The deletion re-enters onTextChanged, which then finds
     * the text within the limit.
     */
    private void enforceLengthLimit(EditText NewComment, int length, int before, int count) {
        if (NewComment.getText().toString().length() > length) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.edit_maxlength, length));
            doDeleteIfLimit(length);
        }
    }

    protected void doDeleteIfLimit(int maxLength) {
        getText().delete(maxLength, getText().length());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Only non-empty selections are reported; a bare cursor move is not.
        if (null != selectionChangedListener && selStart != selEnd) {
            selectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An IllegalArgumentException while drawing skips this frame instead of crashing.
        try {
            super.onDraw(canvas);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private SelectionChangedListener selectionChangedListener;
    private TextChangeListener textChangeListener;
    private KeyPreListener keyPreListener;

    /**
     * Sets selection changed listener.
     *
     * @param listener the listener
     */
    public void setSelectionChangedListener(final SelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    /**
     * Sets on text change listener.
     *
     * @param listener the listener
     */
    public void setOnTextChangeListener(final TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /**
     * Sets on key pre listener.
     *
     * @param listener the listener
     */
    public void setOnKeyPreListener(KeyPreListener listener) {
        this.keyPreListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is reported before the IME consumes it, then still passed on so the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyPreListener != null) {
                keyPreListener.onBackKeyPreIme();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * The interface Key pre listener.
     */
    public interface KeyPreListener {
        /**
         * On back key pre ime.
         */
        void onBackKeyPreIme();
    }

    /**
     * The interface Selection changed listener.
     */
    public interface SelectionChangedListener {
        /**
         * On selection changed.
         *
         * @param selStart the sel start
         * @param selEnd   the sel end
         */
        void onSelectionChanged(int selStart, int selEnd);
    }

    /**
     * The interface Text change listener.
     */
    public interface TextChangeListener {
        /**
         * On text changed.
         *
         * @param text   the text
         * @param start  the start
         * @param before the before
         * @param count  the count
         */
        void onTextChanged(final CharSequence text, int start, int before, int count);
    }
}
