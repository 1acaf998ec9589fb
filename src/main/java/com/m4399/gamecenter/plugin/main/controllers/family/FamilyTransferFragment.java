/*
 * Lets the family chief pick a member to become the new chief. A pull-to-refresh list loads
 * members through FamilyUserListProvider in transfer mode for the current family, drops the member
 * with role 20 and shows the rest under a tip header. Tapping a member stores it in selectedMember
 * and opens a confirm dialog; confirming asks RouteManager to run the transfer, tagged with this
 * class's simple name. The outcome arrives over RxBus. The before tag shows a loading dialog, and
 * success updates the shared FamilyChatProfileModel admin list and closes the page. Failure hides
 * the dialog and, for this page's own requests, shows a toast and may reload.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.family.FamilyUserListProvider;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyEmptyViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.Iterator;
import java.util.List;

/**
 * 家族转让：移交族长权给新族长
 **/

public class FamilyTransferFragment extends PullToRefreshRecyclerFragment implements
        RecyclerQuickAdapter.OnItemClickListener<FamilyMemberModel> {

    private FamilyUserListProvider familyMemberProvider;
    private FamilyMemberAdapter memberAdapter;
    private CommonLoadingDialog loadingDialog;
    /**
     * Set on each item tap and read later by the dialog and by the transfer success handler, so it
     * refers to the last member tapped.
     */
    private FamilyMemberModel selectedMember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the transfer tag handlers below
        // to this fragment's lifetime.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (memberAdapter != null) {
            memberAdapter.onDestroy();
            memberAdapter = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.str_family_chief_transfer);
    }

    @Override
    protected FamilyMemberAdapter getAdapter() {
        // Created lazily so initView and initHeader share one adapter; the fragment itself handles
        // item taps.
        if (memberAdapter == null) {
            memberAdapter = new FamilyMemberAdapter(recyclerView);
            memberAdapter.setOnItemClickListener(this);
        }
        return memberAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Built once; transfer mode is set and the family id is read from the profile singleton
        // when the provider is first requested.
        if (familyMemberProvider == null) {
            familyMemberProvider = new FamilyUserListProvider();
            familyMemberProvider.setTransfer(true);
            familyMemberProvider.setFamilyId(FamilyChatProfileModel.getInstance().getId());
        }
        return familyMemberProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // 去掉族长，重新组装数据
        List<FamilyMemberModel> familyUsers = familyMemberProvider.getFamilyUsers();
        // Removes only the first member with role 20, which bindData labels with the family_chief
        // string, then stops scanning; memberAdapter is expected to exist here because initView
        // created it.
        Iterator<FamilyMemberModel> iterator = familyUsers.iterator();
        while (iterator.hasNext()) {
            FamilyMemberModel familyMember = iterator.next();
            if (familyMember.getRoleId() == 20) {
                iterator.remove();
                break;
            }
        }
        memberAdapter.replaceAll(familyUsers);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAdapter must run before initHeader, which uses memberAdapter directly.
        recyclerView.setAdapter(getAdapter());

        initHeader();
    }

    private void initHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_header_family_member, recyclerView, false);
        TextView tipView = (TextView) headerView.findViewById(R.id.tv_tip);
        tipView.setText(R.string.str_family_transfer_tip);

        // The header is wrapped in a view holder so the adapter can place it above the member
        // rows.
        FamilyEmptyViewHolder headerViewHolder = new FamilyEmptyViewHolder(getContext(), headerView);

        memberAdapter.setHeaderView(headerViewHolder);
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        EmptyView emptyView = new EmptyView(getContext()).setEmptyBtnVisiable(View.GONE);
        emptyView.setEmptyTip(R.string.str_family_transfer_empty_tip);
        return emptyView;
    }

    @Override
    public void onItemClick(View view, FamilyMemberModel familyMemberModel, int position) {
        // Null models are ignored, so no dialog opens without a member to transfer to.
        if (familyMemberModel != null) {
            selectedMember = familyMemberModel;
            showTransferDialog();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }
        // Guarded so repeated before events do not show the same dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    private void showTransferDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {

            @Override
            public DialogResult onLeftBtnClick() {// 点击取消按钮
                UMengEventUtils.onEvent("app_family_edit_transfer_member_cancel");
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() { // 点击确定按钮
                // The event label is chosen from the role: 10, which bindData shows as deputy
                // chief, gives 副族长, and any other role gives 族员.
                UMengEventUtils.onEvent("app_family_edit_transfer_member_confirm", selectedMember.getRoleId() == 10 ? "副族长" : "族员");
                // 请求转让
                Bundle bundle = new Bundle();
                // The simple class name marks the request as coming from this page;
                // onFamilyTransferFailure compares it to ignore failures from other senders.
                bundle.putString("intent.extra.from.key", FamilyTransferFragment.this.getClass().getSimpleName());
                bundle.putBoolean("intent.extra.type", false);
                bundle.putString("intent.extra.user.uid", selectedMember.getUid());
                RouteManager.getInstance().doFamilyTransfer(getContext(), bundle);
                return DialogResult.OK;
            }
        });
        // The message names the member by their remark when RemarkManager has one, otherwise by
        // nickname.
        dialog.show("", getString(R.string.str_family_transfer_dialog_msg,
                RemarkManager.getRemark(selectedMember.getUid(), selectedMember.getNick())),
                getString(R.string.cancel), getString(R.string.confirm));
    }

    /**
     * 转让前回调
     */
    @Subscribe(tags = {
            @Tag("tag.family.transfer.before")
    })
    @Keep
    public void onFamilyTransferBefore(String string) {
        showLoadingDialog();
    }

    /**
     * 转让成功回调
     */
    @Subscribe(tags = {
            @Tag("tag.family.transfer.success")
    })
    @Keep
    public void onFamilyTransferSuccess(String string) {
        hideLoadingDialog();
        // Sets the current user's role to 0 in the shared profile, then moves the new chief. Any
        // existing entry for the member is removed from the admin list, and entry 0 is overwritten
        // with them after their role becomes 20.
        FamilyChatProfileModel.getInstance().getFamilyUserMode().setRoleId(0);
        // 交换列表族员和族长
        if (FamilyChatProfileModel.getInstance().getAdminList().contains(selectedMember)) {
            FamilyChatProfileModel.getInstance().getAdminList().remove(selectedMember);
        }
        selectedMember.setRoleId(20);
        FamilyChatProfileModel.getInstance().getAdminList().set(0, selectedMember);
        // Other subscribers receive the updated member with the complete tag before the hosting
        // activity closes.
        RxBus.get().post("tag.family.transfer.complete", selectedMember);

        // 转让完成后关闭当前页面
        getActivity().finish();
    }

    /**
     * 转让失败回调
     */
    @Subscribe(tags = {
            @Tag("tag.family.transfer.failure")
    })
    @Keep
    public void onFamilyTransferFailure(Intent intent) {
        // The loading dialog is hidden before the sender check, so a failure from any source
        // dismisses it.
        hideLoadingDialog();
        if (intent == null || !intent.getStringExtra("intent.extra.from.key").
                equals(this.getClass().getSimpleName())) {
            return;
        }
        ToastUtils.showToast(getActivity(), intent.getStringExtra("intent.extra.failure.msg"));
        int errorCode = intent.getIntExtra("intent.extra.failure.code", 0);
        // Code 301003 only shows the toast. Any other code reloads the member list, and code 126
        // also posts the family out success tag with an empty Bundle.
        if (errorCode != 301003) {
            onReloadData();
            if (errorCode == 126) {
                RxBus.get().post("tag.family.out.success", new Bundle());
            }
        }
    }

    private static class FamilyMemberAdapter extends RecyclerQuickAdapter<FamilyMemberModel, RecyclerQuickViewHolder> {

        public FamilyMemberAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_view_family_member_cell;
        }

        @Override
        protected FamilyMemberViewHolder createItemViewHolder(View itemView, int viewType) {
            return new FamilyMemberViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int index, boolean isScrolling) {
            FamilyMemberViewHolder familyMemberViewHolder = (FamilyMemberViewHolder) viewHolder;
            familyMemberViewHolder.bindData(getData().get(index));
        }
    }

    private static class FamilyMemberViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
        /**
         * Both views are looked up once in initView; the avatar also carries the bound model as
         * its tag.
         */
        private ImageView avatarView;
        private TextView chiefView;

        public FamilyMemberViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            avatarView = (ImageView) findViewById(R.id.user_icon);
            chiefView = (TextView) findViewById(R.id.tv_chief);
            avatarView.setOnClickListener(this);
        }

        public void bindData(FamilyMemberModel familyMemberModel) {
            setImageUrl(avatarView, familyMemberModel.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
            setVisible(R.id.tv_signed, familyMemberModel.isSigned());
            // Storing the model on the avatar lets onClick find which member's home page to open
            // without keeping a position.
            avatarView.setTag(R.id.glide_tag, familyMemberModel);
            setText(R.id.tv_level, getContext().getString(R.string.user_grade_lev, familyMemberModel.getLevel()));
            setText(R.id.tv_nick, RemarkManager.getRemark(familyMemberModel.getUid(), familyMemberModel.getNick()));

            // Role 20 and role 10 each show the tag view with their own text and background. Any
            // other role hides it, which matters because recycled rows keep the previous binding.
            switch (familyMemberModel.getRoleId()) {
                case 20:
                    setVisible(R.id.tv_chief, true);
                    setText(R.id.tv_chief, R.string.family_chief);
                    chiefView.setBackgroundResource(R.drawable.m4399_patch9_family_tags_head);
                    break;
                case 10:
                    setVisible(R.id.tv_chief, true);
                    setText(R.id.tv_chief, R.string.family_deputy_chief);
                    chiefView.setBackgroundResource(R.drawable.m4399_patch9_family_tags_vicehead);
                    break;
                default:
                    setVisible(R.id.tv_chief, false);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_icon:
                    // The tag is null until bindData has run, so a tap before binding does
                    // nothing.
                    if (v.getTag(R.id.glide_tag) != null) {
                        UMengEventUtils.onEvent("app_family_edit_transfer_member_icon");
                        FamilyMemberModel model = (FamilyMemberModel) v.getTag(R.id.glide_tag);
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getUid());
                        bundle.putString("intent.extra.goto.user.homepage.username", model.getNick());
                        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                    }
                    break;
            }
        }
    }
}
