/*
 * Lists recommended helper apps in a pull-to-refresh list backed by AppRecommendProvider. Each
 * data change replaces all adapter rows with the provider's list. Each row shows one
 * ThirdPartyAppDetailModel with a download button, and tapping a row opens that app's detail
 * dialog. When the bundle carries a positive play type, a hint header whose wording depends on
 * that type is added above the list.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadManager;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.ThirdPartyAppDetailModel;
import com.m4399.gamecenter.plugin.main.provider.setting.AppRecommendProvider;
import com.m4399.gamecenter.plugin.main.views.home.ThirdPartyAppDetailDialog;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;

public class AssistToolFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    private AppRecommendProvider dataProvider;
    private AssistToolAdapter adapter;
    /**
     * Read from the bundle in initData; 0 or less means no header.
     */
    private int playType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataProvider = new AppRecommendProvider();
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // A missing key gives 0, so the header is left out.
        playType = bundle.getInt("intent.extra.need.googley.play.type", 0);
    }

    @Override
    protected void initView(ViewGroup bodyView, Bundle savedInstanceState) {
        // Assigned before getAdapter can be called below, because the adapter is constructed with
        // this view.
        recyclerView = ((RecyclerView) mainView.findViewById(R.id.recycler_view));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (playType > 0){
            AssistToolHeaderHolder holder = new AssistToolHeaderHolder(getContext(), LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_install_assist_header, recyclerView, false));
            holder.bindHint(playType, getContext());
            getAdapter().setHeaderView(holder);
        }
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.install_assist_tools);
    }


    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        getAdapter().replaceAll(dataProvider.getData());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    /**
     * Created on the first call and reused afterwards, with this fragment as its click listener.
     * It needs recyclerView to be set already, which initView does first.
     */
    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null){
            adapter = new AssistToolAdapter(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Looks up the model by position in the provider's current list and opens its detail
        // dialog.
        ThirdPartyAppDetailModel model = (ThirdPartyAppDetailModel) dataProvider.getData().get(position);
       new ThirdPartyAppDetailDialog(getActivity(), model).showDialog();
    }

    private static class AssistToolAdapter extends RecyclerQuickAdapter {
        public AssistToolAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_install_assist_tool;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View root, int viewType) {
            return new AssistToolItemHolder(getContext(), root);
        }

        /**
         * Reads the adapter's data list by index rather than by position.
         */
        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isLastDataChanged) {
            AssistToolItemHolder viewHolder = ((AssistToolItemHolder) holder);
            ThirdPartyAppDetailModel model = (ThirdPartyAppDetailModel) getData().get(index);
            viewHolder.bindData(model);
        }

        @Override
        protected int getViewType(int viewType) {
            // Every row uses the same layout, so one view type is enough.
            return 0;
        }
    }

    public static class AssistToolItemHolder extends RecyclerQuickViewHolder{

        private ImageView iconView;
        private TextView nameView;
        private TextView versionView;
        private TextView descView;
        private DownloadButton downloadBtn;

        public AssistToolItemHolder(Context context, View root) {
            super(context, root);
        }

        /**
         * Fills icon, texts and download button, then records whether the package had no download
         * record at bind time.
         */
        private void bindData(final ThirdPartyAppDetailModel model) {
            setImageUrl(iconView, model.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
            nameView.setText(model.getAppName());
            versionView.setText(model.getDesc());
            descView.setText(model.getMoreDesc());
            downloadBtn.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
            downloadBtn.bindDownloadModel(model);
            final boolean isNotDownload = DownloadManager.getInstance().getDownloadInfo(model.getPackageName()) == null;
            downloadBtn.setOnClickListener(new View.OnClickListener() {

                // Copied into the listener so each bound row tracks its own first click. Example:
                // a row bound with no download record logs the event on its first tap, then the
                // flag becomes false and later taps log nothing. A row bound with an existing
                // record never logs.
                private boolean isNotDownloadEvent = isNotDownload;

                @Override
                public void onClick(View v) {
                    if (isNotDownloadEvent) {
                        UMengEventUtils.onEvent("ad_setting_install_tool_download", model.getAppName());
                    }
                    isNotDownloadEvent = false;
                }
            });
        }

        /**
         * Caches the child views that bindData fills, so it must run before any bind.
         */
        @Override
        protected void initView() {
            iconView = (ImageView) findViewById(R.id.tv_icon);
            nameView = (TextView) findViewById(R.id.tv_name);
            versionView = (TextView) findViewById(R.id.tv_version);
            descView = (TextView) findViewById(R.id.tv_desc);
            downloadBtn = (DownloadButton)findViewById(R.id.btn_download);
        }
    }

    /**
     * Header row that caches no child views; bindHint looks up its text view on each call.
     */
    private static class AssistToolHeaderHolder extends RecyclerQuickViewHolder{

        public AssistToolHeaderHolder(Context context, View root) {
            super(context, root);

        }

        @Override
        protected void initView() {

        }

        public void bindHint(int playType, Context context){
            // Looked up here rather than in initView, and the formatted hint is rendered as HTML.
            TextView headerHint = (TextView) findViewById(R.id.tv_header_hint);
            // type 2 names the Google suite, any other the Google Play
            TextViewUtils.setViewHtmlText(headerHint, context.getString(R.string.install_assist_tools_header_hint, playType == 2 ?
                    context.getString(R.string.google_suite) : context.getString(R.string.google_play)));
        }

    }
}
