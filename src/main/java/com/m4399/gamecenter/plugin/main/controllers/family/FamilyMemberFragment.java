/*
 * Shows the members of the family held in the shared FamilyChatProfileModel, and lets the user
 * invite others, open a member's home page or, with a non-zero role, manage other members.
 * initData binds a FamilyUserListProvider to the family id, the NetworkFragment base loads it, and
 * onDataSetChanged copies its users into the adapter, adding a role-dependent header once. RxBus
 * events for forbid, removal and deputy changes come in before/success/fail groups: before shows a
 * loading dialog, success edits the matching model, the provider's chief count and the row in
 * place, and fail hides the dialog or reloads. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.family.FamilyUserListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyEmptyViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyMemberViewHolder;
import com.m4399.gamecenter.plugin.main.views.family.FamilyMemberOperateDialog;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

public class FamilyMemberFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener,
        RecyclerQuickAdapter.OnItemClickListener,
        RecyclerQuickAdapter.OnLongClickListener<FamilyMemberViewHolder, FamilyMemberModel> {

    private RecyclerView memberList;
    private FamilyMemberAdapter memberAdapter;
    private FamilyUserListProvider memberProvider;
    /**
     * Shared family profile read once in initData; it supplies the id for the provider and the
     * name, icon and description used by the invite menu.
     */
    private FamilyChatProfileModel chatProfile;
    /**
     * Created on the first showLoadingDialog call and reused for every later operation.
     */
    private CommonLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe handlers below; without this call none of the family operation
        // events reach this fragment.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because initView may not have built the adapter; it is released and cleared
        // before the fragment leaves the bus.
        if (memberAdapter != null) {
            memberAdapter.onDestroy();
            memberAdapter = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The profile is read before the provider is created, because the provider needs the
        // family id before the base class starts the first load.
        chatProfile = FamilyChatProfileModel.getInstance();

        memberProvider = new FamilyUserListProvider();
        memberProvider.setFamilyId(chatProfile.getId());
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return memberProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The header is built only on the first data set, once the provider has loaded the
        // viewer's role, and is then kept across reloads.
        if (memberAdapter.getHeaderViewHolder() == null) {
            addHeaderView();
        }
        // replaceAll swaps in the provider's whole list, so each reload replaces any in-place
        // edits made by the event handlers with server data.
        memberAdapter.replaceAll(memberProvider.getFamilyUsers());
    }

    private void addHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.m4399_view_header_family_member, memberList, false);
        TextView descText = (TextView) headerView.findViewById(R.id.tv_tip);
        // Role id 0 selects the plain-member tip; any other role selects the admin tip.
        descText.setText(memberProvider.getMyRoleId() == 0 ? R.string.family_user_list_header_desc_member : R.string.family_user_list_header_desc_admin);
        // The inflated header is wrapped in a FamilyEmptyViewHolder so the adapter can hold it at
        // row 0.
        FamilyEmptyViewHolder headerHolder = new FamilyEmptyViewHolder(getContext(), headerView);
        memberAdapter.setHeaderView(headerHolder);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_family_member;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_member;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_family_member);
        getToolBar().setOnMenuItemClickListener(this);
        // The overflow icon is replaced with the invite icon, so the overflow menu appears as the
        // invite button.
        Drawable inviteDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.m4399_png_invite_icon);
        getToolBar().setOverflowIcon(inviteDrawable);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        memberList = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        memberList.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));
        memberAdapter = new FamilyMemberAdapter(memberList);
        memberList.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(this);
        // Taps go to onItemClick and long presses go to onLongClick below.
        memberAdapter.setOnLongClickListener(this);
    }

    @Subscribe(tags = {@Tag("tag.family.forbid.before")})
    @Keep
    public void onForbidBefore(Bundle bundle) {
        String type = bundle.getString("intent.extra.type");
        // Only a cancel shows the dialog here; for type_set no dialog is opened, which is why
        // onForbidSuccess hides it only in the cancel branch.
        if ("type_cancel".equals(type)) {
            showLoadingDialog();
        }
    }

    @Subscribe(tags = {@Tag("tag.family.forbid.success")})
    @Keep
    public void onForbidSuccess(final Bundle bundle) {
        // The body is posted to the UI thread because it changes a model and notifies the adapter.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userId = bundle.getString("intent.extra.user.uid");
                FamilyMemberModel model = getModel(userId);
                if (model != null) {
                    String type = bundle.getString("intent.extra.type");
                    if ("type_set".equals(type)) {
                        // forbid time is given in hours, remaining time is kept in seconds
                        String froibTime = bundle.getString("intent.extra.forbid.time");
                        // For example a forbid time of "2" becomes 2 * 60 * 60 = 7200.0 seconds.
                        model.setRemainingTime(Double.valueOf(froibTime) * 60 * 60);
                        ToastUtils.showToast(getContext(), R.string.family_forbid_talk_success);
                    } else {
                        // A cancel clears the remaining time and closes the dialog opened by
                        // onForbidBefore.
                        model.setRemainingTime(0.0);
                        hideLoadingDialog();
                    }
                    // Only the changed row is redrawn, not the whole list.
                    onDataChange(model);
                }
            }
        });
    }

    @Subscribe(tags = {@Tag("tag.family.forbid.fail")})
    @Keep
    public void onForbidFail(Bundle bundle) {
        String type = bundle.getString("intent.extra.type");
        if ("type_cancel".equals(type)) {
            hideLoadingDialog();
        }
        // Any failure, set or cancel, reloads the list so every row shows the server state again.
        onReloadData();
    }

    @Subscribe(tags = {@Tag("tag.family.out.before")})
    @Keep
    public void onUserOutBefore(Bundle bundle) {
        showLoadingDialog();
    }

    @Subscribe(tags = {@Tag("tag.family.out.success")})
    @Keep
    public void onUserOutSussess(Bundle bundle) {
        // The dialog is closed first, so it closes even when the user is not found in the list.
        hideLoadingDialog();
        String userId = bundle.getString("intent.extra.user.uid");
        FamilyMemberModel model = getModel(userId);
        if (model != null) {
            // The model is removed from both the adapter and the provider's list so the two stay
            // in step until the next reload.
            memberAdapter.remove(model);
            memberProvider.getFamilyUsers().remove(model);
            // Role 10 is the role counted in the chief count, so removing such a member lowers the
            // count later passed to FamilyMemberOperateDialog.
            if (model.getRoleId() == 10) {
                memberProvider.setChiefCount(memberProvider.getChiefCount() - 1);
            }
            // Posted for any removed member, whatever its role, so other subscribers can drop the
            // uid from their manager lists.
            RxBus.get().post("tag.family.manager.remove", userId);
        }
    }

    @Subscribe(tags = {@Tag("tag.family.out.fail")})
    @Keep
    public void onUserOutFail(Bundle bundle) {
        hideLoadingDialog();
        if (bundle == null) return;
        int code = bundle.getInt("intent.extra.error.code");
        // Only this error code triggers a reload; any other code just closes the dialog.
        if (code == 301009) {
            onReloadData();
        }
    }

    @Subscribe(tags = {@Tag("tag.family.deputy.before")})
    @Keep
    public void onDeputyChangeBefore(Bundle bundle) {
        showLoadingDialog();
    }

    @Subscribe(tags = {@Tag("tag.family.deputy.success")})
    @Keep
    public void onDeputyChangeSuccess(Bundle bundle) {
        hideLoadingDialog();
        String userId = bundle.getString("intent.extra.user.uid");
        FamilyMemberModel model = getModel(userId);
        if (model != null) {
            String type = bundle.getString("intent.extra.type");
            // type_set promotes the member to role 10 and counts one more chief, then posts the
            // model as a new manager; any other type demotes to role 0, counts one fewer and posts
            // the uid for removal.
            if ("type_set".equals(type)) {
                model.setRoleId(10);
                memberProvider.setChiefCount(memberProvider.getChiefCount() + 1);

                RxBus.get().post("tag.family.manager.add", model);
            } else {
                model.setRoleId(0);
                memberProvider.setChiefCount(memberProvider.getChiefCount() - 1);

                RxBus.get().post("tag.family.manager.remove", userId);
            }
            onDataChange(model);
        }
    }

    @Subscribe(tags = {@Tag("tag.family.deputy.fail")})
    @Keep
    public void onDeputyChangeFail(Bundle bundle) {
        // Nothing needs reverting, because models change only in the success handler.
        hideLoadingDialog();
    }

    /**
     * Scans the adapter's data for a matching uid; a null or empty id and an id with no match both
     * return null.
     */
    public FamilyMemberModel getModel(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (FamilyMemberModel model : memberAdapter.getData()) {
                if (id.equals(model.getUid())) {
                    return model;
                }
            }
        }
        return null;
    }

    public void onDataChange(FamilyMemberModel model) {
        // The adapter row is the data index plus one when a header holds row 0; for example, index
        // 2 with a header becomes row 3.
        int position = memberAdapter.getData().indexOf(model);
        if (memberAdapter.getHeaderViewHolder() != null) {
            position++;
        }
        if (position < 0) {
            return;
        }
        memberAdapter.notifyItemChanged(position);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The event is logged for any menu item click, before the item is checked.
        UMengEventUtils.onEvent("app_family_member_invite");
        switch (item.getItemId()) {
            case R.id.zone_invite_btn:
                ShareExtraUtils.clanShareByZone(getContext(), chatProfile.getId(), chatProfile.getName(),
                        chatProfile.getIcon(), chatProfile.getDesc());
                break;
            case R.id.message_invite_btn:
                ShareExtraUtils.clanShareByMessage(getContext(), chatProfile.getId(), chatProfile.getName());
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(View itemView, Object data, int position) {
        // Header and non-member rows are ignored; a member opens that user's home page through the
        // router, keyed by uid.
        if (data != null && data instanceof FamilyMemberModel) {
            FamilyMemberModel member = (FamilyMemberModel) data;
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", member.getUid());
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);

            UMengEventUtils.onEvent("app_family_member_user_home");
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }
        // Checking isShowing keeps a second before-event from showing the same dialog again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public boolean onLongClick(FamilyMemberViewHolder holder, FamilyMemberModel model, int position) {
        // Viewers with role 0 get no management options and nobody can manage themselves;
        // returning false leaves those long presses unconsumed.
        if (memberProvider.getMyRoleId() == 0 || model.getUid().equals(UserCenterManager.getPtUid())) {
            return false;
        }

        FamilyMemberOperateDialog operateDialog = new FamilyMemberOperateDialog(getContext());
        // The dialog receives the target member, the viewer's role and the current chief count.
        operateDialog.setOperateInfo(model, memberProvider.getMyRoleId(), memberProvider.getChiefCount());

        UMengEventUtils.onEvent("app_family_member_user_manage");
        return true;
    }

    @Override
    public void onFailure(Throwable e, int statusCode, String content, int dataCheckStatus, JSONObject info) {
        // For status 301003 the loading view is removed, the list is replaced by the
        // dissolved-family text and the toolbar menu is cleared so no invites can be sent; every
        // other failure goes to the base handling.
        if (statusCode == 301003) {
            onDetachLoadingView();
            TextView dissolofTv = (TextView) mainView.findViewById(R.id.layout_family_dissolve).findViewById(R.id.tv_empty_tip);
            dissolofTv.setText(R.string.family_dissolved);
            if (getActivity() != null) {
                dissolofTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.transparent_alpha_f7));
            }
            memberList.setVisibility(View.GONE);
            getToolBar().getMenu().clear();
        } else {
            super.onFailure(e, statusCode, content, dataCheckStatus, info);
        }
    }
}
