/*
 * Builds the header of a family chat screen: a sliding FamilyChatDrawer holding the family logo,
 * name, activity points, notice and voice-call hint, plus a grid of the family's games. Views are
 * looked up once in initViews, then bindData copies a FamilyChatProfileModel into them and keeps
 * it in profile, which click handling, check-in and the +1 animation read later. Callers use
 * showLoading first, then bindData on success or showLoadFail on failure. Drawer open, close and
 * scroll callbacks switch the dim overlay, the logo hint overlay and a three-second auto-close
 * timer. Two per-user records are persisted through ObjectPersistenceUtils: how often the logo
 * hint was acted on, and the day the notice was dismissed.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.GridViewLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 公会聊天头部视图
 */
public class FamilyChatHeadView extends LinearLayout implements View.OnClickListener, FamilyChatDrawer.OnDrawerCloseListener, FamilyChatDrawer.OnDrawerOpenListener, FamilyChatDrawer.ScrollListener, GridViewLayout.OnItemClickListener {


    /**
     * logoImage and logoAnimImage are loaded with the same family icon in loadIconImage, and a
     * click on either opens family management.
     */
    private CircleImageView logoImage;
    private CircleImageView logoAnimImage;
    /**
     * These three backgrounds get a shared drawable in showLogoAnim and are reset to transparent
     * and hidden in hideLogoAnimationView.
     */
    private View logoBgAnimOne;
    private View logoBgAnimTwo;
    private View logoBgAnimThree;
    private TextView checkInText;
    private TextView sloganText;
    private TextView memberNumText;
    private GridViewLayout gameGrid;
    private GameAdapter gameAdapter;
    private View noticeFrame;
    private ImageButton settingButton;
    /**
     * Many fields below are found inside this drawer's anim or header views rather than directly
     * in this layout, so they move with the drawer.
     */
    private FamilyChatDrawer drawer;
    private ImageView drawerHandlerIcon;
    /**
     * Dim overlay outside the drawer: visible while the drawer is open or being dragged, its alpha
     * follows the scroll offset, and a tap on it closes the drawer.
     */
    private View outSlidingDrawer;

    private TextView nameText;
    private View certIconLayout;
    private TextView activePointText;
    private ImageView certIcon;
    private RelativeLayout infoLayout;
    private TextView dataRequestText;
    private View redMark;
    /**
     * Stays null until bindData receives a non-null model; isFamilyDataLoaded and several click
     * branches test it.
     */
    private FamilyChatProfileModel profile;//数据对象

    private ReloadListener reloadListener;
    private BackPressListener backPressListener;
    /**
     * Set only when the drawer opens automatically after binding, and cleared as soon as the user
     * starts dragging.
     */
    private AutoCloseHandler autoCloseHandler;

    private View noticeLayout;
    private ImageView noticeCloseButton;
    private AlwaysMarqueeTextView noticeText;


    private RelativeLayout recordNoticeLayout;
    private TextView voiceCallNoticeText;
    private ImageView voiceSwitchIcon;
    private AnimatorSet logoAnimator;

    public FamilyChatHeadView(Context context) {
        this(context, null);
    }

