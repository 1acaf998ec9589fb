/*
 * Shows up to four recommended games for one package in a single grid row, and opens a game's
 * detail page when an item is tapped. loadData picks one of four paths. With no package name it
 * hides the view. For a package that differs from the provider's it fetches again, and when the
 * provider has not loaded yet it loads. Otherwise it reuses the provider's cached list. One shared
 * listener switches between the loading, failure and grid states. Tapping the loading or failure
 * panel reloads through the same listener.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.gamerecommend.RecommendGameProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameRecommendModel;
import com.m4399.gamecenter.plugin.main.viewholder.home.GameRecommendViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 显示推荐游戏
 */

public class GameRecommendGridView extends LinearLayout implements GridViewLayout.OnItemClickListener {
    /**
     * Created by ensureDataProvider during construction, so it is non-null unless setDataProvider
     * is later given null.
     */
    private RecommendGameProvider dataProvider;
    private TextView titleView;
    private GridViewLayout gridView;
    private GameRecommendGridAdapter adapter;
    private int gameId;
    private String packageName;
    private LinearLayout loadingView;
    private LinearLayout loadingOrFailureView;
    private TextView failureView;
    /**
     * The position indexes the provider's full list; since the grid only shows the first four
     * items, positions 0 to 3 map straight onto it.
     */
    @Override
    public void onItemClick(ViewGroup parent, View v, int position) {
        UMengEventUtils.onEvent("app_download_manage_recommend_game_item");

        // Guards taps that arrive after the list was emptied or never loaded, which would
        // otherwise make get(position) throw.
        if (dataProvider == null || dataProvider.getRecommendGameList() == null || dataProvider.getRecommendGameList().isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        GameRecommendModel model = dataProvider.getRecommendGameList().get(position);
        bundle.putInt("intent.extra.game.id", model.getAppId());
        bundle.putString("intent.extra.game.name", model.getAppName());
        bundle.putString("intent.extra.game.statflag", model.getStatFlag());
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
    }

    /**
     * Passed to both loadData and reloadData, so every fetch, first or retried, drives the same
     * four views.
     */
    private ILoadPageEventListener loadListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            gridView.setVisibility(View.GONE);
            titleView.setVisibility(GONE);
            failureView.setVisibility(GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingOrFailureView.setVisibility(VISIBLE);
        }

        @Override
        public void onSuccess() {
            List<GameRecommendModel> recommendList = dataProvider.getRecommendGameList();
            // An empty result hides the whole widget rather than showing the failure text.
            if (recommendList.isEmpty()) {
                GameRecommendGridView.this.setVisibility(GONE);
            } else {
                GameRecommendGridView.this.setVisibility(VISIBLE);
                loadingView.setVisibility(View.GONE);
                loadingOrFailureView.setVisibility(GONE);

                titleView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);

                // The adapter is built only on the first success and reused afterwards; the cached
                // path in loadData relies on it already existing.
                initAdapter();
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(GameRecommendGridView.this);

                adapter.replaceAll(limitRecommendList(recommendList));
            }
        }

        @Override
        public void onFailure(Throwable arg0, int statusCode, String arg2, int errorCode, JSONObject content) {
            gridView.setVisibility(View.GONE);
            titleView.setVisibility(GONE);
            failureView.setVisibility(VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingOrFailureView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Copied into each view holder when it is created, so changing it later does not affect
     * holders that already exist.
     */
    private int pageFrom = 0;

    /**
     * For example, 6 items give the first 4, and 3 items give all 3; subList returns a view backed
     * by the provider's list, not a copy.
     */
    private List limitRecommendList(List<GameRecommendModel> list) {
        if (list.isEmpty()) {
            return Collections.emptyList();
        }

        int max = list.size() > 4 ? 4 : list.size();
        return list.subList(0, max);
    }

    private class GameRecommendGridAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public GameRecommendGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_recommend_game_on_btn_download;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View view) {
            GameRecommendViewHolder holder = new GameRecommendViewHolder(getContext(), view);
            holder.setUmengEventFrom(pageFrom);
            return holder;
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder GridViewLayoutViewHolder, int position) {
            GameRecommendViewHolder holder = (GameRecommendViewHolder) GridViewLayoutViewHolder;
            // getData holds the limited list last passed to replaceAll, so position is at most 3.
            GameRecommendModel model = (GameRecommendModel) getData().get(position);
            holder.bindView(model);
        }
    }

    public GameRecommendGridView(Context context) {
        super(context);
        initView();
    }

    public GameRecommendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new GameRecommendGridAdapter(getContext());
        }
    }

    public void setDataProvider(RecommendGameProvider mDataProvider) {
        dataProvider = mDataProvider;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(getContext(), R.layout.m4399_view_game_recommend_grid_view, this);
        setBackgroundResource(R.color.bai_ffffff);
        titleView = (TextView) findViewById(R.id.game_recommend_grid_view_title);
        failureView = (TextView) findViewById(R.id.game_recommend_failure);
        gridView = (GridViewLayout) findViewById(R.id.game_recommend_grid_view);
        // One row of four columns matches the four-item limit in limitRecommendList.
        gridView.setNumColumns(4);
        gridView.setNumRows(1);
        loadingView = (LinearLayout) findViewById(R.id.game_recommend_loading);
        loadingOrFailureView = (LinearLayout) findViewById(R.id.game_recommend_loading_or_failure);
        // The same panel shows both the spinner and the failure text, so a tap while loading also
        // starts a reload.
        loadingOrFailureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        ensureDataProvider();
    }

    private void retryLoad() {
        dataProvider.reloadData(loadListener);
    }

    public void setGameID(int id) {
        gameId = id;
    }

    /**
     * Returns the provider's package, not the value stored by setPackageName, so the two differ
     * until loadData forwards it.
     */
    public String getPackageName() {
        return dataProvider.getPackageName();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The game ID reaches the provider only on the package-changed path, so a new ID with the same
     * package is not fetched.
     */
    public void loadData() {
        if (TextUtils.isEmpty(packageName))
            setVisibility(GONE);
        else if (!packageName.equals(dataProvider.getPackageName())) {
            dataProvider.setGameID(gameId);
            dataProvider.setPackageName(packageName);
            dataProvider.loadData(loadListener);
        } else if (!dataProvider.isDataLoaded()) {
            dataProvider.loadData(loadListener);
        } else {
            List<GameRecommendModel> recommendList = dataProvider.getRecommendGameList();
            if (recommendList.isEmpty()) {
                GameRecommendGridView.this.setVisibility(GONE);
            } else {
                GameRecommendGridView.this.setVisibility(VISIBLE);
                adapter.replaceAll(limitRecommendList(recommendList));
            }
        }
    }

    private void ensureDataProvider() {
        if (dataProvider == null) {
            dataProvider = new RecommendGameProvider();
        }
    }

    public void setPageFrom(int from) {
        this.pageFrom = from;
    }
}
