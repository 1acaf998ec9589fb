/*
 * Builds the header of a forum-style hub detail page from an inflated layout: an icon, the forum
 * title, a member count, a moderator line, and a slot that shows either a subscribe button or a
 * play button. The host calls bindView with the header model and forum id, then setSubscribeState
 * with the subscription and install status, and attaches click handlers through the
 * setOn...ClickListener methods. Every setter writes into views found once in initView, so all of
 * them rely on a constructor having run. isTitleShown reports on the title's position in the
 * window, measured against the toolbar and status bar height.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHeaderInfoModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

import java.lang.reflect.Field;

/**
 * UI, 资讯社区详情，板块风格-Header
 */

public class GameHubDetailForumStyleHeader extends LinearLayout {

    private ImageView iconView;
    private TextView subscribeView;
    private TextView memberView;
    private TextView adminView;
    private TextView forumNameView;
    /**
     * Shown in place of subscribeView only when the user is subscribed and the game package is
     * installed; see setSubscribeState.
     */
    private View playButton;

    public GameHubDetailForumStyleHeader(Context context) {
        super(context);
        initView(context);
    }

    public GameHubDetailForumStyleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with this as the root attaches the layout's children to this LinearLayout and
        // returns this view, so each lookup below searches this header's own children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.m4399_view_gamehub_detail_forum_style_header,this);
        iconView = rootView.findViewById(R.id.gamehubIconView);
        adminView = rootView.findViewById(R.id.gamehubForumAdminContent);
        memberView = rootView.findViewById(R.id.gamehubMemberView);
        subscribeView = rootView.findViewById(R.id.gamehubJoinText);
        forumNameView = rootView.findViewById(R.id.gamehubForumNameView);
        playButton = rootView.findViewById(R.id.gamehubPlayButton);
    }

    /**
     * Reads the title's top in window coordinates and returns true if its bottom edge lies below
     * the toolbar height plus the status bar height, or if its top has moved above minus this
     * header's height; otherwise false. For example, with a 150 px toolbar, a 75 px status bar and
     * a 40 px title at y 200, the bottom is 240, which exceeds the 225 limit, so the result is
     * true.
     */
    public boolean isTitleShown(){
        int[] location = new int[2];
        forumNameView.getLocationInWindow(location);
        if((location[1] + forumNameView.getHeight()) > getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height) + getStatusBarHeight(getContext())
                || location[1] < -getHeight()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Puts a space before the text, and an empty or null name shows the no-moderator string in the
     * apply-admin colour selector. The click handler captures the arguments passed here, so each
     * call replaces the listener with one that uses the new values.
     */
    public void setForumAdminName(final String name, final String uid, final boolean isSubscribed,final int forumId) {
        if(TextUtils.isEmpty(name)){
            adminView.setText(" " + getContext().getString(R.string.gamehub_detail_forum_style_no_moderator));
            adminView.setTextColor(getResources().getColorStateList(R.color.m4399_xml_selector_game_hub_detail_apply_admin));
        }else{
            adminView.setText(" "+name);
            adminView.setTextColor(getResources().getColorStateList(R.color.m4399_xml_selector_game_hub_detail_admin));
        }
        // Widens the admin text's touch area by 40 on every side, so taps near the short label
        // still reach it.
        ViewUtils.expandViewTouchDelegate(adminView,40,40,40,40);
        adminView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no moderator, a subscribed user opens the apply-for-moderator page for this
                // forum id, and anyone else only gets a toast asking them to join first. With a
                // moderator, that user's home page opens with the given uid and name.
                if(TextUtils.isEmpty(name)) {
                    if(isSubscribed) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("intent.extra.gamehub.forums.id", forumId);
                        RouteManager.getInstance().openGameHubApplyModerator(getContext(), bundle1);
                    }else{
                        ToastUtils.showToast(getContext(),getResources().getString(R.string.gamehub_detail_start_join_gamehub));
                    }
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.goto.user.homepage.user.ptuid", uid);
                    bundle.putString("intent.extra.goto.user.homepage.username", name);
                    RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                }
            }
        });
    }

    public void setMemberNum(int num) {
        // Puts the count into a string resource and renders it through Html.fromHtml, so any
        // markup in that resource is applied instead of shown as text.
        String memberNum = getContext().getString(R.string.game_hub_tab_subscribe_num,String.valueOf(num));
        memberView.setText(Html.fromHtml(memberNum));
    }

    /**
     * Chooses one of three states. Subscribed with a non-empty, installed package shows only the
     * play button. Otherwise, subscribed shows a disabled "subscribed" button, or hides it when
     * isJoinForumGame is true, and hides play. Not subscribed shows an enabled subscribe button
     * and hides play.
     */
    public void setSubscribeState(boolean isSubscribed, String gamePackageName, boolean isJoinForumGame){
        if(isSubscribed){
            if(!TextUtils.isEmpty(gamePackageName) && ApkInstallHelper.checkInstalled(gamePackageName)){
                playButton.setVisibility(VISIBLE);
                subscribeView.setVisibility(GONE);
            }else{
                if(!isJoinForumGame){
                    subscribeView.setBackgroundResource(R.drawable.m4399_xml_selector_subscribe_cancel_color);
                    subscribeView.setText(R.string.gamehub_detail_forum_style_subscribed);
                    subscribeView.setTextColor(getResources().getColor(R.color.hui_666666));
                    subscribeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_gamehub_detail_added,0,0,0);
                    // Sets 10 dp of horizontal padding, converted to pixels for this screen's
                    // density.
                    subscribeView.setPadding(DensityUtils.dip2px(getContext(), 10),0,DensityUtils.dip2px(getContext(),10),0);
                    // A disabled view receives no clicks, so the subscribe listener stays silent
                    // while subscribed; the unsubscribed branch turns it back on.
                    subscribeView.setEnabled(false);
                    subscribeView.setVisibility(VISIBLE);
                }else{
                    subscribeView.setVisibility(GONE);
                }
                playButton.setVisibility(GONE);
            }
        }else {
            subscribeView.setBackgroundResource(R.drawable.m4399_xml_selector_subscribe_color);
            subscribeView.setText(R.string.gamehub_detail_forum_style_subscribe);
            subscribeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_gamehub_detail_add,0,0,0);
            subscribeView.setTextColor(getResources().getColor(R.color.bai_ffffff));
            playButton.setVisibility(GONE);
            subscribeView.setVisibility(VISIBLE);
            subscribeView.setEnabled(true);
        }
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and converts
     * it to pixels with this context's resources. Any exception is printed and 0 is returned, so
     * isTitleShown then compares against the toolbar height alone.
     */
    private int getStatusBarHeight(Context activity) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public void setForumName(String forumTitle) {
        forumNameView.setText(forumTitle);
    }

    /**
     * Loads the icon URL as a bitmap into iconView, using the default game icon both while loading
     * and when loading fails.
     */
    public void setIcon(String gameHubIcon){
        ImageProvide.with(getContext()).asBitmap().load(gameHubIcon)
                .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                .error(R.drawable.m4399_patch9_common_gameicon_default)
                .into(iconView);
    }

    /**
     * 绑定View信息
     */
    public void bindView(GameHubHeaderInfoModel gameHubHeaderInfoModel, boolean haveOpenAuthority,int forumId) {
        // Fills the icon, member count, moderator line and title from the model. The subscribe and
        // play buttons are left alone here and need a separate setSubscribeState call.
        setIcon(gameHubHeaderInfoModel.getIcon());
        setMemberNum(gameHubHeaderInfoModel.getSubscribeNum());
        setForumAdminName(gameHubHeaderInfoModel.getModerator(),gameHubHeaderInfoModel.getModeratorUid(),gameHubHeaderInfoModel.isSubscribed(),forumId);
        setForumName(gameHubHeaderInfoModel.getTitle());
    }

    /**
     * The listener goes on subscribeView only. Whenever the user is subscribed, that view is
     * disabled or hidden, so clicks reach this listener only in the unsubscribed state.
     */
    public void setOnSubscribeClickListener(OnClickListener listener){
        subscribeView.setOnClickListener(listener);
    }

    public void setOnIconClickListener(OnClickListener listener){
        iconView.setOnClickListener(listener);
    }

    public void setOnPlayClickListener(OnClickListener listener){
        playButton.setOnClickListener(listener);
    }
}
