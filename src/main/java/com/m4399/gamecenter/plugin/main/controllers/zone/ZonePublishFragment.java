/*
 * Runs the screen where a user writes and publishes a zone post. initData reads a publish type
 * from the launching intent and fills the share fields, the editor text and the publish extra from
 * the fragment bundle. initView then places the text, images, video or topic and shows the preview
 * card. The toolbar's publish item checks login, then onSendClicked validates the content, builds
 * draftModel and hands it to the publish queue. Results come back as RxBus events, matched to the
 * current draftModel by reference. Back navigation with text offers to save a draft, and choosing
 * a saved draft replaces the editor state.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.dialog.DialogResult;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.zone.ZoneDraftDbProvider;
import com.m4399.gamecenter.plugin.main.zone.TopicGameProvider;
import com.m4399.gamecenter.plugin.main.util.ZoneModelUtils;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerSendFeedTask;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.remark.RecentManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.user.ExchangeCallback;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.models.video.UploadVideoInfoModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneEditText;
import com.m4399.gamecenter.plugin.main.views.zone.ZonePublishBottomBar;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneTextView;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.RoundImageView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @功能描述 空间发布界面
 */
public class ZonePublishFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, ZonePublishBottomBar.DraftAddListener {
    /**
     * Publish extra chosen in initData; if it ends up empty, initData closes the activity, and
     * updatePreview and buildDraftModel both read it later.
     */
    private String extra;
    private ZonePublishBottomBar bottomBar;
    private ZoneEditText editText;
    private MessageDialog exitDialog;
    private CommonLoadingDialog loadingDialog;
    private ViewStub previewLayout;
    private String gameName;
    /**
     * Read from the intent with default 4097. It selects the branches in initData, initView and
     * initToolBar, and whether buildDraftModel writes the forward fields (skipped for 4102, which
     * onDraftSeleted sets).
     */
    private int publishType;
    /**
     * Preview card state from here down to previewVideoFromAlbum. It is filled by
     * fillShareFromModel or the share bundle and restored by onDraftSeleted, then copied into the
     * draft by buildDraftModel and rendered by updatePreview.
     */
    private String previewImageUrl;
    private boolean previewVideoHorizontal;
    private int previewVideoState;
    private int previewVideoDuration;
    private String shareTitle;
    private String shareContent;
    private String previewVideoUrl;
    /**
     * forwardId is set only in the 4098 branch and videoPath only in the 4103 branch; both stay
     * null otherwise.
     */
    private String forwardId, videoPath;
    private boolean previewVideoFromAlbum;
    private String sharedImagePath;
    private RoundImageView previewPic;
    private TextView previewTitle;
    private ZoneTextView previewSummary;
    private ImageView previewVideoIcon;
    /**
     * Kept across send attempts so the publish result events can be matched by identity. It is
     * created lazily in buildDraftModel with a time-based id, or replaced by a draft chosen in
     * onDraftSeleted.
     */
    private ZoneDraftModel draftModel;
    /**
     * Created lazily inside buildDraftModel, so saveDraft must call buildDraftModel before using
     * it.
     */
    private ZoneDraftDbProvider draftSaver;
    private String contentText;
    private String topicName;
    private ZoneModel zoneModel;
    private String newsGameId;
    /**
     * Joined image list of the forwarded item, built with getPicsStr and stored in the draft as
     * the forward image URLs.
     */
    private String forwardImageUrls;
    /**
     * Time of the last accepted publish tap; onSendClicked ignores taps that come less than 500 ms
     * after it.
     */
    private long lastClickTime;

