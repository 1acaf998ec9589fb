/*
 * Runs the bottom toolbar of a post-composing screen. Six buttons each either toggle a panel or
 * open another screen through RouteManager, and each panel is inflated from its ViewStub only the
 * first time it is needed. The fields currentButton and currentPanel track the single open panel:
 * showing one panel hides the previous one, and a panel is shown only after a short delay that
 * lets the keyboard close first. Results from the album, friend list, video recorder and draft
 * screens come back as RxBus events, so registerRxBusEvent must be called before they can arrive,
 * and destroyView undoes it. Pictures and a video exclude each other: adding pictures disables the
 * video button, and binding a video disables the image button.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.zone.ZoneDraftDbProvider;
import com.m4399.gamecenter.plugin.main.zone.ZoneDraftListProvider;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.models.video.ProcessVideoModel;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiPanel;
import com.m4399.gamecenter.plugin.main.views.comment.FriendAtPanel;
import com.m4399.gamecenter.plugin.main.views.comment.ZonePicPanel;
import com.m4399.gamecenter.plugin.main.views.comment.ZoneVideoPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 动态发布界面底部bar
 */
public class ZonePublishBottomBar extends LinearLayout implements View.OnClickListener, ZonePicPanel.ImageNumChangeListener, ZoneVideoPanel.RemoveVideoListener,ZoneEditText.AutoPopupListener{

    /**
     * 表情面板
     */
    private EmojiPanel emojiPanel;
    /**
     * 添加表情的按钮
     */
    private ImageButton addEmojiButton;
    /**
     * 艾特好友的面板
     */
    private FriendAtPanel friendAtPanel;
    /**
     * 添加艾特好友的按钮
     */
    private ImageButton addAimUserButton;
    /**
     * 图片选择面板
     */
    private ZonePicPanel picPanel;
    /**
     * 添加图片选择按钮
     */
    private ImageButton addImageButton;
    /**
     * 话题选择按钮
     */
    private ImageButton addTopicButton;
    /**
     * 内容编辑框
     */
    private ZoneEditText editText;
    /**
     * 当前点击的按钮
     */
    private View currentButton;
    /**
     * 当前按钮能展开的视图
     */
    private View currentPanel;
    /**
     * 草稿按钮
     */
    private ImageButton addDraftButton;
    /**
     * 视频选择面板
     */
    private ZoneVideoPanel videoPanel;
    /**
     * 添加视频的按钮
     */
    private ImageButton addVideoButton;
    /**
     * 显示艾特好友的个数
     */
    private TextView userCountView;
    /**
     * 显示图片张数的视图
     */
    private TextView imageCountView;
    /**
     * 草稿张数的视图
     */
    private TextView draftCountView;
    /**
     * 显示视频个数的视图
     */
    private ImageView videoCountView;
    /**
     * 草稿按钮点击监听事件
     */
    private DraftAddListener draftAddListener;
    /**
     * 独立孵化表情的布局
     */
    private ViewStub emojiPanelStub;
    /**
     * 独立孵化@好友模块布局
     */
    private ViewStub friendAtPanelStub;
    /**
     * 独立孵化图片选择模块布局
     */
    private ViewStub picPanelStub;
    /**
     * 独立孵化视频选择模块布局
     */
    private ViewStub videoPanelStub;
    /**
     * 草稿数
     */
    private int draftCount;
    /**
     * 是否显示视频选择按钮
     */
    private boolean showVideo;
    /**
     * 录制视频的提示是否正在显示
     */
    private boolean videoGuideShowing;

    /**
     * Set by both constructors before initView runs, because initView inflates the layout with it.
     */
    private Context context;

