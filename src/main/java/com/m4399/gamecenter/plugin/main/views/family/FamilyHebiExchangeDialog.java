/*
 * Builds a confirmation dialog from a custom layout that holds a title, an amount, an account line
 * and a fixed prompt, and shows it with button labels supplied by the caller. The constructor
 * inflates and binds the views once. Each call to show then fills them in, so show must run after
 * construction, and each call overwrites the previous text.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.TextViewUtils;

public class FamilyHebiExchangeDialog extends MessageDialog {

    private TextView titleView;
    private TextView hebiNumView;
    private TextView hebiAccountView;
    private TextView msgView;
    public static final int PARENTHESIS_LEN = 2;

    public FamilyHebiExchangeDialog(Context context){
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.m4399_view_dialog_exchange_hebi, null);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        hebiNumView = (TextView) view.findViewById(R.id.tv_hebi_num);
        hebiAccountView = (TextView) view.findViewById(R.id.tv_hebi_account);
        msgView = (TextView) view.findViewById(R.id.tv_dialog_msg);
        setContentWithoutTitle(view);
    }

    public void show(String title, String hebiName, String hebiAccount, int hebiAccountLen, String leftText, String rightText) {
        titleView.setText(title);
        hebiNumView.setText(hebiName);
        hebiAccountView.setText(hebiAccount);
        // Colours the tail of hebiAccount: the last hebiAccountLen characters plus PARENTHESIS_LEN
        // more. For "Balance (120)" (length 13) with hebiAccountLen 3, the range runs from 8 to 13
        // and covers "(120)". hebiAccount must not be null, since its length is read.
        TextViewUtils.setTextViewColor(this.hebiAccountView, hebiAccount, getContext().getResources().getColor(R.color.huang_fffc00), hebiAccount.length() - (hebiAccountLen + PARENTHESIS_LEN), hebiAccount.length());
        msgView.setVisibility(View.VISIBLE);
        msgView.setTextColor(getContext().getResources().getColor(R.color.hui_999999));
        msgView.setLineSpacing(3, 1);
        msgView.setText(R.string.family_create_comfirm_dialog_warm_prompt);
        showDialog("", "", leftText, rightText);
    }
}
