/*
 * Shows the download task list in the manager screen's first tab, using DownloadListAdapter in a
 * vertical RecyclerView. When the list has no data, it swaps in a lazily inflated empty view with
 * a recommend-games button. The fragment is on RxBus from onCreate to onDestroy. Download changes
 * and game-status sync events both lead to refreshDownloadList, which rebuilds the adapter data on
 * the UI thread. It reads its host DownloadActivity to decide whether the high-speed guide is
 * visible. A checkbox reads and writes the auto-clear-package preference.
 */
package com.m4399.gamecenter.plugin.main.controllers.download;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadConfigKey;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadSource;
import com.m4399.download.DownloadStatus;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.views.download.GameBoxExperienceGuideView;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;

public class DownloadingFragment extends BaseFragment implements View.OnClickListener
{
	private RecyclerView recyclerView;
	private ViewStub emptyViewStub;
	private Button emptyButton;
	private CheckBox autoClearCheckBox;
	private GameBoxExperienceGuideView experienceGuideView;
	//任务数据的适配器
	private DownloadListAdapter adapter;


    /**
     * TAG统计
     */
    private static final String EVENT_TAG_CLICK_AUTO_CLEAR_APK = "ad_manager_auto_clear_apk";
    private static final String EVENT_RECOMMEND_GAME_BTN = "app_download_manage_downloaded_none_btn";

	@Override
	protected int getLayoutID()
	{
		return R.layout.m4399_fragment_download_task;
	}

	@Override
	protected void initView(ViewGroup container, Bundle savedInstanceState) {
		initAutoClearCheckBox();
		this.experienceGuideView = (GameBoxExperienceGuideView) mainView.findViewById(R.id.game_experience_guide);
		this.recyclerView = (RecyclerView) mainView.findViewById(R.id.download_recycler_view);

        adapter = new DownloadListAdapter(recyclerView);
		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new RecyclerQuickSectionAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View v, Object data, int position) {
                // Tapping a row opens game details for its package, except in three cases. These
                // are when no package is found, when it is this app's own package, or when a
                // DownloadModel came from the OTHER or APP source. LocalGameModel rows never count
                // as web.
                String packageName = "";
                boolean isWeb = false;
                if(data instanceof DownloadModel){
                    packageName = ((DownloadModel)data).getPackageName();
                    isWeb = (((DownloadModel) data).getSource() == DownloadSource.OTHER || ((DownloadModel) data).getSource() == DownloadSource.APP)?true:false;
                }else if(data instanceof LocalGameModel){
                    packageName = ((LocalGameModel)data).getPackageName();
                }
                if (TextUtils.isEmpty(packageName) || packageName.equals(getContext().getPackageName()) || isWeb) return;
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.game.package.name", packageName);
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //从管理页进入的话不需要现在高速下载的窗口，直接关闭掉
		if(((DownloadActivity)getActivity()).getShowHighSpeedView()) {
			// The guide shows for a high-speed request or a web launch, and is hidden otherwise.
			// The cast above requires this fragment to be hosted by DownloadActivity.
			experienceGuideView.setVisibility(View.VISIBLE);
		}else if(IntentHelper.isStartByWeb(getActivity().getIntent())){
            experienceGuideView.setVisibility(View.VISIBLE);
		}else{
			experienceGuideView.setVisibility(View.GONE);
		}
		// Adds spacing between items, then fills the list once so the empty view is decided at
		// start.
		recyclerView.addItemDecoration(new DefaultSpaceItemDecoration(1));
		refreshDownloadList();
	}

