/*
 * Pull-to-refresh list of coin log records, where recodeType (0 or 1 from the activity) both
 * filters HebiLogProvider and picks the adapter's row layout. The type must be set through
 * setRecodeType before onCreate, because onCreate copies it to the provider. It is saved in
 * onSaveInstanceState and restored in onCreate, so a recreated fragment keeps its tab's type. The
 * provider loads pages, and onDataSetChanged replaces the adapter contents with the loaded
 * records.
 */
package com.m4399.gamecenter.plugin.main.controllers.record;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.provider.recode.HebiLogProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;

public class RecordListFragment extends PullToRefreshRecyclerFragment{
    private int recodeType = 0;//0为全部记录，1为兑换记录，2为充值记录
    public void setRecodeType(int recodeType) {
        this.recodeType = recodeType;
    }

    private static final String KEY_RECODE_TYPE = "recode_type";

    private HebiLogProvider dataProvider;
    private RecordAdapter adapter;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        if(adapter == null){
            adapter = new RecordAdapter(recyclerView);
        }
        // Reapplied on every call so the shared adapter follows this fragment's current type.
        adapter.setRecodeType(recodeType);
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved value overrides the field; if the key is absent, the current value is kept.
        if (savedInstanceState != null) {
            recodeType = savedInstanceState.getInt(KEY_RECODE_TYPE, recodeType);
        }
        if (dataProvider == null) {
            dataProvider = new HebiLogProvider();
        }
        // The provider gets its type only here, so a setRecodeType call after onCreate changes the
        // rows but not the query.
        dataProvider.setType(recodeType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_RECODE_TYPE, recodeType);
    }
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first item gets a base-padding top gap; every later item gets a 0.5dp gap
                // that acts as a thin divider.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = (int) RecordListFragment.this.getResources().getDimension(R.dimen.md_base_padding);
                } else {
                    outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                }
            }
        };
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Relies on getAdapter having already created the adapter field.
        adapter.replaceAll(dataProvider.getRecodes());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
