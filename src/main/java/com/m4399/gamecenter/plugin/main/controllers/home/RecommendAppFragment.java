/*
 * Shows a pull-to-refresh list of recommended apps under an auto-playing carousel header. Both are
 * filled from a RecommendAppProvider. Tapping a list item, or a carousel item of the detail type,
 * fetches that app's details through a ThirdPartyAppProvider while a loading dialog shows, then
 * opens a detail dialog. The fragment registers itself on the RxBus from onCreate to onDestroy.
 * Each download change updates the toolbar's download count, and an installed app is removed from
 * the list.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IDownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.home.provider.RecommendAppProvider;
import com.m4399.gamecenter.plugin.main.home.provider.ThirdPartyAppProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.RecommendAppModel;
import com.m4399.gamecenter.plugin.main.models.home.RecommendAppShufflingPicModel;
import com.m4399.gamecenter.plugin.main.models.home.ThirdPartyAppDetailModel;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.CarouselViewHolder;
import com.m4399.gamecenter.plugin.main.views.home.ThirdPartyAppDetailDialog;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CarouseView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendAppFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener, CarouseView.OnCarouseItemClickListener {

    /**
     * Created in onCreate; supplies both the app list and the carousel pictures.
     */
    private RecommendAppProvider dataProvider;
    /**
     * Reused for every detail request; setAppID replaces the previous app before each load.
     */
    private ThirdPartyAppProvider detailProvider;
    
    private RecommendAdapter adapter;
    private CarouselViewHolder headerHolder;

    private ThirdPartyAppDetailDialog detailDialog;
    /**
     * May stay null if construction fails in initView, so every use checks it first.
     */
    private CommonLoadingDialog loadingDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.recommend_app_activity_action_bar_title);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, getString(R.string.recommend_app_activity_action_bar_title));
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected void initView(ViewGroup parentView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        adapter = new RecommendAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_carouse_header, recyclerView, false);
        headerHolder = new CarouselViewHolder(getActivity(), headerView);
        headerHolder.getCarouseView().setAutoPlay(true);
        // The carousel asks for image URLs by index, so its count, set in onDataSetChanged, must
        // match the provider's picture list.
        headerHolder.getCarouseView().setCarouseGetDataDelegate(new CarouseView.OnCarouseGetDataDelegate() {
            @Override
            public String getCarouseImageUrl(int index) {
                return dataProvider.getShufflingPicModelList().get(index).getImageUrl();
            }
        });
        headerHolder.getCarouseView().setCarouseItemClickListener(this);
        // The carousel is added as the adapter's header view rather than as a separate view above
        // the list.
        adapter.setHeaderView(headerHolder);

        // A failure to create the loading dialog is logged and not rethrown, so the list still
        // works without a loading indicator.
        try {
            loadingDialog = new CommonLoadingDialog(getActivity());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new RecommendAppProvider();
        detailProvider = new ThirdPartyAppProvider();
        // Registers this fragment's onDownloadChanged on the bus; onDestroy unregisters it.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first so an unregister is never attempted for a fragment that is not registered.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        adapter.replaceAll(dataProvider.getRecommendAppList());
        // Autoplay is switched on again with the new picture count so the carousel resumes after a
        // refresh.
        headerHolder.getCarouseView().setAutoPlay(true);
        headerHolder.getCarouseView().updateDataSetCount(dataProvider.getShufflingPicModelList().size());
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (headerHolder != null && headerHolder.getCarouseView() != null) {
            // Stops carousel autoplay while the page is hidden and restarts it when the page is
            // visible again.
            headerHolder.getCarouseView().setAutoPlay(visible);
        }
        if (adapter != null) {
            adapter.onUserVisible(visible);
        }

    }

    @Override
    public void onCarouseItemClick(int position) {
        RecommendAppShufflingPicModel model = dataProvider.getShufflingPicModelList().get(position);
        // Only two picture types act: one loads an app's detail dialog and the other opens the
        // necessary-apps page. Any other type does nothing, but the title event below is still
        // sent.
        switch (RecommendAppShufflingPicModel.ShufflingPicType.valueOf(model.getType())) {
            case RecommendAppDetail:
                loadAppDetail(model.getAppId());
                break;
            case NecessaryApp:
                RouteManager.getInstance().openNecessaryApp(getActivity());
                Map<String, String> map = new HashMap<>();
                map.put("type", "应用推荐轮播图");
                UMengEventUtils.onEvent("app_necessary_from", map);
                break;
            default:
                break;
        }
        // Sent for every carousel tap, whatever its type.
        UMengEventUtils.onEvent("app_recommend_app_shuffing", model.getTitle());
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }


    private void loadAppDetail(int appId) {
        detailProvider.setAppID(appId);
        // Callback order: onBefore shows the loading dialog, then either onSuccess or onFailure
        // dismisses it before showing the dialog or a failure toast.
        detailProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onSuccess() {
                dismissLoadingDialog();
                showAppDetailDialog(detailProvider.getExternalAppDetailModel());
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject errorData) {
                dismissLoadingDialog();
                ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode, content));
            }

            @Override
            public void onBefore() {
                if (loadingDialog != null) {
                    loadingDialog.show(getString(R.string.loading_show_app_detail));
                }
            }
        });
    }

    private void dismissLoadingDialog() {
        // Skipped when the activity is gone or finishing, or when the dialog is absent or already
        // closed.
        if (getActivity() != null && !getActivity().isFinishing()
                && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showAppDetailDialog(ThirdPartyAppDetailModel detailModel) {
        // Closes any dialog already open so only one detail dialog is on screen.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        if (getActivity() != null && !getActivity().isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
            detailDialog = new ThirdPartyAppDetailDialog(getActivity(), detailModel);
            detailDialog.showDialog();
        }
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo notify) {
        // The toolbar download count is refreshed for every kind of download change, not only
        // installs.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
        int status = notify.getDownloadModel().getStatus();
        // Only the two installed states remove an app from the list.
        if (status == DownloadStatus.Installed || status == DownloadStatus.InstalledAndNoFile) {
            removeDownloadedApp(notify);
        }
    }

    private void removeDownloadedApp(NotifDownloadChangedInfo notify) {
        if (dataProvider == null) {
            return;
        }
        List<RecommendAppModel> modelList = dataProvider.getRecommendAppList();
        // Matches by package name; the loop breaks right after the removal, so the for-each
        // iterator never advances over the changed list and no ConcurrentModificationException is
        // thrown.
        for (RecommendAppModel model : modelList) {
            if (model.getPackageName().equals(notify.getDownloadModel().getPackageName())) {
                //如果正在打开下载详情弹框，关闭掉
                if (detailDialog != null) {
                    detailDialog.dismiss();
                }
                modelList.remove(model);
                // The adapter is refilled from the provider's list after the removal.
                adapter.replaceAll(dataProvider.getRecommendAppList());
                break;
            }
        }
    }

    @Override
    public void onItemClick(View contentView, Object dataModel, int position) {
        // The position indexes the provider's list, the same list onDataSetChanged gives the
        // adapter.
        RecommendAppModel model = dataProvider.getRecommendAppList().get(position);
        loadAppDetail(model.getAppId());
        UMengEventUtils.onEvent("app_me_recommend_app_item", model.getAppName());
    }

    /**
     * Static nested class, so it holds no reference to the fragment; each row is a single cell
     * type.
     */
    private static class RecommendAdapter extends DownloadCellAdapter {

        public RecommendAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_recommend_app_list;
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int position) {
            return createAppHolder(convertView, position);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder recyclerQuickViewHolder,
                                            int itemViewType, int position, boolean isInEditMode) {
            bindAppHolder((RecommendAppViewHolder) recyclerQuickViewHolder, itemViewType, position, isInEditMode);
        }

        protected void bindAppHolder(RecommendAppViewHolder recyclerQuickViewHolder, int itemViewType,
                                        int position, boolean isInEditMode) {
            RecommendAppModel model = (RecommendAppModel) getData().get(position);
            recyclerQuickViewHolder.bindRecommendApp(model);
        }

        protected RecommendAppViewHolder createAppHolder(View convertView, int position) {
            return new RecommendAppViewHolder(getContext(), convertView);
        }

        @Override
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo notify) {
            super.onDownloadChanged(notify);
        }
    }

    /**
     * Binds the recommended-app cell and reuses AppDownloadViewHolder's download handling through
     * the icon and button fields set in initView.
     */
    private static class RecommendAppViewHolder extends AppDownloadViewHolder {

        @Override
        public void bindView(IDownloadModel model) {
            // Any model passed here must be a RecommendAppModel; another IDownloadModel type
            // throws ClassCastException.
            bindRecommendApp((RecommendAppModel) model);
        }

        @Override
        protected void initView() {
            // Points the parent's icon and download-button fields at this cell layout's own views.
            mAppIconView = (ImageView) findViewById(R.id.iv_recommend_app_icon);
            mDownloadBtn = (Button) findViewById(R.id.btn_recommend_app_download);
        }

        public RecommendAppViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        public void bindRecommendApp(RecommendAppModel model) {
            setText(R.id.tv_recommend_app_name, model.getAppName());
            // The description is rendered as HTML, so markup in it shows as formatting.
            setText(R.id.tv_recommend_app_desc, Html.fromHtml(model.getDesc()));
            setText(R.id.tv_recommend_app_size, StringUtils.formatByteSize(model.getSize()));
            setText(R.id.tv_recommend_app_version, model.getVersionName());
            setImageResource(R.id.iv_app_icon_flag, FlagIconResolver.getGameIconRes(model.getIconTagType()));
            // Calls the parent's bindView, not the override above, so binding does not loop back
            // into bindRecommendApp.
            super.bindView(model);
            // Download-button clicks from this list are reported under this event name.
            getDownloadAppListener().setUmengEvent("app_me_recommend_app_btn");
        }

        @Override
        public void onUpdateProgress(DownloadModel downloadModel) {

        }
    }
}