    public ZonePublishBottomBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ZonePublishBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflates the bar and wires all six buttons to onClick. currentButton starts as the emoji
     * button, so onClick always has a non-null previous button to deselect. The remote video
     * switch is applied and the recording guide is checked last, because both touch addVideoButton
     * and need it found first.
     */
    private void initView() {
        inflate(context, R.layout.m4399_view_zone_publish_bottombar, this);
        setOrientation(VERTICAL);
        emojiPanelStub = (ViewStub) findViewById(R.id.emoji_panel_layout);
        friendAtPanelStub = (ViewStub) findViewById(R.id.friend_at_panel_layout);
        picPanelStub = (ViewStub) findViewById(R.id.pic_panel_layout);
        videoPanelStub = (ViewStub) findViewById(R.id.video_panel_layout);
        addEmojiButton = (ImageButton) findViewById(R.id.add_emoji);
        addAimUserButton = (ImageButton) findViewById(R.id.add_aim_user);
        addImageButton = (ImageButton) findViewById(R.id.add_image);
        addTopicButton = (ImageButton) findViewById(R.id.add_topic);
        addDraftButton = (ImageButton) findViewById(R.id.add_draft);
        addVideoButton = (ImageButton) findViewById(R.id.add_video);
        currentButton = addEmojiButton;

        userCountView = (TextView) findViewById(R.id.user_count);
        imageCountView = (TextView) findViewById(R.id.image_count);
        draftCountView = (TextView) findViewById(R.id.draft_count);
        videoCountView = (ImageView) findViewById(R.id.video_count);
        addEmojiButton.setOnClickListener(this);
        addAimUserButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        addTopicButton.setOnClickListener(this);
        addDraftButton.setOnClickListener(this);
        addVideoButton.setOnClickListener(this);
        isShowVideoBtn(RemoteConfigManager.getInstance().isFeedVideoUploadOpen());
        checkVideoGuide();
    }

    /**
     * A stored value of 1 means the guide has not been read yet. stopVideoGuide(true) stores 2, so
     * a read guide never starts again through this check.
     */
    private void checkVideoGuide() {
        if ((int) Config.getValue(PrefKey.IS_SHOW_ZONE_ADD_VIDEO_GUIDE) == 1) {
            startVideoGuide();
        }
    }

