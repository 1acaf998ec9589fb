/*
 * Shows a confirmation dialog for exchanging a shop item. The constructor inflates a custom layout
 * and routes clicks on two option rows to onClick, which toggles the "use now" and "share to feed"
 * check boxes. The caller then calls show(name, hebiNum, message) to fill in the texts and open
 * the dialog with cancel and confirm buttons, and can read the two check boxes through
 * isCheckBoxUseNow and isCheckBoxShareToFeed. The goods type passed in only decides whether
 * unchecking a box logs an analytics event.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.SizeTagHandler;
import com.m4399.support.utils.TextViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品兑换确认弹出框
 */

public class EmojiExchangeDialog extends MessageDialog {

    private TextView nameView;
    private TextView hebiNumView;
    private TextView nicknameView;
    /**
     * Starts in whatever state the layout gives it; only onClick on its row toggles it afterwards.
     */
    private CheckBox useNowCheckBox;
    private CheckBox shareToFeedCheckBox;
    private TextView dialogMsgView;
    private TextView dressUpNowView;
    private ViewGroup useNowRoot;
    private ViewGroup shareFeedRoot;
    /**
     * Compared only against GOODS_TYPE_HEADGEAR in onClick; any other value, including
     * GOODS_TYPE_THEME, logs nothing.
     */
    private int goodsType;
    public static final int GOODS_TYPE_HEADGEAR = 1;
    public static final int GOODS_TYPE_THEME = 2;

    /**
     * Valid any time after construction, because initView binds the check box in the constructor.
     */
    public boolean isCheckBoxUseNow() {
        return useNowCheckBox.isChecked();
    }

    public boolean isCheckBoxShareToFeed() {
        return shareToFeedCheckBox.isChecked();
    }

    /**
     * @param context 上下文
     * @param goodsType 商品类型
     */
    public EmojiExchangeDialog(Context context, int goodsType) {
        super(context);
        this.goodsType = goodsType;
        // Runs after super(context) so that setContentWithoutTitle can attach the view to a dialog
        // that is already built.
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.m4399_view_dialog_buy_headgear, null);

        nameView = (TextView) contentView.findViewById(R.id.tv_name);
        hebiNumView = (TextView) contentView.findViewById(R.id.tv_hebi_num);
        nicknameView = (TextView) contentView.findViewById(R.id.tv_nickname);

        useNowCheckBox = (CheckBox) contentView.findViewById(R.id.cb_use_now);
        useNowRoot = (ViewGroup) contentView.findViewById(R.id.ll_use_now_root);
        // The whole row, not just the check box, is the click target, so taps anywhere on it go
        // through onClick below.
        useNowRoot.setOnClickListener(this);
        shareToFeedCheckBox = (CheckBox) contentView.findViewById(R.id.cb_share_to_feed);
        shareFeedRoot = (ViewGroup) contentView.findViewById(R.id.ll_share_feed_root);
        shareFeedRoot.setOnClickListener(this);
        dialogMsgView = (TextView) contentView.findViewById(R.id.tv_dialog_msg);
        dressUpNowView = (TextView) contentView.findViewById(R.id.tv_dress_up_now);
        setContentWithoutTitle(contentView);
    }

    /**
     * Hides the "use now" row and clears the share row's margins so it no longer keeps the gap
     * left for its sibling. The cast requires the share row's parent in the layout to be a
     * LinearLayout.
     */
    public void onlyShowShareButton() {
        useNowRoot.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shareFeedRoot.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        shareFeedRoot.setLayoutParams(layoutParams);
    }

    public void show(String name, int hebiNum, String message) {
        nameView.setText(name);
        // Any positive count uses the formatted cost string, so 5 gives coast_hebi_value filled
        // with 5; zero or a negative count shows the free text instead.
        if (hebiNum > 0) {
            hebiNumView.setText(getContext().getString(R.string.coast_hebi_value, hebiNum));
        } else {
            hebiNumView.setText(R.string.coast_hebi_value_free);
        }
        String nickname = getContext().getString(R.string.account_nickname_value, UserCenterManager.getNick());
        int nameLength = UserCenterManager.getNick().length();
        // Colors the last nameLength characters of the formatted string. For example, with a
        // 9-character result and a 3-character nick, the range is 6 to 9. This equals the nickname
        // only when the format puts it at the end.
        TextViewUtils.setTextViewColor(nicknameView, nickname, getContext().getResources().getColor(R.color.huang_fffc00), nickname.length() - nameLength, nickname.length());
        // The message is parsed as HTML, and tags that Html does not handle are passed to
        // SizeTagHandler.
        Spanned spannedMessage = Html.fromHtml(message, null, new SizeTagHandler());
        dialogMsgView.setText(spannedMessage);
        String cancelString = getContext().getString(R.string.cancel);
        String confirmString = getContext().getString(R.string.mycenter_hebi_exchange_charge_now);
        // The title and message are empty because all visible content comes from the custom view
        // set in initView.
        showDialog("", "", cancelString, confirmString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_use_now_root:
                // A row tap flips its check box. Only the checked-to-unchecked direction logs the
                // event, and only for the headgear type.
                if (useNowCheckBox.isChecked()) {
                    useNowCheckBox.setChecked(false);
                    switch (goodsType) {
                        case GOODS_TYPE_HEADGEAR:
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "取消立即装扮");
                            UMengEventUtils.onEvent("dress_preview_plugin_item", map);
                            break;
                    }
                } else {
                    useNowCheckBox.setChecked(true);
                }
                break;
            case R.id.ll_share_feed_root:
                if (shareToFeedCheckBox.isChecked()) {
                    shareToFeedCheckBox.setChecked(false);
                    switch (goodsType) {
                        case GOODS_TYPE_HEADGEAR:
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "取消同步动态");
                            UMengEventUtils.onEvent("dress_preview_plugin_item", map);
                            break;
                    }
                } else {
                    shareToFeedCheckBox.setChecked(true);
                }
                break;
            default:
                // Clicks from any other view fall through to MessageDialog's own handling.
                super.onClick(v);
                break;
        }
    }

    /**
     * Writes into the layout's tv_dress_up_now view; it can be called before or after show.
     */
    public void setTvDressUpNowTip(String tip) {
        dressUpNowView.setText(tip);
    }
}
