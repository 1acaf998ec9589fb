/*
 * Shows a two-button dialog whose body is a text field beside an image verification code fetched
 * from a URL, under a fixed title. display can be called again on the same instance: it clears the
 * old input, stores the new tip and URL, reloads the image, reports the dialog as open and shows
 * it. The right button hands non-empty text to the listener without closing, so closing the dialog
 * or refreshing the code through reloadImage is left to the caller. dismiss reports the dialog as
 * closed to the status listener.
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
public class GiftVerifyReloadDialog extends MessageDialog implements View.OnClickListener {

    private DialogStatusListener statusListener;
    public void setOnDialogStatusChangeListener(DialogStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    private String imageUrl;
    private String emptyInputTip;
    private EditText inputView;
    private ImageView codeImage;
    /**
     * Receives left-button taps after the dialog has closed, and right-button taps with the typed
     * text while it stays open.
     */
    private GiftVerifyReloadDialog.OnTwoButtonClickListener buttonListener;

    public interface OnTwoButtonClickListener {
        void onLeftBtnClick();

        void onRightBtnClick(String content);
    }

    public void setOnDialogTwoButtonClickListener(GiftVerifyReloadDialog.OnTwoButtonClickListener listener) {
        buttonListener = listener;
    }

    public GiftVerifyReloadDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The code image uses this class as its click listener, so tapping it refetches the code from
     * the stored URL.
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
                // Submitting never dismisses. With text, only the listener is called and the
                // dialog stays up. With empty text, only the tip is shown, if one was set.
                if (!TextUtils.isEmpty(content)) {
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

    /**
     * Clears the previous input so a repeated display starts empty, then loads the new image and
     * tells the status listener true before showing.
     */
    public void display(String leftBtnText, String rightBtnText, String emptyInputTip, String hint, String imgUrl) {
        this.emptyInputTip = emptyInputTip;
        this.imageUrl = imgUrl;
        inputView.setHint(hint);
        inputView.setText("");

        loadImage(imageUrl);
        if (statusListener != null) {
            statusListener.onDialogStatusChange(true);
        }
        // The title always comes from send_code_title. The message is empty because the input
        // layout supplies the content.
        showDialog(getContext().getString(R.string.send_code_title), "", leftBtnText, rightBtnText);
    }

    /**
     * Caching is switched off so that reloading the same URL is not served from a cache. The
     * placeholder shows until the bitmap arrives.
     */
    public void loadImage(String imgUrl) {
        ImageProvide.with(getContext()).load(imgUrl).asBitmap().diskCacheable(false).memoryCacheable(false).placeholder(R.drawable.m4399_patch9_default_identifying_code).into(codeImage);
    }

    /**
     * Reuses the URL stored by the last display call. Before any display call that field is still
     * null.
     */
    public void reloadImage() {
        loadImage(imageUrl);
    }

    /**
     * Called by the left button, and by whoever closes the dialog after a submit; in both cases
     * the status listener hears false.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (statusListener != null) {
            statusListener.onDialogStatusChange(false);
        }
    }
}
