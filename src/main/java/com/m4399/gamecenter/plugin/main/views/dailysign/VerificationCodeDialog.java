/*
 * A message dialog that asks the user to type the characters shown in a picture loaded from a URL.
 * initViews builds the content view, loads the picture and wires three listeners: typing clears an
 * error title, keyboard action keys are swallowed, and tapping the picture reloads it. Callers
 * read the typed text with getVerificationCode and can report a rejected code through
 * showAlertTitle while the dialog stays open, since the right-hand button does not close it.
 */
package com.m4399.gamecenter.plugin.main.views.dailysign;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.m4399.dialog.MessageDialog;
import com.m4399.gamecenter.plugin.main.R;

import java.util.UUID;

/**
 * 输入验证码dialog
 */
public class VerificationCodeDialog extends MessageDialog {

    private TextView titleText;
    private EditText codeEditText;
    private ImageView verificationPicView;

    /**
     * Set by showAlertTitle and never cleared, so after the first alert every later edit resets
     * the title.
     */
    private boolean alertShown = false;
    private String verificationPicUrl;

    public VerificationCodeDialog(Context context) {
        super(context);
        initViews(context);
    }

    public VerificationCodeDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    /**
     * Only this constructor sets the picture URL, and it has to be assigned before initViews
     * because the first load happens there.
     */
    public VerificationCodeDialog(Context context, String picUrl) {
        super(context);
        this.verificationPicUrl = picUrl;
        initViews(context);
    }

    private void initViews(Context context){
        View containerView = LayoutInflater.from(context).inflate(R.layout.m4399_view_dialog_daily_sign_verification, null);
        titleText = (TextView) containerView.findViewById(R.id.daily_sign_verification_dialog_title);
        titleText.setText(R.string.daily_Sign_sign_verification_dialog_title);

        codeEditText = (EditText) containerView.findViewById(R.id.daily_sign_verification_dialog_edit_text);
        verificationPicView = (ImageView) containerView.findViewById(R.id.daily_sign_verification_dialog_iv_verification_pic);

        setContentWithoutTitle(containerView);

        // Any pending load into the view is cleared first, and a random UUID signature gives each
        // request a new cache key, so Glide fetches a fresh picture instead of reusing a cached
        // one.
        Glide.clear(verificationPicView);
        Glide.with(getContext()).load(verificationPicUrl)
                .asBitmap().dontAnimate().signature(new StringSignature(UUID.randomUUID().toString())).into(verificationPicView);

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing after an error puts back the default title text and black colour.
                if(alertShown) {
                    titleText.setText(R.string.daily_Sign_sign_verification_dialog_title);
                    titleText.setTextColor(getContext().getResources().getColor(R.color.hei_000000));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        codeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isGoAction = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED;
                // Action-key presses are consumed with no effect, so the keyboard's enter key does
                // nothing; other action ids return false and get default handling.
                if (isGoAction) {
                    // do nothing
                    return true;
                }
                return false;
            }
        });

        verificationPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVerificationPic();
            }
        });
    }

    @Override
    public void show() {
        // Title and message are passed empty because the title lives in the content view; focus
        // moves to the input once the dialog is shown.
        show("", "", getContext().getString(R.string.close), getContext().getString(R.string.confirm));
        codeEditText.requestFocus();
    }

    @Override
    protected boolean isCloseDialogWhenRightBtnClick() {
        return false;
    }

    public String getVerificationCode() {
        return codeEditText.getText().toString();
    }

    /**
     * Shows msg in the title with the alert colour and arms the text watcher to restore the normal
     * title on the next edit.
     */
    public void showAlertTitle(String msg) {
        titleText.setText(msg);
        titleText.setTextColor(getContext().getResources().getColor(R.color.hui_ffff4444));
        alertShown = true;
    }

    public void refreshVerificationPic(){
        Glide.clear(verificationPicView);
        Glide.with(getContext()).load(verificationPicUrl)
                .asBitmap().dontAnimate().signature(new StringSignature(UUID.randomUUID().toString())).into(verificationPicView);
    }
}
