/*
 * Shows a game's screenshots or video and its HTML introduction in the daily recommendation list,
 * hiding either part when the model has nothing for it. initView runs once to set the collapsed
 * intro width, the "more" click that opens the game detail page, and the analytics labels.
 * bindView then fills both parts for each row and stores the model on the intro view so the click
 * handler can read it back.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroScreenShotSection;
import com.m4399.gamecenter.plugin.main.views.tag.GameDailyRecIntroTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏日推，游戏的具体信息
 *
 */
public class GameDailyRecInfoViewHolder extends RecyclerQuickViewHolder {
    private GameDailyRecIntroTextView introTextView;
    private GameIntroScreenShotSection screenShotSection;

    public GameDailyRecInfoViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        screenShotSection = ((GameIntroScreenShotSection) findViewById(R.id.screenshot_layout));
        // The intro is given the screen width minus 32 dp as its collapsed width. For example, a
        // 1080 px screen at 3x density gives 1080 - 96 = 984 px.
        introTextView = ((GameDailyRecIntroTextView) findViewById(R.id.tv_game_info));
        //设置简介收缩后的宽度
        introTextView.setLayoutWidth(DeviceUtils.getDeviceWidthPixelsAbs(getContext()) - DensityUtils.dip2px(getContext(), 32.0F));
        introTextView.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads back the model that bindView stored as the intro view's tag. bindView sets
                // that tag only when the intro is shown, so the cast relies on bindView having run
                // for this row.
                GameDetailModel model = (GameDetailModel) view.getTag();
                Bundle bundle = new Bundle();
                // The detail route receives the source key together with the game's id and name.
                bundle.putString("intent.extra.from.key", "GameDailyRecViewMore");
                bundle.putInt("intent.extra.game.id", model.getAppId());
                bundle.putString("intent.extra.game.name", model.getAppName());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
                UMengEventUtils.onEvent("app_newgame_game_more_item", "查看更多");
            }
        });

        screenShotSection.setUmengVideo("app_newgame_game_more_item", "视频");
        screenShotSection.setUmengImage("app_newgame_game_more_item", "图片");
    }

    public void bindView(GameDetailModel gameDetailModel) {
        // The section is shown, and bound, only when there is at least one screenshot or a
        // non-empty video URL. getScreenPath must not return null, because size() is called on it.
        setVisible(screenShotSection, gameDetailModel.getScreenPath().size() > 0 || !TextUtils.isEmpty(gameDetailModel.getVideoUrl()));
        if (gameDetailModel.getScreenPath().size() > 0 || !TextUtils.isEmpty(gameDetailModel.getVideoUrl())) {
            screenShotSection.dailyRecBindView(gameDetailModel);
        }
        // An empty or null intro hides the text view and leaves its previous tag in place.
        setVisible(introTextView, !TextUtils.isEmpty(gameDetailModel.getAppInfo()));
        if (!TextUtils.isEmpty(gameDetailModel.getAppInfo())) {
            introTextView.setTextFromHtml(gameDetailModel.getAppInfo());
            introTextView.setTag(gameDetailModel);
        }
    }
}
