/*
 * Lists at most three hot game-hub posts for a game under a header inflated from a layout.
 * bindView hides the block for an empty list. Otherwise it stores the hub and forum ids, rebuilds
 * the children and adds one GameIntroGameHubItemView per post.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailIntroGameHubModel;

import java.util.List;

/**
 * 游戏详情->游戏圈板块
 */
public class GameIntroGameHubBlock extends LinearLayout {
    public static final int NUM_MAX_ITEM_SHOW = 3;
    private int gameHubId;
    private int forumsId;

    public GameIntroGameHubBlock(Context context) {
        super(context);
        init();
    }

    public GameIntroGameHubBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void bindView(List<GameDetailIntroGameHubModel> gameHubModels, int gameHubId, int forumsId) {
        if (gameHubModels.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Stored before addItems, because each addItem passes these ids to its row.
            this.gameHubId = gameHubId;
            this.forumsId = forumsId;
            // Clearing first keeps a rebind from stacking a second header and old rows.
            removeAllViews();
            inflate(getContext(), R.layout.m4399_view_gamedetail_intro_game_hub_block, this);
            addItems(gameHubModels);
        }
    }

    private void addItems(List<GameDetailIntroGameHubModel> gameHubModels) {
        int numItemAdded = 0;
        for (GameDetailIntroGameHubModel model : gameHubModels) {
            // Example: five posts give rows for the first three in list order.
            if (numItemAdded >= NUM_MAX_ITEM_SHOW) break;
            addItem(model);
            numItemAdded++;
        }
    }

    private void addItem(GameDetailIntroGameHubModel gameHubModel) {
        GameIntroGameHubItemView itemView = new GameIntroGameHubItemView(getContext());
        itemView.bindView(gameHubModel, gameHubId, forumsId);
        addView(itemView);
    }

}