    /**
     * Looked up only after the preview ViewStub is inflated, so it stays null until updatePreview
     * first shows the preview.
     */
    private View previewIconRoot;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_zone_publish;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_zone_pulish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers get topic,
        // draft and publish-result events for the fragment's whole life.
        RxBus.get().register(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // publishType comes from the host activity's intent, while every other value in the switch
        // is read from the bundle parameter.
        Intent intent = getActivity().getIntent();
        publishType = intent.getIntExtra("extra.zone.publish.type", 4097);
        switch (publishType) {
            case 4098: {
                zoneModel = (ZoneModel) bundle.getParcelable("extra.zone.model");
                String zoneType = zoneModel.getType();
                forwardId = String.valueOf(zoneModel.getId());
                // The type tested is the outer model's type. For these three types the editor
                // starts empty and fillShareFromModel puts the author and content into the preview
                // summary. Every other type prefills the editor with buildForwardTip.
                if ("feel".equals(zoneType) || "say".equals(zoneType)
                        || "shareVideo".equals(zoneType)) {
                    contentText = "";
                } else {
                    contentText = buildForwardTip();
                }
                if ("official".equals(zoneType)) {
                    // Only official posts carry a news game id; createRepostExtra receives it
                    // together with forwardId, and it stays null for other types.
                    newsGameId = String.valueOf(zoneModel.getQuoteModel().getNewsGameId());
                }
                fillShareFromModel(zoneModel);

                extra = ShareExtraUtils.createRepostExtra(forwardId, newsGameId);
                break;
            }
            // 4099 and 4101 read the same share keys, but only 4099 also reads a tip into
            // contentText, which initView puts into the editor when it is non-empty.
            case 4099: {
                shareTitle = bundle.getString("intent.extra.share.title");
                shareContent = bundle.getString("intent.extra.share.content");
                previewImageUrl = bundle.getString("intent.extra.share.iconurl");
                extra = bundle.getString("intent.extra.share.extra");
                contentText = bundle.getString("intent.extra.share.tip");

                break;
            }
            case 4101: {
                shareTitle = bundle.getString("intent.extra.share.title");
                shareContent = bundle.getString("intent.extra.share.content");
                previewImageUrl = bundle.getString("intent.extra.share.iconurl");
                extra = bundle.getString("intent.extra.share.extra");
                break;
            }
            // The topic name and content are applied in initView: the content is set first, then
            // the topic is inserted and the cursor moved to the end.
            case 4100: {
                topicName = bundle.getString("extra.topic.tip");
                contentText = bundle.getString("extra.topic.content");
                extra = ShareExtraUtils.createPublicExtra();
                break;
            }
            case 4103: {
                // Only the path is kept here; initView passes the activity's whole intent extras
                // to the bottom bar when this path is non-empty.
                videoPath = bundle.getString("intent.extra.video.select.path");
                extra = ShareExtraUtils.createPublicExtra();
                break;
            }
            case 4104: {
                // Defaults to an empty string so initView's isEmpty check skips the image. A
                // missing game_id reads as 0 and is still sent to the topic lookup.
                sharedImagePath = bundle.getString("share_img_path", "");
                int gameId = bundle.getInt("game_id");
                loadTopicByGameId(gameId);
                extra = ShareExtraUtils.createPublicExtra();
                UMengEventUtils.onEvent("sdk_jump_feed_edit");
                break;
            }
            default:
                extra = ShareExtraUtils.createPublicExtra();
                break;
        }
        // Any branch that leaves extra empty, such as a share bundle without the extra key, shows
        // a toast and finishes the host activity before a view is built.
        if (TextUtils.isEmpty(extra)) {
            ToastUtils.showToast(getContext(), R.string.toast_extra_null);
            getContext().finish();
        }
    }

