/*
 * Holds the search navigation row, which combines a carousel, a tag grid and a search entry bar.
 * initView resolves all three views once, and the getters expose them to the code that fills the
 * row. Each getter returns null until initView has run.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.search.SearchEntryBar;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;
import com.m4399.support.widget.GridViewLayout;

/**
 * @搜索导航模块
 */
public class SearchTagViewHolder extends RecyclerQuickViewHolder {

    private CarouseView carouseView;
    private SearchEntryBar searchEntryBar;
    private GridViewLayout tagGridViewLayout;

    public SearchTagViewHolder(Context context, View converView) {
        super(context, converView);
    }

    public GridViewLayout getTagGridViewLayout() {
        return tagGridViewLayout;
    }

    @Override
    protected void initView() {
        carouseView = (CarouseView) findViewById(R.id.carouseview);
        tagGridViewLayout = (GridViewLayout) findViewById(R.id.tag_grid_view_layout);
        searchEntryBar = (SearchEntryBar) findViewById(R.id.search_bar);
    }

    public CarouseView getCarouseView() {
        return carouseView;
    }

    public SearchEntryBar getSearchEntryBar() {
        return searchEntryBar;
    }
}
