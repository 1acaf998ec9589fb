/*
 * Binds one GameModel to a game list row: name, icon flag, download count, size, type,
 * description, video button, recommend flag images, and an action button whose look and click
 * behaviour depend on the game state. Download callbacks from AppDownloadViewHolder swap the
 * attribute stub for a progress stub and write status text and colours into it. When
 * showDownloadRecommend is on, the cell stays on RxBus while attached or visible. A download click
 * then posts the package name on a tag that each registered cell receives, so only the matching
 * cell inflates and loads its recommend grid while the others hide theirs. bindView must run
 * first, since every binder and handler reads the game field it sets.
 */
package com.m4399.gamecenter.plugin.main.viewholder;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.helper.GameButtonStatus;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.subscribe.SubscribeManager;
import com.m4399.gamecenter.plugin.main.models.AppKind;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.game.GameState;
import com.m4399.gamecenter.plugin.main.models.home.AppModel;
import com.m4399.gamecenter.plugin.main.views.download.DownloadProgressBar;
import com.m4399.gamecenter.plugin.main.views.home.GameRecommendGridView;
import com.m4399.support.utils.ImageProvide;

public class GameCell extends AppDownloadViewHolder<GameModel> {
    /**介绍-游戏介绍*/
    public static final int DESC_GAME = 0;
    /**介绍-推荐理由*/
    public static final int DESC_RECOMMEND = 1;

    /**
     * Optional views looked up in initView; any of them may be null when the row layout lacks the
     * id, so each use is null-checked.
     */
    private ImageView iconFlagView;
    private ImageView recommendFlagView;
    /**
     * Stays null until the first matching recommend event inflates its stub, and is reused after
     * that.
     */
    private GameRecommendGridView recommendGridView;

    /**
     * Defaults to false, so the type label is hidden unless setShowGameType(true) is called.
     */
    private boolean showGameType;

    /**
     * Defaults to true; gates RxBus registration, unregistration and the recommend post.
     */
    private boolean showDownloadRecommend = true;

    /**
     * true uses formatFileSize; false uses formatFileSizeWithInteger.
     */
    private boolean gameSizeFloat = true;
    /**
     * Defaults to 0, which is DESC_GAME; a value other than DESC_GAME or DESC_RECOMMEND leaves the
     * description view untouched.
     */
    private int descriptionType;
    /**
     * Assigned at the start of bindView; the binders, listeners and the bus subscriber read it.
     */
    private GameModel game;
    //游戏标
    private ImageView recFlagView;
    //游戏标背景
    private ImageView recBackgroundView;


    /**
     * Set this before the cell is attached, because registerRxBus and unregisterRxBus both check
     * the flag before acting.
     */
    public void setShowDownloadRecommend(boolean showDownloadRecommend) {
        this.showDownloadRecommend = showDownloadRecommend;
    }

