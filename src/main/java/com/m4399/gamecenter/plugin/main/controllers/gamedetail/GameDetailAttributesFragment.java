/*
 * Fills the attribute header of a game detail page from a GameDetailModel: name, score stars,
 * icon, a size-and-attributes line chosen by game state, an award banner, a row of badges, test
 * info and the download status view. bindView is the entry point; onViewCreated calls it with
 * whatever model is already stored, and callers may call it again later. The badge binders share
 * attributeCount, which bindView resets, so their call order matters: network and Google Play
 * check the count built up by the binders before them. statusView is also rebound from download
 * and subscribe callbacks, and its download listener is removed in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameState;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailAwarHd;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameStatusView;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ImageProvide;

/**
 * 游戏详情介绍
 */
public class GameDetailAttributesFragment extends BaseFragment implements View.OnClickListener {
    private GameStatusView statusView;
    private RatingBar ratingBar;
    private TextView fractionView;
    private String gameName;
    private GameDetailModel gameModel;
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView attrsView;
    private TextView officialView;
    private TextView virusView;
    private TextView adView;
    private TextView networkView;
    private TextView googlePlayView;
    private TextView awardHdView;
    private TextView testTypeTitleView;
    private TextView testTypeView;
    private TextView testTimeTitleView;
    private TextView testTimeView;
    private LinearLayout testAttrLayout;
    private LinearLayout ratingLayout;
    /**
     * Number of badges made visible during the current bindView pass; reset to 0 before the badge
     * binders run and raised by each badge it shows.
     */
    private int attributeCount = 0;

    /**
     * Rebinds only the status view after a download is added; skipped while no model has been
     * bound yet.
     */
    protected void onDownloadAdd() {
        if (gameModel != null) {
            statusView.bindView(gameModel);
        }
    }

