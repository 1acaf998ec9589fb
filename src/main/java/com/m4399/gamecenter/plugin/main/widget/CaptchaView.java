package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ImageProvide;

/**
 * Picture captcha form: an input field (captcha_input_view) and the captcha picture
 * (captcha_image_view), which callers make tappable to ask for a new one.
 */
public class CaptchaView extends LinearLayout {
    private EditText inputView;
    private ImageView imageView;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.m4399_view_captcha, this);
        inputView = (EditText) findViewById(R.id.captcha_input_view);
        imageView = (ImageView) findViewById(R.id.captcha_image_view);
    }

    /**
     * @param url address of the captcha picture
     */
    public void setCaptchaImage(String url) {
        ImageProvide.with(getContext()).load(url).into(imageView);
    }

    public String getInputedCaptcha() {
        return inputView.getText().toString().trim();
    }
}
