/*
 * Shows a confirmation dialog for exchanging hebi into a target account or a physical item,
 * picking its body by an integer channel. show resets the layout, tells the status listener the
 * dialog is opening, and fills either the account line (channels 0–3 and 5–7) or the
 * shipping-address block (channel 4). It then loads help text through ExchangeHelpProvider and
 * opens the dialog only once that load succeeds. Clicks on the clear button, the update-address
 * link and the share-to-zone row go through onClick. dismiss clears the context field and reports
 * the closed state.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.exchange.ExchangeHelpProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.views.SizeTagHandler;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class HebiExchangeDialog extends MessageDialog implements View.OnFocusChangeListener {

    private TextView hebiNumView;
    private TextView hebiAccountView;
    private TextView msgView;
    private TextView titleView;
    private WebViewLayout webView;
    /**
     * Set from ownerContext on each show and cleared to null in dismiss; onClick uses it to open
     * the address settings screen.
     */
    private Context context;
    /**
     * Kept final so show can restore context after an earlier dismiss has nulled it.
     */
    private final Context ownerContext;
    private LinearLayout entityLayout;
    private ImageView clearButton;
    private EditText entityInfoEdit;
    private ViewGroup shareToZoneRoot;
    private CheckBox shareToFeedCheck;
    /**
     * May be null; it is called with true at the start of show and with false in dismiss.
     */
    private DialogStatusListener statusChangeListener;

    /**
     * 对话框状态改变监听器
     * */
    public void setOnDialogStatusChangeListener(DialogStatusListener listener) {
        statusChangeListener = listener;
    }

    public HebiExchangeDialog(Context context) {
        super(context);
        this.context = context;
        this.ownerContext = context;
        initView(context);
    }

    /**
     * 盒币兑换实体物品，是否分享到小窝
     */
    public boolean isCheckBoxShareToFeed() {
        return shareToFeedCheck.isChecked();
    }

    /**
     * 当兑换实体物品，设置小窝入口隐藏/显示
     */
    public void setShareToZoneCheckVisibility(boolean show) {
        shareToZoneRoot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置 “分享到小窝” 的勾选/非选中状态
     * */
    public void setShareToCheckSelectStatus(boolean selectStatus) {
        shareToFeedCheck.setChecked(selectStatus);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.m4399_view_dialog_exchange_hebi, null);
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        hebiNumView = (TextView) rootView.findViewById(R.id.tv_hebi_num);
        hebiAccountView = (TextView) rootView.findViewById(R.id.tv_hebi_account);
        msgView = (TextView) rootView.findViewById(R.id.tv_dialog_msg);
        webView = (WebViewLayout) rootView.findViewById(R.id.m4399WebView);
        entityLayout = (LinearLayout) rootView.findViewById(R.id.ll_entytle_view);
        entityInfoEdit = (EditText) rootView.findViewById(R.id.et_entity_info);
        clearButton = (ImageView) rootView.findViewById(R.id.ib_del);
        shareToFeedCheck = (CheckBox) rootView.findViewById(R.id.cb_share_to_feed);
        shareToZoneRoot = (ViewGroup) rootView.findViewById(R.id.ll_share_feed_root);
        // The whole share row acts as a toggle for the checkbox; see the ll_share_feed_root case
        // in onClick.
        shareToZoneRoot.setOnClickListener(this);
        setContentWithoutTitle(rootView);
    }

    @SuppressLint("ResourceAsColor")
    public void show(int channel, final String title, String hebiNum, final String leftBtnText, final String rightBtnTExt) {
        // Restores the context cleared by a previous dismiss, so a reused dialog can still route
        // from onClick.
        context = ownerContext;
        if (statusChangeListener != null) {
            statusChangeListener.onDialogStatusChange(true);
        }

        // Reset to the account layout first; only channel 4 swaps in the entity block.
        entityLayout.setVisibility(View.GONE);
        hebiAccountView.setVisibility(View.VISIBLE);

        // show_phone_num holds the full account line and s_color_length the number of trailing
        // characters to highlight. Both stay empty or zero for channel 4 and for any channel
        // outside 0–7.
        String show_phone_num = "";
        int s_color_length = 0;

        switch (channel) {
            case 0:
                show_phone_num = getContext().getString(R.string.mycenter_hebi_exchange_hebi_user_gift, UserCenterManager.getUserName());
                s_color_length = UserCenterManager.getUserName().length();
                break;
            case 1:
                show_phone_num = getContext().getString(R.string.mycenter_hebi_exchange_hebi_user_count, UserCenterManager.getUserName());
                s_color_length = UserCenterManager.getUserName().length();
                break;
            case 2:
                // 手机号
                String mobileNum = UserCenterManager.getHebiBindPhoneNum();
                // Groups an 11-digit number 3-4-4 with spaces, e.g. 13812345678 becomes 138 1234
                // 5678, so s_color_length below counts 13 characters including the spaces. Shorter
                // values are kept as they are; characters after the eleventh are dropped.
                if (mobileNum.length()>=11) {
                    mobileNum = mobileNum.substring(0, 3) + " " + mobileNum.substring(3, 7) + " " + mobileNum.substring(7, 11);
                }
                show_phone_num = getContext().getString(R.string.mycenter_hebi_exchange_hebi_user_phone, mobileNum);
                s_color_length = mobileNum.length();
                break;
            case 3:
                // QQ号
                String qqNum = UserCenterManager.getHebiBindQQNum();
                show_phone_num = getContext().getString(R.string.mycenter_hebi_exchange_hebi_user_qq, qqNum);
                s_color_length = qqNum.length();
                break;
            case 4:
                // 实体
                hebiAccountView.setVisibility(View.GONE);
                entityLayout.setVisibility(View.VISIBLE);
                final TextView addressText = (TextView) entityLayout.findViewById(R.id.tv_entity_address);
                final TextView updateAddress = (TextView) entityLayout.findViewById(R.id.tv_update_address);
                final TextView phoneNum = (TextView) entityLayout.findViewById(R.id.tv_user_phone);
                // These listeners are attached only here, so the clear button reacts to edits and
                // focus only after channel 4 has been shown.
                entityInfoEdit.addTextChangedListener(new ClearTextWatcher());
                entityInfoEdit.setOnFocusChangeListener(this);
                clearButton.setOnClickListener(this);


                String city = UserCenterManager.getContractCity() ;
                String address = UserCenterManager.getContractAddress();
                // Only non-empty parts are trimmed; city and address are then joined with no
                // separator.
                if(!TextUtils.isEmpty(city)){
                    city = city.trim();
                }
                if(!TextUtils.isEmpty(address)){
                    address = address.trim();
                }
                String userAddress = city +address;

                // The first test searches the joined address, and the other three search only the
                // city. On a match the address is replaced by a prompt string and the right button
                // is greyed and disabled. Otherwise the button is enabled again, which also undoes
                // a disabled state left by an earlier show.
                boolean isAbroad = userAddress.contains(getContext().getString(R.string.mycenter_hebi_exchange_setting_address_xiangang))
                        || city.contains(getContext().getString(R.string.mycenter_hebi_exchange_setting_address_aomen))
                        || city.contains(getContext().getString(R.string.mycenter_hebi_exchange_setting_address_taiwan))
                        || city.contains(getContext().getString(R.string.mycenter_hebi_exchange_setting_address_haiwai));

                if (isAbroad) {
                    userAddress = getContext().getString(R.string.mycenter_hebi_exchange_setting_address_promiss);
                    addressText.setTextColor(getContext().getResources().getColor(R.color.hui_8a212121));
                    mRightButton.setTextColor(getContext().getResources().getColor(R.color.lv_8054ba3d));
                    mRightButton.setEnabled(false);
                } else {
                    addressText.setTextColor(getContext().getResources().getColor(R.color.bai_ffffff));
                    mRightButton.setEnabled(true);
                    mRightButton.setTextColor(getContext().getResources().getColor(R.color.lv_54ba3d));
                }

                phoneNum.setVisibility(View.VISIBLE);
                String phone = NumberFormatUtils.formatPhone(UserCenterManager.getContractPhone());
                phoneNum.setText(phone);
                addressText.setText(userAddress);
                // Underlines the update-address link by setting the flags on its Paint directly.
                updateAddress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                updateAddress.setOnClickListener(this);

                break;
            case 5:
                // 支付宝
                show_phone_num = getContext().getString(R.string.mycenter_hebi_exchange_hebi_user_alipay, UserCenterManager.getAliPayAccount());
                s_color_length = UserCenterManager.getAliPayAccount().length();
                break;
            case 6:
                // 米米号
                show_phone_num = getContext().getString(R.string.mycenter_hebi_exchange_hebi_user_mimi, UserCenterManager.getHebiBindMiNum());
                s_color_length = UserCenterManager.getHebiBindMiNum().length();
                break;
            case 7:
                // 朵朵号
                show_phone_num = getContext().getString(R.string.mycenter_hebi_exchange_hebi_user_duoduo, UserCenterManager.getHebiBindAoNum());
                s_color_length = UserCenterManager.getHebiBindAoNum().length();
                break;
        }
        hebiNumView.setText(hebiNum);
        hebiAccountView.setText(show_phone_num);
        // Colors the range from length minus s_color_length to length, which is the last
        // s_color_length characters. That covers the account text when the format string ends with
        // it; with both values zero the range is empty.
        TextViewUtils.setTextViewColor(hebiAccountView,
                show_phone_num, getContext().getResources().getColor(R.color.huang_fffc00), show_phone_num.length() - s_color_length, show_phone_num.length());

        // The dialog appears only after the help text loads. On success the title and help body
        // are filled and showDialog is called with an empty title and message; on failure only a
        // toast is shown and the dialog stays closed.
        final ExchangeHelpProvider helpProvider = new ExchangeHelpProvider();
        helpProvider.setExchangeChannel(channel);
        helpProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onSuccess() {
                titleView.setText(title);
                // Help content goes either into the WebView as raw HTML or into msgView through
                // Html.fromHtml with SizeTagHandler, depending on the provider's flag.
                if (helpProvider.isShowByWebView()) {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadDataWithBaseURL(null, helpProvider.getContext(), "text/html", "utf-8", null);
                }else{
                    msgView.setVisibility(View.VISIBLE);
                    msgView.setText(Html.fromHtml(helpProvider.getContext(), null, new SizeTagHandler()));
                }
                showDialog("", "", leftBtnText, rightBtnTExt);
            }

            @Override
            public void onFailure(Throwable error, int exceptionType, String msg, int statusCode, JSONObject content) {
                ToastUtils.showToast(getContext(), R.string.mycenter_hebi_exchange_help_dialog_load_url_fail);
            }

            @Override
            public void onBefore() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Lets MessageDialog handle its own clicks before the ids below are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_del:
                entityInfoEdit.setText("");
                break;
            case R.id.tv_update_address:
                UMengEventUtils.onEvent("ad_shop_exchange_information", "修改地址");
                Bundle bundle = new Bundle();
                // Passes the current share-to-zone choice to the settings screen. The route runs
                // before dismiss because dismiss sets context to null.
                bundle.putSerializable("intent.extra.shop.exchange.info.setting.type", 2);
                bundle.putBoolean("intent.extra.shop.exchange.entity.contract.is.update", true);
                bundle.putBoolean("intent.extra.shop.exchange.is.check.share.to.zone", shareToFeedCheck.isChecked());
                RouteManager.getInstance().openShopExchangeInfoSetting(context, bundle, 1);
                dismiss();
                break;
            case R.id.ll_share_feed_root:
                // Flips the checkbox, so a tap anywhere on the row toggles sharing.
                if (shareToFeedCheck.isChecked()) {
                    shareToFeedCheck.setChecked(false);
                } else {
                    shareToFeedCheck.setChecked(true);
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops this dialog's Context reference until show restores it. Any use of context in
        // onClick before then would get null.
        context = null;
        if (statusChangeListener != null) {
            statusChangeListener.onDialogStatusChange(false);
        }
    }

    public void setClearMessage() {
        entityInfoEdit.setText("");
    }

    public String getRemarkInfo() {
        Editable et= entityInfoEdit.getEditableText();
        // Returns the trimmed remark and never null; input of only whitespace gives an empty
        // string.
        String info = et.toString().trim();
        if (TextUtils.isEmpty(info)) {
            info = "";
        }
        return info;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast relies on this listener being set only on EditText views; show registers it
        // only on entityInfoEdit.
        EditText editText = (EditText) v;
        String text = editText.getEditableText().toString();
        switch (v.getId()) {
            case R.id.et_entity_info:
                // The clear button is visible only while the field has focus and holds text.
                if (!hasFocus) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    if (!TextUtils.isEmpty(text)) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Mirrors the text state onto the clear button after every edit, whatever the focus: visible
     * when non-empty, invisible when empty.
     */
    private class ClearTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isEmpty =  TextUtils.isEmpty(s);
            if (isEmpty) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