    /**
     * Unlike onDownloadAdd there is no null check, so this relies on bindView having stored a
     * model first.
     */
    protected void onReceiveSubscribeResult() {
        statusView.bindView(gameModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // statusView is assigned only in initView, hence the null guard.
        if (statusView != null) {
            statusView.removeDownloadListener();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_detail_attributes;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        iconView = (ImageView) mainView.findViewById(R.id.iv_game_icon);
        nameView = (TextView) mainView.findViewById(R.id.tv_game_name);
        sizeView = (TextView) mainView.findViewById(R.id.tv_game_size);
        ratingLayout = (LinearLayout) mainView.findViewById(R.id.rating_layout);
        attrsView = (TextView) mainView.findViewById(R.id.tv_game_attrs);
        ratingBar = (RatingBar) mainView.findViewById(R.id.game_detail_rating_bar);
        fractionView = (TextView) mainView.findViewById(R.id.game_detail_base_fraction);
        officialView = (TextView) mainView.findViewById(R.id.tv_game_attr_official);
        // The official, virus and ad badges start with a grey background as a loading look; their
        // bind methods switch it to transparent once real data is shown.
        officialView.setBackgroundColor(getResources().getColor(R.color.hui_f1f1f1));
        virusView = (TextView) mainView.findViewById(R.id.tv_game_attr_virus);
        virusView.setBackgroundColor(getResources().getColor(R.color.hui_f1f1f1));
        adView = (TextView) mainView.findViewById(R.id.tv_game_attr_ad);
        adView.setBackgroundColor(getResources().getColor(R.color.hui_f1f1f1));
        networkView = (TextView) mainView.findViewById(R.id.tv_game_attr_network);
        googlePlayView = (TextView) mainView.findViewById(R.id.tv_game_attr_google_play);
        awardHdView = (TextView) mainView.findViewById(R.id.tv_game_award_hd);
        testTypeTitleView = (TextView) mainView.findViewById(R.id.tv_game_test_type_title);
        testTypeView = (TextView) mainView.findViewById(R.id.tv_game_test_type);
        testTimeTitleView = (TextView) mainView.findViewById(R.id.tv_game_test_time_title);
        testTimeView = (TextView) mainView.findViewById(R.id.tv_game_test_time);
        testAttrLayout = (LinearLayout) mainView.findViewById(R.id.ll_game_test_attr);
        statusView = (GameStatusView) mainView.findViewById(R.id.gameStatusView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The game name comes from the bundle handed to initData, not from the model.
        gameName = savedInstanceState.getString("intent.extra.game.name");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gameModel may still be null here; bindView then returns without touching any view.
        bindView(gameModel);
    }

    /**
     * The banner's click is handled in onClick, which is the only place this fragment reacts to
     * clicks.
     */
    private void bindAwardHd() {
        if (gameModel.isHasAwardHd()) {
            awardHdView.setVisibility(View.VISIBLE);
            awardHdView.setOnClickListener(this);
        } else {
            awardHdView.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribe state shows release time and subscriber count; expect state shows online time and
     * language; every other state shows the version, language and installs line plus the package
     * size.
     */
    private void bindSizeAndAttrs() {
        int gameStatus = gameModel.getState();
        if (gameStatus == GameState.STATE_SUBSCRIBE) { //预约
            bindSubscribeInfo();
        } else if (gameStatus == GameState.STATE_EXPECT) {
            bindOnlineInfo();
        } else { //其他
            bindAttrsText();
            bindGameSize();
        }
    }

    /**
     * Stars are hidden because a game that is not online yet has no score to show.
     */
    private void bindOnlineInfo() {
        ratingBar.setVisibility(View.GONE);
        sizeView.setText(gameModel.getGameOnLineTime());
        attrsView.setText(gameModel.getLanguage());
        attrsView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void bindSubscribeInfo() {
        ratingBar.setVisibility(View.GONE);
        sizeView.setText(gameModel.getReleaseTime());
        // The subscriber count is shortened before being put into the localized string.
        String subscribeCount = NumberFormatUtils.formatNumberToMillion(gameModel.getSubscribeCount());
        attrsView.setText(getActivity().getString(R.string.subscribe_count, subscribeCount));
        attrsView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void bindGameSize() {
        // A test-state game with no download URL has no package to size, so the size text is
        // hidden instead.
        boolean isHide = gameModel.getState() == GameState.STATE_TEST
                && TextUtils.isEmpty(gameModel.getDownloadUrl());
        if (isHide) {
            sizeView.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                String sizeText = StringUtils.formatByteSize(gameModel.getGameSize());
                sizeView.setText(sizeText);
            }
        }
    }

    /**
     * Builds an HTML line "version | language | installs", skipping empty parts. A grey separator
     * is added only when something is already before it. For example, a version of "1.2" with an
     * empty language and 500 installs gives "1.2", a separator, then the formatted count.
     */
    private void bindAttrsText() {
        String versionInfo = gameModel.getVersion();
        String languageInfo = gameModel.getLanguage();
        String downloadCount = DownloadUtils.formatDownloadCount1(getActivity(), gameModel.getNumInstall());

        String text = "";
        if (!TextUtils.isEmpty(versionInfo)) {
            text = text + versionInfo;
        }

        if (!TextUtils.isEmpty(languageInfo)) {
            if (!TextUtils.isEmpty(versionInfo)) {
                text = text + "<font color='#d8d8d8'>  |  </font>";
            }
            text = text + languageInfo;
        }

        // Zero installs leaves the count out entirely, even though it was formatted above.
        if (gameModel.getNumInstall() != 0) {
            if (!TextUtils.isEmpty(versionInfo) || !TextUtils.isEmpty(languageInfo)) {
                text = text + "<font color='#d8d8d8'>  |  </font>";
            }
            text = text + downloadCount;
        }

        attrsView.setText(Html.fromHtml(text));
        attrsView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 绑定下载状态视图
     *
     * @param gameModel 游戏详情
     */
    public void bindDownloadStatusView(GameDetailModel gameModel) {
        if (statusView != null) {
            statusView.bindView(gameModel);
        }
    }

    /**
     * Null or empty models are ignored. The model is stored before the activity check, so a call
     * made while detached still lets a later onViewCreated bind it.
     */
    public void bindView(GameDetailModel model) {
        if (model == null || model.isEmpty()) return;
        this.gameModel = model;

        if (getActivity() == null) return;
        nameView.setText(model.getAppName());
        nameView.setBackgroundColor(Color.TRANSPARENT);
        ratingLayout.setBackgroundColor(Color.TRANSPARENT);

        // A missing score is treated as "0", which hides both the stars and the score text.
        String fraction = !TextUtils.isEmpty(model.getFraction()) ? model.getFraction() : "0";
        float score = Float.valueOf(fraction);
        if (score != 0) {
            ratingBar.setVisibility(View.VISIBLE);
            fractionView.setVisibility(View.VISIBLE);
            // Maps a 10-point score to stars: 8.5 gives ceil(6.5) = 7, then 7 / 2 + 1 = 4.5; 10
            // gives 8 / 2 + 1 = 5; 1 gives ceil(-1) = -1, then -0.5 + 1 = 0.5.
            float rating = (float) ((Math.ceil(score - 2) / 2) + 1);
            ratingBar.setRating(rating);
            fractionView.setText(getString(R.string.game_detail_fraction, String.valueOf(score)));
        } else {
            ratingBar.setVisibility(View.GONE);
            fractionView.setVisibility(View.GONE);
        }

        // The last loaded icon URL is kept in the view's tag, so rebinding with the same URL does
        // not reload the image.
        Object objectUrl = iconView.getTag(R.id.iv_game_icon);
        if (objectUrl == null || !objectUrl.equals(model.getIconUrl())) {
            iconView.setTag(R.id.iv_game_icon, model.getIconUrl());
            ImageProvide.with(getActivity()).load(model.getIconUrl())
                    .wifiLoad(true)
                    .placeholder(R.drawable.m4399_patch9_common_gameicon_default).asBitmap().into(iconView);
        }

        bindSizeAndAttrs();//尺寸
        bindAwardHd();
        // The reset must come before the badge binders and after nothing else that counts.
        attributeCount = 0;

        // Official and virus are mutually exclusive, so the count is 2 when bindNetwork runs and
        // at most 3 when bindGooglePlay runs.
        bindOfficial();//官方发行
        bindVirus();//诚无病毒
        bindAdvertise();//诚无推广
        bindNetwork();//需要联网
        bindGooglePlay();//谷歌服务
        bindTestAttrs();//测试游戏:<status>

        bindDownloadStatusView(model);
    }

    /**
     * Test info is shown only for test-state games; every other state hides the whole test block.
     */
    private void bindTestAttrs() {
        switch (gameModel.getState()) {
            case GameState.STATE_TEST:
                testTypeTitleView.setText("状态:");
                testTypeView.setText(gameModel.getTestName());
                testTimeTitleView.setText("测试时间:");
                // The test time is in seconds and is multiplied to milliseconds for date
                // formatting.
                testTimeView.setText(DateUtils.getDateFormatMMDD(gameModel.getTestTime() * 1000L));
                testAttrLayout.setVisibility(View.VISIBLE);
                break;
            default:
                testAttrLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only official games show this badge, and it counts toward the cap.
     */
    private void bindOfficial() {
        if (gameModel.isOfficial()) {
            officialView.setBackgroundColor(Color.TRANSPARENT);
            officialView.setText(R.string.gameinfo_fragment_offical_yes);
            officialView.setVisibility(View.VISIBLE);
            officialView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_game_detail_ad_no, 0, 0, 0);
            attributeCount++;
        } else {
            officialView.setVisibility(View.GONE);//官方发行
        }
    }

    /**
     * The virus badge appears only for non-official games, with a yes or no icon and text taken
     * from the virus flag.
     */
    private void bindVirus() {
        boolean isOfficial = gameModel.isOfficial();
        if (isOfficial) {
            virusView.setVisibility(View.GONE); //诚无病毒
        } else {
            virusView.setVisibility(View.VISIBLE); //诚无病毒
            virusView.setBackgroundColor(Color.TRANSPARENT);
            if (gameModel.isHasVirus()) {
                virusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_game_detail_ad_yes, 0, 0, 0);
                virusView.setText(R.string.gameinfo_fragment_virus_yes);
            } else {
                virusView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_game_detail_ad_no, 0, 0, 0);
                virusView.setText(R.string.gameinfo_fragment_virus_no);
            }
            attributeCount++;
        }
    }

    /**
     * The advertising badge is always shown and always counted.
     */
    private void bindAdvertise() {
        adView.setVisibility(View.VISIBLE); //诚无推广
        adView.setBackgroundColor(Color.TRANSPARENT);
        if (gameModel.isHasAdvertise()) {
            adView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_game_detail_ad_yes, 0, 0, 0);
            adView.setText(R.string.gameinfo_fragment_ad_yes);
        } else {
            adView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_game_detail_ad_no, 0, 0, 0);
            adView.setText(R.string.gameinfo_fragment_ad_no);
        }
        attributeCount++;
    }

    /**
     * Shown only when the game needs Google Play and the cap is not reached; the text says whether
     * the full suite or just the service is required.
     */
    private void bindGooglePlay() {
        if (attributeCount >= 4) {
            googlePlayView.setVisibility(View.GONE);
        } else { //谷歌服务，谷歌套件是一组软件的组合
            boolean isNeedGoogle = gameModel.isNeedGPlay();
            if (isNeedGoogle) {
                googlePlayView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_game_detail_ad_no, 0, 0, 0);
                boolean isGoogleGPlaySuite = gameModel.isNeedGPlaySuite();
                if (isGoogleGPlaySuite) {
                    googlePlayView.setText(R.string.gameinfo_fragment_google_suite_yes);
                } else {
                    googlePlayView.setText(R.string.gameinfo_fragment_google_yes);
                }
                googlePlayView.setVisibility(View.VISIBLE);
                attributeCount++;
            } else {
                googlePlayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When under the cap, the network badge is always shown, with yes or no icon and text taken
     * from the flag.
     */
    private void bindNetwork() {
        if (attributeCount >= 4) {
            networkView.setVisibility(View.GONE);
        } else {
            networkView.setVisibility(View.VISIBLE);
            boolean isNeedNetwork = gameModel.isNeedNetwork();
            if (isNeedNetwork) {
                networkView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_game_detail_ad_yes, 0, 0, 0);
                networkView.setText(R.string.gameinfo_fragment_network_yes);
            } else {
                networkView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_game_detail_ad_no, 0, 0, 0);
                networkView.setText(R.string.gameinfo_fragment_network_no);
            }
            attributeCount++;
        }
    }

    @Override
    public void onClick(View v) {
        // Logs the award click, then opens the activity detail page using the id and URL of the
        // model's award entry.
        if (v == awardHdView) {
            UMengEventUtils.onEvent("ad_game_details_awards", gameModel.getAppName());
            GameDetailAwarHd awardHd = gameModel.getGameDetailAwarHd();
            Bundle bd = new Bundle();
            bd.putInt("intent.extra.activity.id", awardHd.getId());
            bd.putString("intent.extra.activity.url", awardHd.getResponseUrl());
            RouteManager.getInstance().openActivitiesDetail(getActivity(), bd);
        }
    }

}
