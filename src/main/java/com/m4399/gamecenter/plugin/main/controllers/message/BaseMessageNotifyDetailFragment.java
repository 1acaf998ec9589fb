/*
 * Shows the notification list for one notify type and handles the user's actions on it. initData
 * reads the type id and title from the arguments. The type id then feeds the toolbar title, the
 * NotifyDetailProvider that loads the list, and the NotifyReadByTypeProvider request sent in
 * onDestroy. Item taps are routed by message type to other pages through RouteManager; the toolbar
 * edit item switches a control bar in and out of edit mode. After each data change, a background
 * scan of unread family notifications updates the family id kept in UserCenterManager. While the
 * fragment exists it is registered on RxBus, and it reloads when the unread notice count becomes
 * positive.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.rxbus.thread.EventThread;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.message.MessageNotifyBaseProvider;
import com.m4399.gamecenter.plugin.main.message.MessageType;
import com.m4399.gamecenter.plugin.main.message.NotifyDetailProvider;
import com.m4399.gamecenter.plugin.main.message.NotifyReadByTypeProvider;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyMsgType;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.AppUpgradeController;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;
import com.m4399.gamecenter.plugin.main.views.MessageControlView;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 消息通知详情列表基类
 */

public abstract class BaseMessageNotifyDetailFragment extends BaseMessageListFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Used as the toolbar title only when notifyTypeId is not 18, and may be null if the arguments
     * lacked it.
     */
    private String detailTitle;
    protected ActionMenuItemView mMenuItemEditView;
    protected MessageControlView mControlBar;
    private View shadowView;
    /**
     * Set once in initData, defaulting to 18. The same value drives the title choice, the list
     * provider's type and the read-by-type request in onDestroy.
     */
    private int notifyTypeId;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // getInt returns 18 when the key is absent, which makes initToolBar pick the system title
        // resource.
        notifyTypeId = bundle.getInt("intent.extra.notify.msg.type.id", 18);
        detailTitle = bundle.getString("intent.extra.message.detail.title");

    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        // For 18 the title comes from a string resource and the passed title is ignored. For any
        // other id the passed string is shown as is.
        String title = (notifyTypeId == 18) ? getString(R.string.message_system_title) : detailTitle;
        getToolBar().setTitle(title);
        getToolBar().setOnMenuItemClickListener(this);
        // The edit item starts disabled. It is enabled by onDataSetChanged once messages exist, or
        // by updateControlBar when the total count is above zero.
        mMenuItemEditView = (ActionMenuItemView) getToolBar().findViewById(R.id.m4399_menu_message_edit);
        mMenuItemEditView.setEnabled(false);

    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // mainView is read here, so the super.initView call above must run first. The control bar
        // gets this fragment as its delegate.
        mControlBar = (MessageControlView) mainView.findViewById(R.id.message_control_bar);
        mControlBar.setDelegate(this);
        shadowView = mainView.findViewById(R.id.v_shadow);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_message_notify_detail;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_message_detail;
    }

    @Override
    protected MessageNotifyBaseProvider newDataProvider() {
        // Relies on notifyTypeId having been read in initData, so the provider loads only
        // notifications of that type.
        NotifyDetailProvider notifyDetailProvider = new NotifyDetailProvider();
        notifyDetailProvider.setNotifyType(notifyTypeId);
        return notifyDetailProvider;
    }


    @Override
    protected void onDataSetChanged() {
        super.onDataSetChanged();
        // This only turns the edit item on and never off. Disabling happens in updateControlBar
        // when the total drops to zero.
        if (getPageDataProvider().getMessages().size() > 0) {
            mMenuItemEditView.setEnabled(true);
        }
        // The family-state scan runs on a new thread. The callback reads the provider's current
        // message list again rather than using the emitted value.
        Observable.just(getPageDataProvider().getMessages())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<ArrayList<MessageNotifyModel>>() {
                    @Override
                    public void call(ArrayList<MessageNotifyModel> messageNotify) {
                        updateFamilyState(getPageDataProvider().getMessages());
                    }
                });

    }

    /**
     * 更新戏班的状态
     */
    private void updateFamilyState(ArrayList<MessageNotifyModel> messageNotifies){
        // Only the leading run of unread messages is examined, because the loop stops at the first
        // read one. It also stops after the first family-apply message or the first family-manage
        // message with a handled subtype. Example: with the current family 7 and the list [unread
        // like, unread manage type 4 for family 7, unread apply], the family id becomes 0 and the
        // apply message is never reached.
        for (MessageNotifyModel model : messageNotifies){
            if (model.isRead()) break;
            if (MessageType.NOTI_FAMILY_MANAGE.getTypeCode().equals(model.getMessageType())){
                switch (model.getFamilyManageType()){
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        //加入戏班成功
                        UserCenterManager.setFamilyId(model.getFamilyId());
                        Observable.just(null).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                RouteManager.getInstance().openFamilyGetInfo(BaseMessageNotifyDetailFragment.this.getActivity()) ;
                            }
                        });
                        break;
                    case 4:
                    case 8:
                        //退出戏班
                        int familyId = model.getFamilyId();
                        // The id is cleared only when the family being left is the one currently
                        // stored. A leave notice for another family changes nothing, though the
                        // scan still stops.
                        if (familyId == UserCenterManager.getInstance().getFamilyId()){
                            UserCenterManager.setFamilyId(0);
                        }
                        break;
                    default:
                        // This continue applies to the for loop. Unknown manage subtypes skip the
                        // break below, and the scan moves on to the next message.
                        continue;
                }
                // Reached after any handled subtype and ends the scan. The break statements inside
                // the switch only leave the switch.
                break;
            }
            else if (MessageType.NOTI_FAMILY_APPLY.getTypeCode().equals(model.getMessageType())){
                //加入戏班结果
                if (model.getFamilyApplyState()){
                    // A successful application stores its family id. The break below ends the scan
                    // whether or not the application succeeded.
                    UserCenterManager.setFamilyId(model.getFamilyId());
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so refreshMessage receives events only during
        // the fragment's lifetime.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        // Leaving the screen sends a read-by-type request for the same notifyTypeId, passing null
        // to loadData. This happens before unregistering and before the superclass teardown.
        NotifyReadByTypeProvider notifyReadByTypeProvider = new NotifyReadByTypeProvider();
        notifyReadByTypeProvider.setMsgTypeId(notifyTypeId);
        notifyReadByTypeProvider.loadData(null);
        RxBus.get().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onItemClick(View v, Object data, int position) {
        super.onItemClick(v, data, position);
        //收到的通知，是非编辑状态时有效
        if (!getAdapter().isEditable()) {
            MessageNotifyModel model = (MessageNotifyModel) data;
            switch (MessageType.codeOf(model.getMessageType())) {
                case NOTI_HERO:
                case NOTI_HEROUPDATE://发现新英雄,英雄更新
                case NOTI_COMMENTFEED:
                case NOTI_LIKE://动态赞
                case NOTI_AT://动态艾特
                case NOTI_REFEED:
                case NOTI_FEED_RE_DEL:
                    openZoneDetail2(model);
                    UMengEventUtils.onEvent("ad_message_management_like_click", "动态");
                    break;
                case NOTI_ZONE_COMMENT_LIKE:
                    openZoneDetail2(model);
                    UMengEventUtils.onEvent("ad_message_management_like_click", "动态评论");
                    break;
                case NOTI_FEED_DEL:
                    ToastUtils.showToast(getActivity(), R.string.message_toast_feed_not_exist);
                    break;
                case NOTI_GUESTBOOK:
                case NOTI_REGUESTBOOK:
                    openUserHomePageWithComment(model.getOccurPtUid(), model.getCommentId());
                    break;
                case NOTI_FOLLOW:
                    openUserHomePage2(model.getUserId());
                    break;
                case NOTI_COIN_EXG_RET://金币兑换提醒
                    RouteManager.getInstance().openRecord(getContext(), null);
                    break;
                case GOODS_EXPRESS:
                    // Opens only when both the jump type and the protocol are non-empty and the
                    // type equals "eJ" ignoring case. The protocol is parsed as a URI and handed
                    // to ACTION_VIEW.
                    if (!TextUtils.isEmpty(model.getJType()) && !TextUtils.isEmpty(model.getJProtocol())) {
                        if ("eJ".equalsIgnoreCase(model.getJType())) {
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getJProtocol()));
                            startActivity(it);
                        }
                    }
                    break;
                case BBS_LIKE:
                case BBS_AT:
                case BBS_RETOPIC:
                case BBS_RETOPIC_MY:
                case BBS_REREPLY:
                case BBS_REREPLY_MY_1:
                case BBS_REREPLY_MY_2:
                case BBS_SYSDELREPLY:
                case BBS_COMMENT_REPLY:
                case BBS_COMMENT_USER:
                case BBS_COMMENT_THREAD:
                    openGameHubPost(model);
                    break;
                case BBS_SYSBAN:
                case BBS_APPLYRESULT:
                    openGameHubDetail2(model);
                    break;
                case BBS_SYSDELTOPIC:
                    ToastUtils.showToast(getActivity(), R.string.message_toast_topic_not_exist);
                    break;
                case NOTI_FAMILY_MANAGE://系统管理通知
                    // The analytics event needs a non-empty description and a positive family id.
                    // The family page opens either way.
                    String typeDesc = FamilyMsgType.getTypeDesc(model.getFamilyManageType());
                    if (!TextUtils.isEmpty(typeDesc) && model.getFamilyId() > 0) {
                        UMengEventUtils.onEvent("ad_systemnotification_click", typeDesc);
                    }
                    openFamilyPage(model);
                    break;
                case NOTI_FAMILY_APPLY://加入戏班结果
                    openFamilyPage(model);
                    break;
                case ACTIVITY_SUBSCRIBE:
                    openActivityDetail(model);
                    break;
                case NOTI_GAME_DETAIL_COMMENT:
                    // Comment notices open only when isFromAndroid is true; otherwise a toast
                    // replaces the navigation. The same pattern repeats for the next three cases.
                    if (model.isFromAndroid()) {
                        openGameCommentDetail(model);
                        UMengEventUtils.onEvent("ad_message_game_comment_guide_item", "回复评论");
                    } else {
                        ToastUtils.showToast(getActivity(), getResources().getString(R.string.msg_user_for_android));
                    }
                    break;
                case NOTI_GAME_DETAIL_COMMENT_REFEED:
                    if (model.isFromAndroid()) {
                        openGameCommentDetail(model);
                        UMengEventUtils.onEvent("ad_message_game_comment_guide_item", "回复评论回复");
                    } else {
                        ToastUtils.showToast(getActivity(), getResources().getString(R.string.msg_user_for_android));
                    }
                    break;
                case NOTI_GAME_DETAIL_COMMENT_LIKE:
                    if (model.isFromAndroid()) {
                        UMengEventUtils.onEvent("ad_message_management_like_click", "游戏评论");
                        openGameCommentDetail(model);
                    } else {
                        ToastUtils.showToast(getActivity(), getResources().getString(R.string.msg_user_for_android));
                    }
                    break;
                case NOTI_GAME_DETAIL_OFFICAL:
                    if (model.isFromAndroid()) {
                        openGameCommentPublish2(model);
                        UMengEventUtils.onEvent("ad_game_details_comment", "评论引导");
                        UMengEventUtils.onEvent("ad_message_game_comment_guide_item", "评论引导通知");
                    } else {
                        ToastUtils.showToast(getActivity(), getResources().getString(R.string.msg_user_for_android));
                    }
                    break;
                case ZONE_TOPIC: {//专题推送
                    Bundle bundle = new Bundle();
                    bundle.putString("topic.id", model.getZoneTopicId());
                    RouteManager.getInstance().openTopicDetail(getContext(), bundle);
                    break;
                }
                case GOODS_SUBSCRIBE: {//物品到货通知
                    Bundle bundle = new Bundle();
                    // The goods id is a string in the model and is converted with
                    // NumberUtils.toInt before being put under an int key, with the goods type
                    // fixed at 2.
                    bundle.putInt("intent.extra.goods.detail.id", NumberUtils.toInt(model.getGoodsID()));
                    bundle.putInt("intent.extra.goods.type", 2);
                    RouteManager.getInstance().openShopGoodsDetail(getContext(), bundle);
                    //从消息中打开的统计
                    UmengStructureUtils.commitStat(ShopStat.SHOP_OBJECT);

                    Map<String, String> map = new HashMap<>();
                    map.put("item_type", "物品到货通知");
                    UMengEventUtils.onEvent("ad_systemnotification_click", map);
                    break;
                }
            }
        }
    }

    /**
     * 游戏评论页面详情
     */
    private void openGameCommentDetail(MessageNotifyModel model) {
        Bundle bundle = new Bundle();
        // The game id goes in as a string here, while openGameCommentPublish2 stores it as an int
        // under the same key.
        bundle.putString("intent.extra.game.id", String.valueOf(model.getGameDetailGameId()));
        bundle.putString("intent.extra.comment.detail.relate.id", model.getGameDetailCommentId());
        bundle.putString("intent.extra.comment.detail.icoN", model.getGameDetailGameIcon());
        bundle.putString("intent.extra.comment.detail.title", model.getGameDetailGameName());
        bundle.putString("intent.extra.comment.detail.reply.id", model.getGameDetailCommentRepleId());
        // Marks the comment detail as opened from a notice, with the reply id passed so the page
        // can target that reply.
        bundle.putString("intent.extra.comment.detail.from", "notice");
        RouteManager.getInstance().openCommentDetail(getContext(), bundle);
    }

    private void openGameCommentPublish2(MessageNotifyModel model) {
        Bundle bundle = new Bundle();
        // Action type 1 and this class's simple name as the from key are passed along with the
        // game's name and icon.
        bundle.putInt("intent.extra.game.id", model.getGameDetailGameId());
        bundle.putString("intent.extra.game.name", model.getGameDetailGameName());
        bundle.putString("intent.extra.game.icon", model.getGameDetailGameIcon());
        bundle.putInt("intent.extra.comment.action.type", 1);
        bundle.putString("intent.extra.from.key", this.getClass().getSimpleName());
        RouteManager.getInstance().openGameCommentPublish(getActivity(), bundle);

    }

    /**
     * 打开动态详情
     */
    private void openZoneDetail2(MessageNotifyModel model) {
        // Without a positive feed id nothing opens and no feedback is shown. The callers still log
        // their analytics event.
        if (model.getFeedId() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("zone.detail.id", String.valueOf(model.getFeedId()));
            bundle.putString("zone.detail.comment.id", model.getCommentId());
            // The comment bar is turned off for detail pages opened from a notification, and the
            // game id is passed as a string.
            bundle.putString("intent.extra.game.id", String.valueOf(model.getGameId()));
            bundle.putBoolean("extra.zone.show.comment.bar", false);

            RouteManager.getInstance().openZoneDetail(getContext(), bundle);
        }
    }

    /**
     * 打开用户个人主页
     */
    private void openUserHomePage2(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", userId);
        // The user name is left empty, so the home page has only the id to go on; the next method
        // adds a comment id on top of the same keys.
        bundle.putString("intent.extra.goto.user.homepage.username", "");
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }

    /**
     * 打开用户个人主页
     * 添加评论id
     */
    private void openUserHomePageWithComment(String userId, String commentId) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", userId);
        bundle.putString("intent.extra.goto.user.homepage.username", "");
        bundle.putString("intent.extra.goto.user.homepage.comment.id", commentId);
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);

    }

    private void openGameHubPost(MessageNotifyModel model) {
        // The analytics event fires before the version check, so it is logged even when only the
        // upgrade dialog appears.
        UMengEventUtils.onEvent("ad_message_management_like_click", "圈子发帖");
        // Messages flagged as new-version content show the upgrade prompt instead of opening the
        // post.
        if (model.getNewVersionMessage()) {
            showNewVersionMessageDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.gamehub.forums.id", model.getForumId());
            bundle.putInt("intent.extra.gamehub.post.id", model.getTopicId());
            bundle.putInt("intent.extra.gamehub.id", model.getQuanId());
            bundle.putInt("intent.extra.gamehub.post.reply.id", model.getPid());
            // Flag value 1 for the game hub entry, plus the reply id and the extra append
            // parameter, are passed along with the forum, topic and hub ids.
            bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
            bundle.putString("intent_extra_gamehub_append_param_key", model.getAppendParam());
            bundle.putBoolean("intent.extra.from.message", true);
            RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
        }
    }

    /**
     * 圈子详情
     */
    private void openGameHubDetail2(MessageNotifyModel model) {
        // Same new-version check as openGameHubPost, but with no analytics event before it.
        if (model.getNewVersionMessage()) {
            showNewVersionMessageDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.gamehub.name", model.getGameName());
            bundle.putInt("intent.extra.gamehub.id", model.getQuanId());
            bundle.putInt("intent.extra.gamehub.forums.id", model.getForumId());
            bundle.putInt("intent.extra.gamehub.game.id", model.getGameId());
            RouteManager.getInstance().openGameHubDetail(getActivity(), bundle, false);
        }
    }

    //戏班详情页面
    private void openFamilyPage(MessageNotifyModel model) {
        int modelFamilyId = model.getFamilyId();
        int familyId = UserCenterManager.getInstance().getFamilyId();
        // Opens the family detail page when the user has no family (id 0) or the notice is about a
        // different family. Otherwise it opens the family chat. Example: stored 5 and notice 5
        // leads to chat, while notice 9 or stored 0 leads to the detail page.
        if (familyId != modelFamilyId || familyId == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.family.id", model.getFamilyId());
            bundle.putString("intent.extra.family.name", model.getFamilyName());
            RouteManager.getInstance().openFamilyDetail(getContext(), bundle);
        } else {
            RouteManager.getInstance().openFamilyChat(getContext(), null);
        }
    }

    /**
     * 活动详情
     */
    private void openActivityDetail(MessageNotifyModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.activity.id", model.getActivityId());
        bundle.putString("intent.extra.activity.title", model.getActionTitle());
        bundle.putString("intent.extra.activity.url", model.getActivityUrl());
        RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
    }


    public void showNewVersionMessageDialog() {
        // The right button runs the user-initiated upgrade check and returns OK; the left button
        // only returns Cancel.
        MessageDialog dialog = new MessageDialog(this.getActivity());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                //检测升级
                AppUpgradeController.getInstance().checkUpgradeUserCheck();
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }
        });
        dialog.showDialog(0, R.string.app_upgrade_new_version_message, R.string.cancel, R.string.confirm);
    }

    /**
     * Supplies the constants MessageListAdapter asks for: the RxBus key used for item-selection
     * events, delete type 4 and read type 2. Subclasses still provide the rest.
     */
    public abstract static class NotifyDetailAdapter extends MessageListAdapter {
        public NotifyDetailAdapter(RecyclerView mRecyclerView) {
            super(mRecyclerView);
        }

        @Override
        public String getRxBusMessageSelectKey() {
            return "tag.message.notify.detail.select.item";
        }

        @Override
        protected int getMessageDeleteType() {
            return 4;
        }

        @Override
        protected int getMessageReadedType() {
            return 2;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_message_edit:
                boolean isEdit;
                // Edit state is not stored in a field. It is inferred from the item's current
                // title, so changing either menu string resource would break the toggle.
                if (getString(R.string.menu_edit).equals(item.getTitle())) {
                    item.setTitle(R.string.menu_completed);
                    isEdit = true;
                    mControlBar.setVisibility(View.VISIBLE);
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    item.setTitle(R.string.menu_edit);
                    isEdit = false;
                    mControlBar.setVisibility(View.GONE);
                    shadowView.setVisibility(View.GONE);
                }
                // Both directions pass the new state to the list and then call cancelEditModel on
                // the control bar.
                setIsEdit(isEdit);
                mControlBar.cancelEditModel();
                break;
            default:
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    public void updateControlBar(Bundle bundle) {
        // Missing keys read as 0, which takes the empty branch below. Example: select 2 and total
        // 5 update the bar's counts and leave the item enabled.
        int selectCount = bundle.getInt("intent.extra.message.item.select.count");
        int totalCount = bundle.getInt("intent.extra.message.item.total.count");
        mControlBar.updateViewWithCheckedCount(selectCount, totalCount);
        mMenuItemEditView.setEnabled(totalCount > 0);
        if (totalCount <= 0) {
            mControlBar.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            // With nothing left, the bar and shadow are hidden and the label goes back to edit, so
            // edit mode effectively ends without onMenuItemClick being called.
            mMenuItemEditView.setTitle(getString(R.string.menu_edit));
        }

    }

    /**
     * 未读通知数变化时刷新
     */
    @Subscribe(tags = {@Tag("tag.message.unread.notice.count.change")}, thread = EventThread.MAIN_THREAD)
    @Keep
    public void refreshMessage(Integer unreadNoticeCount) {
        // Only a positive unread count triggers a reload; zero leaves the list as it is.
        if (unreadNoticeCount > 0) {
            onReloadData();
        }
    }
}
