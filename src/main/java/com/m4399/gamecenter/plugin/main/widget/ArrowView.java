/*
 * A clickable arrow icon with an optional label; it turns 180 degrees on each click and can blink
 * its label while changing the text. The constructor reads styled attributes by index and builds
 * the ImageView and the optional TextView. It positions them with RelativeLayout rules that refer
 * to the ids 1 and 2. Clicks alternate between the expand and collapse rotations through
 * clickCount, disable clicking briefly, then forward to the listener set by setClickListener.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

public class ArrowView extends RelativeLayout implements View.OnClickListener {
    private ImageView arrowImage;
	private TextView textView;
	private int direction;
	private float rotation;
	private OnClickListener clickListener;
	private RotateAnimation expandAnim, collapseAnim;
	private AlphaAnimation blinkAnim;

	/**
	 * Parity decides the next rotation: even counts expand and odd counts collapse.
	 */
	private int clickCount;

	public ArrowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray tintedAttributes = context.obtainStyledAttributes(attrs, R.styleable.ArrowView, defStyle, 0);
		init(tintedAttributes);
		tintedAttributes.recycle();

		setOnClickListener(this);
	}

	public void init(TypedArray a) {
		// Attributes are read by index within R.styleable.ArrowView, so these indices must match
		// the order of that styleable.
		int backgroundResource = a.getResourceId(0, 0);
		direction = a.getInt(2, 0);
		rotation = a.getFloat(3, 0);
		String text = a.getString(4);
		int textPos = a.getInt(1, 0);
		// The default size is 10sp converted to pixels, which is why it is applied below with
		// COMPLEX_UNIT_PX.
		float textSize = a.getDimension(5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		int textColor = a.getColor(6, 0);
		int arrowPadding = a.getDimensionPixelSize(7, 10);

		arrowImage = new ImageView(getContext());
		arrowImage.setImageResource(backgroundResource);
		// The fixed ids 1 (image) and 2 (text) let the layout rules below place each view relative
		// to the other.
		arrowImage.setId(1);
		applyRotation();

		LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (!TextUtils.isEmpty(text)) {
			textView = new TextView(getContext());
			textView.setId(2);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setTextColor(textColor);
			textView.setText(text);
            textView.setIncludeFontPadding(false);

			LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// textPos 0 puts the text left of the arrow, 1 above it, 2 right of it and 3 below it;
			// arrowPadding is the gap on the side facing the arrow.
			switch (textPos) {
			case 1:
				imageParams.addRule(CENTER_HORIZONTAL);
				imageParams.addRule(BELOW, 2);
				textParams.addRule(CENTER_HORIZONTAL);
                textParams.setMargins(0, 0, 0, arrowPadding);
				break;
			case 0:
				imageParams.addRule(CENTER_VERTICAL);
				imageParams.addRule(RIGHT_OF, 2);
				textParams.addRule(CENTER_VERTICAL);
                textParams.setMargins(0, 0, arrowPadding, 0);
				break;
			case 2:
				imageParams.addRule(CENTER_VERTICAL);
				textParams.addRule(RIGHT_OF, 1);
				textParams.addRule(CENTER_VERTICAL);
                textParams.setMargins(arrowPadding, 0, 0, 0);
				break;
			case 3:
				imageParams.addRule(CENTER_HORIZONTAL);
				textParams.addRule(BELOW, 1);
				textParams.addRule(CENTER_HORIZONTAL);
                textParams.setMargins(0, arrowPadding, 0, 0);
				break;
			}

			addView(textView, textParams);
		} else {
			// With no text, the arrow is centred in the layout.
			imageParams.addRule(CENTER_IN_PARENT);
		}
		addView(arrowImage, imageParams);

		initAnimations();
	}

	private void initAnimations() {
		// direction 0 turns the arrow counter-clockwise to -180 degrees and other values turn it
		// clockwise to 180; collapse turns it back to 0.
		float startAngle = (direction == 0) ? -180 : 180;

		expandAnim = new RotateAnimation(0, startAngle, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		// fillAfter keeps the arrow in its end pose once the 150 ms rotation is done.
		expandAnim.setFillAfter(true);
		expandAnim.setDuration(150);
		expandAnim.setInterpolator(new LinearInterpolator());

		collapseAnim = new RotateAnimation((direction == 0) ? -180 : 180, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		collapseAnim.setFillAfter(true);
		collapseAnim.setDuration(150);
		collapseAnim.setInterpolator(new LinearInterpolator());

		blinkAnim = new AlphaAnimation(1, 0);
		// One reversed repeat fades the label out and back in over 2 x 75 ms.
		blinkAnim.setRepeatCount(1);
		blinkAnim.setRepeatMode(Animation.REVERSE);
		blinkAnim.setDuration(75);
		blinkAnim.setInterpolator(new LinearInterpolator());

	}

	private void applyRotation() {
		arrowImage.setRotation(rotation);
	}

	public void setClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		startArrowAnim();
		clickListener.onClick(v);
	}

    public void startArrowAnim() {
        // Clicks stay disabled for 250 ms, longer than the 150 ms rotation, so a second tap cannot
        // start a rotation mid-turn.
        setClickable(false);
        if (clickCount % 2 == 0) {
            arrowImage.startAnimation(expandAnim);
        } else {
            arrowImage.startAnimation(collapseAnim);
        }

        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickable(true);
            }
        }, 250);
        clickCount++;
    }

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		arrowImage.clearAnimation();
		if (textView != null) {
			textView.clearAnimation();
		}
        // Clearing drops the filled-after rotation, so the static rotation from the attributes is
        // reapplied.
        applyRotation();
	}

	public TextView getTxtView() {
		return textView;
	}

	public void setText(final String text) {
		// Requires a label: textView is only created when the text attribute is non-empty.
		textView.startAnimation(blinkAnim);
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs at 75 ms, when the blink has faded the label fully out, so the new text
				// appears as it fades back in.
				textView.setText(text);
			}
		}, 75);
	}
}