    public GameCell(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Leaving the window drops the bus subscription and hides any open recommend grid, so a
     * recycled row does not keep showing another game's recommendations.
     */
    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();

        if (showDownloadRecommend) {
            unregisterRxBus();
            closeRecommendGridView();
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        registerRxBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRxBus();
    }

    /**
     * Bus registration follows visibility. The super call is forwarded only for a bound game in
     * test or online state with a non-empty download URL, so subscribe-only, expected and URL-less
     * games skip the base class's visibility handling.
     */
    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            registerRxBus();
        } else {
            unregisterRxBus();
        }
        if (game != null
                && game.getGameState() != GameState.STATE_SUBSCRIBE
                && !TextUtils.isEmpty(game.getDownloadUrl())
                && (game.getGameState() == GameState.STATE_TEST || game.getGameState() == GameState.STATE_ONLINE)) {
            super.onUserVisible(isVisibleToUser);
        }
    }

    private void registerRxBus() {
        // The isRegistered check keeps attach and visibility changes, which can both fire, from
        // registering twice.
        if (showDownloadRecommend && !RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    private void unregisterRxBus() {
        if (showDownloadRecommend && RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    protected TextView mGameNameView;
    protected ViewStub mAttrsViewStub;
    protected TextView mGameDownloadCountView;
    protected TextView mGameSizeView;
    protected TextView mTvGameType;
    protected ViewStub mPressesViewStub;
    protected TextView mVideoPlayBtn;
    protected TextView mGameDescView;

    /**
     * The attribute stub starts visible and the progress stub hidden; showProgressViews flips the
     * two when a download starts or ends.
     */
    @Override
    protected void initView() {
        super.initView();
        mGameNameView = (TextView) findViewById(R.id.gameNameTextView);
        mAttrsViewStub = (ViewStub) findViewById(R.id.attrsViewStub);
        if (mAttrsViewStub != null) {
            mAttrsViewStub.setVisibility(View.VISIBLE);
        }
        mGameDownloadCountView = (TextView) findViewById(R.id.gameDownloadCountTextView);
        mGameSizeView = (TextView) findViewById(R.id.gameSizeTextView);
        mTvGameType = (TextView) findViewById(R.id.tv_game_type);
        mPressesViewStub = (ViewStub) findViewById(R.id.progressViewStub);
        if (mPressesViewStub != null) {
            mPressesViewStub.setVisibility(View.GONE);
        }
        mVideoPlayBtn = (TextView) findViewById(R.id.gameVideoPlayButton);
        mGameDescView = (TextView) findViewById(R.id.gameDescTextView);
        iconFlagView = (ImageView) findViewById(R.id.iv_icon_flag);
        recommendFlagView = (ImageView) findViewById(R.id.tv_recommend_flag);
        recFlagView = (ImageView) findViewById(R.id.iv_game_rec_flag);
        recBackgroundView = (ImageView) findViewById(R.id.iv_game_rec_bg);
    }

    /**
     * Needs game to be bound already; shows the special-recommend badge only when the model says
     * so.
     */
    private void updateSpecialRecFlag() {
        if (recommendFlagView != null) {
            recommendFlagView.setVisibility(game.isSpecialRec() ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public void bindView(GameModel model) {
        game = model;
        // The name is set before super.bindView, and the state-specific binder runs after it, so
        // that binder has the final say on the shared views.
        setText(mGameNameView, model.getAppName());
        super.bindView(model);
        bindIcon();
        switch (model.getGameState()) {
            case GameState.STATE_OFF:
                bindOffState();
                break;
            case GameState.STATE_EXPECT:
                bindExpectState();
                break;
            case GameState.STATE_SUBSCRIBE:
                showSubscribeState();
                break;
            default:
                // An online game with no download URL is shown as expected instead of
                // downloadable. For example, STATE_ONLINE with an empty URL goes to
                // bindExpectState, while any other remaining state goes to bindNormalState even
                // with an empty URL.
                if (TextUtils.isEmpty(model.getDownloadUrl()) && model.getGameState() == GameState.STATE_ONLINE) {
                    bindExpectState();
                } else {
                    bindNormalState();
                }
                break;
        }
        bindRecommendFlags();

    }

    /**
     * Reuses the download-count slot for the start date and the size slot for the formatted
     * subscribe count, both in orange. The view methods called directly here assume both text
     * views exist.
     */
    private void showSubscribeState() {
        updateSpecialRecFlag();
        setVisible(mVideoPlayBtn, false);
        //游戏描述
        setText(mGameDescView, Html.fromHtml(game.getReview()));
        setVisible(mGameDownloadCountView, !TextUtils.isEmpty(game.getStartDate()));
        mGameDownloadCountView.setText(game.getStartDate());
        mGameDownloadCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.huang_ffa92d));
        String subscribeNumber = NumberFormatUtils.formatNumberToMillion(game.getSubscribeNum());
        mGameSizeView.setText(getContext().getString(R.string.subscribe_count, subscribeNumber));
        setVisible(mGameSizeView, true);
        mGameSizeView.setTextColor(ContextCompat.getColor(getContext(), R.color.huang_ffa92d));
        // An already subscribed game only gets the subscribed button look. Otherwise the click
        // submits a subscription and logs an analytics event with the app name.
        if (game.isSubscribed()) {
            GameButtonStatus.setGameSubscribed(mDownloadBtn);
        } else {
            GameButtonStatus.setGameCanSubscribe(mDownloadBtn, true);
            mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubscribeManager.getInstance().submitSubscribe(getContext(), game.getPackageName(),
                            game.getStatFlag(), game.getAppId());
                    UMengEventUtils.onEvent("app_newgame_order_list_order", game.getAppName());
                }
            });
        }
        bindGameType();
    }

    /**
     * Has an effect only for a subscribe-state game, where it redraws the button with false passed
     * to setGameCanSubscribe.
     */
    public void setBtnTextSubscribe() {
        if (game.getGameState() == GameState.STATE_SUBSCRIBE) {
            GameButtonStatus.setGameCanSubscribe(mDownloadBtn, false);
        }
    }

    /**
     * 设置描述类型
     * @see #DESC_GAME 游戏介绍
     * @see #DESC_RECOMMEND 推荐理由
     * @param type 类型
     */
    public void setShowDescriptionType(int type) {
        descriptionType = type;
    }

    public void setShowGameType(boolean isShow) {
        showGameType = isShow;
    }

    public void setGameSizeFloat(boolean isFloat) {
        gameSizeFloat = isFloat;
    }

    /**
     * Downloadable path: the same field binders as the other states, plus the video button and a
     * DownloadAppListener on the button.
     */
    private void bindNormalState() {
        bindDownloadCount();
        bindGameSize();
        bindGameType();
        bindDescription();
        updateSpecialRecFlag();
        bindVideoButton();
        bindDownloadButton();
    }

    private void bindDownloadCount() {
        //下载量
        setText(mGameDownloadCountView, DownloadUtils.formatDownloadCount1(getContext(), game.getDownloadNum()));
        // The grey colour is reset on every bind because the subscribe state paints this same view
        // orange, and the holder is rebound with other games.
        int textColor = ContextCompat.getColor(getContext(), R.color.hui_89000000);
        setTextColor(mGameDownloadCountView, textColor);
        setVisible(mGameDownloadCountView, true);
    }

    private void bindGameSize() {
        //文件大小
        if (!game.isEmpty()) {
            int textColor = ContextCompat.getColor(getContext(), R.color.hui_89000000);
            setTextColor(mGameSizeView, textColor);
            setVisible(mGameSizeView, true);

            if (gameSizeFloat) {
                setText(mGameSizeView, NumberFormatUtils.formatFileSize(game.getGameSize()));
            } else {
                setText(mGameSizeView, NumberFormatUtils.formatFileSizeWithInteger(game.getGameSize()));
            }
        }
    }

    private void bindGameType() {
        // The colour is reset here for the same reason as in bindDownloadCount, since the
        // subscribe state also calls this method.
        setTextColor(mTvGameType, ContextCompat.getColor(getContext(), R.color.hui_89000000));
        if (showGameType) {
            setText(mTvGameType, game.getGameType());
            mTvGameType.setVisibility(View.VISIBLE);
        } else {
            mTvGameType.setVisibility(View.GONE);
        }
    }

    private void bindDescription() {
        // The review and the recommend reason are both HTML, turned into styled text with
        // Html.fromHtml.
        if (descriptionType == GameCell.DESC_GAME) {
            setText(mGameDescView, Html.fromHtml(game.getReview()));  //游戏描述
        } else if (descriptionType == GameCell.DESC_RECOMMEND) {
            setText(mGameDescView, Html.fromHtml(game.getRecommendBy()));  //推荐理由
        }
    }

    private void bindVideoButton() {
        //绑定视频
        if (!TextUtils.isEmpty(game.getVideoUrl()) && mVideoPlayBtn != null) {
            setVisible(mVideoPlayBtn, true);
            mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengEventUtils.onEvent("ad_games_item_video");
                    LiveVideoPlayer.openVideoPlay(getContext(),
                            game.getVideoUrl(),
                            game.getAppName(), false, false,
                            RemoteConfigManager.getInstance().getGameVideoScreenShoot(), 0, game, "游戏列表", null);
                }
            });
        } else {
            setVisible(mVideoPlayBtn, false);
        }
    }

    private void bindDownloadButton() {
        //下载按钮
        onClickListener = new DownloadAppListener(getContext(), game, mAppIconView) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                postRecommendShow(game);
            }
        };
        mDownloadBtn.setOnClickListener(onClickListener);
    }

    /**
     * Looks up the download record just after the click. It posts the recommend event only if that
     * download is now Runing or Pending and recommendations are enabled, so a click that pauses or
     * opens the game shows no grid.
     */
    private void postRecommendShow(GameModel model) {
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(model.getPackageName());
        if (downloadModel != null
                && (downloadModel.getStatus() == DownloadStatus.Runing || downloadModel.getStatus() == DownloadStatus.Pending)
                && showDownloadRecommend) {

            RxBus.get().post("tag.game.list.download.recommend.show", model.getPackageName());
        }
    }

    private void bindIcon() {
        if (iconFlagView != null) {
            // An AppModel takes its flag from its logo value; any other GameModel takes it from
            // its icon flag type.
            if (game instanceof AppModel) {
                AppModel app = (AppModel) game;
                iconFlagView.setBackgroundResource(FlagIconResolver.getAppIconRes(app.getLogo()));
            } else {
                iconFlagView.setBackgroundResource(FlagIconResolver.getGameIconRes(game.getIconFlagType()));
            }
        }
    }

    /**
     * 应用下架状态
     */
    private void bindOffState() {
        // Same field binding as the normal state, but the button is set to the off look and no
        // download listener is attached.
        GameButtonStatus.setGameOff(mDownloadBtn);
        bindGameType();
        bindVideoButton();
        bindDownloadCount();
        bindGameSize();
        bindDescription();
        updateSpecialRecFlag();
    }

    /**
     * 应用期待状态
     */
    private void bindExpectState() {
        // Expected games get the expect button look, no video button and no download listener,
        // while the other fields bind as normal.
        GameButtonStatus.setGameExpect(mDownloadBtn);
        updateSpecialRecFlag();
        setVisible(mVideoPlayBtn, false);
        bindDownloadCount();
        bindGameSize();
        bindGameType();
        bindDescription();
    }

    @Subscribe(tags = {@Tag("tag.game.list.download.recommend.show")})
    @Keep
    public void setDownloadRecommendVisibility(String packageName) {
        // Every registered cell receives the post, so the cell whose package matches shows and
        // reloads its grid, and each other cell hides any grid it already has.
        if (packageName.equals(game.getPackageName())) {
            if (recommendGridView == null) {
                // A ViewStub can be inflated only once, so the inflated grid is kept in
                // recommendGridView and reused on later events.
                ViewStub viewStub = (ViewStub) findViewById(R.id.recommend_game_stub);
                recommendGridView = (GameRecommendGridView) viewStub.inflate();
            }
            recommendGridView.setPageFrom(1);
            recommendGridView.setGameID(game.getAppId());
            recommendGridView.setPackageName(game.getPackageName());
            recommendGridView.loadData();
            recommendGridView.setVisibility(View.VISIBLE);
        } else {
            if (recommendGridView != null) {
                recommendGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 关闭相关推荐列表
     */
    public void closeRecommendGridView() {
        // Hides without releasing, so the same grid is shown again on the next matching event.
        if (recommendGridView != null) {
            recommendGridView.setVisibility(View.GONE);
        }
    }


    /**
     * Found lazily, because they live inside the progress stub and cannot be found until it has
     * been made visible.
     */
    protected DownloadProgressBar mDownloadProgressBar;
    protected TextView mDownloadProgressText;
    protected TextView mDownloadStatus;

    /**
     * true shows the progress stub and hides the attributes, the reverse of false. Making the stub
     * visible inflates it, and the lookups then run only once, guarded by the progress bar being
     * null.
     */
    private void showProgressViews(boolean download) {
        if (download) {
            if (mAttrsViewStub != null) {
                mAttrsViewStub.setVisibility(View.GONE);
            }
            if (mPressesViewStub != null) {
                mPressesViewStub.setVisibility(View.VISIBLE);
            }
            if (mDownloadProgressBar == null) {
                mDownloadStatus = (TextView) findViewById(R.id.downloadStatus);
                mDownloadProgressText = (TextView) findViewById(R.id.downloadSpeed);
                mDownloadProgressBar = (DownloadProgressBar) findViewById(R.id.downloadProgressBar);
            }
        } else {
            if (mAttrsViewStub != null) {
                mAttrsViewStub.setVisibility(View.VISIBLE);
            }
            if (mPressesViewStub != null) {
                mPressesViewStub.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRunning(DownloadModel model) {
        super.onRunning(model);
        showProgressViews(true);
        if (mDownloadProgressBar != null) {
            // The progress bar is updated before the status text, which updateRunningStatus picks
            // by download status.
            mDownloadProgressBar.setProgress(model.getThousandProgressNumber());
        }

        updateRunningStatus(model);
    }

    @Override
    public void onSuccess(DownloadModel model) {
        super.onSuccess(model);
        showProgressViews(false);
        // Finished downloads go back to the attribute row, but the status text is still set in
        // case the progress views exist.
        showStatusResource(model, R.string.game_download_status_finish, R.color.hui_929497);
    }

    private void showStatusResource(DownloadModel model, int resId, int colorId) {
        showStatus(model, getContext().getString(resId), colorId);
    }

    /**
     * An empty status keeps the previous text, and resId 0 keeps the previous colour. The progress
     * text shows the remaining bytes, except while unpacking, when the model's own progress string
     * replaces it.
     */
    private void showStatus(DownloadModel model, String status, int resId) {
        if (mDownloadStatus != null) {
            mDownloadStatus.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(status)) {
                setText(mDownloadStatus, status);
            }
            if (resId > 0) {
                setTextColor(mDownloadStatus, getContext().getResources().getColor(resId));
            }
        }
        if (model != null && mDownloadProgressText != null) {
            String states = DownloadInfoHelper.calculateRemainBytes(model.getCurrentBytes(), model.getTotalBytes());
            if (model.getStatus() == DownloadStatus.UnpackPPKing) {
                states = model.getProgress();
            }
            mDownloadProgressText.setText(states);
        }
    }


    @Override
    public void onUpdateProgress(DownloadModel model) {
        // Unlike onRunning, this does not show the progress stub, so every view is null-checked in
        // case it was never inflated.
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar
                    .setProgress(model.getThousandProgressNumber());
        }
        if(model.getStatus()!=DownloadStatus.UnpackPPKing) {
            // Passing 0 as the colour keeps whatever colour the last status set. For example, a
            // running download stays green from onRunning.
            showStatus(model, model.getDownloadSpeed(), 0);
        }else{
            showStatusResource(model, R.string.game_download_status_unpackppk, R.color.hui_929497);
        }
    }

    /**
     * 根据下载状态显示相应文字
     */
    private void updateRunningStatus(DownloadModel model) {
        // Statuses not listed, such as success, leave the status text unchanged.
        switch (model.getStatus()) {
            case DownloadStatus.Runing:
                showStatus(model, model.getDownloadSpeed(), R.color.lv_54ba3d);
                break;

            case DownloadStatus.Pausing:
            case DownloadStatus.Paused:
                showStatusResource(model, R.string.game_download_status_paused, R.color.hui_929497);
                break;

            case DownloadStatus.NetworkError:
                showStatusResource(model, R.string.game_download_status_retry, R.color.hui_929497);
                break;

            case DownloadStatus.WaitNetwork:
                showStatusResource(model, R.string.game_download_status_wait_net, R.color.hui_929497);
                break;

            case DownloadStatus.Pending:
                showStatusResource(model, R.string.game_download_status_waiting, R.color.hui_929497);
                break;

            default:
        }
    }

    @Override
    public void onUnpackPPKReady(DownloadModel model) {
        super.onUnpackPPKReady(model);
        showStatusResource(model, R.string.game_download_status_install, R.color.hui_929497);
    }

    @Override
    public void onUnpackPPKing(DownloadModel model){
        super.onUnpackPPKing(model);
        showStatusResource(model, R.string.game_download_status_unpackppk, R.color.hui_929497);
    }

    @Override
    public void onUnpackPPKFail(DownloadModel model) {
        super.onUnpackPPKFail(model);
        showStatusResource(model, R.string.game_download_status_retry, R.color.hui_929497);
    }

    @Override
    public void onFileMd5Error(DownloadModel model) {
        super.onFileMd5Error(model);
        // The stub is made visible so the error text has somewhere to show. The status label is
        // set to INVISIBLE rather than GONE, and the bar resets to 0.
        showProgressViews(true);
        if (mDownloadProgressText != null) {
            mDownloadProgressText.setText(R.string.game_download_status_md5_error);
        }
        if (mDownloadStatus != null) {
            mDownloadStatus.setVisibility(View.INVISIBLE);
        }
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setProgress(0);
        }
    }

    @Override
    public void onInstalled(DownloadModel model) {
        super.onInstalled(model);
        showProgressViews(false);
        // Installing restores the attribute row and redraws the button with the text chosen by
        // AppKind for this game.
        showDownloadButton(AppKind.getBtnTextResId(game), R.drawable.m4399_xml_selector_download_btn_orange);
    }

    @Override
    public void onSpaceError(DownloadModel model) {
        super.onSpaceError(model);
        showStatusResource(model, R.string.game_download_status_sdcard_not_enough, R.color.hong_ffff00);
    }

    @Override
    public void onFailure(DownloadModel model) {
        super.onFailure(model);
        showStatusResource(model, R.string.game_download_status_error, R.color.hui_929497);
    }

    @Override
    public void onCancel(DownloadModel model) {
        super.onCancel(model);
        // Cancelling restores the attribute row, zeroes the bar and hides any recommend grid the
        // download click opened.
        showProgressViews(false);
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setProgress(0);
        }
        if (recommendGridView != null) {
            recommendGridView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDownloadRunning(boolean isDownload) {
        // Turns the progress bar animation on or off; does nothing before the progress views are
        // found.
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setIsShowAnim(isDownload);
        }
    }

    @Override
    protected void onUserVisibleStrict(boolean isVisibleToUser) {
        // When the row becomes visible during a running or unpacking download, the bar animation
        // is restarted. The bar is then told about the visibility change either way.
        if (isVisibleToUser && mDownloadModel != null) {
            //当前状态为下载中时，自动刷新
            if (mDownloadModel.getStatus() == DownloadStatus.Runing
                    || mDownloadModel.getStatus() == DownloadStatus.UnpackPPKing) {
                onDownloadRunning(true);
            }
        }
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.onUserVisible(isVisibleToUser);
        }

    }

    /**
     * Each flag view is shown only when its URL is non-empty. An image loads only when the URL
     * differs from the one stored in the view's glide_tag, so rebinding the same game does not
     * reload it.
     */
    private void bindRecommendFlags() {
        //推荐标布局
        setVisible(R.id.iv_game_rec_flag, !TextUtils.isEmpty(game.getRecFlag()));
        //推荐标背景
        setVisible(R.id.iv_game_rec_bg, !TextUtils.isEmpty(game.getRecBackground()));
        if (!TextUtils.isEmpty(game.getRecFlag())
                && recFlagView != null
                && !game.getRecFlag().equals(recFlagView.getTag(R.id.glide_tag))) {
            ImageProvide.with(getContext())
                    .load(game.getRecFlag())
                    .wifiLoad(true)
                    .asBitmap()
                    .placeholder(0)
                    .into(recFlagView);
            // The URL is stored after the load starts, making it the comparison key for the next
            // bind.
            recFlagView.setTag(R.id.glide_tag, game.getRecFlag());
        }

        //游戏背景
        if (!TextUtils.isEmpty(game.getRecBackground())
                && recBackgroundView != null
                && !game.getRecBackground().equals(recBackgroundView.getTag(R.id.glide_tag))) {
            ImageProvide.with(getContext())
                    .load(game.getRecBackground())
                    .wifiLoad(true)
                    .asBitmap()
                    .placeholder(0)
                    .into(recBackgroundView);
            recBackgroundView.setTag(R.id.glide_tag, game.getRecBackground());
        }
    }
}
