/*
 * Builds the home-page card from one HeightSpeedIndexModel. The card combines a download section,
 * the intro tags, and either the related-content rows or a download guide. bindView stores the
 * model and hands its parts to the child views. onTagClick later reads the stored model's game to
 * route a tag tap to game detail tabs, video, gift or game hub screens. The close icon hides the
 * card and notifies an OnHeightSpeedCloseListener, and heightGuideDestroy drops the listener and
 * model and tells the download view to tear down.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedGameModel;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedIndexModel;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedStreategyModel;

public class HomeHeightSpeedIndexView extends LinearLayout implements View.OnClickListener,
        HeightSpeedIntroTagView.OnIntroTagClickListener {
    private HeightSpeedDownloadView downloadView;
    private HeightSpeedInformationView informationView;
    private HeightSpeedIntroTagView introTagView;
    private ImageView closeIcon;
    /**
     * Set by bindView and read by onTagClick, so the card must be bound before a tag can be
     * tapped.
     */
    private HeightSpeedIndexModel indexModel;
    private HeightSpeedDownloadGuideView guideView;
    private TextView downloadInfoText;
    private View headerBg, divider;
    private OnHeightSpeedCloseListener closeListener;

    public void setOnHeightSpeedCloseListener(OnHeightSpeedCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public HomeHeightSpeedIndexView(Context context) {
        super(context);
        init(context);

    }

    public HomeHeightSpeedIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * Clears the listener and the stored model, then calls onDownViewDestroy on the download
     * child.
     */
    public void heightGuideDestroy() {
        if (closeListener != null) {
            closeListener = null;
        }
        indexModel = null;
        downloadView.onDownViewDestroy();
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bai_ffffff);
        // Inflated into this view, so the findViewById calls below search the inflated layout.
        inflate(context, R.layout.m4399_view_home_recommend_gaosu_index, this);
        closeIcon = (ImageView) findViewById(R.id.iv_battle_report_entry_close);
        downloadView = (HeightSpeedDownloadView) findViewById(R.id.heightSpeedDown);
        informationView = (HeightSpeedInformationView) findViewById(R.id.heightSpeedIntro);
        introTagView = (HeightSpeedIntroTagView) findViewById(R.id.heightSpeedInfor);
        guideView = (HeightSpeedDownloadGuideView) findViewById(R.id.heightSpeedGuide);
        downloadInfoText = (TextView) findViewById(R.id.tv_download_info);
        headerBg = findViewById(R.id.iv_header_bg);
        divider = findViewById(R.id.line);
        // Tag taps come back through onTagClick. The close icon is the only view this card
        // registers as its own click listener.
        introTagView.setOnIntroTagClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * A null model hides the card; any other model, including a placeholder, shows it.
     */
    public void bindView(HeightSpeedIndexModel model) {
        if (model == null) {
            setVisibility(View.GONE);
        } else {
            this.indexModel = model;
            setVisibility(View.VISIBLE);
            // For a placeholder, the download caption becomes a fixed 115 by 14 dp grey block and
            // the header background is hidden. The layout params are edited in place rather than
            // replaced.
            if (model.isEmpty()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloadInfoText.getLayoutParams();
                layoutParams.width = DensityUtils.dip2px(getContext(), 115);
                layoutParams.height = DensityUtils.dip2px(getContext(), 14);
                headerBg.setVisibility(GONE);
                downloadInfoText.setBackgroundResource(R.color.hui_f1f1f1);
            } else {
                // Real data restores wrap-content sizing, which undoes the fixed size that a
                // previous placeholder bind may have left.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloadInfoText.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                downloadInfoText.setText(R.string.height_spped_download_info);
                headerBg.setVisibility(View.VISIBLE);
                downloadInfoText.setBackgroundResource(R.color.bai_ffffff);
            }
            downloadView.bindView(model.getGameModel());
            introTagView.bindView(model.getHeightSpeedStrategyList());
            // With fewer than two battle models, the guide and divider are shown instead of the
            // rows. This threshold matches HeightSpeedInformationView.MAX_LENGTH, and that view
            // would hide itself anyway for a single item.
            if (model.getHeightSpeedBattleModelList().size() < 2) {
                divider.setVisibility(View.VISIBLE);
                informationView.setVisibility(GONE);
                guideView.setVisibility(View.VISIBLE);

            } else {
                divider.setVisibility(GONE);
                informationView.setVisibility(View.VISIBLE);

                guideView.setVisibility(GONE);
                // Bound after being made visible. It would re-hide itself for an empty list, which
                // cannot occur here because the size is at least 2.
                informationView.bindView(model.getHeightSpeedBattleModelList());
            }
        }

    }

    /**
     * The close icon is the only view given this listener, so every call here is a close tap:
     * notify the listener, then hide the card.
     */
    @Override
    public void onClick(View v) {
        if (closeListener != null) {
            closeListener.onCloseClick();
        }
        setVisibility(View.GONE);
    }

    @Override
    public void onTagClick(HeightSpeedStreategyModel tagModel) {
        // Taps are ignored while the game model is a placeholder.
        HeightSpeedGameModel gameModel = indexModel.getGameModel();
        if (!gameModel.isEmpty()) {
            switch (tagModel.getType()) {
                // Strategy tags open game detail on tab 1, and user comment tags open it on tab 3.
                case HeightSpeedStreategyModel.TYPE_FOR_STRATRGY:
                    openGameDetailTab1(gameModel.getAppId(), gameModel.getAppName());
                    break;
                case HeightSpeedStreategyModel.TYPE_FOR_GMAE_VIDEO:
                    openGameVideo(gameModel.getAppId());
                    break;
                case HeightSpeedStreategyModel.TYPE_FOR_GIFT:
                    openGiftSdk(gameModel.getAppId());
                    break;
                case HeightSpeedStreategyModel.TYPE_FOR_USER_COMMENT:
                    openGameDetailTab3(gameModel.getAppId(), gameModel.getAppName());
                    break;
                case HeightSpeedStreategyModel.TYPE_FOR_USER_HUB:
                    openGameHub(gameModel.getForumsId(), gameModel.getAppId(), gameModel.getQuanId(), gameModel.getAppName());
                    break;
                default:
                    break;
            }
        }

    }

    private void openGameDetailTab1(int appId, String appName) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", appId);
        bundle.putString("intent.extra.game.name", appName);
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 1);
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
    }

    private void openGameVideo(int appId) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", appId);
        RouteManager.getInstance().openGameVideo(getContext(), bundle);
    }

    private void openGiftSdk(int appId) {
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", appId);
        RouteManager.getInstance().openGiftSdk(getContext(), bundle);
    }

    private void openGameDetailTab3(int appId, String appName) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", appId);
        bundle.putString("intent.extra.game.name", appName);
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 3);
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
    }

    /**
     * A positive forums id opens the full hub detail with hub, forum and game ids. Otherwise the
     * chat-style hub screen opens with only the game id and name.
     */
    private void openGameHub(int forumsId, int appId, int gameHubId, String gameName) {

        if (forumsId > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.gamehub.name", gameName);
            bundle.putInt("intent.extra.gamehub.id", gameHubId);
            bundle.putInt("intent.extra.gamehub.forums.id", forumsId);
            bundle.putInt("intent.extra.gamehub.game.id", appId);
            RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.gamehub.game.id", appId);
            bundle.putString("intent.extra.gamehub.name", gameName);
            RouteManager.getInstance().openGameHubChatStyleDetail(getContext(), bundle);
        }

    }

    public interface OnHeightSpeedCloseListener {
        void onCloseClick();

    }
}