    /**
     * Exchanges the access token first and loads the game's topic only after that succeeds. On
     * success it stores the topic and game names and inserts them into the editor. Both failure
     * callbacks are empty, so the editor keeps whatever initView placed.
     */
    private void loadTopicByGameId(final int gameId) {
        UserCenterManager.getInstance().exchangeAccessToken(getActivity(), new ExchangeCallback() {
            @Override
            public void onExchangeBefore() {

            }

            @Override
            public void onExchangeSuccess() {
                final TopicGameProvider provider = new TopicGameProvider();
                provider.setGameId("" + gameId);
                provider.loadData(new ILoadPageEventListener() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onSuccess() {
                        topicName = provider.getTopicModel().getTopicName();
                        gameName = provider.getTopicModel().getGameName();
                        insertTopicAndGameName();
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject headers) {

                    }
                });
            }

            @Override
            public void onExchangeFailure() {

            }
        });
    }

    /**
     * Prefers the topic over the game name and inserts at the current cursor. For example, with no
     * topic and gameName "Foo" it inserts "#Foo#" followed by the default game string.
     */
    private void insertTopicAndGameName() {
        if (!TextUtils.isEmpty(topicName)) {
            // Called both from the async topic load and from initView's 4104 branch. If the load
            // finishes before editText is bound, nothing happens here and the call from initView
            // then inserts the stored names.
            if (editText != null) {
                editText.insertTopic(topicName, false);
                int selectionStart = Selection.getSelectionStart(editText.getText());
                editText.getText().insert(selectionStart, getActivity().getString(R.string.zone_share_ext_game_default));
            }
        } else if (!TextUtils.isEmpty(gameName)) {
            if (editText != null) {
                int selectionStart = Selection.getSelectionStart(editText.getText());
                editText.getText().insert(selectionStart, "#" + gameName + "#" + getActivity().getString(R.string.zone_share_ext_game_default));
            }
        }
    }

    private void handleVideoSelected(Bundle bundle) {
        // Runs only when initData's 4103 branch stored a non-empty path.
        if (!TextUtils.isEmpty(videoPath)) {
            bottomBar.onVideoFinishSelect(bundle);
        }
    }

    private String buildForwardTip() {
        // Formats the author's nick tag into the forward tip resource and appends the original
        // content. initView loads the result with setHtmlText.
        CharSequence tip = getString(R.string.zone_forward_tipcontent, ZoneViewUtils.getNickTagText(zoneModel.getAuthorModel().getPtUid(), zoneModel.getAuthorModel().getNick()));
        return tip + zoneModel.getContent();
    }

    private void fillShareFromModel(ZoneModel model) {
        // Unwraps one level of repost, so the preview describes the reposted item rather than the
        // repost wrapper.
        if ("repost".equals(model.getType())) {
            model = model.getRetweetModel();
        }
        String zoneType = model.getType();
        // Quote-based types copy the quote's icon, title and description. Types not listed leave
        // the preview fields unchanged.
        switch (zoneType) {
            case "shareGame":
            case "game":
            case "shareActivity":
            case "shareEvent":
            case "official":
            case "shareNews":
            case "shareClan":
            case "shareThreadDetail":
            case "shareLive":
            case "shareAndroidTheme":
            case "shareGoods":
            case "shareBook":
                previewImageUrl = model.getQuoteModel().getIcopath();
                shareTitle = model.getQuoteModel().getTitle();
                shareContent = model.getQuoteModel().getDesc();
                break;
            case "shareFeedTopic":
                previewImageUrl = model.getQuoteModel().getIcopath();
                // The topic title is wrapped in hashes, for example "Weekend" becomes "#Weekend#".
                shareTitle = "#" + model.getQuoteModel().getTitle() + "#";
                shareContent = model.getQuoteModel().getDesc();
                break;
            case "feel":
                // A null image URL, unlike an empty one, makes updatePreview hide the icon area
                // completely.
                previewImageUrl = null;
                shareTitle = null;
                shareContent = ZoneViewUtils.getNickTagText(model.getAuthorModel().getPtUid(), model.getAuthorModel().getNick()) + ":" + model.getContent();
                break;
            case "say":
                // Uses the first image, or null when the list is empty, so a text-only post shows
                // no icon.
                previewImageUrl = model.getImgUrlList().size() > 0 ? model.getImgUrlList().get(0) : null;
                forwardImageUrls = ZoneModelUtils.getPicsStr(model.getImgUrlList());
                shareTitle = null;
                shareContent = ZoneViewUtils.getNickTagText(model.getAuthorModel().getPtUid(), model.getAuthorModel().getNick()) + ":" + model.getContent();
                // Video fields are copied only when the ext model has a video URL; otherwise they
                // keep their defaults.
                if (!TextUtils.isEmpty(model.getExtModel().getVideoUrl())) {
                    previewVideoUrl = model.getExtModel().getVideoUrl();
                    previewVideoState = model.getExtModel().getVideoState();
                    previewVideoHorizontal = model.getExtModel().isVideiHorizontal();
                    previewVideoDuration = model.getExtModel().getVideoDuration();
                    previewVideoFromAlbum = false;
                }
                break;
            case "shareVideo":
                previewImageUrl = model.getImgUrlList().size() > 0 ? model.getImgUrlList().get(0) : null;
                forwardImageUrls = ZoneModelUtils.getPicsStr(model.getImgUrlList());
                shareTitle = null;
                shareContent = ZoneViewUtils.getNickTagText(model.getAuthorModel().getPtUid(), model.getAuthorModel().getNick()) + ":" + model.getContent();
                // Takes the video URL from the quote model with fixed values: state 0, duration 0,
                // horizontal and from album. buildDraftModel stores these as orientation 2 and
                // source 1.
                previewVideoUrl = model.getQuoteModel().getVideoUrl();
                previewVideoState = 0;
                previewVideoDuration = 0;
                previewVideoHorizontal = true;
                previewVideoFromAlbum = true;
                break;
            case "shareHeadgear":
            case "shareEmoticon":
                previewImageUrl = model.getQuoteModel().getIcopath();
                shareTitle = buildHeadgearTitle(model.getQuoteModel().getTitle(), model.getQuoteModel().getGoodsTag());
                shareContent = model.getQuoteModel().getDesc();
                break;
            default:
                break;
        }
    }

    /**
     * Maps goodsType 1 to 4 to a fixed tag string; any other value returns the title unchanged.
     * For example, type 3 with title "Hat" gives the formatted tag resource, two spaces, then
     * "Hat".
     */
    private String buildHeadgearTitle(String title, int goodsType) {
        String goodsTag = null;
        switch (goodsType) {
            case 1:
                goodsTag = "new";
                break;
            case 2:
                goodsTag = "推荐";
                break;
            case 3:
                goodsTag = "特价";
                break;
            case 4:
                goodsTag = "限时";
                break;
        }
        if (!TextUtils.isEmpty(goodsTag)) {
            goodsTag = getContext().getString(R.string.zone_share_Headgear_type, goodsTag);
            title = goodsTag + "  " + title;
        }
        return title;
    }

    @Override
    protected void initView(ViewGroup contentContainer, Bundle savedInstanceState) {
        // The bottom bar is bound to the editor and draft listener, and registers its own bus
        // events, before the type-specific content is placed.
        bottomBar = (ZonePublishBottomBar) mainView.findViewById(R.id.bottom_bar);
        editText = (ZoneEditText) mainView.findViewById(R.id.zone_edit);
        previewLayout = (ViewStub) mainView.findViewById(R.id.zone_preview_layout);
        bottomBar.setEditTextView(editText);
        bottomBar.setOnDraftClickListener(this);
        bottomBar.registerRxBusEvent();
        switch (publishType) {
            case 4098:
                // Forward text from buildForwardTip goes through setHtmlText, not setText.
                editText.setHtmlText(contentText);
                break;
            case 4099:
                if (!TextUtils.isEmpty(contentText)) {
                    editText.setText(contentText);
                    // Moves the cursor after the prefilled tip so typing continues at the end.
                    editText.setSelection(editText.getText().length());
                }
                break;
            case 4100:
                editText.setText(contentText);
                editText.insertTopic(topicName, false);
                editText.setSelection(editText.getText().length());
                break;
            case 4104:
                if (!TextUtils.isEmpty(sharedImagePath)) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(sharedImagePath);
                    // Preloads the shared image, then fakes a click on a throwaway View carrying
                    // the add_image id, so the bottom bar runs its own add-image handling.
                    bottomBar.setImages(arrayList);

                    View dummyView = new View(getContext());
                    dummyView.setId(R.id.add_image);
                    bottomBar.onClick(dummyView);
                }
                // Inserts any names already loaded; if the async topic load is still pending, its
                // callback inserts them later.
                insertTopicAndGameName();
                break;
        }
        // handle video selected
        if (publishType == 4103) {
            bottomBar.isShowVideoBtn(true);
            Bundle bundle = getActivity().getIntent().getExtras();
            handleVideoSelected(bundle);
        }
        // handle window resize issue
        else if (publishType == 4104) {
            // For 4104 a transparent activity is started on top, and the window is set to
            // adjust-resize 800 ms later.
            Intent intent = new Intent(getContext(), ZoneTransparentActivity.class);
            startActivity(intent);
            Observable
                    .timer(800, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // The timer may fire after the activity is gone, so the window is
                            // touched only while it is still alive.
                            if (getContext() == null || getContext().isFinishing()) {
                                return;
                            }
                            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                    });
        } else {
            updatePreview();
            showKeyboardDelayed();
        }
    }

    /**
     * Opens the keyboard on the main thread 150 ms later, skipping it if the activity is missing
     * or finishing.
     */
    private void showKeyboardDelayed() {
        Observable
                .timer((150), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getContext() == null || getContext().isFinishing()) {
                            return;
                        }
                        KeyboardUtils.showKeyboard(editText, getContext());
                    }
                });
    }

    /**
     * Hides the preview when title, content and image URL are all empty, or when
     * ShareExtraUtils.isGameZone(extra) is true; otherwise it shows and fills the preview card.
     */
    private void updatePreview() {
        if ((TextUtils.isEmpty(shareTitle) && TextUtils.isEmpty(shareContent) && TextUtils.isEmpty(previewImageUrl))
                || ShareExtraUtils.isGameZone(extra)) {
            // hide preview
            if (previewLayout.getVisibility() == View.VISIBLE) {
                // The cell is hidden only if the stub was shown before; a stub that was never
                // inflated stays GONE.
                mainView.findViewById(R.id.preview_cell).setVisibility(View.GONE);
            }
        } else {
            // show preview
            if (previewLayout.getVisibility() == View.GONE) {
                // setVisibility(VISIBLE) on the ViewStub inflates it, after which the stub reads
                // VISIBLE, so these lookups run only once.
                previewLayout.setVisibility(View.VISIBLE);
                previewIconRoot = mainView.findViewById(R.id.rl_preview_icon_root_view);

                previewPic = (RoundImageView) mainView.findViewById(R.id.preview_pic);
                previewTitle = (TextView) mainView.findViewById(R.id.preview_title);
                previewSummary = (ZoneTextView) mainView.findViewById(R.id.preview_summary);
                previewVideoIcon = (ImageView) mainView.findViewById(R.id.preview_video_icon);
            }
            mainView.findViewById(R.id.preview_cell).setVisibility(View.VISIBLE);
            // null hides the icon, an empty string shows the default round drawable, and any other
            // value loads the URL with that drawable as placeholder.
            if (previewImageUrl == null) {
                previewIconRoot.setVisibility(View.GONE);
                previewPic.setVisibility(View.GONE);
            } else if (previewImageUrl.length() == 0) {
                previewIconRoot.setVisibility(View.VISIBLE);
                previewPic.setVisibility(View.VISIBLE);
                previewPic.setImageResource(R.drawable.m4399_patch9_common_round_image_default);
            } else {
                // A deleted reposted item hides the icon even when an image URL is present.
                if (zoneModel != null && zoneModel.getRetweetModel() != null && zoneModel.getRetweetModel().isDeleted()) {
                    previewIconRoot.setVisibility(View.GONE);
                    previewPic.setVisibility(View.GONE);
                } else {
                    previewIconRoot.setVisibility(View.VISIBLE);
                    previewPic.setVisibility(View.VISIBLE);
                    ImageProvide.with(getContext()).load(previewImageUrl).asBitmap().
                            placeholder(R.drawable.m4399_patch9_common_round_image_default).into(previewPic);
                }
            }
            if (TextUtils.isEmpty(shareTitle)) {
                previewTitle.setVisibility(View.GONE);
            } else {
                previewTitle.setVisibility(View.VISIBLE);
                // The title is parsed as HTML, while the summary goes to ZoneTextView with
                // other-tag filtering turned on.
                previewTitle.setText(Html.fromHtml(shareTitle));
            }
            if (TextUtils.isEmpty(shareContent)) {
                previewSummary.setVisibility(View.GONE);
            } else {
                previewSummary.setVisibility(View.VISIBLE);
                previewSummary.setIsFilterOtherTag(true);
                previewSummary.setText(shareContent);
            }
            // Corners are rounded to 5 dp only when the extra calls for a round icon; otherwise
            // they are square.
            if (ShareExtraUtils.showRoundIcon(extra)) {
                // 圆角
                previewPic.setBorderRadius(DensityUtils.dip2px(getContext(), 5));
            } else {
                previewPic.setBorderRadius(0);
            }
            // The video badge is updated only when a zoneModel exists and its reposted item is
            // absent or not deleted; otherwise it keeps its last state.
            if (zoneModel != null && (zoneModel.getRetweetModel() == null || !zoneModel.getRetweetModel().isDeleted())) {
                previewVideoIcon.setVisibility(TextUtils.isEmpty(previewVideoUrl) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Returns false when the content should not be sent. Missing or oversized video only blocks a
     * send (isSaveDraft false). Missing picture files return false in both modes, before the
     * forward fields are written.
     */
    private boolean buildDraftModel(boolean isSaveDraft) {
        boolean result = true;
        if (draftSaver == null) {
            draftSaver = new ZoneDraftDbProvider();
        }
        if (draftModel == null) {
            draftModel = new ZoneDraftModel();
            // The id is assigned only when the model is first created, so repeated sends reuse the
            // same model and id.
            draftModel.setDraftId(DateUtils.generateIdByTime());
        }
        draftModel.setPublishType(publishType);
        draftModel.setText(editText.getHtmlText());
        draftModel.setImages(ZoneModelUtils.getPicsStr(bottomBar.getPics()));
        String atFriendStr = ZoneModelUtils.getFriendsJsonStr(bottomBar.getFriends());
        draftModel.setAtFriend(atFriendStr);
        // The draft date is stored in seconds, not milliseconds.
        draftModel.setDate(System.currentTimeMillis() / 1000);
        if (!TextUtils.isEmpty(editText.getTopic())) {
            draftModel.setTopicName(editText.getTopic());
        }
        if (bottomBar.getProcessVideoModel() != null) {
            // Video problems are reported and stop a send, but draft saving continues past them.
            if (bottomBar.getProcessVideoModel().isVideoNoExit()) {
                if (!isSaveDraft) {
                    bottomBar.showVideoNoExit();
                    ToastUtils.showToast(getActivity(), R.string.zone_upload_video_file_no_exit);
                    return false;
                }
            }
            if (bottomBar.getProcessVideoModel().isVideoTooBiger()) {
                if (!isSaveDraft) {
                    ToastUtils.showToast(getActivity(), R.string.zone_select_video_file_length_no_promit);
                    return false;
                }
            }

            // Checks that the original file still exists, beyond the bottom bar's own flags.
            File targetVideo = new File(bottomBar.getProcessVideoModel().getOriginalPath());
            if (!targetVideo.exists()) {
                if (!isSaveDraft) {
                    bottomBar.showVideoNoExit();
                    ToastUtils.showToast(getActivity(), R.string.zone_upload_video_file_no_exit);
                    return false;
                }
            }
            UploadVideoInfoModel uploadVideoInfoModel = new UploadVideoInfoModel();
            uploadVideoInfoModel.setOriginalVideoPath(bottomBar.getProcessVideoModel().getOriginalPath());
            // On API 16 and up without direct upload, only the estimated size is recorded.
            // Otherwise the original file becomes the target path and its length, cast to int,
            // becomes the size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !(bottomBar.getProcessVideoModel().IsDirectUpload())) {
                uploadVideoInfoModel.setEstimeteSize(bottomBar.getProcessVideoModel().getEstimatedSize());
            } else {
                uploadVideoInfoModel.setTargetPath(bottomBar.getProcessVideoModel().getOriginalPath());
                uploadVideoInfoModel.setEstimeteSize((int) targetVideo.length());
                if (bottomBar.getProcessVideoModel().IsDirectUpload()) {
                    uploadVideoInfoModel.setIsDiretUpload(true);
                }
            }
            // Landscape state is stored as 2 when getIsOriention is true, else 1.
            uploadVideoInfoModel.setVideoScreen(bottomBar.getProcessVideoModel().getIsOriention() ? 2 : 1);
            uploadVideoInfoModel.setVideoIsFromAlbum(bottomBar.getProcessVideoModel().IsVideoFromAlbum());
            uploadVideoInfoModel.setVideoScaleIcon(bottomBar.getProcessVideoModel().getVideoSmallIcon());
            uploadVideoInfoModel.setVideoDuration(bottomBar.getProcessVideoModel().getVideoDuration());
            draftModel.setProcessVideoModel(bottomBar.getProcessVideoModel());
            draftModel.setUploadVideoInfoModel(uploadVideoInfoModel);
            ArrayList<String> videoIcos = new ArrayList<>();
            videoIcos.add(bottomBar.getProcessVideoModel().getVideoSmallIcon());
            // With a video, the draft's images are replaced by the single video thumbnail,
            // overriding the picture list set above.
            draftModel.setImages(ZoneModelUtils.getPicsStr(videoIcos));
        } else {
            draftModel.resetUserFullInfoJson();
            draftModel.setUploadVideoInfoModel(null);
            if (bottomBar.getPics() != null) {
                // Removes missing or zero-length files from the bottom bar's list while iterating.
                // For example, three paths with one missing give count 1, a toast, a bar reset to
                // two pictures and false, so the user must tap send again.
                Iterator<String> iterator = bottomBar.getPics().iterator();
                ArrayList<String> picList = new ArrayList<>();
                int count = 0;
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    File file = new File(next);
                    if (file.exists() && file.length() > 0) {
                        picList.add(next);
                    } else {
                        ++count;
                        iterator.remove();
                    }
                }
                if (count > 0) {
                    ToastUtils.showToast(getActivity(), R.string.zone_upload_pic_file_no_exit);
                    bottomBar.setImages(picList);
                    return false;
                }
                draftModel.setImages(ZoneModelUtils.getPicsStr(bottomBar.getPics()));
            }
        }

        // Skipped for 4102, so forward and preview data loaded from a chosen draft is kept as
        // stored. The booleans become 2/1 orientation and 1/2 source codes, and the send state is
        // reset to 0.
        if (publishType != 4102) {
            draftModel.setOwnerId(UserCenterManager.getPtUid());
            draftModel.setForwardId(forwardId);
            draftModel.setForwardTitle(shareTitle);
            draftModel.setForwardContent(shareContent);
            draftModel.setForwardImageUrl(forwardImageUrls);
            draftModel.setPreviewImage(previewImageUrl);
            draftModel.setPreViewVideoUrl(previewVideoUrl);
            draftModel.setPrewardVideOriention(previewVideoHorizontal ? 2 : 1);
            draftModel.setPrewardVideStatus(previewVideoState);
            draftModel.setPrewardVideoFrom(previewVideoFromAlbum ? 1 : 2);
            draftModel.setPrewardVideoDuration(previewVideoDuration);
            draftModel.setExtra(extra);
            draftModel.setZoneSendState(0);
        }
        return result;
    }

    private void onSendClicked() {
        long time = System.currentTimeMillis();
        // Debounces publish taps. With taps at 1000 ms and 1300 ms, the second differs by 300 ms
        // and is ignored.
        if (Math.abs(time - lastClickTime) < 500) {
            return;
        }
        lastClickTime = time;
        KeyboardUtils.hideKeyboard(getContext(), editText);
        // Checks run in order: empty text, publish queue not loaded, queue full; only then is the
        // draft built and published.
        if (TextUtils.isEmpty(editText.getHtmlText())) {
            ToastUtils.showToast(getContext(), R.string.toast_content_empty);
        } else if (!ZonePublishQueue.getInstance().isQueueLoaded()) {
            ToastUtils.showToast(getContext(), R.string.toast_queue_loading);
        } else if (ZonePublishQueue.getInstance().isQueueFull()) {
            ToastUtils.showToast(getContext(), R.string.toast_queue_full);
        } else {
            if (buildDraftModel(false)) {
                checkNetworkAndPublish();
            }
            // The 4104 send event is logged even when buildDraftModel rejected the draft.
            if (publishType == 4104) {
                UMengEventUtils.onEvent("sdk_jump_feed_edit_send");
            }
        }
    }

    private void publishZone() {
        // Hands the draft to the shared publish queue, then records the mentioned friends in
        // RecentManager when there are any.
        ZonePublishQueue.getInstance().publishZone(draftModel);
        if (bottomBar.getFriends() != null) {
            if (bottomBar.getFriends().size() > 0) {
                ArrayList<UserFriendModel> arrayList = (ArrayList) bottomBar.getFriends();
                RecentManager.getInstance().saveAction(2, arrayList);
            }
        }
    }

    /**
     * Without a network it only toasts. On mobile data with a video estimate above 2 MB it asks
     * first. For example, 5,242,880 bytes gives 5, so a dialog showing 5 MB appears. In all other
     * cases it publishes at once.
     */
    private void checkNetworkAndPublish() {
        if (!NetworkStatusManager.checkIsAvalible()) {
            ToastUtils.showToast(getContext(), R.string.network_error);
            return;
        }
        // 提示用户上传流量大小
        if (draftModel != null) {
            if (NetworkStatusManager.getCurrentNetwork().networkMobile() && draftModel.getUploadVideoInfoModel() != null
                    && draftModel.getUploadVideoInfoModel().getEstimateSize() / 1024 / 1024 > 2) {
                // 提示用户正在使用流量，是否继续
                MessageDialog dialog = new MessageDialog(getContext());
                dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                    @Override
                    public DialogResult onLeftBtnClick() {
                        return DialogResult.Cancel;
                    }

                    @Override
                    public DialogResult onRightBtnClick() {
                        publishZone();
                        return DialogResult.OK;
                    }
                });
                // Cannot be dismissed, so the user must pick cancel or continue; only continue
                // publishes.
                dialog.setCancelable(false);
                dialog.show(getString(R.string.zone_upload_video_network_warning),
                        getString(R.string.zone_upload_video_network_warning_info, (int) (draftModel.getUploadVideoInfoModel().getEstimateSize() / 1024 / 1024)),
                        getString(R.string.user_homepage_photo_barcancel),
                        getString(R.string.zone_upload_video_continue));
            } else {
                publishZone();
            }
        }
    }

    private void saveDraft() {
        // Must run first because it creates draftSaver and draftModel. Its result is ignored, so
        // the draft is saved even when a send would be blocked.
        buildDraftModel(true);
        draftSaver.saveDraft(draftModel);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.topic.select.topic.result")})
    public void onCreteTopic(Bundle bundle) {
        // Inserts a topic chosen elsewhere, passing along the auto-popup flag, then refocuses the
        // editor and reopens the keyboard.
        String title = bundle.getString("intent.extra.select.topic.title");
        boolean isManual = bundle.getBoolean("intent.extra.zone.create.topic.auto.popup");
        editText.insertTopic(title, isManual);
        editText.requestFocus();
        showKeyboardDelayed();
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.publish.check.before")})
    public void onPublishBefore(Bundle args) {
        // The newcomer status is set for every publish-check event, but the loading dialog is
        // shown only for this fragment's own draft.
        NewcomerSendFeedTask.setSendFeedStatus(1);
        ZoneDraftModel model = args.getParcelable("intent.extra.draft.model");
        if (model != null && draftModel == model) {
            if (loadingDialog == null) {
                loadingDialog = new CommonLoadingDialog(getContext());
            }
            loadingDialog.show();
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.publish.check.success")})
    public void onPublishSuccess(Bundle args) {
        ZoneDraftModel model = args.getParcelable("intent.extra.draft.model");
        // For 4098 the forward stat is sent on every success event, before the draft identity is
        // compared.
        if (publishType == 4098) {
            FeedActionEventModel feedActionEventModel = new FeedActionEventModel(5,
                    forwardId,
                    zoneModel.getAuthorModel().getPtUid(),
                    getContext().getPageTracer().getFullTrace(),
                    "", "" + NetworkDataProvider.getNetworkDateline(),
                    zoneModel.getRetweetModel() != null ? String.valueOf(zoneModel.getRetweetModel().getId()) : "",
                    zoneModel.getRetweetModel() != null ? zoneModel.getRetweetModel().getAuthorModel().getPtUid() : "");
            StatManager.getInstance().onFeedActionEvent(feedActionEventModel);
        }
        if (model != null && draftModel == model) {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            // With the just-check flag the draft is queued for publishing here; otherwise only the
            // newcomer status is set. Either way the activity finishes and the newcomer task is
            // marked done.
            if (args.getBoolean("intent.extra.just.check", false)) {
                ZonePublishQueue.getInstance().addToPublishQueue(model);
            } else {
                NewcomerSendFeedTask.setSendFeedStatus(1);
            }
            getContext().finish();
            NewcomerBoonManager.getInstance().markFinishTask(TaskType.TASK_SEND_FEED_ACTION);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.publish.check.fail")})
    public void onPublishFail(Bundle args) {
        // Resets the newcomer status for any failure event. The toast uses the server's error
        // text, or the network error string when none is given.
        NewcomerSendFeedTask.setSendFeedStatus(0);
        ZoneDraftModel model = args.getParcelable("intent.extra.draft.model");

        if (model != null && draftModel == model) {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            String tip = args.getString("extra.error.content");
            if (tip == null) {
                tip = getString(R.string.network_error);
            }

            ToastUtils.showToast(getContext(), tip);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.draft.selected")})
    public void onDraftSeleted(ZoneDraftModel draftModel) {
        // Switching to 4102 makes buildDraftModel keep the draft's forward data, and reusing the
        // chosen object keeps result events matched to it.
        publishType = 4102;
        this.draftModel = draftModel;

        String htmlStr = this.draftModel.getText();
        // The editor and its topic are cleared before the draft's topic and HTML text are
        // restored.
        editText.setText("");
        editText.clearTopicInfo();
        if (!TextUtils.isEmpty(this.draftModel.getTopicName())) {
            editText.setTopicInfo(this.draftModel.getTopicName());
        }
        editText.setHtmlText(htmlStr);
        editText.setSelection(editText.getText().length());
        editText.requestFocus();

        ArrayList<String> pics = ZoneModelUtils.getPicsList(this.draftModel.getImages());
        if (bottomBar != null) {
            UploadVideoInfoModel videoInfoModel = this.draftModel.getUploadVideoInfoModel();
            // A draft with video info clears the picture panel and restores the video; otherwise
            // the video panel is cleared and the pictures restored.
            if (videoInfoModel != null) {
                bottomBar.clearPicPanel();
                bottomBar.setVideoPath(videoInfoModel.getVideoScaleIcon(), videoInfoModel.getOriginalVideoPath(), videoInfoModel.isVideoFromAlbum());
            } else {
                bottomBar.clearVideoPanel();
                bottomBar.setImages(pics);
            }
            ArrayList<UserFriendModel> list = ZoneModelUtils.getFriendsList(this.draftModel.getAtFriend());
            bottomBar.setAtFriends(list);
            // preview
            shareTitle = draftModel.getForwardTitle();
            shareContent = draftModel.getForwardContent();
            forwardImageUrls = draftModel.getForwardImageUrl();
            previewImageUrl = draftModel.getPreviewImage();
            previewVideoUrl = draftModel.getPreViewVideoUrl();
            // Decodes orientation 2 as horizontal and source 1 as album, the reverse of the codes
            // buildDraftModel writes.
            previewVideoHorizontal = draftModel.getPreViewVideoOriention() == 2;
            previewVideoState = draftModel.getPreViewVideoStatus();
            previewVideoFromAlbum = draftModel.getPreViewVideoFrom() == 1;
            updatePreview();
        }
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        // The navigation arrow goes through onBackPress, so it gets the same draft prompt as back.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        // 4101 gets its own title; every other type uses the default publish title.
        switch (publishType) {
            case 4101:
                getToolBar().setTitle(R.string.title_zone_game_publish);
                break;
            default:
                getToolBar().setTitle(R.string.title_zone_publish);
                break;
        }
        getToolBar().setOnMenuItemClickListener(this);
    }

    public void onBackPress() {
        // Text that is empty after trimming closes the screen at once, whatever images or video
        // are attached.
        if (editText.getText() != null && TextUtils.isEmpty(editText.getText().toString().trim())) {
            getContext().finish();
        } else {
            KeyboardUtils.hideKeyboard(getContext(), editText);
            // Showing the dialog is scheduled on the main thread, so it runs on a later pass after
            // the keyboard hide call returns.
            Observable.just(true)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            showSaveDraftDialog();
                        }
                    });
        }
    }

    private void showSaveDraftDialog() {
        // The dialog is built once and reused, with window animations turned off.
        if (exitDialog == null) {
            exitDialog = new MessageDialog(getContext());
            exitDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            if (exitDialog.getWindow() != null) {
                exitDialog.getWindow().setWindowAnimations(0);
            }
            exitDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onRightBtnClick() {
                    // The right button saves the draft before finishing; the left button finishes
                    // without saving.
                    saveDraft();
                    getContext().finish();
                    return DialogResult.OK;
                }

                @Override
                public DialogResult onLeftBtnClick() {
                    getContext().finish();
                    return DialogResult.OK;
                }
            });
        }
        exitDialog.show(getString(R.string.dialog_draft_save), "", getString(R.string.cancel),
                getString(R.string.dialog_draft_btn_save));
    }

    @Override
    public void onDraftAdd() {
        // Opens the draft screen through RouteManager when the bottom bar's draft action is used.
        RouteManager.getInstance().openZoneDraft(getContext());
    }

    @Override
    public void onDestroy() {
        // Releases the bottom bar and drops the bus registration made in onCreate.
        super.onDestroy();
        if (bottomBar != null) {
            bottomBar.destroyView();
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideKeyboard(getContext(), editText);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_topic_publish:
                UMengEventUtils.onEvent("feed_edit", "发布");
                // onSendClicked runs when the login check finishes, whatever isSuccessful is. The
                // method always returns false.
                UserCenterManager.checkIsLogin(getContext(), new CheckListener<Boolean>() {
                    @Override
                    public void onChecking() {

                    }

                    @Override
                    public void onCheckFinish(Boolean isSuccessful, Object... obj) {
                        onSendClicked();
                    }
                });
                break;
        }
        return false;
    }
}
