/*
 * Presents a high-priority theme recommendation dialog with a close icon and a button area that
 * switches between a loading wheel and a "used" button. The caller toggles this area with
 * showLoading and showUsed and attaches its own handler to the button. The dialog handles only the
 * close icon itself.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.CommonBaseDialog;
import com.m4399.dialog.Priority2;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ThemeRecommendDialog extends CommonBaseDialog implements View.OnClickListener {

    private ImageView closeView;
    private TextView usedButton;
    private ProgressWheel loadingWheel;

    public ThemeRecommendDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.m4399_view_dialog_theme_recommend);
        closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
        usedButton = (TextView) findViewById(R.id.tv_used_btn);
        loadingWheel = (ProgressWheel) findViewById(R.id.pw_loading);
    }

    /**
     * showLoading and showUsed are mutually exclusive: each makes one of the two views visible and
     * hides the other.
     */
    public void showLoading() {
        loadingWheel.setVisibility(View.VISIBLE);
        usedButton.setVisibility(View.GONE);
    }

    public void showUsed() {
        loadingWheel.setVisibility(View.GONE);
        usedButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only the used button gets this listener; the close icon keeps this dialog as its listener.
     */
    public void setOnBtnClickListener(View.OnClickListener listener) {
        usedButton.setOnClickListener(listener);
    }

    @Override
    public Priority2 getPriority() {
        // The dialog reports High to the CommonBaseDialog priority mechanism, which is defined
        // outside these files.
        return Priority2.High;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so no other view reaches this
        // branch. It logs the event and then dismisses.
        if (v == closeView) {
            UMengEventUtils.onEvent("theme_guide_concel");
            dismiss();
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The height is recomputed on every show as 1.268 times the value from
        // getDeviceWidthPixelsAbs; for example, 1080 gives 1369 after truncation. It is set before
        // super.show so that the first layout already uses it.
        lp.height = (int) (getDeviceWidthPixelsAbs(getContext()) * 1.268f);
        window.setAttributes(lp);
        super.show();
    }
}
