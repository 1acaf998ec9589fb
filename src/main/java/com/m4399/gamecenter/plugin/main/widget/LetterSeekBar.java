/*
 * Draws a vertical column of index letters and reports the letter under the finger as it moves.
 * The height is split into 27 equal slots for both drawing and hit testing. A touch maps to a
 * slot, and a change of slot calls the listener and updates the optional popup TextView. Lifting
 * or cancelling clears the selection and hides the popup.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;

public class LetterSeekBar extends View {
	private OnTouchingLetterChangedListener touchListener;
	/**
	 * The default keys are 26 letters plus #, which matches the fixed slot count of 27.
	 */
	public String[] keys = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,#"
			.split(",");
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	private TextView textDialog;

	public LetterSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public LetterSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LetterSeekBar(Context context) {
		super(context);
	}

	public void setTextDialog(TextView textDialog) {
		this.textDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();
		final int width = getWidth();
		final int singleHeight = height / 27;
		for (int i = 0; i < keys.length; i++) {
			paint.setColor(Color.GRAY);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(DensityUtils.dip2px(getContext(), 12));
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(keys[i]) / 2;
			// The baseline sits at the bottom of slot i. With height 540 each slot is 20, so A is
			// drawn at y 20 and # at y 540.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(keys[i], xPos, yPos, paint);
			// Reset clears the highlight, so only the selected key is blue and bold. The loop sets
			// up the paint again on every pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = touchListener;
		// Example: height 540 and y 105 give 5.25, which is cast to 5, the key F. The cast
		// truncates toward zero, so a touch just above the view still gives 0.
		final int currentSelectedIndex = (int) (y / getHeight() * 27);
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundResource(R.color.bai_ffffffff);
				selectedIndex = -1;
				invalidate();
				if (textDialog != null) {
					textDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				setBackgroundResource(R.drawable.m4399_patch9_letter_seekbar_bg);
				// Moves within the same slot do not call the listener again.
				if (oldSelectedIndex == currentSelectedIndex) {
					break;
				}
				if (currentSelectedIndex >= 0 && currentSelectedIndex < keys.length) {
					if (listener != null)
						listener.onTouchingLetterChanged(keys[currentSelectedIndex]);
					if (textDialog != null) {
						textDialog.setText(keys[currentSelectedIndex]);
						textDialog.setVisibility(View.VISIBLE);
					}
				} else {
					if (textDialog != null) {
						textDialog.setVisibility(View.INVISIBLE);
					}
				}
				// An out-of-range index is stored as well, so moving back onto a valid slot counts
				// as a change.
				selectedIndex = currentSelectedIndex;
				invalidate();
				break;
		}
		// Every event is consumed, so the view keeps getting the move and up events of the
		// gesture.
		return true;
	}

	public void setKeys(String[] keys) {
		this.keys = keys;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.touchListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

}
