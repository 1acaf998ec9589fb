/*
 * Builds and refreshes the header row of the zone feed: avatar, nickname, level, mood line, friend
 * and family entries, a hot-topic grid and a banner for failed posts. initView looks up views,
 * wires click handlers and fills the grid with six blank cells. notifyHeadDataChange then sets
 * headDataReady, replays any deferred family red-mark value, loads the topics and calls
 * onLoginStatusSet. Until that flag is true, onLoginStatusSet does nothing and familyRedMarkSet
 * only records its argument. Clicks go through onClick and onItemClick to RouteManager screens
 * plus stat events, and HeaderGridAdapter binds each HotTopicModel into a HotTopicViewHolder cell.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.LottieAnimationBridge;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserInfoManager;
import com.m4399.gamecenter.plugin.main.models.zone.HotTopicModel;
import com.m4399.gamecenter.plugin.main.stat.FeedStatStructure;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;

public class ZoneHeaderHolder extends RecyclerQuickViewHolder implements View.OnClickListener, GridViewLayout.OnItemClickListener {
    private EmojiTextView feelTextView;
    private ImageView familyRedMarkIcon;
    private UserIconView userIconView;
    private TextView familyRedMarkText;
    private GridViewLayout topicGrid;
    /**
     * Holds the animated friend button while it can still be paused or played;
     * addFriendPlaceholder sets it to null, after which pauseFriendAnim, playFriendAnim and later
     * placeholder calls do nothing.
     */
    private LinearLayout friendEntryLayout;

    /**
     * Becomes true only in notifyHeadDataChange and is never reset. While false, familyRedMarkSet
     * stores its argument in pendingFamilyRedMark (-1 meaning nothing stored) instead of touching
     * the views.
     */
    private Boolean headDataReady = false;
    //等到头部数据准备好之后再显示
    private int pendingFamilyRedMark = -1;

    public ZoneHeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // Runs before any view field is assigned. On KitKat and above the margin chosen depends on
        // the header's global visible rect at this moment, so calling it at another point in the
        // lifecycle can pick a different margin.
        applyHeadMargin();
        feelTextView = (EmojiTextView) findViewById(R.id.zone_list_header_feel);
        userIconView = (UserIconView) findViewById(R.id.user_icon);
        familyRedMarkIcon = (ImageView) findViewById(R.id.iv_red_mark_family);
        familyRedMarkText = (TextView) findViewById(R.id.tv_red_mark_family);
        ((TextView) findViewById(R.id.zone_list_header_login)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) findViewById(R.id.zone_list_header_login)).getPaint().setAntiAlias(true);

        topicGrid = (GridViewLayout) findViewById(R.id.topic_head_grid);
        topicGrid.setAdapter(new HeaderGridAdapter(getContext()));
        topicGrid.setVerticalSpacing(0);
        topicGrid.setHorizontalSpacing(0);
        findViewById(R.id.zone_list_header_friend).setOnClickListener(this);
        findViewById(R.id.zone_list_header_login).setOnClickListener(this);
        findViewById(R.id.zone_list_header_family).setOnClickListener(this);
        findViewById(R.id.zone_list_header_level).setOnClickListener(this);
        feelTextView.setOnClickListener(this);
        topicGrid.setOnItemClickListener(this);

        userIconView.setClickUmengEvent("ad_feed_header_icon");
        feelTextView.setTextMaxLines(1);
        // The mood line may use the screen width minus 109dp; on a 1080px-wide screen at density 3
        // that is 1080 - 327 = 753px, kept to one line.
        int maxFeelWidth = DeviceUtils.getDeviceWidthPixelsAbs(getContext()) - DensityUtils.dip2px(getContext(), 109.0f);
        feelTextView.setTextMaxWidth(maxFeelWidth);

        friendEntryLayout = (LinearLayout) findViewById(R.id.ll_zone_list_header_friend);

        // A stored value of 1 selects the animated friend button. Any other value gets the static
        // icon, and the value is rewritten to 2, which is also written when the friend entry is
        // clicked.
        if ((Integer) Config.getValue(PrefKey.FRIEND_LIST_BTN_SHOW_NAVI) == 1) {
            // The bridge may return null, in which case the static icon is used. Otherwise the
            // view first gets the static drawable, then loads the animation from the assets folder
            // at half scale.
            ImageView lottieAnimationView = LottieAnimationBridge.getLottieAnimationView(getContext());
            if (lottieAnimationView != null) {
                lottieAnimationView.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.m4399_png_friend_icon));
                lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LottieAnimationBridge.setImageAssetsFolder(lottieAnimationView, "animation/zone_friend_list_btn");
                LottieAnimationBridge.setAnimation(lottieAnimationView, "animation/zone_friend_list_btn/zone_friend_list_btn.json");
                LottieAnimationBridge.setScale(lottieAnimationView, 0.5f);
                friendEntryLayout.addView(lottieAnimationView);
            } else {
                addFriendPlaceholder();
            }

        } else {
            addFriendPlaceholder();
            Config.setValue(PrefKey.FRIEND_LIST_BTN_SHOW_NAVI, 2);
        }

        // Six blank type-1 cells keep the grid's six-slot shape until real topics arrive;
        // onItemClick ignores type 1, so tapping them does nothing.
        ArrayList<HotTopicModel> mList = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            HotTopicModel hotTopicModel = new HotTopicModel();
            hotTopicModel.setTopicName("");
            hotTopicModel.setType(1);
            mList.add(hotTopicModel);
        }
        topicGrid.getAdapter().replaceAll(mList);
        userIconView.getCircleImageView().setImageResource(R.mipmap.m4399_png_zone_loading_user);
    }

    /**
     * Acts only on the first child of the friend layout, which is the animation view added in
     * initView while the field is still non-null.
     */
    public void pauseFriendAnim() {
        if (friendEntryLayout != null && friendEntryLayout.getChildCount() > 0 && friendEntryLayout.getChildAt(0) != null) {
            LottieAnimationBridge.pauseFriendAnim((ImageView) friendEntryLayout.getChildAt(0));
        }
    }

    /**
     * Starts looping playback only while the layout is actually shown on screen, so calls made
     * while the header is off screen are ignored.
     */
    public void playFriendAnim() {
        if (friendEntryLayout == null)
            return;
        if (friendEntryLayout.getChildCount() > 0 && friendEntryLayout.getChildAt(0) != null && friendEntryLayout.isShown()) {
            LottieAnimationBridge.setLoop((ImageView) friendEntryLayout.getChildAt(0), true);
            LottieAnimationBridge.playAnimation((ImageView) friendEntryLayout.getChildAt(0));
        }
    }

    /**
     * Adds the static friend icon and then clears friendEntryLayout. A second call therefore
     * returns at once without adding another icon.
     */
    private void addFriendPlaceholder() {
        if (friendEntryLayout == null)
            return;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.m4399_png_friend_icon);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        friendEntryLayout.addView(imageView);
        friendEntryLayout = null;
    }

    /**
     * Below KitKat the top margin is always the zone_header_margin_top dimension. From KitKat on
     * it is 0 when the header's visible rect starts at the top edge, otherwise that same
     * dimension.
     */
    private void applyHeadMargin() {
        LinearLayout mHead = (LinearLayout) findViewById(R.id.head_bg_layout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mHead.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4以上
            Rect frame = new Rect();
            mHead.getGlobalVisibleRect(frame);
            if (frame.top == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.zone_header_margin_top);
            }
        } else {
            layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.zone_header_margin_top);
        }
    }

    /**
     * The ready flag must be set before the pending value is replayed, because familyRedMarkSet
     * would otherwise just store it again. The replayed value can override the icon visibility set
     * from FamilyDataStore one line earlier.
     */
    public void notifyHeadDataChange(ArrayList<HotTopicModel> hotTopic) {
        setVisible(R.id.iv_red_mark_family, FamilyDataStore.getInstance().isZoneHeadFamilyShowRed());
        headDataReady = true;
        // View visibility constants are never -1, so -1 safely marks that no call was deferred.
        if (pendingFamilyRedMark != -1) {
            familyRedMarkSet(pendingFamilyRedMark);
            pendingFamilyRedMark = -1;
        }
        // A null or empty list hides the whole grid, including the six placeholder cells from
        // initView.
        if (hotTopic == null || hotTopic.size() == 0) {
            topicGrid.setVisibility(View.GONE);
        } else {
            // A list of 1 to 5 topics is padded to exactly 6 cells, and the sixth is always the
            // "more topics" entry. For 3 topics, indices 3 and 4 become blank type-1 cells and
            // index 5 becomes type 2. A list of 6 or more is shown as given. The caller's
            // list is modified in place.
            if (!hotTopic.isEmpty()) {
                topicGrid.setVisibility(View.VISIBLE);
                if (hotTopic.size() < 6) {
                    for (int i = hotTopic.size(); i < 6; i++) {
                        HotTopicModel model = new HotTopicModel();
                        if (i == 5) {
                            model.setTopicName(getContext().getString(R.string.zone_more_topic));
                            model.setType(2);
                        } else {
                            model.setType(1);
                        }
                        hotTopic.add(model);
                    }
                }
                // The adapter receives the caller's own list object, so later changes to that list
                // are what bindCell reads.
                topicGrid.getAdapter().replaceAll(hotTopic);
            }
        }
        // Now that headDataReady is true, this fills in the login-dependent views that earlier
        // calls skipped.
        onLoginStatusSet();
        // The empty-state nickname and mood placeholders are hidden, the friend and family entry
        // views are revealed, and the grid's placeholder background is cleared.
        int[] hideViews = new int[]{R.id.zone_header_empty_nick, R.id.zone_header_empty_feel};

        for (int id : hideViews) {
            findViewById(id).setVisibility(View.GONE);
        }
        int[] visibleViews = new int[]{R.id.ll_zone_list_header_friend, R.id.zone_list_header_friend_text, R.id.family_btn_text};
        for (int id : visibleViews) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
        topicGrid.setBackgroundResource(0);
    }

    /**
     * With no failed posts, only the notice is hidden, and only when the retry layout is not
     * already GONE; the retry layout's own visibility is left unchanged. With failures, both
     * layouts are shown and the text shows the current count.
     */
    public void onZonePublishDataSet() {
        if (ZonePublishQueue.getInstance().getFailCount() == 0) {
            if (findViewById(R.id.zone_retry_layout).getVisibility() != View.GONE) {
                setVisible(R.id.retry_notice_layout, false);
            }
        } else {
            setVisible(R.id.zone_retry_layout, true);
            setVisible(R.id.retry_notice_layout, true);
            findViewById(R.id.retry_notice_layout).setOnClickListener(this);
            ((TextView) findViewById(R.id.fail_count)).setText(getContext().getString(R.string.notice_zone_fail_count, ZonePublishQueue.getInstance().getFailCount()));
        }
    }

    /**
     * Calls made before notifyHeadDataChange are ignored rather than queued, so
     * notifyHeadDataChange has to call this itself.
     */
    public void onLoginStatusSet() {
        if (!headDataReady)
            return;

        if (UserCenterManager.isLogin()) {
            setVisible(R.id.user_name, true);
            setVisible(R.id.zone_list_header_level, true);
            setVisible(R.id.zone_list_header_feel, true);
            setVisible(R.id.zone_list_header_login, false);
            setText(R.id.user_name, UserCenterManager.getNick());
            setText(R.id.zone_list_header_level, getContext().getString(R.string.user_grade_lev, UserCenterManager.getLevel()));
            userIconView.getCircleImageView().setBorderWidth(DensityUtils.dip2px(getContext(), 2.5f));
            // Shows the loading image until the user icon loads.
            userIconView.setUserIconImage(UserCenterManager.getUserIcon(), R.mipmap.m4399_png_zone_loading_user);
            userIconView.showHeadgearView(UserCenterManager.getHeadGearId());
            userIconView.setUserInfo(UserCenterManager.getPtUid(), null);
            // Clears the login listener that the logged-out branch installs, so tapping the avatar
            // no longer opens login.
            userIconView.setUserIconClickListener(null);
            if (TextUtils.isEmpty(UserCenterManager.getMood())) {
                feelTextView.setText(R.string.text_change_feel);
            } else {
                feelTextView.setTextFromHtml(UserCenterManager.getMood());
            }
        } else {
            setVisible(R.id.user_name, false);
            setVisible(R.id.zone_list_header_level, false);
            setVisible(R.id.zone_list_header_feel, false);
            setVisible(R.id.zone_list_header_login, true);
            // headDataReady is already true here, so this applies at once: the unread-count text
            // is hidden because the user is not logged in, and the family dot is set to GONE.
            familyRedMarkSet(View.GONE);
            userIconView.getCircleImageView().setBorderWidth(0);
            userIconView.getCircleImageView().setImageBitmap(null);
            userIconView.getCircleImageView().setImageResource(R.mipmap.m4399_png_mycenter_userpic_default);
            userIconView.showHeadgearView(0);
            // While logged out, tapping the avatar opens the login screen and records the same
            // stats as the header login text, plus the icon stat.
            userIconView.setUserIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterManager.getInstance().openLogin(getContext(), null, 0);
                    UMengEventUtils.onEvent("ad_feed_header_login");
                    UmengStructureUtils.commitStat(FeedStatStructure.INFO_ICON);
                }
            });
        }
    }

    public void onHeadgearChange() {
        // Unlike onLoginStatusSet, this and the next three updaters do not check headDataReady or
        // login state and write to the views immediately.
        userIconView.showHeadgearView(UserCenterManager.getHeadGearId());
    }

    public void onUserIconChange() {
        userIconView.setUserIconImage(UserCenterManager.getUserIcon());
    }

    /**
     * A null or empty mood shows the change-mood prompt instead of blank text.
     */
    public void onUserFeelChange(String moodData) {
        if (!TextUtils.isEmpty(moodData)) {
            feelTextView.setTextFromHtml(moodData);
        } else {
            feelTextView.setText(R.string.text_change_feel);
        }
    }

    public void onNickChange() {
        setText(R.id.user_name, UserCenterManager.getNick());
    }

    /**
     * Before the header is ready, only the most recent argument is kept. Once ready, an unread
     * count above zero for a logged-in user replaces the dot with a number (7 shows as "7", 150 as
     * "99+"). Otherwise the number is hidden and the dot takes the visibility passed in.
     */
    public void familyRedMarkSet(int visible) {
        if (!headDataReady) {
            pendingFamilyRedMark = visible;
        } else {
            int familyUnreadCount = FamilyDataStore.getFamilyUnreadCount();
            if (familyUnreadCount > 0 && UserCenterManager.isLogin()) {
                String unreadMsgCount;
                if (familyUnreadCount > 99) {
                    unreadMsgCount = "99+";
                } else {
                    unreadMsgCount = familyUnreadCount + "";
                }
                familyRedMarkText.setText(unreadMsgCount);
                familyRedMarkText.setVisibility(View.VISIBLE);
                familyRedMarkIcon.setVisibility(View.GONE);
            } else {
                familyRedMarkText.setVisibility(View.GONE);
                familyRedMarkIcon.setVisibility(visible);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Resends every queued failed post; the banner text is updated only when
            // onZonePublishDataSet is called again.
            case R.id.retry_notice_layout://重新发送失败的
                ZonePublishQueue.getInstance().retryAll();
                ToastUtils.showToast(getContext(), R.string.toast_zone_resend);
                UMengEventUtils.onEvent("ad_feed_send_fail_tooltip_resend");
                break;
            case R.id.zone_list_header_level://用户等级
                RouteManager.getInstance().openUserGradle(getContext());
                UMengEventUtils.onEvent("app_zone_header_exp");
                break;
            case R.id.zone_list_header_feel://更改心情
                Bundle userExtras = new Bundle();
                userExtras.putInt("intent.extra.goto.fix.userinfo.title", R.string.modify_userinfo_mood);
                userExtras.putString("intent.extra.homepage.userinfo.modify.mood", UserCenterManager.getMood());
                RouteManager.getInstance().openUserModify(getContext(), userExtras);
                UMengEventUtils.onEvent("feed_header_edit_mood");
                break;
            case R.id.zone_list_header_login:
                UserCenterManager.getInstance().openLogin(getContext(), null, 0);
                UMengEventUtils.onEvent("ad_feed_header_login");
                break;
            case R.id.zone_list_header_friend://好友入口
                // Removes the animation view and puts the static icon in its place. Once the field
                // is null, nothing is removed or added, and the existing static icon stays.
                if (friendEntryLayout != null)
                    friendEntryLayout.removeAllViews();
                addFriendPlaceholder();
                // Storing 2 makes later initView calls take the static-icon branch, so the
                // animated button is not shown again.
                Config.setValue(PrefKey.FRIEND_LIST_BTN_SHOW_NAVI, 2);
                RouteManager.getInstance().openUserFriendList(getContext(), null);
                UMengEventUtils.onEvent("ad_feed_head_friend_list");
                UmengStructureUtils.commitStat(FeedStatStructure.INFO_FRIEND);
                break;
            case R.id.zone_list_header_family://家族入口
                UMengEventUtils.onEvent("feed_family");
                UmengStructureUtils.commitStat(FeedStatStructure.INFO_FAMILY);
                // Logged in but without loaded user info, the handler shows a toast, requests the
                // info and returns without navigating; the two stat events above have already been
                // sent.
                if (UserCenterManager.isLogin() && !UserCenterManager.isGetUserInfo()) {
                    ToastUtils.showToast(getContext(), R.string.user_info_is_null);
                    UserInfoManager.getInstance().requestUserInfo(null);
                    return;
                }
                // A nonzero family id opens the family chat and clears the saved red-dot flags and
                // unread count, then hides both family marks so the header matches the cleared
                // state.
                if (UserCenterManager.getFamilyId() != 0) { //已经加入家族，打开家族聊天

                    RouteManager.getInstance().openFamilyChat(getContext(), null);

                    UMengEventUtils.onEvent("app_family_chat_enter", "动态-家族按钮");

                    //关闭动态家族红点
                    FamilyDataStore.getInstance().saveZoneFamilyHeadIsShowRed(false);
                    FamilyDataStore.getInstance().saveFamilyMsgIsShowRed(false);
                    FamilyDataStore.saveFamilyUnreadCount(0);
                    setVisible(R.id.tv_red_mark_family, false);
                    setVisible(R.id.iv_red_mark_family, false);

                    // Copies MessageManager's last family notice dateline into FamilyDataStore,
                    // then saves the network dateline divided by 1000 as MessageManager's last
                    // family message dateline.
                    FamilyDataStore.saveLastFamilyMsgDateline(MessageManager.getInstance().getLastFamilyNoticeMsgDateline());
                    MessageManager.getInstance().saveLastFamilyMsgDateline(NetworkDataProvider.getNetworkDateline() / 1000);
                } else {//未加入家族打开家族列表
                    // Without a family, cached family data is cleared before the family search
                    // rank page opens with page type 0.
                    FamilyDataStore.getInstance().clearCurrentFamilyData(null);
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.family.rank.page.type", 0);
                    RouteManager.getInstance().openFamlySearchRank(getContext(), bundle);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // position indexes the adapter data: 6 cells after initView or a padded update, or every
        // topic of a list of 6 or more.
        HotTopicModel model = (HotTopicModel) topicGrid.getAdapter().getData().get(position);
        // Type 2 is the padded "more topics" cell and opens topic creation. Type 0 opens the
        // topic's detail page and reports its 1-based position, for example index 2 as "3". Type 1
        // padding cells do nothing.
        if (model.getType() == 2) {//更多话题
            Bundle zoneBundle = new Bundle();
            zoneBundle.putInt("intent.extra.zone.create.topic.display.type", 4097);
            RouteManager.getInstance().openZoneCreateTopic(getContext(), zoneBundle, true);
            UMengEventUtils.onEvent("ad_feed_more_topic_click");
            UmengStructureUtils.commitStat(FeedStatStructure.TOPIC_MORE);
        } else if (model.getType() == 0) {
            UMengEventUtils.onEvent("ad_feed_hot_topic_click", String.valueOf(position + 1));
            Bundle bundle = new Bundle();
            bundle.putString("topic.id", model.getTopicId());
            RouteManager.getInstance().openTopicDetail(getContext(), bundle);
            UmengStructureUtils.commitStat(FeedStatStructure.TOPIC_DETAIL);
        }
    }

    /**
     * Each cell is inflated from the grid-cell layout and wrapped in a HotTopicViewHolder;
     * onCreateView and onBindView forward to createCellHolder and bindCell.
     */
    private static class HeaderGridAdapter extends GridViewLayout.GridViewLayoutAdapter {
        public HeaderGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_zone_detail_header_grid;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View item) {
            return createCellHolder(item);
        }

        protected HotTopicViewHolder createCellHolder(View view) {
            return new HotTopicViewHolder(getContext(), view);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int i) {
            bindCell((HotTopicViewHolder) holder, i);
        }

        protected void bindCell(HotTopicViewHolder holder, int i) {
            // Index i refers to the list most recently passed to replaceAll, either the six
            // placeholders or the topic list.
            HotTopicModel model = (HotTopicModel) getData().get(i);
            holder.bindView(model);
        }
    }
}
