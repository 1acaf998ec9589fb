/*
 * Extends the followable user cell with a recommendation reason. After the base binding, type 4
 * shows hobby tags and hides the reason line, and every other type hides the tag row and shows the
 * reason as HTML. When a follow tap sends a statistic, the base class calls the overridden
 * umengStat. That method maps the recommendation type to a label and appends a page label chosen
 * by the hosting activity's class.
 */
package com.m4399.gamecenter.plugin.main.viewholder.friend;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendsActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendsSearchActivity;
import com.m4399.gamecenter.plugin.main.models.user.UserRecommendModel;

/**
 * 推荐用户 cell
 */
public class FriendRecommendViewHolder extends FriendUserViewHolder {
    /**
     * Reason text view, looked up after the base views so both sets are ready before any bind.
     */
    private TextView reasonTv;

    public FriendRecommendViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        reasonTv = (TextView) findViewById(R.id.user_recommend_reason);
    }

    /**
     * This overloads rather than overrides the base bindView, so callers must hold this type to
     * get reason handling. The super call runs first and stores the model in mFriendModel.
     */
    public void bindView(UserRecommendModel model, boolean loading) {
        super.bindView(model, loading);
        // A null reason becomes an empty string, so Html.fromHtml always receives text.
        String content = model.getReason() == null ? "" : model.getReason();
        switch (model.getType()) {
            case 4:
                reasonTv.setVisibility(View.GONE);
                // Tags are applied again here; the tag row shows only when the model has at least
                // one hobby tag.
                setUserTag(model);
                break;
            default:
                reasonTv.setVisibility(View.VISIBLE);
                // Hides the tag row that the base bind may have made visible.
                setVisible(R.id.user_tag_layout, false);
                reasonTv.setText(Html.fromHtml(content));
                break;
        }
    }

    @Override
    protected void umengStat() {
        String reason = "";
        // The cast relies on the row having been bound through this class's bindView with a
        // UserRecommendModel.
        switch (((UserRecommendModel) mFriendModel).getType()) {
            case 3:
                reason = "新用户";
                break;
            case 8:
                reason = "相同家族";
                break;
            case 4:
                reason = "爱好标签";
                break;
            case 1:
                reason = "小编推荐";
                break;
            case 5:
                reason = "动态达人";
                break;
            case 2:
                reason = "同城";
                break;
            case 6:
                reason = "社交活跃";
                break;
            case 7:
                reason = "游戏活跃";
                break;
            default:
                reason = "未知";
                break;
        }
        String pageName = "";
        // The page label comes from comparing the context's class name. With any other host
        // activity the label stays empty and the event text is the reason followed by a single
        // space.
        String className = getContext().getClass().getName();
        if (className.equals(FriendsActivity.class.getName())) {
            pageName = "好友列表页面";
        } else if (className.equals(FriendsSearchActivity.class.getName())) {
            pageName = "好友推荐页面";
        }
        UMengEventUtils.onEvent(mAttentionEventId, reason + " " + pageName);
    }

}