    public FamilyChatHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating in the constructor means every view field is assigned before any public method
        // can run.
        initViews(context);
    }

    /**
     * The drawer must be found before the lookups that go through drawer.getAnim(), getHeader() or
     * drawer.findViewById, or those lines would throw. One listener, this, serves every clickable
     * view, and onClick tells them apart by id.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_family_chat_header, this);
        logoImage = (CircleImageView) findViewById(R.id.civ_family_logo);
        logoAnimImage = (CircleImageView) findViewById(R.id.civ_family_logo_anim);
        logoBgAnimOne = findViewById(R.id.family_logo_bg_anim_one);
        logoBgAnimTwo = findViewById(R.id.family_logo_bg_anim_two);
        logoBgAnimThree = findViewById(R.id.family_logo_bg_anim_three);
        checkInText = (TextView) findViewById(R.id.tv_family_check_in);
        sloganText = (TextView) findViewById(R.id.family_slogan);
        memberNumText = (TextView) findViewById(R.id.tv_family_member_Num);
        gameGrid = (GridViewLayout) findViewById(R.id.family_games);
        // The same adapter object is later read back through gameGrid.getAdapter(), so the field
        // and the grid always refer to one instance.
        gameAdapter = new GameAdapter(getContext());
        gameGrid.setAdapter(gameAdapter);
        gameGrid.setOnItemClickListener(this);

        noticeFrame = findViewById(R.id.fl_family_notice);
        redMark = findViewById(R.id.iv_red_mark);
        settingButton = (ImageButton) findViewById(R.id.ib_setting);
        drawer = (FamilyChatDrawer) findViewById(R.id.topChatDrawer);
        drawerHandlerIcon = (ImageView) findViewById(R.id.iv_family_chat_drawer_handler_icon);
        outSlidingDrawer = findViewById(R.id.ll_out_sliding_drawer);

        findViewById(R.id.family_chat_btn_back).setOnClickListener(this);
        findViewById(R.id.ll_family_zone).setOnClickListener(this);
        findViewById(R.id.ll_family_rank).setOnClickListener(this);
        findViewById(R.id.ll_family_member_num).setOnClickListener(this);
        noticeFrame.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        logoAnimImage.setOnClickListener(this);
        outSlidingDrawer.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        // Name, activity points, certification icon and info block live in the drawer's anim view,
        // and the certification layout in its header view.
        nameText = (TextView) drawer.getAnim().findViewById(R.id.family_name);
        certIconLayout = drawer.getHeader().findViewById(R.id.tv_family_cert_icon);
        activePointText = (TextView) drawer.getAnim().findViewById(R.id.family_active_point);
        certIcon = (ImageView) drawer.getAnim().findViewById(R.id.family_cert_icon);
        infoLayout = (RelativeLayout) drawer.getAnim().findViewById(R.id.rl_family_info);
        dataRequestText = (TextView) drawer.getAnim().findViewById(R.id.tv_family_data_request);
        activePointText.setOnClickListener(this);
        drawer.setOnDrawerCloseListener(this);
        drawer.setOnDrawerOpenListener(this);
        drawer.setOnDrawerScrollListener(this);

        // The notice and voice-call views are found through the drawer, so their visibility
        // depends on the drawer's layout as well.
        noticeLayout = drawer.findViewById(R.id.family_chat_notice);
        noticeCloseButton = (ImageView) drawer.findViewById(R.id.iv_family_notice_close);
        noticeText = (AlwaysMarqueeTextView) drawer.findViewById(R.id.tv_family_notice);

        recordNoticeLayout = (RelativeLayout) drawer.findViewById(R.id.rl_chat_voice_call_notice);
        voiceCallNoticeText = (TextView) drawer.findViewById(R.id.tv_chat_voice_call_notice);
        voiceSwitchIcon = (ImageView) drawer.findViewById(R.id.iv_chat_voice_switch);
        noticeCloseButton.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
    }

    /**
     * Exposes the voice-call hint layout so the chat screen can show or hide it itself.
     */
    public View getRecordNoticeLayout() {
        return recordNoticeLayout;
    }

    /**
     * true shows the speaker-on text and speaker icon, false shows the default voice hint with the
     * earphone icon.
     */
    public void setVoicePlayMode(boolean isSpeek) {
        if (isSpeek) {
            voiceCallNoticeText.setText(R.string.family_voice_hint_notice_speek_on);
            voiceSwitchIcon.setImageResource(R.mipmap.m4399_png_voice_switch_bg_speeker);
        } else {
            voiceCallNoticeText.setText(R.string.chat_voice_hint_notice);
            voiceSwitchIcon.setImageResource(R.mipmap.m4399_png_voice_switch_bg_earphone);
        }
    }

    /**
     * Returns true only when profile is loaded, the user's role id is 20 and the tag list is
     * empty, and then only if this user has no stored record, or the record is not from today and
     * its count is below 3. Example: a record of yesterday with count 2 gives true; count 3 gives
     * false whatever the date; a record stamped today gives false.
     */
    private boolean shouldShowLogoAnim() {
        boolean show = false;
        // The stored map is keyed by the PT uid and each value is a JSON string with "time" in
        // milliseconds and "count"; recordLogoAnimShown writes it.
        HashMap<String, String> userLogoAnimS = (HashMap<String, String>) ObjectPersistenceUtils.getObject("pref.family.content.logo.anim");

        if (profile != null && !profile.isEmpty()) {
            if (profile.getFamilyUserMode().getRoleId() == 20 && profile.getTagList().isEmpty()) {
                if (userLogoAnimS == null) show = true;
                else {
                    String uid = UserCenterManager.getPtUid();
                    String userLogoAnimString = userLogoAnimS.get(uid);
                    if (TextUtils.isEmpty(userLogoAnimString)) show = true;
                    else {
                        final JSONObject logoAnimJsonObject = JSONUtils.parseJSONObjectFromString(userLogoAnimString);
                        long lastTime = JSONUtils.getLong("time", logoAnimJsonObject);
                        int count = JSONUtils.getInt("count", logoAnimJsonObject);
                        // Both conditions must hold: the last record is from an earlier day and
                        // fewer than three days have been counted.
                        if (!DateUtils.isWithinToday(lastTime)) {
                            if (count < 3) show = true;
                        }
                    }
                }
            }
        }
        return show;
    }

    /**
     * Runs on each drawer open and only makes the overlay visible; showing it does not update the
     * stored count, which changes only when the logo is tapped.
     */
    private void showLogoAnim() {
        boolean shouldShow = shouldShowLogoAnim();
        if (shouldShow) {
            drawer.getContentLogoAnim().setVisibility(VISIBLE);
            logoBgAnimOne.setBackgroundResource(R.drawable.m4399_xml_shape_family_icon_anim_bg);
            logoBgAnimTwo.setBackgroundResource(R.drawable.m4399_xml_shape_family_icon_anim_bg);
            logoBgAnimThree.setBackgroundResource(R.drawable.m4399_xml_shape_family_icon_anim_bg);
            logoBgAnimOne.setVisibility(VISIBLE);
            logoBgAnimTwo.setVisibility(VISIBLE);
            logoBgAnimThree.setVisibility(VISIBLE);
            logoAnimImage.setVisibility(VISIBLE);
        }
    }


    /**
     * 公会LOGO动画浮层影藏
     */
    public void hideLogoAnimationView() {
        // Hides the logo overlay on the drawer content and clears all three backgrounds; called at
        // drag start and after a logo tap is recorded.
        drawer.getContentLogoAnim().setVisibility(GONE);
        logoBgAnimOne.setBackgroundResource(R.color.transparent);
        logoBgAnimTwo.setBackgroundResource(R.color.transparent);
        logoBgAnimThree.setBackgroundResource(R.color.transparent);
        logoBgAnimOne.setVisibility(GONE);
        logoBgAnimTwo.setVisibility(GONE);
        logoBgAnimThree.setVisibility(GONE);
        logoAnimImage.setVisibility(GONE);
    }

    /**
     * Does nothing while logoAnimator is null.
     */
    public void cancelLogoAnimation() {
        if (logoAnimator != null) {
            logoAnimator.cancel();
        }
    }

    /**
     * 公会自动展开标记，根据标记是否绑定抽屉打开回调事件和倒计时关闭逻辑
     *
     * @return true为需要在绑定数据成功后自动打开抽屉,false为不需要自动打开抽屉
     */
    public boolean isAutoShowDrawer() {
        // One-shot flag: a true value is flipped to false in the preference before returning true,
        // so only the first call after the flag is set returns true. Calling this just to check
        // the flag therefore uses it up.
        boolean show = false;
        boolean autoShow = (boolean) Config.getValue(PrefKey.FAMILY_CHAT_DRAWER_ONCE_SHOW);
        if (autoShow) {
            Config.setValue(PrefKey.FAMILY_CHAT_DRAWER_ONCE_SHOW, false);
            show = true;
        }
        return show;
    }


    /**
     * 公会消息提醒
     */
    public void showFamilyChatNotice() {
        // The stored map holds, per uid, the value of DateUtils.getTimesTodayNight() taken when
        // the notice was dismissed. The notice stays hidden only while that value equals today's,
        // so once the day changes the values differ and the notice shows again.
        String uid = UserCenterManager.getPtUid();
        long recordDailyTimes = 0;
        HashMap<String, Long> hashMap = getHiddenFamilyNoticeHashMap();
        // With no entry for this uid, recordDailyTimes stays 0, which counts as never dismissed
        // and leads to the notice being shown.
        if (hashMap.size() > 0 && hashMap.get(uid) != null) {
            recordDailyTimes = hashMap.get(uid);
        }

        if (recordDailyTimes != 0 && DateUtils.getTimesTodayNight() == recordDailyTimes) {
            if (noticeLayout.getVisibility() == VISIBLE) {
                noticeLayout.setVisibility(GONE);
            }
        } else {
            noticeLayout.setVisibility(VISIBLE);
        }
    }


    /**
     * The existing map is read before the put, so other users' dismissal days are kept and only
     * the current uid's entry is replaced with today's marker.
     */
    private void dismissNoticeToday() {
        String uid = UserCenterManager.getPtUid();
        noticeLayout.setVisibility(GONE);
        HashMap<String, Long> hashMap = getHiddenFamilyNoticeHashMap();
        hashMap.put(uid, DateUtils.getTimesTodayNight());
        ObjectPersistenceUtils.putObject("prfe.family.chat.notice.today.zero", hashMap);
    }

    /**
     * Returns the stored map or a new empty one; an empty map is not saved until
     * dismissNoticeToday writes it. The key differs from the logo record's key, so the two records
     * never mix.
     */
    private HashMap<String, Long> getHiddenFamilyNoticeHashMap() {
        HashMap<String, Long> userLogoAnimS = (HashMap<String, Long>) ObjectPersistenceUtils.getObject("prfe.family.chat.notice.today.zero");
        if (userLogoAnimS == null) {
            userLogoAnimS = new HashMap<>();
        }
        return userLogoAnimS;
    }

    /**
     * 聊天抽屉是否展开
     */
    public boolean isDrawerOpen() {
        return drawer.isOpened();
    }

    /**
     * 关闭聊天抽屉
     */
    public void closeDrawer() {
        drawer.animateClose();
    }

    /**
     * Returns null unless isAutoShowDrawer consumes its one-shot flag. The callback waits for the
     * next global layout of the anim view so the drawer opens with its measured size, then posts
     * message 0x01 with a 3000 ms delay for AutoCloseHandler to close it again.
     */
    private FamilyChatDrawer.OpenAnimCallback createDrawerOpenCallback() {
        FamilyChatDrawer.OpenAnimCallback drawerOpenCallback = null;
        boolean show = isAutoShowDrawer();
        if (show) {
            drawerOpenCallback = new FamilyChatDrawer.OpenAnimCallback() {
                @Override
                public void doOpenDrawerAnim() {
                    drawer.getAnim().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first so later layout passes do not open
                            // the drawer again or create more close handlers.
                            drawer.getAnim().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            drawer.animateOpen();
                            // A drag started before the three seconds end removes this message in
                            // onScrollStarted, so a user's interaction cancels the auto-close.
                            autoCloseHandler = new AutoCloseHandler(drawer);
                            autoCloseHandler.sendEmptyMessageDelayed(0x01, 3000);
                        }
                    });
                }
            };
        }
        return drawerOpenCallback;
    }

    /**
     * 设置数据
     *
     * @param model      数据对象
     * @param isPreview  是否是预览
     */
    public void bindData(FamilyChatProfileModel model, boolean isPreview) {
        // A null model is ignored and the view keeps its previous state. profile is assigned first
        // because loadIconImage, bindFamilySlogan and bindFamilyGames read profile rather than the
        // model argument.
        if (model != null) {
            profile = model;
            infoLayout.setVisibility(VISIBLE);
            dataRequestText.setVisibility(GONE);
            loadIconImage();
            if (!TextUtils.isEmpty(model.getCertIcon())) {
                certIconLayout.setVisibility(VISIBLE);
                certIcon.setVisibility(VISIBLE);
                ImageProvide.with(getContext())
                        .asBitmap()
                        .load(model.getCertIcon())
                        .placeholder(-1)
                        .into(certIcon);


            } else {
                certIconLayout.setVisibility(GONE);
                certIcon.setVisibility(GONE);
            }
            // Both the name and the slogan are parsed as HTML, so markup in them is rendered, not
            // shown as text.
            nameText.setText(Html.fromHtml(model.getName()));
            bindFamilySlogan();
            showActivePoint(model.getActivitePoint());
            drawer.setIsDataLoadSuccess(true);
            setFamilyMemberCount(model.getMemberCurrentCount());
            bindFamilyGames();
            // The notice is filled only when its content is non-empty; showFamilyChatNotice may
            // still keep it hidden if this user dismissed it today.
            if (model.getAnncInfo() != null && !TextUtils.isEmpty(model.getAnncInfo().getAnncContent())) {

                noticeText.setText(model.getAnncInfo().getAnncContent());
                showFamilyChatNotice();
            } else {
                noticeLayout.setVisibility(GONE);
            }
            //打开抽屉事件回调
            FamilyChatDrawer.OpenAnimCallback drawerOpenCallback = null;
            // In preview mode check-in is disabled, the admin message frame is hidden and no
            // auto-open callback is built, so a preview never consumes the one-shot drawer flag.
            if (!isPreview) {
                noticeFrame.setVisibility(model.isAdmin() ? VISIBLE : GONE);
                // isDoAnim is false so binding shows the stored check-in state without playing the
                // +1 animation.
                setIsCheckedIn(model.isCheckedIn(), false, 0);
                drawerOpenCallback = createDrawerOpenCallback();
            } else {
                checkInText.setEnabled(false);
                noticeFrame.setVisibility(GONE);
            }
            updateFamilyChatMsgRed();
            // drawerOpenCallback is null in preview mode or once the auto-open flag has been used.
            drawer.initFamilyInfo(model.getName(), drawerOpenCallback);
        }
    }

    /**
     * Requires profile to be set; the same icon goes into both the static and the animated logo,
     * with the default avatar as placeholder.
     */
    public void loadIconImage() {
        ImageProvide.with(getContext())
                .asBitmap()
                .load(profile.getIcon())
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)  //占位图
                .into(logoImage);
        ImageProvide.with(getContext())
                .asBitmap()
                .load(profile.getIcon())
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)  //占位图
                .into(logoAnimImage);

    }

    /**
     * Requires profile; also makes the slogan visible again after showLoading hid it.
     */
    public void bindFamilySlogan() {
        sloganText.setVisibility(VISIBLE);
        sloganText.setText(Html.fromHtml(profile.getDesc()));
    }

    /**
     * The admin flag is given to the adapter before replaceAll so the cells rebound by it already
     * use the new flag, which decides whether entries without a positive app id show the edit
     * icon.
     */
    public void bindFamilyGames() {
        ((GameAdapter) gameGrid.getAdapter()).setAdmin(profile.isAdmin());
        gameGrid.getAdapter().replaceAll(profile.getGamesInDrawer());
    }

    /**
     * Keeps the status text that showLoading made visible and only changes its message; profile is
     * not cleared, so data from an earlier bind still counts as loaded.
     */
    public void showLoadFail() {
        dataRequestText.setText(R.string.family_chat_family_info_load_fail);
        drawer.setIsDataLoadSuccess(false);
        drawer.updateAnimDrawing(false);
    }

    /**
     * 数据加载
     */
    public void showLoading(FamilyChatProfileModel familyModel) {
        // Shows the games of familyModel so the grid fills before full data arrives; familyModel
        // must be non-null. profile is left as it was.
        dataRequestText.setText(R.string.family_chat_family_info_loading);
        dataRequestText.setVisibility(VISIBLE);
        infoLayout.setVisibility(GONE);
        sloganText.setVisibility(GONE);
        memberNumText.setText(R.string.family_chat_member_no_count);
        gameGrid.getAdapter().replaceAll(familyModel.getGamesInDrawer());
        drawer.setIsDataLoadSuccess(false);
        drawer.updateAnimDrawing(true);
    }

    /**
     * 更新公会资料数据是否加载成功
     *
     * @return true为成功,失败
     */
    public boolean isFamilyDataLoaded() {
        // Becomes true after the first bindData with a non-null model and is never reset here.
        return profile != null;
    }

    /**
     * 绑定公会成员数
     */
    public void setFamilyMemberCount(int currentCount) {
        // The count is formatted into the string resource, so the resource decides the wording
        // around the number.
        String familyMemberCount = getResources().getString(R.string.family_chat_member_count_item, currentCount);
        memberNumText.setText(familyMemberCount);
    }

    //公会名称
    public void updateFamilyName(String familyName) {
        // Unlike bindData, the name is set as plain text here; the drawer then recomputes the
        // width available to the name.
        nameText.setText(familyName);
        if (drawer != null) {
            drawer.updateFamilyNameWidth(true);
        }
    }

    /**
     * 公会活跃值
     */
    private void showActivePoint(int familyActivePoint) {
        // The point value is formatted into a string resource; the +1 animation calls this again
        // with the new value.
        activePointText.setText(getResources().getString(R.string.family_chat_activity_point, familyActivePoint));
    }

    /**
     * 将公会公告layout隐藏
     */
    public void hideFamilyNotice() {
        // Hides the admin message frame, not the announcement bar in the drawer.
        noticeFrame.setVisibility(GONE);
    }

    /**
     * 公会每日签到
     */
    public void setIsCheckedIn(boolean isChecked, boolean isDoAnim, int nowActivePoint) {
        // The check-in text is disabled once checked in. The profile update and the +1 animation
        // need profile, and the animation plays only while the drawer is open because its view
        // sits inside the drawer. nowActivePoint is the value before check-in: passing 41 shows 42
        // when the animation ends.
        checkInText.setText(isChecked ? R.string.checkedin : R.string.checkin);
        checkInText.setEnabled(!isChecked);
        if (profile != null) {
            profile.setCheckedIn(isChecked);//更新公会签到状态
            if (isDoAnim && drawer.isOpened())//展开时才显示点击按钮的+1动画
                playAddOneAnim(nowActivePoint);
        }
    }

    //+1增长动画
    private void playAddOneAnim(final int nowActivePoint) {
        // The +1 view is shown here and hidden again by the animation's end listener.
        final View addOneLayout = drawer.getAnim().findViewById(R.id.family_active_point_addone);
        addOneLayout.setVisibility(VISIBLE);
        Animation animation = getAddOneAnimation(nowActivePoint, addOneLayout);
        addOneLayout.startAnimation(animation);
    }

    /**
     * 获取签到，+1增加动画
     *
     * @param nowActivePoint 公会活跃值
     * @param addOneLayout   签到+1控件
     * @return 返回+1动画
     */
    public Animation getAddOneAnimation(final int nowActivePoint, final View addOneLayout) {
        // Moves the view from y 0 to y -60, in absolute units, over 1000 ms at constant speed. At
        // the end the view is hidden, nowActivePoint + 1 is shown and stored in profile, so
        // profile must be non-null by then; setIsCheckedIn ensures this on its own path.
        Animation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -60
        );
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addOneLayout.setVisibility(GONE);
                showActivePoint(nowActivePoint + 1);
                profile.setActivitePoint(nowActivePoint + 1);//更新公会活跃值
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }


    /**
     * The caller's listener handles the check-in request; this view only reflects the result
     * through setIsCheckedIn.
     */
    public void setOnFamilyCheckInClickListener(OnClickListener listener) {
        checkInText.setOnClickListener(listener);
    }

    //公会聊天消息红点控制
    public void updateFamilyChatMsgRed() {
        // Reads the shared admin-message flag from FamilyDataStore; the fl_family_notice click
        // clears it and then calls this again.
        boolean visible = FamilyDataStore.getInstance().isFamilyAdminMsgShowRed();
        if (visible) {
            redMark.setVisibility(VISIBLE);
        } else {
            redMark.setVisibility(GONE);
        }
    }

    //更新公会LOGO动画显示历史纪录
    private void recordLogoAnimShown() {
        // Uses the role id 20 check but not the tag-list check of shouldShowLogoAnim. With no
        // stored map, a first record with count 1 is saved. Otherwise the method returns without
        // saving or hiding when the record is from today or its count has reached 3; else the
        // count goes up by one with the current time, e.g. yesterday with count 1 becomes now with
        // count 2.
        if (profile != null && !profile.isEmpty() && profile.getFamilyUserMode().getRoleId() == 20) {
            HashMap<String, String> userLogoAnimS = (HashMap<String, String>) ObjectPersistenceUtils.getObject("pref.family.content.logo.anim");
            String uid = UserCenterManager.getPtUid();
            if (userLogoAnimS == null) {
                String s = "{\"time\":" + System.currentTimeMillis() + ",\"count\":" + 1 + "}";
                userLogoAnimS = new HashMap<>();
                userLogoAnimS.put(uid, s);
                ObjectPersistenceUtils.putObject("pref.family.content.logo.anim", userLogoAnimS);
            } else {
                String userLogoAnimString = userLogoAnimS.get(uid);

                userLogoAnimString = TextUtils.isEmpty(userLogoAnimString) ? "{\"time\":" + System.currentTimeMillis() + ",\"count\":" + 0 + "}" : userLogoAnimString;
                final JSONObject logoAnimJsonObject = JSONUtils.parseJSONObjectFromString(userLogoAnimString);

                long lastTime = JSONUtils.getLong("time", logoAnimJsonObject);
                int count = JSONUtils.getInt("count", logoAnimJsonObject);

                if (DateUtils.isWithinToday(lastTime)) {
                    return;
                } else {
                    if (count >= 3) {
                        return;
                    } else {
                        userLogoAnimS.put(uid, "{\"time\":" + System.currentTimeMillis() + ",\"count\":" + ++count + "}");
                    }
                }
                ObjectPersistenceUtils.putObject("pref.family.content.logo.anim", userLogoAnimS);
            }
            // Hiding and cancelling are reached only after a record has been written.
            hideLogoAnimationView();
            cancelLogoAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        // Several branches require profile, so taps before the first successful bind do nothing
        // there.
        switch (view.getId()) {
            case R.id.family_active_point://活跃值说明
                ToastUtils.showToast(getContext(), R.string.family_activity_pointer_hint);
                UMengEventUtils.onEvent("app_family_chat_header_activite");
                break;
            case R.id.civ_family_logo_anim:
            case R.id.civ_family_logo:
                if (profile != null) {
                    Bundle bundle = new Bundle();
                    // The bubble flag is computed before recordLogoAnimShown updates the record,
                    // so the management screen sees the state from before this tap.
                    bundle.putBoolean("intent.extra.family.manage.bubble.isshow", shouldShowLogoAnim());
                    //公会管理
                    RouteManager.getInstance().openFamilyManager(getContext(), bundle);
                    recordLogoAnimShown();

                    //公会聊天头部统计
                    UMengEventUtils.onEvent("app_family_chat_header_icon");
                }
                break;
            case R.id.ll_family_member_num://成员列表
                if (profile != null) {
                    RouteManager.getInstance().openFamilyMember(getContext(), null, -1);
                    //公会聊天头部统计
                    UMengEventUtils.onEvent("app_family_chat_header_member");
                }
                break;
            case R.id.ll_family_zone://公会空间
                if (profile != null) {
                    RouteManager.getInstance().openFamilyZone(getContext(), null);
                    //公会聊天头部统计
                    UMengEventUtils.onEvent("app_family_chat_header_feed");
                }
                break;
            case R.id.ll_family_rank://公会排行
                // Unlike the other entries, the rank list opens without needing profile.
                RouteManager.getInstance().openFamilyRankList(getContext());
                //公会聊天头部统计
                UMengEventUtils.onEvent("app_family_chat_header_rank");
                break;
            case R.id.ll_out_sliding_drawer:
                // The overlay closes the drawer only when it is fully open.
                if (drawer.isOpened()) {
                    drawer.animateClose();
                }
                break;
            case R.id.family_chat_notice:
                if (profile != null && profile.getAnncInfo() != null) {
                    FamilyChatProfileModel.AnncInfo noticeInfo = profile.getAnncInfo();
                    // Only jump type 1 opens the activity detail, passing the notice id and url;
                    // other types only log the click.
                    switch (noticeInfo.getAnncJumpType()) {
                        case 1:
                            Bundle bundle = new Bundle();
                            //跳转到公会相关活动
                            bundle.putInt("intent.extra.activity.id", noticeInfo.getId());
                            bundle.putString("intent.extra.activity.title", "");
                            bundle.putString("intent.extra.activity.url", noticeInfo.getUrl());
                            RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                            break;
                        default:
                            break;
                    }
                    //活动公告点击统计
                    UMengEventUtils.onEvent("family_billboard_click");
                }
                break;
            case R.id.iv_family_notice_close:
                // Hides the notice for the current user until the day changes.
                dismissNoticeToday();
                //活动公告关闭统计
                UMengEventUtils.onEvent("family_billboard_close");
                break;
            case R.id.family_chat_btn_back:
                if (backPressListener != null) {
                    backPressListener.onBackPressed();
                }
                break;
            case R.id.ib_setting:
                // Opens family management without needing profile and without updating the logo
                // record, unlike a tap on the logo.
                Bundle bundle = new Bundle();
                bundle.putBoolean("intent.extra.family.manage.bubble.isshow", shouldShowLogoAnim());
                //公会管理
                RouteManager.getInstance().openFamilyManager(getContext(), bundle);
                //公会聊天头部
                UMengEventUtils.onEvent("app_family_chat_header_setting");
                break;
            case R.id.fl_family_notice:
                // The flag is read before being cleared so the message screen learns whether there
                // was an unread admin message.
                boolean showNotice = FamilyDataStore.getInstance().isFamilyAdminMsgShowRed();
                FamilyDataStore.getInstance().saveFamilyAdminMsgIsShowRed(false);
                updateFamilyChatMsgRed();
                Bundle bun = new Bundle();
                bun.putBoolean("intent.extra.family.admin.notice", showNotice);
                RouteManager.getInstance().openFamilyMsg(getContext(), bun);
                //公会聊天头部统计
                UMengEventUtils.onEvent("app_family_chat_header_message");
                break;

        }
    }

    @Override
    public void onDrawerClosed() {
        // Width is limited again, the handle shows the closed icon, and the overlay is hidden with
        // any running animation cleared.
        drawer.setIsLimitWidth(true, null);
        drawerHandlerIcon.setBackgroundResource(R.mipmap.m4399_png_family_chat_drawer_closed);
        outSlidingDrawer.setVisibility(GONE);
        outSlidingDrawer.clearAnimation();
    }

    @Override
    public void onDrawerOpened() {
        drawerHandlerIcon.setBackgroundResource(R.mipmap.m4399_png_family_chat_drawer_open);
        outSlidingDrawer.setVisibility(VISIBLE);
        // Opening with no loaded data asks the listener to reload, so
        // setOnFamilyInfoReloadListener must be called before the drawer can open without data.
        if (!isFamilyDataLoaded()) reloadListener.onFamilyInfoReload();
        showLogoAnim();
        UMengEventUtils.onEvent("app_family_chat_header_open");
        // Width limit is lifted only after the open-state views are updated.
        drawer.setIsLimitWidth(false, null);
    }


    @Override
    public void onScrollStarted() {
        // A user drag shows the overlay, cancels any pending auto-close and drops the handler,
        // hides the logo overlay and hides the keyboard.
        outSlidingDrawer.setVisibility(VISIBLE);
        if (autoCloseHandler != null) {
            autoCloseHandler.removeMessages(0x01);
            autoCloseHandler = null;
        }
        hideLogoAnimationView();
        KeyboardUtils.hideKeyboard(getContext(), this);
    }

    @Override
    public void onScrollEnded() {

    }

    @Override
    public void onScroll(float scrollOffset) {
        // The drawer's scroll offset is used directly as the overlay's alpha, so the dimming
        // follows the drawer position.
        outSlidingDrawer.setAlpha(scrollOffset);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Entries with a positive app id open game detail and log a 1-based position, so position
        // 0 is logged as "位置1". Other entries open game editing only for admins, passing the full
        // game list rather than the drawer subset.
        GameModel model = (GameModel) gameAdapter.getData().get(position);
        if (model.getAppId() > 0) {
            RouteManager.getInstance().openGameDetail(getContext(), model);
            UMengEventUtils.onEvent("app_family_chat_header_game", "位置" + (position + 1));
        } else if (profile != null && profile.isAdmin()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent.extra.map.game", profile.getGameList());
            RouteManager.getInstance().openFamilyGameEdit(getContext(), bundle);
        }
    }


    public void setOnFamilyInfoReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void setOnBackBtnClickListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    public interface ReloadListener {
        void onFamilyInfoReload();
    }

    public interface BackPressListener {
        void onBackPressed();
    }

    private static class AutoCloseHandler extends Handler {

        /**
         * A weak reference lets the drawer be collected while a delayed message is pending, and
         * the static class keeps the handler from holding this header view.
         */
        private final WeakReference<FamilyChatDrawer> drawerRef;

        public AutoCloseHandler(FamilyChatDrawer drawer) {
            this.drawerRef = new WeakReference<>(drawer);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips closing while the drawer is moving, so a drag in progress is not interrupted.
            if (drawerRef.get() != null && !drawerRef.get().isMoving())
                drawerRef.get().animateClose();
        }

    }

    private static class GameViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private ImageView iconView;

        public GameViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            iconView = (ImageView) findViewById(R.id.iv_game_icon);
        }

        /**
         * A positive app id loads the game icon; otherwise admins see the edit selector and other
         * members a plain default cell.
         */
        public void bindGame(GameModel model, boolean isAdmin) {
            if (model.getAppId() > 0) {
                setImageUrl(iconView, model.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
            } else if (isAdmin) {
                iconView.setImageResource(R.drawable.m4399_xml_selector_family_header_game_more);
            } else {
                iconView.setImageResource(R.mipmap.m4399_png_family_game_chat_cell_default);

            }
        }
    }

    private static class GameAdapter extends GridViewLayout.GridViewLayoutAdapter {

        /**
         * Read for every cell at bind time, so it must be set before replaceAll to take effect on
         * new data.
         */
        private boolean isAdmin;

        public GameAdapter(Context context) {
            super(context);
        }

        public void setAdmin(boolean isAdmin) {
            this.isAdmin = isAdmin;
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_family_game;
        }

        /**
         * Typed helper that onCreateView delegates to, so every holder this adapter creates is a
         * GameViewHolder.
         */
        protected GameViewHolder createViewHolder(View itemView) {
            return new GameViewHolder(getContext(), itemView);
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View view) {
            return createViewHolder(view);
        }

        /**
         * Typed helper reached through onBindView; the cast there holds because onCreateView only
         * ever creates GameViewHolder.
         */
        protected void bindViewHolder(GameViewHolder holder, int position) {
            holder.bindGame((GameModel) getData().get(position), isAdmin);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindViewHolder((GameViewHolder) holder, position);
        }
    }
}
