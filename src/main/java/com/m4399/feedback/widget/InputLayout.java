/*
 * Compound input bar: it inflates a layout holding a text field, a send button and a pick-image
 * button, and forwards their clicks to one InputActionListener. The text field is prefilled from
 * FeedbackManager's default content when that is non-empty and is capped at 500 characters. The
 * send button's enabled state follows whether the trimmed text is empty. Callers read the raw text
 * with getEditContent and reset it with clearEditContent.
 */
package com.m4399.feedback.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.m4399.feedback.R;
import com.m4399.feedback.controllers.FeedbackManager;

public final class InputLayout extends LinearLayout implements View.OnClickListener {
	private final int maxLength = 500;
	private ImageButton pickImageButton;
	private Button sendButton;
	private EditText contentEditText;
	private InputActionListener inputListener;

	public InputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with this as the root, so the panel's views become children of this layout; the
		// findViewById calls below depend on that.
		inflater.inflate(R.layout.m4399_view_input_panel, this);

		pickImageButton = (ImageButton) findViewById(R.id.imgbtn_pick_image);
		sendButton = (Button) findViewById(R.id.btn_send);
		contentEditText = (EditText) findViewById(R.id.edit_content);

		initListeners();
		pickImageButton.setOnClickListener(this);
	}

	private void initListeners() {
		String defaultFeedbackContent = FeedbackManager.getInstance().getDefaultFeedbackContent();
		if (!TextUtils.isEmpty(defaultFeedbackContent)) {
			contentEditText.setText(defaultFeedbackContent);
		}
		// Limits typed and pasted text to maxLength characters; the filter is installed after the
		// prefill above.
		contentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty: "  " trims to "" and disables send, while
				// " hi " enables it.
				sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
			}
		});
		sendButton.setOnClickListener(this);
	}

	/**
	 * Overloads, and does not override, View's setOnClickListener. A later call replaces the
	 * earlier listener, and null makes both buttons do nothing.
	 */
	public void setOnClickListener(InputActionListener listener) {
		inputListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton && inputListener != null) {
			inputListener.onSendButtonClick(v);
		} else if (v == pickImageButton && inputListener != null) {
			inputListener.onPickPictureClick(v);
		}
	}

	public void setShowPickPicture(boolean showPickPicture){
		pickImageButton.setVisibility(showPickPicture ? VISIBLE : GONE);
	}

	/**
	 * Returns the text untrimmed, unlike the check that enables send.
	 */
	public String getEditContent() {
		return contentEditText.getText().toString();
	}

	public void clearEditContent() {
		contentEditText.setText("");
	}

	public static interface InputActionListener {
		/**
		 * sendButton点击事件
		 * 
		 * @param view
		 */
		void onSendButtonClick(View view);

		/**
		 * pickImageButton点击事件
		 * 
		 * @param view
		 */
		void onPickPictureClick(View view);
	}
}
