/*
 * Shows a pull-to-refresh list of family join-application messages and keeps each row's read flag
 * and status in step with accept, reject and reject-all actions, whose progress arrives as RxBus
 * events. initData builds a FamilyApplyMsgProvider seeded with the id saved by the last successful
 * reject-all, and every load replaces the adapter contents with the provider's messages. "Before"
 * events show one shared loading dialog; "success" and "fail" events cancel it and rewrite the row
 * matched by uid. The fragment registers with RxBus in onCreate and unregisters in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.family.FamilyApplyMsgProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMsgModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

public class FamilyMsgFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener, RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Created lazily by getAdapter; onDestroy releases and nulls it, so a later getAdapter call
     * builds a fresh one.
     */
    private FamilyMsgAdapter adapter;
    private FamilyApplyMsgProvider applyProvider;
    /**
     * Created by the first "before" event and reused after that; the cancel paths check for null
     * because it exists only once such an event has run.
     */
    private CommonLoadingDialog loadingDialog;
    /**
     * Chooses which empty-state icon and tip onCreateEmptyView shows.
     */
    private boolean adminNotice = false;

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_family_msg;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_zone;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        applyProvider = new FamilyApplyMsgProvider();
        // Passes the id that refuseAllSuccess stored to the provider; the cast assumes the stored
        // value is an Integer.
        int lastRefuseID = (Integer) Config.getValue(PrefKey.REFUSE_ALL_APPLY_LAST_ID);
        applyProvider.setLastApplyID(lastRefuseID);
        // Bundle.getBoolean gives false when the key is absent, which selects the ordinary empty
        // state.
        adminNotice = savedInstanceState.getBoolean("intent.extra.family.admin.notice");
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration((int) getResources().getDimension(R.dimen.md_base_padding)));
        // The adapter is first built here and takes recyclerView, so recyclerView has to be
        // assigned before this line.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_family_apply);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected FamilyMsgAdapter getAdapter() {
        if (adapter == null) {
            adapter = new FamilyMsgAdapter(recyclerView);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return applyProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // replaceAll swaps out the whole list, so a refresh never keeps rows from the previous
        // load.
        adapter.replaceAll(applyProvider.getApplyMsgs());
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        FamilyMsgModel model = (FamilyMsgModel) data;
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getPtUid());
        bundle.putString("intent.extra.goto.user.homepage.username", model.getNick());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        model.setIsAlreadyRead(true);
        adapter.notifyItemChanged(position);
        UMengEventUtils.onEvent("app_family_message_user");
    }

    @Subscribe(tags = {@Tag("tag.family.apply.deal.before")})
    @Keep
    public void onApplyDealBefore(Bundle data) {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }
        String uid = data.getString("intent.extra.user.uid");
        if (!TextUtils.isEmpty(uid)) {
            for (int i = 0; i < getAdapter().getData().size(); i++) {
                FamilyMsgModel msgModel = getAdapter().getData().get(i);
                if (msgModel.getPtUid().equals(uid)) {
                    msgModel.setIsAlreadyRead(true);
                    getAdapter().notifyItemChanged(i);
                    // Only the first matching row is changed; later rows with the same ptuid are
                    // left alone.
                    break;
                }
            }
        }
        loadingDialog.show();
    }

    @Subscribe(tags = {@Tag("tag.family.apply.deal.success")})
    @Keep
    public void onApplyDealSuccess(Bundle data) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        String uid = data.getString("intent.extra.user.uid");
        if (!TextUtils.isEmpty(uid)) {
            for (int i = 0; i < getAdapter().getData().size(); i++) {
                FamilyMsgModel msgModel = getAdapter().getData().get(i);
                if (msgModel.getPtUid().equals(uid)) {
                    if ("agree".equals(data.getString("intent.extra.type"))) {
                        msgModel.setApplyMsgStatus(FamilyMsgModel.AGREED);
                    } else {
                        msgModel.setApplyMsgStatus(FamilyMsgModel.REJECT);
                    }
                    getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.family.apply.deal.fail")})
    @Keep
    public void onApplyDealFail(Bundle data) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        String uid = data.getString("intent.extra.user.uid");
        if (!TextUtils.isEmpty(uid)) {
            for (FamilyMsgModel model : getAdapter().getData()) {
                if (model.getPtUid().equals(uid)) {
                    updateStatusByErrorCode(model, data.getInt("intent.extra.error.code"));
                    break;
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.family.apply.refuse.all.before")})
    @Keep
    public void refuseAllBefore(String data) {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }
        for (FamilyMsgModel model : getAdapter().getData()) {
            model.setIsAlreadyRead(true);
        }
        getAdapter().notifyDataSetChanged();
        loadingDialog.show();
    }

    @Subscribe(tags = {@Tag("tag.family.apply.refuse.all.success")})
    @Keep
    public void refuseAllSuccess(String data) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        ToastUtils.showToast(getActivity(), R.string.family_apply_refuse_all);
        // The event string is parsed with Integer.valueOf and saved, so the next initData seeds
        // the provider with it. A non-numeric string throws NumberFormatException.
        Config.setValue(PrefKey.REFUSE_ALL_APPLY_LAST_ID, Integer.valueOf(data));

        for (FamilyMsgModel model : getAdapter().getData()) {
            // Only rows that are still DO_NOTHING become REJECT; rows that already have another
            // status keep it.
            if (model.getApplyMsgStatus() == FamilyMsgModel.DO_NOTHING) {
                model.setApplyMsgStatus(FamilyMsgModel.REJECT);
            }
        }
        getAdapter().notifyDataSetChanged();

        // Detaches the menu listener, so the toolbar no longer opens the reject-all dialog in this
        // fragment.
        getToolBar().setOnMenuItemClickListener(null);
    }

    @Subscribe(tags = {@Tag("tag.family.apply.refuse.all.fail")})
    @Keep
    public void refuseAllFail(String data) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Maps a server error code to a row status: the five listed codes map as written and any other
     * code resets the row to DO_NOTHING. The row is then found with indexOf, so the model must
     * come from getAdapter().getData().
     */
    private void updateStatusByErrorCode(FamilyMsgModel model, int errorCode) {
        switch (errorCode) {
            case 301002:
                model.setApplyMsgStatus(FamilyMsgModel.ADDED);
                break;
            case 301004:
                model.setApplyMsgStatus(FamilyMsgModel.DO_NOTHING);
                break;
            case 301006:
                model.setApplyMsgStatus(FamilyMsgModel.DEAL_OTHER);
                break;
            case 301007:
                model.setApplyMsgStatus(FamilyMsgModel.AGREED);
                break;
            case 301008:
                model.setApplyMsgStatus(FamilyMsgModel.REJECT);
                break;
            default:
                model.setApplyMsgStatus(FamilyMsgModel.DO_NOTHING);
                break;
        }
        int pos = getAdapter().getData().indexOf(model);
        getAdapter().notifyItemChanged(pos);
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // The empty view has no button; adminNotice chooses between the two icon-and-tip pairs.
        EmptyView emptyView = new EmptyView(getContext()).setEmptyBtnVisiable(View.GONE);
        if (adminNotice) {
            emptyView.setEmptyIcon(R.mipmap.m4399_png_family_apply_msg_empty_already_deal, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            emptyView.setEmptyTip(R.string.family_apply_no_data_deal_by_other_admins);
        } else {
            emptyView.setEmptyIcon(R.mipmap.m4399_png_family_apply_msg_empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            emptyView.setEmptyTip(R.string.family_apply_no_data);
        }
        return emptyView;
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // With no messages, the menu listener is detached and the reject-all dialog can no longer
        // be opened.
        getToolBar().setOnMenuItemClickListener(null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Asks for confirmation first: the left button sends reject-all and the right button only
        // closes the dialog.
        MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        MessageDialog.TwoButtonClickListener twoButtonClickListener = new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                if (getAdapter().getData().size() > 0) {
                    // The message id of the row at position 0 is sent as the max id. With an empty
                    // list no request is sent, but the analytics event is still logged.
                    String maxId = String.valueOf(getAdapter().getData().get(0).getMsgId());
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.max.id", maxId);
                    RouteManager.getInstance().refuseAllFamilyApply(getContext(), bundle);
                }
                UMengEventUtils.onEvent("app_family_message_disagree_all");
                return DialogResult.OK;
            }

            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.Cancel;
            }
        };
        messageDialog.setOnDialogTwoHorizontalBtnsClickListener(twoButtonClickListener);
        messageDialog.show(getString(R.string.family_apply_dialog_title), "", getString(R.string.family_apply_reject_all), getString(R.string.cancel));
        // Returns false, so the menu click is reported as not consumed.
        return false;
    }

    @Override
    public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject transformed) {
        // 301003: the family has been dissolved
        if (statusCode == 301003) {
            // super.onFailure is skipped for this status, so the loading view and the
            // pull-to-refresh indicator are stopped here by hand.
            onDetachLoadingView();
            if (getPtrFrameLayout() != null) {
                getPtrFrameLayout().refreshComplete();
            }
            // Shows the dissolved-family layout with its own tip text and hides the normal list
            // layout, then detaches the menu listener.
            View itemView = mainView.findViewById(R.id.layout_family_dissolve);

            TextView tvTip = (TextView) itemView.findViewById(R.id.tv_empty_tip);
            tvTip.setText(R.string.family_dissolved);
            if (getActivity() != null) {
                tvTip.setTextColor(ContextCompat.getColor(getActivity(), R.color.transparent_alpha_f7));
            }
            itemView.setVisibility(View.VISIBLE);
            itemView = mainView.findViewById(R.id.layout_family_zone);
            itemView.setVisibility(View.GONE);

            getToolBar().setOnMenuItemClickListener(null);
        } else {
            // Every other status goes to the base class's failure handling.
            super.onFailure(throwable, statusCode, content, errorCode, transformed);
        }
    }
}
