/*
 * Lays out one row of up to two game cells with a separator between them, plus a recommendation
 * grid that is inflated only on demand. On its first non-empty call, setData builds the children
 * in the order cell, separator, cell. Each later call reuses them and binds models to the cells by
 * position. An empty list hides the whole row.
 */
package com.m4399.gamecenter.plugin.main.views.special;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.m4399.dialog.helper.DisplayUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.views.home.GameRecommendGridView;

import java.util.List;

/**
 * 专题游戏分组容器
 */

public class SpecialDetailCategoryGameLineView extends LinearLayout {

    private ViewStub recommendStub;

    private GameRecommendGridView recommendGridView;

    private LinearLayout gamesRoot;

    /**
     * Both the child-building loop and the binding loop depend on this count; any models beyond
     * the first two are never shown.
     */
    private final int columnCount = 2;

    public SpecialDetailCategoryGameLineView(Context context) {
        super(context);
        initView();
    }

    public SpecialDetailCategoryGameLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the stub on first use and caches the result. This is needed because a ViewStub can
     * be inflated only once and leaves its parent after that.
     */
    public GameRecommendGridView getDownloadRecommendGridView() {
        if (recommendGridView == null) {
            recommendGridView = (GameRecommendGridView) recommendStub.inflate();
        }
        return recommendGridView;
    }

    private void initView() {
        setOrientation(VERTICAL);
        setClickable(false);

        inflate(getContext(), R.layout.m4399_view_special_detail_category_block_game_container, this);
        recommendStub = (ViewStub) findViewById(R.id.recommend_game_stub);
        gamesRoot = (LinearLayout) findViewById(R.id.v_games_root);
    }

    /**
     * 将数据绑定至对应组的游戏组件内
     * @param models
     */
    public void setData(List<GameModel> models) {
        // An empty list hides the whole line. A later non-empty call sets it visible
        // again.
        if (models.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The cells are built only once, so repeated setData calls rebind the same views instead
        // of adding more.
        if (gamesRoot.getChildCount() == 0) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Both cells share this weighted params object, so they split the row width equally.
            params.weight = 1;
            LayoutParams vSeparatorParams = new LayoutParams(DisplayUtils.dip2px(getContext(), 0.5f), LayoutParams.WRAP_CONTENT);
            for (int index = 0; index < columnCount; index++) {
                SpecialDetailCategorySingleGameView singleGameView = new SpecialDetailCategorySingleGameView(getContext());
                singleGameView.setParentView(this);
                gamesRoot.addView(singleGameView, params);
                //添加分割线
                if (index < columnCount - 1) {
                    gamesRoot.addView(new View(getContext()), vSeparatorParams);
                }
            }
        }
        // 绑定数据
        for (int index = 0; index < columnCount * 2 - 1; index++) {
            if (gamesRoot.getChildAt(index) instanceof SpecialDetailCategorySingleGameView) {
                SpecialDetailCategorySingleGameView singleGameView = (SpecialDetailCategorySingleGameView) gamesRoot.getChildAt(index);
                int i = index / 2;
                if (models.size() > i) {
                    singleGameView.bindView(models.get(i));
                    singleGameView.setVisibility(VISIBLE);
                } else {
                    // INVISIBLE, not GONE, keeps the empty slot's width, so a single model still
                    // takes only half the row.
                    singleGameView.setVisibility(INVISIBLE);
                }
            }
        }

    }
}