    /**
     * 添加视频的权限
     *
     * @param isShowVideo true 显示视频按钮
     */
    public void isShowVideoBtn(boolean isShowVideo) {
        // A repeated request to show the video button returns early and skips the draft-count
        // reload. A request to hide it always runs.
        if(this.showVideo&&isShowVideo){
            return;
        }
        // With video hidden, the draft count is loaded asynchronously by ZoneDraftListProvider and
        // applied in onSuccess. With video shown, it is read synchronously from
        // ZoneDraftDbProvider.
        if (!isShowVideo) {
            addVideoButton.setVisibility(View.GONE);
            final ZoneDraftListProvider draftListProvider = new ZoneDraftListProvider();
            draftListProvider.loadData(new ILoadPageEventListener() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onFailure(Throwable e, int errorCode, String errorMessage, int requestType, JSONObject errorBody) {

                }

                @Override
                public void onSuccess() {
                    draftCount = draftListProvider.getDraftCount();
                    updateDraftCount();
                }
            });
        } else {
            addVideoButton.setVisibility(View.VISIBLE);
            draftCount = new ZoneDraftDbProvider().queryDraftCount();
            updateDraftCount();
        }
        // If the picture panel is not inflated yet, initPicPanel passes showVideo to it later, so
        // both orders end with the panel holding the current flag.
        this.showVideo = isShowVideo;
        if (picPanel != null) {
            picPanel.setIsShowVideo(showVideo);
        }
    }

    /**
     * 更新草稿数
     */
    private void updateDraftCount() {
        // A positive count is shown as text, for example 4 shows "4". Otherwise the draft button
        // is disabled and made unclickable, and the count view's visibility is not changed here.
        if (draftCount > 0) {
            draftCountView.setVisibility(View.VISIBLE);
            draftCountView.setText(String.valueOf(draftCount));
        } else {
            addDraftButton.setEnabled(false);
            addDraftButton.setClickable(false);
        }
    }

    /**
     * 设置EditText对象
     */
    public void setEditTextView(ZoneEditText editText) {
        this.editText = editText;
        // Tapping the edit text closes any open panel and clears the selected button. Returning
        // false leaves the touch to the edit text itself, so focus, cursor and keyboard still
        // behave normally.
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentPanel != null && currentPanel.getVisibility() == VISIBLE) {
                    currentPanel.setVisibility(GONE);
                    currentButton.setSelected(false);
                }
                return false;
            }
        });
        // Makes onAutoPopup open the topic picker when the edit text asks for it.
        this.editText.setAutoPopupListener(this);
    }

    /**
     * 设置草稿的点击事件
     */
    public void setOnDraftClickListener(DraftAddListener draftAddListener) {
        this.draftAddListener = draftAddListener;
    }

    /**
     * 加载图片
     */
    public void setImages(List<String> pictures) {
        // Inflates the picture panel if needed, then replaces its contents. A null or empty list
        // resets the bar: it hides the count and the panel, re-enables both the image and video
        // buttons, and deselects the current button. Otherwise the pictures are added and picPanel
        // becomes currentPanel without its visibility being changed.
        if (picPanel == null) {
            picPanelStub.setVisibility(VISIBLE);
            initPicPanel();
        }
        if (picPanel != null) {
            picPanel.clear();
            if (pictures == null || pictures.size() == 0) {
                imageCountView.setVisibility(GONE);
                picPanel.setVisibility(GONE);
                addImageButton.setEnabled(true);
                addVideoButton.setEnabled(true);
                if (currentButton != null) {
                    currentButton.setSelected(false);
                }
                return;
            }
            picPanel.addPics(pictures);
            currentPanel = picPanel;
        }
    }

    /**
     * 设置@的用户
     */
    public void setAtFriends(ArrayList<UserFriendModel> data) {
        // Reuses onAtFriendsChange to fill the panel and the count view, then hides the panel that
        // call made visible. data must not be null, because its size is read.
        if (friendAtPanel == null) {
            friendAtPanelStub.setVisibility(VISIBLE);
            initFriendAtPanel();
        }
        onAtFriendsChange(data);
        friendAtPanel.setVisibility(GONE);
    }

    /**
     * 初始化表情面板
     */
    private void initEmojiPanel() {
        // The edit text is attached only if setEditTextView ran before the emoji panel was first
        // opened.
        emojiPanel = (EmojiPanel) findViewById(R.id.emoji_panel);
        emojiPanel.setEmojiType(4099);
        if (editText != null) {
            emojiPanel.setEditText(editText);
        }
    }

    /**
     * 短视频提示取消动画
     */
    private void stopVideoGuide(boolean isRead) {
        // With isRead true, the value 2 is stored and the guide stays off for good. With false,
        // only the running animation stops, and checkVideoGuide can start it again later, for
        // example after a picture or video is removed.
        if (isRead) {
            Config.setValue(PrefKey.IS_SHOW_ZONE_ADD_VIDEO_GUIDE, 2);
        }
        videoGuideShowing = false;
        Animation animation = addVideoButton.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        addVideoButton.clearAnimation();
        addVideoButton.setImageResource(R.drawable.m4399_xml_selector_zone_add_video_btn);
    }

    /**
     * 开始动画提示
     */
    private void startVideoGuide() {
        // Swaps the video button's icon for the guide image and starts a wobble that runs until
        // stopVideoGuide clears it.
        videoGuideShowing = true;
        addVideoButton.setImageResource(R.mipmap.m4399_png_zone_video_guide);
        RotateAnimation rotateAnimation = createGuideAnimation();
        addVideoButton.setAnimation(rotateAnimation);
        addVideoButton.startAnimation(rotateAnimation);
    }

    /**
     * Rotates between 0 and 6 degrees around the button's center. CycleInterpolator(3) makes three
     * back-and-forth swings within each 1000 ms pass. The first pass waits 2000 ms, and passes
     * repeat without end in reverse mode, so only stopVideoGuide ends the wobble.
     */
    private RotateAnimation createGuideAnimation() {
        CycleInterpolator interpolator = new CycleInterpolator(3);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(2000);
        rotateAnimation.setInterpolator(interpolator);
        return rotateAnimation;
    }

    /**
     * 初始化艾特好友的面板
     */
    private void initFriendAtPanel() {
        // The panel is given userCountView so it can update the shown friend count itself.
        friendAtPanel = (FriendAtPanel) findViewById(R.id.friend_at_panel);
        friendAtPanel.setNumText(userCountView);
    }

    /**
     * 初始化图片选择的面板
     */
    private void initPicPanel() {
        // Registering this bar as listener lets onAddImageChange and onRemoveImageChange switch
        // the video button as pictures come and go.
        picPanel = (ZonePicPanel) findViewById(R.id.pic_panel);
        picPanel.setNumText(imageCountView);
        picPanel.setImageNumChangeListener(this);
        picPanel.setIsShowVideo(showVideo);
    }

    /**
     * 初始化视频选择的面板
     */
    private void initVideoPanel() {
        // Removing the video inside the panel calls back onRemoveVideoClick.
        videoPanel = (ZoneVideoPanel) findViewById(R.id.zone_video_panel);
        videoPanel.setVideoRemoveListener(this);
    }

    /**
     * 获取处理好的视频数据
     */
    public ProcessVideoModel getProcessVideoModel() {
        // Returns null when the video panel was never inflated, which callers must tell apart from
        // an empty result. The same holds for getFriends and getPics.
        if (videoPanel != null) {
            return videoPanel.getProcessVideoModel();
        } else {
            return null;
        }
    }

    /**
     * 获取添加的好友
     */
    public List<UserFriendModel> getFriends() {
        if (friendAtPanel != null) {
            return friendAtPanel.getFriendDatas();
        } else {
            return null;
        }
    }

    /**
     * 获取需要上传的图片的本地路径
     */
    public List<String> getPics() {
        if (picPanel != null) {
            return picPanel.getPicDatas();
        } else {
            return null;
        }
    }

    /**
     * 打开相册图片选择界面
     */
    private void openPicAlbum() {
        // After 100 ms on the main thread, opens the album with the panel's picture limit, no
        // cropping and the video flag. The "zone_publish" source key is the same key onPicChange
        // checks, so the album's result is routed back to this bar. It is called only from
        // showPicPanel, after picPanel is initialized.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.from.key", "zone_publish");
                        bundle.putInt("intent.extra.max.picture.number", picPanel.getMaxPicNum());
                        bundle.putInt("intent.extra.album.need.crop", 0);
                        bundle.putBoolean("intent.extra.is.show.video", showVideo);
                        RouteManager.getInstance().openAlbumList(getContext(), bundle);
                    }
                });
    }

    /**
     * 打开@好友列表的页面
     */
    private void openFriendAtList() {
        // The friend list's selection returns through the "tag.friends.at" event to
        // onAtFriendsChange.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        RouteManager.getInstance().openUserFriendAtList(getContext(), null);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Switches currentButton before the dispatch so the show methods select or deselect the
        // clicked button. A second click on the same button keeps it current, which lets that
        // button toggle its panel.
        if (v != currentButton) {
            currentButton.setSelected(false);
            currentButton = v;
        }
        switch (v.getId()) {
            case R.id.add_emoji:
                showEmojiPanel();
                break;
            case R.id.add_aim_user:
                showFriendAtPanel();
                break;
            case R.id.add_image:
                //打开图片选择
                showPicPanel();
                break;
            case R.id.add_topic:
                // The topic button owns no panel. It hides the open panel but leaves currentPanel
                // set, so a later show call can still hide or toggle it.
                if (currentPanel != null) {
                    currentPanel.setVisibility(GONE);
                }
                openCreateTopic(false);
                UMengEventUtils.onEvent("feed_edit_topic_tab");
                UMengEventUtils.onEvent("feed_edit_topic_popout");
                UMengEventUtils.onEvent("feed_edit", "话题");
                break;
            case R.id.add_draft:
                showDraftPanel();
                break;
            case R.id.add_video:
                showRecordPanelOrPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the emoji panel. If it is open, it closes and the keyboard returns; otherwise the
     * keyboard is hidden and the panel appears 250 ms later, so the keyboard can collapse before
     * the panel takes its space. Unlike the other panels, this one always opens, even when it has
     * no content.
     */
    private void showEmojiPanel() {
        UMengEventUtils.onEvent("feed_edit", "表情");
        if (emojiPanel == null) {
            emojiPanelStub.setVisibility(VISIBLE);
            initEmojiPanel();
        }
        if (currentPanel != null && emojiPanel != currentPanel) {
            currentPanel.setVisibility(GONE);
        }
        currentPanel = emojiPanel;
        if (currentPanel.getVisibility() == VISIBLE) {
            currentPanel.setVisibility(GONE);
            currentButton.setSelected(false);
            KeyboardUtils.showKeyboard(editText, getContext());
        } else {
            KeyboardUtils.hideKeyboard(getContext(), editText);
            showViewAfter(currentPanel, 250);
            currentButton.setSelected(true);
        }
    }

    private void showFriendAtPanel() {
        UMengEventUtils.onEvent("feed_edit", "艾特");
        if (friendAtPanel == null) {
            friendAtPanelStub.setVisibility(VISIBLE);
            initFriendAtPanel();
        }
        if (currentPanel != null && currentPanel != friendAtPanel) {
            currentPanel.setVisibility(GONE);
        }
        currentPanel = friendAtPanel;
        if (currentPanel.getVisibility() == VISIBLE) {
            currentPanel.setVisibility(GONE);
            currentButton.setSelected(false);
            KeyboardUtils.showKeyboard(editText, getContext());
        } else {
            KeyboardUtils.hideKeyboard(getContext(), editText);
            // With no friends chosen yet, the friend list screen opens instead of an empty panel.
            // The button stays unselected until onAtFriendsChange selects it when the result
            // arrives.
            if (friendAtPanel.getFriendDatas().size() > 0) {
                //显示视图
                showViewDelayed(currentPanel);
                currentButton.setSelected(true);
            } else {
                //跳转到好友列表选择
                openFriendAtList();
                currentButton.setSelected(false);
            }
        }
    }

    private void showPicPanel() {
        UMengEventUtils.onEvent("feed_edit", "图片");
        if (picPanel == null) {
            picPanelStub.setVisibility(VISIBLE);
            initPicPanel();
        }
        if (currentPanel != null && picPanel != currentPanel) {
            currentPanel.setVisibility(GONE);
        }
        currentPanel = picPanel;
        if (currentPanel.getVisibility() == VISIBLE) {
            currentPanel.setVisibility(GONE);
            currentButton.setSelected(false);
            KeyboardUtils.showKeyboard(editText, getContext());
        } else {
            KeyboardUtils.hideKeyboard(getContext(), editText);
            // With no pictures yet, the album opens instead of an empty panel. Its result arrives
            // in onPicChange, which shows the panel and selects the button.
            if (picPanel.getPicDatas().size() > 0) {
                currentButton.setSelected(true);
                //显示视图
                showViewDelayed(currentPanel);
            } else {
                openPicAlbum();
                currentButton.setSelected(false);
            }
        }
    }

    private void showRecordPanelOrPanel() {
        UMengEventUtils.onEvent("feed_edit", "视频");
        if (videoPanel == null) {
            videoPanelStub.setVisibility(VISIBLE);
            initVideoPanel();
        }
        if (currentPanel != null && videoPanel != currentPanel) {
            currentPanel.setVisibility(GONE);
        }
        currentPanel = videoPanel;
        if (currentPanel.getVisibility() == VISIBLE) {
            currentPanel.setVisibility(GONE);
            currentButton.setSelected(false);
            KeyboardUtils.showKeyboard(editText, getContext());
        } else {
            KeyboardUtils.hideKeyboard(getContext(), editText);
            // With no video bound, the recorder opens with the key "video_record_publish", which
            // onVideoFinishSelect accepts. The guide is also scheduled to stop and be stored as
            // read.
            if (TextUtils.isEmpty(videoPanel.getVideoUrl())) {
                hideVideoGuideDelayed();
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "video_record_publish");
                RouteManager.getInstance().openVideoRecord(getContext(), bundle);
                currentButton.setSelected(false);
            } else {
                currentButton.setSelected(true);
                //显示面板
                showViewDelayed(currentPanel);
            }
        }
    }

    /**
     * Hides the open panel but leaves the draft button's selection unchanged. The keyboard is
     * hidden only when a draft listener is set.
     */
    private void showDraftPanel() {
        //hide other view
        UMengEventUtils.onEvent("feed_edit", "草稿");
        if (currentPanel != null && currentPanel.getVisibility() == VISIBLE) {
            currentPanel.setVisibility(GONE);
        }
        if (draftAddListener != null) {
            draftAddListener.onDraftAdd();
            KeyboardUtils.hideKeyboard(getContext(), editText);
        }
    }

    /**
     * 显示话题选择
     *
     * @param atuoPopUp 是否为自动唤起
     */
    private void openCreateTopic(boolean atuoPopUp) {
        // atuoPopUp is true when the edit text triggers the picker through onAutoPopup, and false
        // when the topic button is clicked.
        KeyboardUtils.hideKeyboard(getContext(), editText);
        Bundle data = new Bundle();
        data.putBoolean("intent.extra.zone.create.topic.auto.popup", atuoPopUp);
        data.putInt("intent.extra.zone.create.topic.display.type", 4098);
        RouteManager.getInstance().openZoneCreateTopic(getContext(), data, false);
    }

    /**
     * 设置指定View在mill毫秒后显示
     *
     * @param view    目标组件
     * @param millSec 毫秒
     */
    private void showViewAfter(final View view, long millSec) {
        // Observable.timer emits off the main thread, so observeOn moves the visibility change
        // back to the UI thread.
        Observable.timer(millSec, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        view.setVisibility(VISIBLE);
                    }
                });
    }

    /**
     * videoGuideShowing is checked when the 500 ms timer fires, because the guide may have been
     * stopped in the meantime, for example by a video selection.
     */
    private void hideVideoGuideDelayed() {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (videoGuideShowing) {
                            stopVideoGuide(true);
                        }
                    }
                });
    }

    /**
     * 显示对应View延迟100毫秒
     *
     * @param curentView View
     */
    private void showViewDelayed(View curentView) {
        // The 100 ms delay is used by the friend, picture and video panels; the emoji panel waits
        // 250 ms.
        showViewAfter(curentView, 100);
    }

    /**
     * Handles friend selections from the "tag.friends.at" event and from setAtFriends. It selects
     * the current button, shows the panel with the new list, and shows the count, for example 3
     * friends shows "3", while an empty list hides the count. data must not be null.
     */
    @Subscribe(tags = {@Tag("tag.friends.at")})
    @Keep
    public void onAtFriendsChange(ArrayList<UserFriendModel> data) {
        if (currentButton != null) {
            currentButton.setSelected(true);
        }
        if (friendAtPanel != null) {
            friendAtPanel.setVisibility(VISIBLE);
            friendAtPanel.setFriendDatas(data);
        }
        if (userCountView != null) {
            if (data.size() > 0) {
                userCountView.setVisibility(VISIBLE);
                userCountView.setText(String.valueOf(data.size()));
            } else {
                userCountView.setVisibility(GONE);
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.album.finish.select")})
    @Keep
    public void onPicChange(Bundle data) {
        // Only album results tagged "zone_publish" are handled, so selections made for other
        // screens are ignored. The panel is shown and the button selected even when the selection
        // did not succeed. Chosen paths are appended to the existing ones rather than replacing
        // them as setImages does.
        if ("zone_publish".equals(data.getString("intent.extra.picture.select.context.key"))) {
            if (picPanel != null) {
                picPanel.setVisibility(VISIBLE);
                currentButton.setSelected(true);
                boolean success = data.getBoolean("intent.extra.picture.select.finish.status");
                if (success) {
                    ArrayList<String> picDatas = data.getStringArrayList("intent.extra.picture.select.path.array");
                    if (picDatas != null && picDatas.size() > 0) {
                        picPanel.addPics(picDatas);
                    }
                }
            }
        }
    }


    /**
     * 显示出视频选择的布局
     */
    private void showVideoPanel() {
        // Called from event handlers rather than clicks, so it forces currentButton to the video
        // button and always shows the panel instead of toggling it.
        if (videoPanel == null) {
            videoPanelStub.setVisibility(VISIBLE);
            initVideoPanel();
        }
        if (currentButton != addVideoButton) {
            currentButton.setSelected(false);
        }
        if (currentPanel != null && videoPanel != currentPanel) {
            currentPanel.setVisibility(GONE);
        }
        currentPanel = videoPanel;
        currentButton = addVideoButton;
        currentPanel.setVisibility(View.VISIBLE);
        currentButton.setSelected(true);
    }

    /**
     * 完成视频选择
     *
     * @param data 视频选择结果
     */
    @Subscribe(tags = {@Tag("tag.video.finish.select")})
    @Keep
    public void onVideoFinishSelect(Bundle data) {
        String contextKey = data.getString("intent.extra.video.select.context.key");
        String sourPath = data.getString("intent.extra.video.select.path");
        // Skips the event when the path is empty, or when the context key is non-empty and is
        // neither "zone_publish" nor "video_record_publish". An event with no key but a path is
        // still handled here.
        if (TextUtils.isEmpty(sourPath) || (!TextUtils.isEmpty(contextKey) && !"zone_publish".equals(contextKey)
                && !"video_record_publish".equals(contextKey))) {
            return;
        }
        // The guide is stopped without being stored as read, so checkVideoGuide can restart it if
        // the video is removed later.
        if (videoGuideShowing) {
            stopVideoGuide(false);
        }
        showVideoPanel();
        boolean isFromAlbum = data.getBoolean("intent.extra.video.is.from.album");
        //获取视频的封面
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(sourPath);
        Bitmap bitmap = retriever.getFrameAtTime(0);
        try {
            // Declared to throw since Android 10.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //保存视频的封面到文件系统
        String thumbnailName = FileUtils.generateUniqueFileName("IMG_", "jpg");
        File dir = FileUtils.getDir("/.m4399/images", "");
        File thumbPath = null;
        if (dir != null) {
            //生成缩略图
            thumbPath = new File(dir, thumbnailName);
            if (!thumbPath.exists()) {
                try {
                    thumbPath.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On success, the video marker appears and the image button is disabled, since a video and
        // pictures are not combined.
        if (thumbPath != null && thumbPath.exists() && BitmapUtils.saveBitmapToFile(bitmap, thumbPath, Bitmap.CompressFormat.JPEG)) {
            videoCountView.setVisibility(VISIBLE);
            addImageButton.setEnabled(false);
            videoPanel.bindData(thumbPath.getAbsolutePath(), sourPath, isFromAlbum);
        }
    }

    /**
     * Restores a video whose cover already exists, so no frame is extracted. An empty videoPath
     * changes nothing. isAdd is passed in the same argument slot that onVideoFinishSelect fills
     * with the from-album flag.
     */
    public void setVideoPath(String videoImgPath, String videoPath, boolean isAdd) {
        if (!TextUtils.isEmpty(videoPath)) {
            showVideoPanel();
            videoCountView.setVisibility(VISIBLE);
            addImageButton.setEnabled(false);
            videoPanel.bindData(videoImgPath, videoPath, isAdd);
        }
    }

    /**
     * 显示录制的视频但是不退出视图
     */
    public void showVideoNoExit() {
        // Inflates the video panel first if needed, so the delegated call always has a panel.
        if (videoPanel == null) {
            videoPanelStub.setVisibility(VISIBLE);
            initVideoPanel();
        }
        videoPanel.showVideoNoExit();
    }

    /**
     * 清除已选择的视频
     */
    public void clearVideoPanel() {
        // Inflates the panel if needed, so clearVideoData always has a target, and re-enables both
        // media buttons. Once a ViewStub has been inflated, setting its visibility applies to the
        // inflated view, so the last line hides the video panel.
        if (videoPanel == null) {
            videoPanelStub.setVisibility(VISIBLE);
            initVideoPanel();
        }
        videoCountView.setVisibility(GONE);
        addImageButton.setEnabled(true);
        addVideoButton.setEnabled(true);
        videoPanel.clearVideoData();
        videoPanelStub.setVisibility(GONE);
    }

    /**
     * 清除选择了的图片
     */
    public void clearPicPanel() {
        // Inflates the picture panel if needed, empties it, re-enables both media buttons and
        // hides the count and the panel.
        if (picPanel == null) {
            picPanelStub.setVisibility(VISIBLE);
            initPicPanel();
        }
        picPanel.clear();
        addImageButton.setEnabled(true);
        addVideoButton.setEnabled(true);
        imageCountView.setVisibility(GONE);
        picPanel.setVisibility(GONE);
    }

    /**
     * 删除草稿
     *
     * @param num 删除的草稿的数量
     */
    @Subscribe(tags = {@Tag("tag.zone.draft.delete")})
    @Keep
    public void onDraftDelete(Integer num) {
        // Zero or negative values are ignored. For example, 5 drafts minus 2 shows "3", while 5
        // minus 5 gives 0, which hides the count and disables the draft button. num must not be
        // null, because it is unboxed.
        if (num > 0) {
            draftCount = draftCount - num;
            if (draftCount > 0) {
                draftCountView.setVisibility(VISIBLE);
                draftCountView.setText(String.valueOf(draftCount));
            } else {
                draftCountView.setVisibility(GONE);
                addDraftButton.setEnabled(false);
                addDraftButton.setClickable(false);
            }
        }
    }

    /**
     * 注册消息通道
     */
    public void registerRxBusEvent() {
        // Needed before any of the @Subscribe methods receive events. destroyView is the matching
        // unregister.
        RxBus.get().register(this);
    }

    /**
     * 销毁视图
     */
    public void destroyView() {
        // Unregisters first so no bus event reaches the bar during teardown, then detaches the
        // listeners held by the edit text and the panels.
        RxBus.get().unregister(this);
        if (draftAddListener != null) {
            draftAddListener = null;
        }
        if (editText != null) {
            editText.destroyView();
        }
        if (picPanel != null) {
            picPanel.removeImageNumChangeListener();
        }
        if (videoPanel != null) {
            videoPanel.removeVideoListener();
        }
    }

    @Override
    public void onAutoPopup() {
        // Called by the edit text through AutoPopupListener, so the topic picker opens marked as
        // automatically triggered.
        openCreateTopic(true);
    }

    @Override
    public void onAddImageChange() {
        if (videoGuideShowing) {
            stopVideoGuide(false);
        }
        addVideoButton.setEnabled(false);
    }

    @Override
    public void onRemoveImageChange() {
        checkVideoGuide();
        addVideoButton.setEnabled(true);
    }

    @Override
    public void onRemoveVideoClick() {
        addImageButton.setEnabled(true);
        currentPanel.setVisibility(View.GONE);
        videoCountView.setVisibility(View.GONE);
        currentButton.setSelected(false);
        KeyboardUtils.showKeyboard(editText, getContext());
        checkVideoGuide();
    }

    /**
     * 草稿添加的点击监听事件
     */
    public interface DraftAddListener {
        /**
         * Called by showDraftPanel when the draft button is clicked, before the keyboard is
         * hidden.
         */
        void onDraftAdd();
    }

}
