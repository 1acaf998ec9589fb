/*
 * Shows a captcha image with an input field and two buttons, and checks the typed code against the
 * server. setCaptchaInfo loads an image for a given type and ext and keeps the key returned with
 * it. submitCaptcha then sends the type, code, key and ext back. Tapping the image or a failed
 * check loads a new image; a successful check closes the dialog and posts an RxBus event, and the
 * left button only closes it. setCaptchaInfo has to run before the confirm button is used, or the
 * check goes out with type 0 and a null key and ext.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.CaptchaCheckProvider;
import com.m4399.gamecenter.plugin.main.providers.gamehub.CaptchaShowProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 游戏圈验证码对话框
 * 可用于帖子和回复
 */

public class CaptchaDialog extends MessageDialog {

    /**
     * Type codes for setCaptchaInfo; the chosen value goes to both the show and the check
     * provider.
     */
    public static final int CAPTCHA_TYPE_POST = 1;
    public static final int CAPTCHA_TYPE_COMMENT = 3;

    private ImageView captchaImage;
    private EditText inputEdit;
    /**
     * Set from each successful image load and cleared to null when a load fails, so a check after
     * a failed load sends a null key.
     */
    private String captchaKey;
    private int captchaType;
    /**
     * Kept so that every reload and every check reuses the value last given to setCaptchaInfo.
     */
    private String ext;

    public CaptchaDialog(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * The image gets this dialog as its click listener, so taps reach onClick and reload the
     * captcha.
     */
    private void initLayout(Context context) {
        View view = getLayoutInflater().inflate(R.layout.m4399_view_dialog_game_hub_captcha, null);
        inputEdit = (EditText) view.findViewById(R.id.et_input);
        captchaImage = (ImageView) view.findViewById(R.id.iv_img);
        captchaImage.setOnClickListener(this);
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        setButtonsNum(2);
        setDialogContent(view);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_img) {
            setCaptchaInfo(captchaType, ext);
        } else if (i == R.id.btn_dialog_horizontal_left) {
            dismiss();
        } else if (i == R.id.btn_dialog_horizontal_right) {
            // An empty entry only shows a hint toast and nothing is sent.
            String inputStr = inputEdit.getEditableText().toString();
            if (TextUtils.isEmpty(inputStr)) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.auth_form_captcha_hint));
            } else {
                submitCaptcha(inputStr);
            }
        }

    }


    public void setCaptchaInfo(int captchaType, String ext) {
        this.captchaType = captchaType;
        this.ext = ext;
        final CaptchaShowProvider provider = new CaptchaShowProvider();
        provider.setType(captchaType);
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                captchaKey = provider.getCaptchaKey();
                showCaptchaImage(provider.getBase64String());
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage, int type, JSONObject data) {
                captchaKey = null;
                captchaImage.setImageResource(R.drawable.m4399_patch9_default_identifying_code);
            }
        });
    }

    /**
     * 提交验证码
     */
    private void submitCaptcha(String code) {
        // When offline, the check is skipped with a toast and the dialog stays open.
        if (!NetworkStatusManager.checkIsAvalible()) {
            ToastUtils.showToast(getContext(), R.string.network_error);
            return;
        }
        CaptchaCheckProvider checkProvider = new CaptchaCheckProvider();
        checkProvider.setType(captchaType);
        checkProvider.setCode(code);
        checkProvider.setCaptchaKey(captchaKey);
        checkProvider.setExt(ext);
        checkProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                dismiss();
                // The dialog is dismissed first, then listeners for this tag receive an empty
                // string as payload.
                RxBus.get().post("tag.gamehub.captcha.check.success", "");
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String errorMessage, int type, JSONObject data) {
                // Error code 799 closes the dialog without a toast. Every other failure shows the
                // failure tip and fetches a new image, so the next attempt uses a fresh key.
                if (errorCode == 799) {
                    dismiss();
                } else {
                    ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), throwable, errorCode, errorMessage));
                    setCaptchaInfo(captchaType, ext);
                }
            }
        });
    }

    /**
     * Passes an empty message; the content view set in initLayout supplies the body.
     */
    public void display() {
        showDialog(getContext().getString(R.string.game_hub_captcha_title), "", getContext().getString(R.string.cancel), getContext().getString(R.string.confirm));
    }

    private void showCaptchaImage(String base64) {
        try {
            // Any exception while decoding, such as malformed Base64 or a null string, falls back
            // to the same placeholder used when loading fails.
            byte[] bitmapBytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
            captchaImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            captchaImage.setImageResource(R.drawable.m4399_patch9_default_identifying_code);
        }
    }
}
