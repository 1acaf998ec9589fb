/*
 * Binds one subscribable hub row: icon, title, member count, yesterday's post count, a subscribe
 * button and a new-installed or hot badge. The button's label, background and enabled state follow
 * the model's subscribed and unsubscribe-allowed flags. bindView stores the model, which
 * getHubDataModel later returns. refreshState redraws only the subscribe state and member count
 * after a change. Clicking the subscribe layout hands this holder to the registered
 * OnSubscribeClickListener, which can then read the model through getHubDataModel.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 订阅的圈子详情数据
 */
public class GameHubDataHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    public GameHubDataModel getHubDataModel() {
        return dataModel;
    }

    /**
     * Receives the holder itself, which gives the caller both getHubDataModel and refreshState on
     * the same row.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick(GameHubDataHolder gameHubDetailHolder);
    }

    private ImageView iconView;
    private TextView nameView;
    private TextView memberView;//成员
    private TextView yesterdayPostView;//昨天发帖数量

    private TextView subscribeView;
    private LinearLayout subscribeLayout;

    private ImageView newInstalledView;
    private ImageView hotView;

    /**
     * Set by bindView and null until the first bind, so getHubDataModel returns null before then.
     */
    private GameHubDataModel dataModel;

    private OnSubscribeClickListener clickListener;

    public void setSubscribeClickListener(OnSubscribeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GameHubDataHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.gamehubIconView);
        nameView = (TextView) findViewById(R.id.gamehubNameView);
        memberView = (TextView) findViewById(R.id.tv_member);
        yesterdayPostView = (TextView) findViewById(R.id.tv_yesterday_post_num);
        subscribeView = (TextView) findViewById(R.id.game_hub_subscribe);
        newInstalledView = (ImageView) findViewById(R.id.game_hub_new_installed);
        hotView = (ImageView) findViewById(R.id.game_hub_hot);
        subscribeLayout = (LinearLayout) findViewById(R.id.subscribe_layout);
        // The click listener is registered on the layout, which is why onClick switches on
        // R.id.subscribe_layout.
        subscribeLayout.setOnClickListener(this);
    }

    public void bindView(GameHubDataModel subscribeModel) {
        this.dataModel = subscribeModel;
        setImageUrl(iconView, subscribeModel.getIcon(), R.drawable.m4399_patch9_common_gameicon_default);
        setText(nameView, subscribeModel.getTitle());
        setSubscribeNum(subscribeModel.getSubscribeNum());
        setYesterdayPostNum(subscribeModel.getNumReplyYesterday());
        // subscribeView is disabled once subscribed, while subscribeLayout's enabled state is
        // decided separately below.
        subscribeView.setEnabled(!subscribeModel.isSubscribed());
        String unSubscribeStr = subscribeModel.isAbleUnSubscribe() ? "取消" : "已订阅";
        // Label table: when not subscribed the label is 订阅, whatever isAbleUnSubscribe says;
        // subscribed with unsubscribe allowed gives 取消; subscribed without it gives 已订阅.
        unSubscribeStr = !subscribeModel.isSubscribed() ? "订阅" : unSubscribeStr;
        setText(subscribeView, unSubscribeStr);
        int backgroundResId = !subscribeModel.isSubscribed() ? R.drawable.m4399_xml_selector_subscribe_color
                : R.drawable.m4399_xml_selector_subscribe_cancel_color;
        subscribeLayout.setBackgroundResource(backgroundResId);
        // The layout stays clickable unless the hub is subscribed and cannot be unsubscribed; for
        // example subscribed=true and ableUnSubscribe=false gives false.
        boolean enabled = subscribeModel.isAbleUnSubscribe() || !subscribeModel.isSubscribed();
        subscribeLayout.setEnabled(enabled);
        // A subscribed hub never shows the new-installed badge.
        if (subscribeModel.isSubscribed()) {
            newInstalledView.setVisibility(View.GONE);
        } else {
            newInstalledView.setVisibility(subscribeModel.isNewInstalled() ? View.VISIBLE : View.GONE);
        }
        // The hot badge is decided after the new-installed one and is hidden whenever that one
        // shows, so at most one of the two badges is visible.
        if (newInstalledView.getVisibility() == View.VISIBLE) {
            hotView.setVisibility(View.GONE);
        } else {
            hotView.setVisibility(subscribeModel.isHot() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新数据状态
     *
     * @param hubDataModel model
     */
    public void refreshState(GameHubDataModel hubDataModel) {
        // Unlike bindView, this leaves untouched subscribeView's enabled state, the icon, the
        // title, the post count, the badges and the stored dataModel.
        boolean enabled = hubDataModel.isAbleUnSubscribe();
        subscribeLayout.setEnabled(enabled || !hubDataModel.isSubscribed());
        String unSubscribeStr = enabled ? "取消" : "已订阅";
        unSubscribeStr = !hubDataModel.isSubscribed() ? "订阅" : unSubscribeStr;
        setText(subscribeView, unSubscribeStr);
        int backgroundResId = !hubDataModel.isSubscribed() ? R.drawable.m4399_xml_selector_subscribe_color
                : R.drawable.m4399_xml_selector_subscribe_cancel_color;
        subscribeLayout.setBackgroundResource(backgroundResId);
        setSubscribeNum(hubDataModel.getSubscribeNum());
    }

    /**
     * The count is shortened by formatNumberToMillion and inserted into a format string resource,
     * and the result is parsed as HTML before display.
     */
    private void setSubscribeNum(int num) {
        String number = NumberFormatUtils.formatNumberToMillion(num);
        number = getContext().getString(R.string.game_hub_result_subscribe_num_cell, number);
        setText(memberView, Html.fromHtml(number));
    }

    private void setYesterdayPostNum(int num) {
        String number = NumberFormatUtils.formatNumberToMillion(num);
        number = getContext().getString(R.string.game_hub_result_yesterday_cell, number);
        setText(yesterdayPostView, Html.fromHtml(number));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_layout:
                // Clicks are ignored when no listener has been registered.
                if (clickListener != null) {
                    clickListener.onSubscribeClick(this);
                }
                break;
            default:
                break;
        }
    }
}