    /**
     * 初始化自动清除安装包的选框
     */
    private void initAutoClearCheckBox() {
        autoClearCheckBox = (CheckBox)mainView.findViewById(R.id.ck_auto_clear_apk);
        // The cast unboxes the stored preference, so this key must hold a Boolean value.
        boolean config_auto_clear = (boolean)Config.getValue(DownloadConfigKey.IS_PACKAGE_AUTOCLEAR);
        autoClearCheckBox.setChecked(config_auto_clear);

        autoClearCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time the click listener runs the checkbox has already toggled. Its new
                // state is written to the preference and sent as the event value, "true" or
                // "false".
                boolean isChecked = autoClearCheckBox.isChecked();
                Config.setValue(DownloadConfigKey.IS_PACKAGE_AUTOCLEAR, isChecked);
                UMengEventUtils.onEvent(EVENT_TAG_CLICK_AUTO_CLEAR_APK, String.valueOf(isChecked));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops bus callbacks, then the adapter releases its own resources. The null
        // check covers a fragment destroyed before initView created the adapter.
        super.onDestroy();
        RxBus.get().unregister(this);
        if (adapter != null){
            adapter.onDestroy();
        }
    }

	/**
	 * 下载任务发生变化
	 * 
	 * @param downloadChangedInfo
	 *            下载任务变化广播信息
     */
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo downloadChangedInfo) {
        //添加或者删除了任务，或者任务状态变为非正在下载状态（下载完成、下载暂停）才会重绘
        DownloadChangedKind downloadTaskChangeKind = downloadChangedInfo.getDownloadChangedKind();
		// && binds tighter than ||, so the running-task check applies only to Status changes; Add
		// and Remove always refresh.
		if(downloadTaskChangeKind == DownloadChangedKind.Add || downloadTaskChangeKind == DownloadChangedKind.Remove ||
				downloadTaskChangeKind == DownloadChangedKind.Status && !downloadChangedInfo.getDownloadModel().isRuningTask())
		{
			// An added task turns on the recommended-games section, and a task reaching Success
			// turns it off. Other causes of a refresh keep the current setting.
			if(downloadTaskChangeKind == DownloadChangedKind.Add)
				adapter.mIsShowRecommendGames = true;
			else if(downloadTaskChangeKind == DownloadChangedKind.Status && downloadChangedInfo.getDownloadModel().getStatus() == DownloadStatus.Success){
				adapter.mIsShowRecommendGames = false;
			}
			refreshDownloadList();
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_game:
                UMengEventUtils.onEvent(EVENT_RECOMMEND_GAME_BTN);
                //跳转到可能喜欢的列表
                Bundle guessBundle = new Bundle();
                guessBundle.putInt("intent.extra.from.key", 1);
                RouteManager.getInstance().openGuessLikeGames(getActivity(), guessBundle);
                break;
        }
    }

	/**
	 * 刷新下载列表，列表为空时显示空视图
	 */
	private void refreshDownloadList(){
        // Skips the refresh when the fragment is detached or before initView has created the
        // adapter, since both are needed.
        if (getActivity() != null && adapter != null) {
            // Posting through runOnUiThread keeps adapter and view changes on the main thread,
            // whichever thread delivered the bus event.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshDataSource();
                    if (!adapter.getData().isEmpty()) {
                        if(emptyViewStub != null)
                            emptyViewStub.setVisibility(View.GONE);
                        if(recyclerView != null)
                            recyclerView.setVisibility(View.VISIBLE);
                    }
                    else{
                        // The stub is inflated once, on the first empty list, and its button gets
                        // this fragment as click listener. Afterwards ViewStub forwards
                        // setVisibility to the inflated layout, so keeping the stub reference is
                        // enough to show or hide it.
                        if(emptyViewStub == null && mainView != null){
                            emptyViewStub = (ViewStub) mainView.findViewById(R.id.emptyView);
                            emptyViewStub.inflate();
                            emptyButton = (Button)mainView.findViewById(R.id.btn_game);
                            emptyButton.setOnClickListener(DownloadingFragment.this);
                        }
                        if(emptyViewStub != null)
                            emptyViewStub.setVisibility(View.VISIBLE);
                        if(recyclerView != null)
                            recyclerView.setVisibility(View.GONE);
                    }
                }
            });
        }
	}

	/**
	 * 本地游戏状态已经同步完成
	 */
    @Subscribe(tags = {@Tag("tag.game.status.synced")})
    @Keep
    public void onGameSynced(String action) {
        // Rebuilds the list once local game statuses are synced, using the same empty-view
        // handling as download changes.
        refreshDownloadList();
    }
}
