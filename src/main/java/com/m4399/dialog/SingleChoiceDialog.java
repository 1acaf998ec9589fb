/*
 * Shows a cancellable list of radio buttons, one per label, and reports the index of the tapped
 * one. The constructor only inflates the content. setDialogContent fills the radio group and sets
 * the content view, so it must be called before showing.
 */
package com.m4399.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Description: 单选对话框
 */
public class SingleChoiceDialog extends CommonBaseDialog{

    private View contentView;

    public SingleChoiceDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        initView2();
    }

    /**
     * 初始化布局控件
     */
    private void initView2() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_single_checkbox_with_button, null);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * A checkedIndex outside the array leaves nothing checked, and a disabledIndex of -1 disables
     * none. Buttons are appended to the existing group, so a second call adds another set after
     * the first.
     */
    public void setDialogContent(String[] title, int checkedIndex,	int disabledIndex, final OnListItemClickListener listener){
        RadioGroup rg = ((RadioGroup)contentView.findViewById(R.id.radio_group));
        for (int i = 0; i < title.length; i++) {
            final RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_single_checkbox_cell, null);
            rb.setText(title[i]);
            // The tag keeps the label index because the dividers sit in the same group: three
            // labels give the children button, divider, button, divider, button, yet clicks report
            // 0, 1 or 2.
            rb.setTag(i);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, and the listener must be
                    // non-null or a tap throws.
                    dismiss();
                    listener.onListDialogItemClick((Integer)rb.getTag());
                }
            });
            ViewGroup.LayoutParams rbLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rg.addView(rb, rbLp);
            if(i == checkedIndex)
                rb.setChecked(true);
            if(disabledIndex != -1 && i == disabledIndex){
                rb.setEnabled(false);
            }
            if(i!=title.length-1){
                View v = new View(getContext());
                v.setBackgroundResource(R.color.hui_959595);
                ViewGroup.LayoutParams rb_div = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1);
                rg.addView(v, rb_div);
            }
        }
        setContentView(contentView);
    }

    public interface OnListItemClickListener {
        void onListDialogItemClick(final int position);
    }
}
