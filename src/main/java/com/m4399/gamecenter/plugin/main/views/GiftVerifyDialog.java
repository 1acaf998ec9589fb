/*
 * Shows a two-button dialog whose body is a text field beside an image verification code loaded
 * from a URL. display stores the URL and the empty-input tip, loads the image, reports the dialog
 * as open and shows it. onClick then handles three taps: the image reloads the code, the left
 * button closes the dialog, and the right button submits the typed text. The DialogStatusListener
 * is told true in display and false in dismiss, which both buttons go through when they close the
 * dialog.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

/**
 * 带图片验证码的Dialog
 */
public class GiftVerifyDialog extends MessageDialog implements View.OnClickListener {

    /**
     * Receives true just before the dialog is shown and false on each dismiss, so a caller can
     * track whether it is open.
     */
    private DialogStatusListener statusListener;
    public void setOnDialogStatusChangeListener(DialogStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    private String imageUrl;
    private String emptyInputTip;
    private EditText inputView;
    private ImageView codeImage;
    private OnTwoButtonClickListener buttonListener;

    public interface OnTwoButtonClickListener {
        void onLeftBtnClick();

        void onRightBtnClick(String content);
    }

    public void setOnDialogTwoButtonClickListener(OnTwoButtonClickListener listener) {
        buttonListener = listener;
    }

    public GiftVerifyDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the verification layout and installs it as the dialog body with two horizontal
     * buttons. The code image uses this class as its click listener, so tapping it reloads the
     * code.
     */
    private void initView(Context context) {
        View rootView = getLayoutInflater().inflate(R.layout.m4399_view_dialog_gift_verify, null);
        inputView = (EditText) rootView.findViewById(R.id.et_input);
        codeImage = (ImageView) rootView.findViewById(R.id.iv_img);
        codeImage.setOnClickListener(this);
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        setButtonsNum(2);
        setDialogContent(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:
                loadImage(imageUrl);
                break;
            case R.id.btn_dialog_horizontal_left:
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onLeftBtnClick();
                }
                break;
            case R.id.btn_dialog_horizontal_right:
                String content = inputView.getEditableText().toString();
                // Empty text keeps the dialog open and only shows the tip, if one was given.
                // Non-empty text closes the dialog before the listener receives it.
                if (!TextUtils.isEmpty(content)) {
                    dismiss();
                    if (buttonListener != null) {
                        buttonListener.onRightBtnClick(content);
                    }
                } else {
                    if (emptyInputTip != null) {
                        ToastUtils.showToast(getContext(), emptyInputTip);
                    }
                }
                break;
        }
    }

    public void display(String title, String leftBtnText, String rightBtnText, String emptyInputTip, String hint, String imgUrl) {
        this.emptyInputTip = emptyInputTip;
        this.imageUrl = imgUrl;
        inputView.setHint(hint);

        loadImage(imageUrl);
        if (statusListener != null) {
            statusListener.onDialogStatusChange(true);
        }
        // The message is empty because the input layout set in initView supplies the dialog's
        // content.
        showDialog(title, "", leftBtnText, rightBtnText);
    }

    /**
     * Disk and memory caching are switched off, so loading the same URL again, as a tap on the
     * image does, is not served from a cache and can show a new code. The placeholder stays until
     * the bitmap arrives.
     */
    public void loadImage(String imgUrl) {
        ImageProvide.with(getContext()).load(imgUrl).asBitmap().diskCacheable(false).memoryCacheable(false).placeholder(R.drawable.m4399_patch9_default_identifying_code).into(codeImage);
    }

    /**
     * Both button paths close through here, so the status listener hears false after either one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (statusListener != null) {
            statusListener.onDialogStatusChange(false);
        }
    }
}
