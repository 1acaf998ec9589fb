/*
 * Builds a loading dialog from an inflated layout that holds a text label and a progress wheel,
 * set up once in either constructor. Calling show with a string or a string resource ID sets the
 * label and shows the dialog.
 */
package com.m4399.support.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.BaseDialog;
import com.m4399.support.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * 通用加载Loading对话框
 */

public class CommonLoadingDialog extends BaseDialog {

    protected static final String TAG = "CommonLoadingDialog";
    private ViewGroup contentView;
    private TextView loadingText;
    private ProgressWheel progressWheel;

    public CommonLoadingDialog(Context context) {
        super(context, R.style.Common_Loading_Dialog);
        initViews();
    }

    public CommonLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_common_loading_dialog, null);
        loadingText = (TextView) contentView.findViewById(R.id.mLoadingText);
        progressWheel = (ProgressWheel) contentView.findViewById(R.id.loading_view);
        // The back key may cancel the dialog, but a tap outside the content does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示Loading对话框
     *
     * @param text 显示的文本
     */
    public void show(String text) {
        // A dialog that is already visible is dismissed first, so every show call is one
        // dismiss-then-show cycle with the new text set before super.show runs.
        if (isShowing()) {
            this.dismiss();
        }
        loadingText.setText(text);
        super.show();
    }

    /**
     * 显示Loading对话框
     *
     * @param resId 提示资源ID
     */
    public void show(int resId) {
        // Resolves the resource through the dialog's context and hands the string to show(String).
        show(getContext().getString(resId));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
