/*
 * Shows a family's profile (icon, name, id, description, tags, games and admin members) and lets
 * the current user edit it, depending on their role. initView looks up the widgets, applies the
 * role through updateRoleView and then fills everything from the shared FamilyChatProfileModel
 * singleton in bindProfile. Taps open other screens through RouteManager, and their results come
 * back as RxBus events named by string tags. The @Subscribe handlers update the shared model and
 * the views, send modify requests, and show or hide a loading dialog around each request. RxBus
 * registration in onCreate must be paired with the unregister in onDestroy, or events keep
 * arriving after destruction.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.chat.KeyboardListener;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyAttrEditParams;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatDialogs;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatManager;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserInfoManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyGameViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyMemberAvatarViewHolder;
import com.m4399.gamecenter.plugin.main.views.BubbleView;
import com.m4399.gamecenter.plugin.main.views.chat.InterceptTouchRelativeLayout;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ClipboardUitls;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ImageUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The fragment is its own click, long-click and toolbar-menu listener, so every handler dispatches
 * on the view id or menu item id instead of using separate listener objects.
 */
public class FamilyManagerFragment extends BaseFragment implements
        Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Row containers that each include the same cell layout, so children such as cell_title and
     * iv_arrow_right must be looked up inside each row rather than in mainView.
     */
    private LinearLayout iconLayout, nameLayout, numLayout, sloganLayout, flagLayout, gameLayout, memberLayout;
    private LinearLayout inviteZoneLayout, inviteMessageLayout, expansionLayout, notifyLayout;
    private TextView iconTitle, nameTitle, numTitle, sloganTitle, flagTitle, gameTitle, memberTitle;
    private TextView inviteZoneTitle, inviteMessageTitle, notifyTitle;
    private CircleImageView iconImage;
    private TextView nameText, numText, sloganText, flagNotice;
    private FlowLayout tagLayout;
    private RecyclerView gameRecycler, memberRecycler;
    private MemberAdapter memberAdapter;
    private GameAdapter gameAdapter;
    /**
     * The shared singleton returned by FamilyChatProfileModel.getInstance(); the event handlers
     * change it in place, so list edits made here are seen by any other code holding the same
     * instance.
     */
    private FamilyChatProfileModel profile;
    private Button exitButton;
    /**
     * Created on the first showLoading call and reused after that; hideLoading does nothing until
     * it exists.
     */
    private CommonLoadingDialog loadingDialog;

    /**
     * Non-null exactly while the tag guide bubble is pending or shown; both showTagGuideBubble and
     * dismissTagGuideBubble use it as their guard.
     */
    private BubbleView bubbleView;
    private InterceptTouchRelativeLayout rootView;
    /**
     * Read from the bundle in initData; it only has an effect when the role id is 20 at bind time.
     */
    private boolean bubbleShow;
    /**
     * Zero means the bubble position has not been computed yet; the layout listener in
     * showTagGuideBubble computes it once.
     */
    private int guideTopMargin;

    /**
     * Stays null until updateRoleView first runs with a non-zero role and inflates the ViewStub,
     * which is why both branches of that method check for null.
     */
    private View chiefOwnView; // 族长相关的布局

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the @Subscribe methods below receive events; the matching unregister is in
        // onDestroy.
        RxBus.get().register(this);

        // 登录后加载用户信息，刷新管理权限相关的视图
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        handleLoginStatus(isLogin);
                    }

                    private void handleLoginStatus(Boolean isLogin) {
                        if (isLogin) {
                            // After login, the user info is fetched again and the views are
                            // refreshed from UserCenterManager.getAdminLevel() rather than from
                            // the profile's role id.
                            UserInfoManager.getInstance().requestUserInfo(new UserInfoManager.UserInfoCallback() {
                                @Override
                                public void onBefore() {

                                }

                                @Override
                                public void onSuccess() {
                                    // exitButton is only assigned in initView, so this check skips
                                    // the refresh if the callback arrives before the views are
                                    // bound.
                                    if (exitButton != null) {
                                        // Follows the same rule as updateRoleView: level 20 hides
                                        // the exit button and any other level shows it.
                                        exitButton.setVisibility(UserCenterManager.getAdminLevel() == 20 ? View.GONE : View.VISIBLE);
                                        updateRoleView(UserCenterManager.getAdminLevel());
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep delivering events to handlers that touch the views of a
        // destroyed fragment.
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_manager;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_family_manage;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_famly_manager);
        // Toolbar menu taps go to onMenuItemClick.
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        profile = FamilyChatProfileModel.getInstance();
        // Defaults to false when the key is missing, so the tag guide bubble is not shown unless
        // it was requested explicitly.
        bubbleShow = savedInstanceState.getBoolean("intent.extra.family.manage.bubble.isshow", false);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // This root both hosts the tag guide bubble, which is added to it at runtime, and reports
        // when the soft keyboard hides.
        rootView = (InterceptTouchRelativeLayout) mainView.findViewById(R.id.root_view);

        iconLayout = (LinearLayout) mainView.findViewById(R.id.family_icon_layout);
        nameLayout = (LinearLayout) mainView.findViewById(R.id.family_name_layout);
        // 家族id
        numLayout = (LinearLayout) mainView.findViewById(R.id.family_num_id);
        // 家族描述
        sloganLayout = (LinearLayout) mainView.findViewById(R.id.family_slogan_layout);
        flagLayout = (LinearLayout) mainView.findViewById(R.id.family_flag_layout);
        gameLayout = (LinearLayout) mainView.findViewById(R.id.family_game_layout);
        memberLayout = (LinearLayout) mainView.findViewById(R.id.family_member_layout);
        inviteZoneLayout = (LinearLayout) mainView.findViewById(R.id.invite_zone_layout);
        inviteMessageLayout = (LinearLayout) mainView.findViewById(R.id.message_invite_layout);
        expansionLayout = (LinearLayout) mainView.findViewById(R.id.family_expansion_layout);
        notifyLayout = (LinearLayout) mainView.findViewById(R.id.message_notify_layout);

        // Every row uses the same cell_title id, so each title is found within its own row.
        iconTitle = (TextView) iconLayout.findViewById(R.id.cell_title);
        nameTitle = (TextView) nameLayout.findViewById(R.id.cell_title);
        numTitle = (TextView) numLayout.findViewById(R.id.cell_title);
        sloganTitle = (TextView) sloganLayout.findViewById(R.id.cell_title);
        flagTitle = (TextView) flagLayout.findViewById(R.id.cell_title);
        gameTitle = (TextView) gameLayout.findViewById(R.id.cell_title);
        memberTitle = (TextView) memberLayout.findViewById(R.id.cell_title);
        inviteZoneTitle = (TextView) inviteZoneLayout.findViewById(R.id.cell_title);
        inviteMessageTitle = (TextView) inviteMessageLayout.findViewById(R.id.cell_title);
        notifyTitle = (TextView) notifyLayout.findViewById(R.id.cell_title);

        iconImage = (CircleImageView) iconLayout.findViewById(R.id.cell_icon);
        // Name and number use the cell_text_flag slot, while the description and tag notice use
        // cell_notice.
        nameText = (TextView) nameLayout.findViewById(R.id.cell_text_flag);
        numText = (TextView) numLayout.findViewById(R.id.cell_text_flag);
        sloganText = (TextView) sloganLayout.findViewById(R.id.cell_notice);

        tagLayout = (FlowLayout) flagLayout.findViewById(R.id.flow_layout);
        flagNotice = (TextView) flagLayout.findViewById(R.id.cell_notice);

        gameRecycler = (RecyclerView) gameLayout.findViewById(R.id.recycler_view);
        memberRecycler = (RecyclerView) memberLayout.findViewById(R.id.recycler_view);
        exitButton = (Button) mainView.findViewById(R.id.out_btn);

        // The description row's cell layout also contains a tag flow layout; only the tag row uses
        // tags, so it is hidden here.
        sloganLayout.findViewById(R.id.flow_layout).setVisibility(View.GONE);

        iconTitle.setText(R.string.family_icon);
        nameTitle.setText(R.string.family_name);
        numTitle.setText(R.string.family_num);
        sloganTitle.setText(R.string.family_slogan);
        inviteZoneTitle.setText(R.string.zone_invite);
        inviteMessageTitle.setText(R.string.message_invite);
        notifyTitle.setText(R.string.family_message_notify);

        TextView expansionTitle = (TextView) expansionLayout.findViewById(R.id.cell_title);
        expansionTitle.setText(R.string.str_family_expansion_apply);

        // All rows get the listener here, and updateRoleView then switches clickability per role.
        // The name row is not registered here, because updateRoleView only attaches the listener
        // for role 20.
        iconLayout.setOnClickListener(this);
        sloganLayout.setOnClickListener(this);
        flagLayout.setOnClickListener(this);
        gameLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        inviteZoneLayout.setOnClickListener(this);
        inviteMessageLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // Because the image has its own listener, a tap on it reaches the cell_icon case in
        // onClick (preview) instead of the icon row's album case.
        iconImage.setOnClickListener(this);
        expansionLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        // Name and id rows support long-press copying for every role, which is why updateRoleView
        // never removes these listeners.
        nameLayout.setOnLongClickListener(this);
        numLayout.setOnLongClickListener(this);

        tagLayout.setTagMargin(10, 12);
        tagLayout.setTagPadding(7, 14);

        // Hiding the keyboard dismisses the guide bubble, since the bubble is positioned against a
        // layout the keyboard may have shifted.
        rootView.setKeyboardHideListener(new KeyboardListener() {
            @Override
            public void keyboardHide() {
                dismissTagGuideBubble();
            }
        });
        // The initial role comes from the profile's user mode; the login callback in onCreate can
        // apply it again later from the admin level.
        updateRoleView(profile.getFamilyUserMode().getRoleId());
        bindProfile(profile);
    }

    /**
     * Role 0 makes every row read-only, hides the arrows and shows the exit button. Any other role
     * enables the icon, description and game rows, while name, tag and member editing and the
     * chief section need role 20. For example, role 10 can edit the icon, description and games,
     * has no name, tag or member arrows, sees the exit button, and has the chief section inflated
     * but GONE.
     */
    private void updateRoleView(int roleId) {
        if (roleId == 0) {
            iconLayout.setClickable(false);
            iconLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);

            // The name row's listener is only ever set in this method, so clearing it is what
            // makes the row inert. In the else branch, setting a non-null listener also makes the
            // row clickable.
            nameLayout.setOnClickListener(null);
            nameLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);

            // The id row has no arrow to toggle; it only reacts to long-press.
            numLayout.setClickable(false);

            sloganLayout.setClickable(false);
            sloganLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);

            flagLayout.setClickable(false);
            flagLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);

            gameLayout.setClickable(false);
            gameLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);

            memberLayout.setClickable(false);
            memberLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);

            exitButton.setVisibility(View.VISIBLE);

            // For role 0 the stub is never inflated, so the chief section is only hidden if an
            // earlier call created it.
            if (chiefOwnView != null) {
                chiefOwnView.setVisibility(View.GONE);
            }

        } else {
            iconLayout.setClickable(true);
            iconLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.VISIBLE);

            // Only role 20 can rename: for example, role 10 gets a null listener and no arrow.
            nameLayout.setOnClickListener(roleId == 20 ? this : null);
            nameLayout.findViewById(R.id.iv_arrow_right).setVisibility(roleId == 20 ? View.VISIBLE : View.GONE);

            sloganLayout.setClickable(true);
            sloganLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.VISIBLE);

            flagLayout.setClickable(roleId == 20);
            flagLayout.findViewById(R.id.iv_arrow_right).setVisibility(roleId == 20 ? View.VISIBLE : View.GONE);

            gameLayout.setClickable(true);
            gameLayout.findViewById(R.id.iv_arrow_right).setVisibility(View.VISIBLE);

            memberLayout.setClickable(roleId == 20);
            memberLayout.findViewById(R.id.iv_arrow_right).setVisibility(roleId == 20 ? View.VISIBLE : View.GONE);

            // Role 20 cannot use the exit button; every other role can.
            exitButton.setVisibility(roleId == 20 ? View.GONE : View.VISIBLE);

            // A ViewStub can only be inflated once and leaves the hierarchy afterwards, so later
            // calls toggle the stored view instead of looking up the stub again.
            if (chiefOwnView != null) {
                chiefOwnView.setVisibility(roleId == 20 ? View.VISIBLE : View.GONE);

            } else {
                // 加载族长独有布局控件
                chiefOwnView = ((ViewStub) mainView.findViewById(R.id.chief_own_viewstub)).inflate();

                // The transfer and dissolve rows get their titles and this fragment as listener,
                // so their taps reach the transfer and dissolve cases in onClick.
                View transferView = chiefOwnView.findViewById(R.id.family_chief_transfer_layout);
                ((TextView) transferView.findViewById(R.id.cell_title)).setText(R.string.str_family_chief_transfer);
                transferView.setOnClickListener(this);

                View dissolveView = chiefOwnView.findViewById(R.id.family_dissolve_layout);
                ((TextView) dissolveView.findViewById(R.id.cell_title)).setText(R.string.str_family_dissolve);
                dissolveView.setOnClickListener(this);

                chiefOwnView.setVisibility(roleId == 20 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Fills every row from the model and builds both horizontal adapters; a null profile leaves
     * the views as the layout defines them.
     */
    private void bindProfile(FamilyChatProfileModel profile) {
        if (profile != null) {
            ImageProvide.with(getContext()).asBitmap().load(profile.getIcon())
                    .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                    .into(iconImage);
            if (!TextUtils.isEmpty(profile.getName())) {
                // The stored name may hold HTML markup, which is rendered here; an empty name
                // leaves the text unchanged.
                nameText.setText(Html.fromHtml(profile.getName()));
            }
            // The numeric id is shown as plain text, and the long-press handler copies the same
            // String.valueOf value.
            numText.setText(String.valueOf(profile.getId()));
            sloganText.setText(profile.getDesc());
            // Each title carries its list's size: for example, two tags produce family_flag
            // formatted with 2.
            flagTitle.setText(getString(R.string.family_flag, profile.getTagList().size()));
            gameTitle.setText(getString(R.string.family_game, profile.getGameList().size()));
            memberTitle.setText(getString(R.string.cell_family_member, profile.getAdminList().size()));

            // With no tags, a notice takes the flow layout's place; otherwise the flow layout
            // shows the tags with the patch background.
            if (profile.getTagList().size() == 0) {
                flagNotice.setVisibility(View.VISIBLE);
                flagNotice.setText(R.string.family_flag_notice);
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                flagNotice.setVisibility(View.GONE);
                tagLayout.setUserTag(profile.getTagList(), R.drawable.m4399_patch9_tags_bg);
            }
            // The game add slot depends on profile.isAdmin(), while member editing depends on role
            // id 20, so the two adapters can differ.
            gameAdapter = new GameAdapter(gameRecycler, profile.getGameList(), profile.isAdmin());
            gameRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                    false));
            // Both lists scroll horizontally, and a decoration adds 16dp (converted to pixels for
            // this screen) of spacing between items.
            gameRecycler.addItemDecoration(new DefaultSpaceItemDecoration(0, 0, DensityUtils.dip2px(getContext(), 16),
                    0));
            gameRecycler.setAdapter(gameAdapter);

            memberAdapter = new MemberAdapter(memberRecycler, profile.getAdminList(), profile.getFamilyUserMode().getRoleId() == 20);
            memberRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                    false));
            memberRecycler.addItemDecoration(new DefaultSpaceItemDecoration(0, 0, DensityUtils.dip2px(getContext(), 16),
                    0));
            memberRecycler.setAdapter(memberAdapter);

            gameAdapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object o, int viewType) {
                    // A null item is the trailing add slot, which the adapter binds with null, so
                    // a null tap means "edit games" and a non-null tap opens that game's detail.
                    if (o != null) {
                        // 打开游戏详情
                        RouteManager.getInstance().openGameDetail(getContext(), (GameModel) o);
                    } else {
                        // 游戏编辑
                        openGameEdit();
                        UMengEventUtils.onEvent("app_family_edit_game");
                    }
                }
            });
            memberAdapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object o, int viewType) {
                    // As with games, a null item is the add slot; a real member opens that user's
                    // home page using their uid and nickname.
                    if (o != null) {
                        // 打开族员资料卡
                        FamilyMemberModel memberModel = (FamilyMemberModel) o;
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", memberModel.getUid());
                        bundle.putString("intent.extra.goto.user.homepage.username", memberModel.getNick());
                        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                        UMengEventUtils.onEvent("app_family_edit_chief_icon");

                    } else {
                        // 族员编辑
                        openMemberEdit();
                        UMengEventUtils.onEvent("app_family_edit_chief", "加号点击");
                    }
                }
            });

            // 已经是管理员了，并且泡泡还没有消失
            if (profile.getFamilyUserMode().getRoleId() == 20 && bubbleShow) {
                showTagGuideBubble();
            }
        }
    }

    private void showTagGuideBubble() {
        // This runs only while no bubble exists, so the guide is never added twice. dismissTagGuideBubble
        // clears the field again on dismissal.
        if (bubbleView == null) {
            // 标签可编辑的泡泡引导
            flagLayout.setBackgroundResource(R.drawable.m4399_xml_shape_flag_dash_frame);
            // Frames the tag row with a dashed border and padding to highlight it;
            // dismissTagGuideBubble sets the background back to white.
            flagLayout.setPadding(DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 20),
                    DensityUtils.dip2px(getContext(), 16), 0);
            bubbleView = new BubbleView(getContext());
            bubbleView.setGuideImage(R.mipmap.m4399_png_bubble_family_manage_tag_guide);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // flagLayout.getTop() is only valid after layout, so the bubble is placed from a
            // global layout callback. Example: top 600px, toolbar 150px and 25dp at density 3
            // (75px) give a top margin of 375px; a 1080px-wide screen gives a left margin of
            // 360px.
            flagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Once computed the margin is non-zero, so the bubble is added at most once
                    // per fragment even if further layout passes happen before the listener is
                    // removed.
                    if (guideTopMargin == 0) {
                        guideTopMargin = flagLayout.getTop() - getToolBar().getHeight() - DensityUtils.dip2px(getContext(), 25);
                        params.topMargin = guideTopMargin;
                        params.leftMargin = DeviceUtils.getDeviceWidthPixels(getContext()) / 3;
                        bubbleView.setLayoutParams(params);
                        rootView.addView(bubbleView, params);
                        // Removing the listener stops later layout passes from repeating the
                        // calculation.
                        flagLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            // Tapping the bubble dismisses it, the same as the keyboard-hide path.
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTagGuideBubble();
                }
            });
        }
    }

    /**
     * Removes the bubble, restores the row's white background and clears the field, so a later
     * showTagGuideBubble call can run again.
     */
    private void dismissTagGuideBubble() {
        if (bubbleView != null) {
            rootView.removeView(bubbleView);
            flagLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bai_ffffff));
            bubbleView = null;
        }
    }

    private void showLogoutDialog() {
        // The displayed name is HTML-escaped before it is put into the dialog message.
        String nameTxt = TextUtils.htmlEncode(nameText.getText().toString());

        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        // The left button starts the logout through RouteManager; the right one only closes the
        // dialog.
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                //退出家族
                RouteManager.getInstance().doFamilyLogout(getContext());
                return DialogResult.OK;
            }
        });

        // The last exit time is stored per user id by onFamilyLogoutSuccess.
        long lastTime = FamilyChatManager.getFamilyUserExitTime(UserCenterManager.getPtUid());

        String dialogMsg;

        // A user who already left a family earlier today gets the "second" message; otherwise the
        // "first" message is used.
        if (DateUtils.isWithinToday(lastTime)) {// 今天内退出
            dialogMsg = getString(R.string.family_logout_confirm_dialog_msg_second, nameTxt);

        } else {
            dialogMsg = getString(R.string.family_logout_confirm_dialog_msg_first, nameTxt);
        }

        dialog.showDialog(getString(R.string.out_family),
                dialogMsg,
                getString(R.string.confirm),
                getString(R.string.cancel));
    }

    /**
     * Passes the current game list to the editor; the edited list comes back through
     * onFamilyGameEditSuccess.
     */
    private void openGameEdit() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent.extra.map.game", profile.getGameList());
        RouteManager.getInstance().openFamilyGameEdit(getContext(), bundle);
    }

    private void openMemberEdit() {
        RouteManager.getInstance().openFamilyMember(getContext(), null, -1);
    }

    @Override
    public void onClick(View v) {
        // A dissolved family blocks every click action on this screen and shows the dissolved
        // dialog instead.
        if (FamilyChatProfileModel.getInstance().isDissolved()) {
            FamilyChatDialogs.showDissolvedDialog(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.family_icon_layout:
                //修改家族头像
                Bundle albumBundle = new Bundle();
                // onPicChange compares the event's from key with this full class name, so crops
                // requested by other screens are ignored.
                albumBundle.putString("intent.extra.from.key", getClass().getName());
                albumBundle.putInt("intent.extra.max.picture.number", 1);
                albumBundle.putInt("intent.extra.album.need.crop", 3);
                RouteManager.getInstance().openAlbumList(getContext(), albumBundle);
                UMengEventUtils.onEvent("app_family_edit_icon");
                break;
            case R.id.family_name_layout:
                UMengEventUtils.onEvent("app_family_edit_name_revise");
                RouteManager.getInstance().openFamilyRename(getContext());
                break;
            case R.id.family_slogan_layout:
                //家族简介编辑
                String content = !getString(R.string.family_slogan_input_hint).equals(sloganText.getText().toString()) ? sloganText.getText().toString() : "";
                FamilyAttrEditParams params = new FamilyAttrEditParams(R.string.family_slogan_edit, R.string
                        .family_slogan_input_hint, 60, 1, content);
                Bundle sloganBundle = new Bundle();
                sloganBundle.putParcelable("intent.extra.family.attr.edit.type", params);
                RouteManager.getInstance().openFamilyAttrEdit(getContext(), sloganBundle);
                UMengEventUtils.onEvent("app_family_edit_desc");
                break;
            case R.id.family_flag_layout:
                //编辑标签
                Bundle tagBundle = new Bundle();
                // The tag editor gets the hosting activity's class name and the current tag list;
                // the edited tags return through onFamilyTagEditSuccess.
                tagBundle.putString("intent.extra.edit.tag.from.activity", getActivity().getClass().getName());
                tagBundle.putParcelableArrayList("intent.extra.map.tag", profile.getTagList());
                RouteManager.getInstance().openFamilyTagEdit(getContext(), tagBundle);
                UMengEventUtils.onEvent("app_family_edit_tag");
                break;
            case R.id.family_game_layout:
                openGameEdit();
                UMengEventUtils.onEvent("app_family_edit_game");
                break;
            case R.id.family_member_layout:
                openMemberEdit();
                UMengEventUtils.onEvent("app_family_edit_chief", "箭头点击");
                break;
            case R.id.message_notify_layout:
                // 群消息通知提醒
                RouteManager.getInstance().openFamilyNotifySettings(getContext());
                break;
            case R.id.invite_zone_layout:
                // 分享
                ShareExtraUtils.clanShareByZone(getContext(), profile.getId(), profile.getName(), profile.getIcon(), profile.getDesc());
                UMengEventUtils.onEvent("app_family_edit_feed");
                break;
            case R.id.message_invite_layout:
                // 分享给好友
                ShareExtraUtils.clanShareByMessage(getContext(), profile.getId(), profile.getName());
                UMengEventUtils.onEvent("app_family_edit_message");
                break;
            case R.id.family_expansion_layout:
                UMengEventUtils.onEvent("app_family_edit_enlarge");
                RouteManager.getInstance().openFamilyExpansion(getContext());
                break;
            case R.id.out_btn:
                showLogoutDialog();
                UMengEventUtils.onEvent("app_family_edit_exit");
                break;
            case R.id.uiv_circle_view:
                // 查看头像
                previewIcon();
                break;
            // cell_icon is the id of iconImage, so tapping the avatar opens a one-image viewer at
            // position 0 showing the family icon.
            case R.id.cell_icon:
                List<String> imageIconsList = new ArrayList<>();
                imageIconsList.add(profile.getIcon());
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.picture.detail.position", 0);
                bundle.putInt("intent.extra.picture.detail.type", 4);
                // putStringArrayList needs an ArrayList, and the list was created as one, so the
                // raw cast holds.
                bundle.putStringArrayList("intent.extra.picture.url.list", (ArrayList)imageIconsList);
                RouteManager.getInstance().openPictureDetail(getContext(), bundle);
                break;
            case R.id.family_chief_transfer_layout:
                UMengEventUtils.onEvent("app_family_edit_transfer");
                // 转让
                transferChief();
                break;
            case R.id.family_dissolve_layout:
                UMengEventUtils.onEvent("app_family_edit_dissolve");
                // 解散
                dissolveFamily(true);
                break;
            default:
                break;
        }
    }

    /**
     * The flag is stored under intent.extra.type. The dissolve handlers read the same key: true
     * leads to the confirmation dialog, and false leads to the loading dialog and then closing the
     * screen.
     */
    private void dissolveFamily(boolean isFirst) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.type", isFirst);
        RouteManager.getInstance().doFamilyDissolve(getContext(), bundle);
    }

    private void transferChief() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.type", true);
        // The transfer uses the simple class name as its from key, unlike the album's full name;
        // the transfer handlers compare against getSimpleName().
        bundle.putString("intent.extra.from.key", getClass().getSimpleName());
        RouteManager.getInstance().doFamilyTransfer(getContext(), bundle);
    }

    /**
     * Opens the same one-image viewer as the cell_icon case in onClick.
     */
    private void previewIcon() {
        List<String> imageIconsList = new ArrayList<>();
        imageIconsList.add(profile.getIcon());
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.picture.detail.position", 0);
        bundle.putInt("intent.extra.picture.detail.type", 4);
        bundle.putStringArrayList("intent.extra.picture.url.list", (ArrayList) imageIconsList);
        RouteManager.getInstance().openPictureDetail(getContext(), bundle);
    }

    /**
     * 编辑家族简介成功
     */
    @Subscribe(tags = {@Tag("tag.family.slogan.edit.success")})
    @Keep
    public void onFamilySloganEditSuccess(String slogan) {
        // Updates the view and the shared model, then sends the change as type "desc"; loading and
        // the success toast come from the tag.family.modify.* handlers.
        sloganText.setText(slogan);
        profile.setDesc(slogan);

        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.type", "desc");
        bundle.putString("intent.extra.family.manage.content", slogan);
        RouteManager.getInstance().modifyFamilyInfo(getContext(), bundle);
    }

    @Subscribe(tags = {@Tag("tag.family.tag.edit.success")})
    @Keep
    public void onFamilyTagEditSuccess(ArrayList<FamilyTagModel> tags) {
        profile.setTagList(tags);
        tagLayout.setVisibility(View.VISIBLE);
        flagNotice.setVisibility(View.GONE);
        tagLayout.setUserTag(profile.getTagList(), R.drawable.m4399_patch9_tags_bg);
        flagTitle.setText(getString(R.string.family_flag, tags.size()));

        String tagIds = joinTagIds(tags);

        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.type", "tagIds");
        bundle.putString("intent.extra.family.manage.content", tagIds);
        RouteManager.getInstance().modifyFamilyInfo(getContext(), bundle);
    }

    @Subscribe(tags = {@Tag("tag.family.game.edit.success")})
    @Keep
    public void onFamilyGameEditSuccess(ArrayList<GameModel> games) {
        // Only the model, the adapter and the count change here; no modify request is sent for
        // games.
        profile.setGameList(games);
        gameAdapter.replaceAll(games);
        gameTitle.setText(getString(R.string.family_game, games.size()));
    }

    /**
     * 从图库获取图片后的截取
     */
    @Subscribe(tags = {@Tag("tag.clip.photo.saved")})
    @Keep
    public void onPicChange(Bundle bundle) {
        // The crop event is shared by all screens, so only a bundle whose from key equals this
        // class's full name is handled; an empty file path is ignored.
        String fromKey = bundle.getString("intent.extra.from.key");
        if (getClass().getName().equals(fromKey)) {
            String tempFilePath = bundle.getString("intent.extra.doUpload.filepath");
            if (!TextUtils.isEmpty(tempFilePath)) {
                // 展示头像、上传头像
                profile.setIcon(tempFilePath);
                ImageUtils.loadImage(getContext(), iconImage, tempFilePath, R.mipmap.m4399_png_common_placeholder_default_avatar);

                Bundle params = new Bundle();
                params.putString("intent.extra.type", "logo");
                params.putString("intent.extra.family.manage.content", tempFilePath);
                RouteManager.getInstance().modifyFamilyInfo(getContext(), params);
            }
        }
    }

    /**
     * Reuses a single dialog instance across the modify, logout and dissolve flows.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Subscribe(tags = {@Tag("tag.family.modify.before")})
    @Keep
    public void onFamilyInfoModifyBefore(String result) {
        showLoading();
    }

    @Subscribe(tags = {@Tag("tag.family.modify.success")})
    @Keep
    public void onFamilyInfoModifySuccess(String result) {
        // Success closes the loading dialog and shows a toast; the failure handler below only
        // closes it.
        hideLoading();

        ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.modify_success));
    }

    @Subscribe(tags = {@Tag("tag.family.modify.fail")})
    @Keep
    public void onFamilyInfoModifyFail(String tip) {
        hideLoading();

        // 更改失败不给toast提示
    }

    @Subscribe(tags = {@Tag("tag.family.logout.before")})
    @Keep
    public void onFamilyLogoutBefore(Bundle bundle) {
        showLoading();
    }

    @Subscribe(tags = {@Tag("tag.family.logout.success")})
    @Keep
    public void onFamilyLogoutSuccess(Bundle bundle) {
        // Logout success saves the exit time for the same-day check in showLogoutDialog and closes
        // the loading dialog before finishing the activity. It then clears the stored family data
        // and opens the rank page with type 0.
        ToastUtils.showToast(getActivity(), R.string.family_logout_success);
        // 记录退出时间戳
        FamilyChatManager.saveFamilyUserExitTime(UserCenterManager.getPtUid(), System.currentTimeMillis());
        hideLoading();
        getContext().finish();
        // 清除数据
        FamilyDataStore.getInstance().clearCurrentFamilyData(null);

        // The parameter is replaced with a fresh bundle for the rank page.
        bundle = new Bundle();
        bundle.putInt("intent.extra.family.rank.page.type", 0);
        RouteManager.getInstance().openFamlySearchRank(getContext(), bundle);
    }

    @Subscribe(tags = {@Tag("tag.family.logout.fail")})
    @Keep
    public void onFamilyLogoutFaiL(Bundle bundle) {
        hideLoading();
    }

    @Subscribe(tags = {@Tag("tag.family.manager.add")})
    @Keep
    public void onFamilyMemberAdd(FamilyMemberModel memberModel) {
        // The member is appended to the shared list, so the adapter, the model and the title count
        // all use one list.
        profile.getAdminList().add(memberModel);
        memberAdapter.replaceAll(profile.getAdminList());
        memberTitle.setText(getString(R.string.cell_family_member, profile.getAdminList().size()));
    }

    @Subscribe(tags = {@Tag("tag.family.manager.remove")})
    @Keep
    public void onFamilyMemberRemove(String ptUid) {
        if (!TextUtils.isEmpty(ptUid)) {
            for (FamilyMemberModel memberModel : profile.getAdminList()) {
                if (ptUid.equals(memberModel.getUid())) {
                    profile.getAdminList().remove(memberModel);
                    memberAdapter.replaceAll(profile.getAdminList());
                    memberTitle.setText(getString(R.string.cell_family_member, profile.getAdminList().size()));
                    // Returning right after the removal matters: continuing a for-each over a
                    // standard Java list after removing from it throws
                    // ConcurrentModificationException.
                    return;
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.family.rename.success")})
    @Keep
    public void onFamilyRenameSuccess(String newName) {
        // Only the displayed name changes here; the model is not touched.
        nameText.setText(newName);
    }

    @Subscribe(tags = {@Tag("tag.family.transfer.success")})
    @Keep
    public void onFamilyTransferSuccess(String fromKey) {
        // Only transfers started from this screen, whose from key is the simple class name, open
        // the transfer screen.
        if (fromKey.equals(getClass().getSimpleName())) {
            RouteManager.getInstance().openFamilyTransfer(getContext());
        }
    }

    @Subscribe(tags = {@Tag("tag.family.transfer.failure")})
    @Keep
    public void onFamilyTransferFailure(Intent intent) {
        if (intent != null) {
            String fromKey = intent.getStringExtra("intent.extra.from.key");
            // The failure intent carries the from key, a code and a message; events from other
            // screens are ignored.
            if (fromKey.equals(getClass().getSimpleName())) {
                int code = intent.getIntExtra("intent.extra.failure.code", 0);
                String msg = intent.getStringExtra("intent.extra.failure.msg");
                switch (code) {
                    // Code 301010 gets a one-button dialog titled for transfers plus an analytics
                    // event; any other code shows the message as a toast.
                    case 301010:
                        // 不可转让提示弹窗
                        showSimpleDialog(getString(R.string.family_transfer_dialog_title), msg);

                        // 打点：app_family_edit_transfer_unable_popout
                        UMengEventUtils.onEvent("app_family_edit_transfer_unable_popout");
                        break;

                    default:
                        ToastUtils.showToast(getContext(), msg);
                        break;
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.family.transfer.complete")})
    @Keep
    public void onFamilyTransferComplete(FamilyMemberModel newChief) {
        // After the transfer completes, member editing and the game add slot are turned off, the
        // member count is refreshed, and updateRoleView(0) makes the whole screen read-only with
        // the exit button shown.
        ToastUtils.showToast(getContext(), R.string.str_family_transfer_success);

        // 刷新群管理界面 （是否有编辑族员的权限）
        memberAdapter.refreshMembers(profile.getAdminList(), false);

        // 刷新游戏控制视图 (是否显示新增按钮)
        gameAdapter.setShowAddButton(false);

        memberTitle.setText(getString(R.string.cell_family_member, profile.getAdminList().size()));

        // 不可编辑状态。
        updateRoleView(0);
    }

    @Subscribe(tags = {@Tag("tag.family.dissolve.before")})
    @Keep
    public void onFamilyDissolveBefore(Intent intent) {
        // The first, check-only step shows no loading dialog; only the confirmed second step does.
        boolean isFirst = intent.getBooleanExtra("intent.extra.type", false);
        if (!isFirst) {
            showLoading();
        }
    }

    @Subscribe(tags = {@Tag("tag.family.dissolve.success")})
    @Keep
    public void onFamilyDissolveSuccess(Intent intent) {
        hideLoading();

        // A successful first step opens the confirmation dialog. A successful second step shows a
        // toast with the name, clears the stored family data and closes the activity.
        boolean isFirst = intent.getBooleanExtra("intent.extra.type", false);
        if (isFirst) {
            showDissolveDialog();

        } else {// 解散成功
            ToastUtils.showToast(getActivity(), getString(R.string.family_dissolve_toast, nameText.getText().toString()));
            FamilyDataStore.getInstance().clearCurrentFamilyData(null);
            getActivity().finish();
        }
    }

    @Subscribe(tags = {@Tag("tag.family.dissolve.failure")})
    @Keep
    public void onFamilyDissolveFailure(Intent intent) {
        hideLoading();

        int code = intent.getIntExtra("intent.extra.failure.code", 0);
        // Code 301012 gets a one-button dialog plus an analytics event; any other code shows the
        // message as a toast.
        if (code == 301012) {
            // 不可解散
            // 打点：app_family_edit_dissolve_unable_popout
            UMengEventUtils.onEvent("app_family_edit_dissolve_unable_popout");
            showSimpleDialog(getString(R.string.dissolve_dialog_title),
                    intent.getStringExtra("intent.extra.failure.msg"));

        } else {
            ToastUtils.showToast(getContext(), intent.getStringExtra("intent.extra.failure.msg"));
        }
    }
    @Subscribe(tags = {@Tag("tag.family.dissolved")})
    @Keep
    public void familyDissolved(String msg) {
        // Any dissolved event closes the activity; the message is not used.
        getActivity().finish();
    }
    private void showDissolveDialog() {
        // The name is escaped the same way as in showLogoutDialog before going into the message.
        String nameTxt = TextUtils.htmlEncode(nameText.getText().toString());

        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        dialog.show(getString(R.string.dissolve_dialog_title),
                getString(R.string.dissolve_dialog_content, nameTxt),
                getString(R.string.str_dissolve),
                getString(R.string.cancel));
        // The listener is attached after show(). The left button calls dissolveFamily(false),
        // which starts the confirmed step; the right button only logs and closes the dialog.
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                // 确定解散
                dissolveFamily(false);
                // 打点：app_family_edit_dissolve_popout
                UMengEventUtils.onEvent("app_family_edit_dissolve_popout", "确定");
                return DialogResult.OK;
            }

            @Override
            public DialogResult onRightBtnClick() {
                // 取消解散
                // 打点：app_family_edit_dissolve_popout
                UMengEventUtils.onEvent("app_family_edit_dissolve_popout", "取消");
                return DialogResult.Cancel;
            }
        });
    }

    // 弹框提示
    private void showSimpleDialog(String title, String tip) {
        // The dialog needs an activity, so nothing is shown when the fragment is detached.
        if (getActivity() != null) {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.setDialogOneButtomTheme(ButtonStyle.Default);
            dialog.show(title, tip, getString(R.string.dialog_btn_txt_Iknow));
        }
    }

    /**
     * 将标签id以逗号的形式拼接
     */
    private String joinTagIds(List<FamilyTagModel> data) {
        // Example: ids 3, 7 and 12 give "3,7,12"; the comma is skipped after the last item, and an
        // empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            sb.append(data.get(i).getId());
            if (i != data.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press for the name and id rows; any other view returns
        // false, so normal handling continues.
        switch (v.getId()) {
            case R.id.family_name_layout:
                // Copies the name as stored in the model, not the rendered text shown in nameText.
                ClipboardUitls.copyToClipboard(getContext(), profile.getName(), R.string.family_copy_name);
                break;

            case R.id.family_num_id:
                ClipboardUitls.copyToClipboard(getContext(), String.valueOf(profile.getId()), R.string.family_copy_id);
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The help item opens the assistant at the family guide; the method returns false even
        // after handling it.
        switch (item.getItemId()) {
            case R.id.m4399_menu_family_help_topics:
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "family");
                bundle.putString("intent.extra.small.assistants.position", "FamilyGuide");
                RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
                UMengEventUtils.onEvent("app_family_edit_help");
                break;
        }
        return false;
    }


    /**
     * Shows admin avatars plus an optional trailing add slot. Example: editable with 2 members
     * gives 3 items, the last bound with null, and tapping it calls openMemberEdit; 3 or more
     * members give no add slot.
     */
    private static class MemberAdapter extends RecyclerQuickAdapter<FamilyMemberModel, FamilyMemberAvatarViewHolder> {

        private boolean editable; // 是否可编辑

        public MemberAdapter(RecyclerView recyclerView, List<FamilyMemberModel> dataList, boolean editable) {
            super(recyclerView, dataList);
            this.editable = editable;
        }

        public void refreshMembers(List<FamilyMemberModel> dataList, boolean editable) {
            // The flag is set before replaceAll, so the item count computed during the redraw uses
            // the new value.
            this.editable = editable;
            replaceAll(dataList);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_grid_family_user;
        }

        @Override
        protected FamilyMemberAvatarViewHolder createItemViewHolder(View itemView, int viewType) {
            return new FamilyMemberAvatarViewHolder(getContext(), itemView);
        }

        @Override
        public int getItemCount() {
            // The add slot is only counted while the list is editable and holds fewer than 3
            // entries.
            return editable && getData().size() < 3 ? super.getItemCount() + 1 : super.getItemCount();
        }

        @Override
        protected int getViewType(int position) {
            // There is a single view type; the add slot differs from a real item only by being
            // bound with null.
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(FamilyMemberAvatarViewHolder holder, int position, int viewType, boolean isInEditMode) {
            // Any position past the data is the add slot, and the view holder receives null for
            // it.
            if (position < getData().size()) {
                holder.bindView(getData().get(position));
            } else {
                holder.bindView(null);
            }
        }
    }

    /**
     * Works like MemberAdapter: games plus an optional add slot while the flag is on and there are
     * fewer than 3 games.
     */
    private static class GameAdapter extends RecyclerQuickAdapter<GameModel, FamilyGameViewHolder> {

        private boolean showAddButton; // 显示“新增”按钮

        public GameAdapter(RecyclerView recyclerView, List<GameModel> dataList, boolean showAddButton) {
            super(recyclerView, dataList);
            this.showAddButton = showAddButton;
        }

        /**
         * Notifying the adapter makes getItemCount run again, so turning the flag off removes the
         * add slot right away.
         */
        public void setShowAddButton(boolean show) {
            this.showAddButton = show;
            notifyDataSetChanged();
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_family_game;
        }

        @Override
        protected FamilyGameViewHolder createItemViewHolder(View itemView, int viewType) {
            return new FamilyGameViewHolder(getContext(), itemView);
        }

        @Override
        public int getItemCount() {
            return showAddButton && getData().size() < 3 ? super.getItemCount() + 1 : super.getItemCount();
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(FamilyGameViewHolder holder, int position, int viewType, boolean isInEditMode) {
            // Positions past the data bind null, which the click listener in bindProfile treats as
            // "edit games".
            if (position < getData().size()) {
                holder.bindView(getData().get(position));
            } else {
                holder.bindView(null);
            }
        }
    }
}
