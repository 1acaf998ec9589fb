/*
 * Builds a bottom-anchored dialog that lists icon-and-text options split into groups and reports
 * which option was tapped. The constructor inflates the layout and sets up the window once,
 * through initView. Each show call then clears the option rows, rebuilds them from the given list
 * and displays the dialog. Each row's view id is its option's id, and the shared onClick passes
 * that id to the registered OnOptionItemClickListener.
 */
package com.m4399.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.helper.DisplayUtils;
import com.m4399.dialog.helper.TextViewHelper;

import java.util.ArrayList;

public class OptionDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Title view; show hides it when the title is empty and otherwise renders the title as HTML.
     */
    protected TextView mTvTitle;
    private LinearLayout optionsLayout;
    private OnOptionItemClickListener onOptionItemClickListener;

    public OptionDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        initView();
    }

    public void setOnOptionItemClickListener(OnOptionItemClickListener onOptionItemClickListener) {
        this.onOptionItemClickListener = onOptionItemClickListener;
    }

    /**
     * A null list returns before anything is shown, while an empty list shows the title alone.
     * Each call removes the earlier rows, so one dialog can be shown again with a new list.
     */
    public void show(String title, ArrayList<OptionItem> options) {
        if (options == null) return;
        // 设置标题
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.VISIBLE);
            TextViewHelper.setViewHtmlText(mTvTitle, title);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        // 设置分组展示
        optionsLayout.removeAllViews();
        for(int i = 0; i < options.size(); i++) {
            OptionItem option = options.get(i);
            int height = DisplayUtils.dip2px(getContext(), 13);
            // A divider goes only between neighbours whose group ids differ, so order matters:
            // groups 1,1,2,1 give two dividers, before the third and the fourth row.
            if(i != 0 && option.getGroupId() != options.get(i - 1).getGroupId()) {
                View spliteLine = new View(getContext());
                spliteLine.setBackgroundColor(getContext().getResources().getColor(R.color.hui_ececec));
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParam.setMargins(0, height, 0, height);
                optionsLayout.addView(spliteLine, layoutParam);
            }

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_option_item, null);
            // The row's id carries the option id into onClick, so the listener cannot tell apart
            // options that share an id.
            itemView.setId(option.getId());
            itemView.setOnClickListener(this);
            ImageView ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_content);
            TextViewHelper.setViewHtmlText(tvTitle, option.getText());
            ivLogo.setImageResource(option.getLogoId());
            optionsLayout.addView(itemView);
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here, and with no listener set a tap does nothing.
        if(onOptionItemClickListener != null) {
            onOptionItemClickListener.onItemClick(v.getId());
        }
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_with_options, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        optionsLayout = (LinearLayout) view.findViewById(R.id.ll_options);
        // 让对话框内容尽量占满宽度
        view.setMinimumWidth(10000);
        // 定义Dialog布局和参数
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(params);
        // getIdentifier looks up the animation style by name in the app package at run time and
        // yields 0 when no style has that name.
        window.setWindowAnimations(getContext().getResources().getIdentifier("Social_Share_Dialog_Animations", "style", getContext().getPackageName()));
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    /**
     * getGroupId decides where dividers go, getId becomes the click id, getLogoId is an image
     * resource and getText is rendered as HTML.
     */
    public interface OptionItem {
        int getGroupId();
        int getId();
        int getLogoId();
        String getText();
    }

    public static class SimpleOptionItem implements OptionItem {
        int groupId, id, logoId;
        String text;

        public SimpleOptionItem(int groupId, int id, int logoId, String text) {
            this.groupId = groupId;
            this.id = id;
            this.logoId = logoId;
            this.text = text;
        }

        @Override
        public int getGroupId() {
            return groupId;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public int getLogoId() {
            return logoId;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    /**
     * Receives the id of the tapped option.
     */
    public interface OnOptionItemClickListener{
        void onItemClick(int id);
    }
}
