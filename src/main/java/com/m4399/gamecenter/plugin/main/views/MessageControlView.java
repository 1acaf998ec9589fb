/*
 * Bottom toolbar for a message list in edit mode, with a select-all checkbox plus mark-read and
 * delete buttons, all reported to one delegate. The host keeps the toolbar in step by calling
 * updateViewWithCheckedCount after each selection change. That call sets the checkbox, enables or
 * disables both buttons and puts the selected count into their labels. Taps on the checkbox or
 * buttons are forwarded through onClick, and cancelEditModel returns the toolbar to the
 * nothing-selected state.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;

/**
 * 用户中心，消息中心底部全选删除等View
 *
 */
public class MessageControlView extends RelativeLayout implements View.OnClickListener {

    public interface MessageControlListener {
        void onCheckedChanged(boolean checked);
        void onMarkReadedButtonClicked();
        void onDeleteButtonClicked();
    }

    private MessageControlListener delegate;

    private CheckBox checkAllBox;
    private Button markReadedButton;
    private Button deleteButton;

    public void setDelegate(MessageControlListener delegate) {
        this.delegate = delegate;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.m4399_view_message_control_toolbar, this);

        this.setBackgroundResource(R.color.bai_ffffff);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setClickable(true);

        //按钮
        checkAllBox = (CheckBox)this.findViewById(R.id.message_control_checkbox);
        markReadedButton = (Button)this.findViewById(R.id.messageMarkReadedButton);
        // Both buttons start disabled, matching the zero-selection state that
        // updateViewWithCheckedCount(0, 0) produces.
        markReadedButton.setEnabled(false);
        markReadedButton.setOnClickListener(this);
        deleteButton = (Button)this.findViewById(R.id.messageDeleteButton);
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(this);

        //选中全部CheckBox
        checkAllBox.setOnClickListener(this);

        // The test is strictly greater than LOLLIPOP, so elevation and translation Z are applied
        // only from API 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            this.setElevation(3);
            this.setTranslationZ(3);
        }
    }

    public MessageControlView(Context context) {
        super(context, null);
        initView(context);
    }

    public MessageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 是否一直隐藏标记已读按钮
     * @param hidden 是否隐藏
     */
    public void setAlwaysHiddenMarkReadedButton(boolean hidden) {
        // Passing false does nothing, so a button that is already hidden stays hidden.
        if (hidden) {
            markReadedButton.setVisibility(GONE);
        }
    }

    /**
     * 退出当前编辑状态
     */
    public void cancelEditModel() {
        // A programmatic setChecked does not trigger the click listener, so the delegate is not
        // told about this reset.
        checkAllBox.setChecked(false);

        updateViewWithCheckedCount(0, 0);
    }

    @Override
    public void onClick(View view) {
        // A CheckBox toggles before its click listener runs, so isChecked already holds the new
        // state; the analytics event is sent only when a delegate is set.
        if (view.getId() == R.id.message_control_checkbox && delegate != null) {
            delegate.onCheckedChanged(checkAllBox.isChecked());
            UMengEventUtils.onEvent("ad_msg_inbox_select_all", checkAllBox.isChecked() ? "全选" : "取消全选");
        }

        if (view == markReadedButton){
            if (delegate != null) {
                delegate.onMarkReadedButtonClicked();
            }
        }else if (view == deleteButton){
            if (delegate != null) {
                delegate.onDeleteButtonClicked();
            }
        }
    }

    /**
     * 设置CheckBox右边距
     * @param marginRight 右边距(dp)
     */
    public void setCheckAllBoxMarginRight(int marginRight) {
        // The dp value is converted to pixels and written into the checkbox's existing layout
        // params, which also sets the left, top and bottom margins to 0.
        int margin = DensityUtils.dip2px(getContext(), marginRight);
        LayoutParams params = (LayoutParams) checkAllBox.getLayoutParams();
        params.setMargins(0, 0, margin, 0);
    }

    /**
     * 更新View和状态
     * @param checkedCount 已选数量
     * @param total 总数
     */
    public void updateViewWithCheckedCount(int checkedCount, int total) {
        // The nonzero test keeps an empty list (0 of 0) from showing as all selected; 3 of 3 ticks
        // the box, while 2 of 3 clears it.
        if (checkedCount != 0 && checkedCount == total) {
            checkAllBox.setChecked(true);
        }else {
            checkAllBox.setChecked(false);
        }

        String deleteText;
        String markTitleText;
        if (checkedCount == 0 ) {
            deleteButton.setEnabled(false);
            markReadedButton.setEnabled(false);
            // The plain delete label is applied only when the resource string is non-empty;
            // otherwise the previous text stays.
            if (!TextUtils.isEmpty( deleteText = getContext().getString( R.string.delete ) )) {
                deleteButton.setText( deleteText );
            }

            markTitleText = getContext().getString(R.string.mark_message_readed);
            markReadedButton.setText(markTitleText);

            deleteButton.setTextColor(getContext().getResources().getColor(R.color.hui_7dffffff));
            markReadedButton.setTextColor(getContext().getResources().getColor(R.color.hui_7dffffff));
        }else {
            deleteButton.setEnabled(true);
            markReadedButton.setEnabled(true);

            // With 2 selected, the count is passed as the format argument, so both labels show the
            // number 2.
            deleteText = getContext().getString(R.string.delete_with_count, checkedCount);
            deleteButton.setText(deleteText);
            markTitleText = getContext().getString(R.string.mark_message_readed_with_count, checkedCount);
            markReadedButton.setText(markTitleText);

            deleteButton.setTextColor(getContext().getResources().getColor(R.color.bai_ffffff));
            markReadedButton.setTextColor(getContext().getResources().getColor(R.color.bai_ffffff));
        }

    }
}
