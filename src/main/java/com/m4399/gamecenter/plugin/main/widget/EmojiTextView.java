/*
 * Shows text as parsed HTML with emoji images. Every setText(String) variant ends in setEmojiText,
 * which turns newlines into line breaks, parses the HTML into a Spannable, replaces SoftBank emoji
 * codes and then hands the span to EmojiManager. The last Spannable built is kept for
 * getSpannable. If measuring, setting gravity or a CharSequence setText call throws
 * ArrayIndexOutOfBoundsException, the text is rebuilt from its plain string through that same path
 * and the call is tried again.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.util.SoftBankEmojiUtils;
import com.m4399.gamecenter.plugin.main.widget.text.URLTextView;

public class EmojiTextView extends URLTextView{

	protected int mMaxWidth;
	protected int mMaxLines;

	/**
	 * Latest text built by setEmojiText. The SoftBank listener reads this field, so it must be
	 * assigned before addSoftBankEmojis runs.
	 */
	private Spannable spannable;
	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context,AttributeSet attVet) {
		super(context,attVet);
		initAttrs(attVet);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(attrs);
	}

	private void initAttrs(AttributeSet attrs){
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiTextView);
		// styleable index 1: max width, index 0: max lines
		mMaxWidth = array.getInt(1, 0);
		mMaxLines = array.getInt(0, 0);
		array.recycle();
	}

	public void setTextMaxWidth(int maxWidth){
		this.mMaxWidth = maxWidth;
	}
	public void setTextMaxLines(int maxLines){
		this.mMaxLines = maxLines;
	}
	public int getTextMaxWidth(){
		return mMaxWidth;
	}
	public int getTextMaxLines(){
		return mMaxLines;
	}

	public void setText(String text) {
		// 20 is the emoji size used when none is given.
		setText(text, 20);
	}

	public void setText(String text,int Size){
		setEmojiText(text, true,Size);
	}

	public void setTextFromHtml(String text){
		setTextInternal(text, true);
	}

	public void setTextNotHtml(String text){
		setTextInternal(text, false);
	}

	private void setTextInternal(String text,boolean isHTML){
		setEmojiText(text, isHTML, 20);
	}

	private void setEmojiText(String text,boolean isHTML,int textSize){
		// Null and empty input both become an empty string, so fromHtml is never given null.
		String html = TextUtils.isEmpty(text)? "": text;

		// Html.fromHtml treats raw newlines as whitespace, so they are turned into <br> first to
		// keep the line breaks.
		Spanned spanned = Html.fromHtml(html.replace("\n", "<br>"));
		spannable = new SpannableString(spanned);

		SoftBankEmojiUtils.addSoftBankEmojis(0, spannable, null, new SoftBankEmojiUtils.SoftBankEmojiListener() {

			@Override
			public void tranSoftBankEmojiPatternToEmoji(String softBankEmoticon,
					int regexStartIndex, int regexEndIndex) {
				// Each SoftBank code found between the two indices is swapped for its emoji span
				// at size 20, whatever textSize was passed.
				EmojiManager.getInstance().spanToEmoji(getContext(), spannable,softBankEmoticon,regexStartIndex,regexEndIndex,20,null);
			}
		});
		EmojiManager.getInstance().addEmoji(getContext(), spannable,this,textSize);
	}

	public Spannable getSpannable(){
		return spannable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			// A draw failure is printed and dropped instead of crashing the view.
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int mw, int mh) {
		try {
			super.onMeasure(mw, mh);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Rebuilding from the plain string goes through setText(String), which builds fresh
			// spans before the second measure. A second failure is not caught.
			setText(getText().toString());
			super.onMeasure(mw, mh);
		}
	}

	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.setGravity(gravity);
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		try {
			super.setText(text, type);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(text.toString());
		}
	}
}
