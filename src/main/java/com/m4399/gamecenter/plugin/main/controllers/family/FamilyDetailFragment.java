/*
 * Shows one family's detail page. The family id read in initData keys a FamilyDetailProvider, and
 * once data loads onDataSetChanged fills the icon, tags, leaders, counts, creation date, badge and
 * apply button from its model. The apply button's state is set from the loaded model. It is
 * refreshed 500 ms after each logged-in emission from UserCenterManager, and it is locked into an
 * auditing state by the RxBus apply-success event. Scrolling fades a toolbar background in and
 * out. One failure type replaces the page with a dissolved-family notice.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyDetailModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.gamecenter.plugin.main.family.FamilyDetailProvider;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyTagNameViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.StatusBarHelper;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FamilyDetailFragment extends NetworkFragment implements View.OnClickListener {

    private CircleImageView familyIconView;
    private RecyclerView tagsView;
    private TextView activePointView;
    private TextView sloganView;
    private CircleImageView leaderIconView;
    private TextView leaderNameView;
    private CircleImageView assistantLeaderIconOneView;
    private TextView assistantLeaderNameOneView;
    private CircleImageView assistantLeaderIconTwoView;
    private TextView assistantLeaderNameTwoView;
    private TextView memberNumView;
    private TextView familyCodeView;
    private TextView createDateView;
    private Button applyButton;
    private View coverView;
    private NestedScrollView scrollView;
    private ImageView badgeView;
    private View toolbarBgView;
    private TextView titleView;

    /**
     * Created lazily on the first getPageDataProvider call, so it keeps whatever familyId held at
     * that moment; initData has to run before then or the provider is built for id 0.
     */
    private FamilyDetailProvider dataProvider;
    /**
     * Defaults to 0 when the argument is absent. It is compared with
     * UserCenterManager.getFamilyId() to decide whether the button enters the family chat or opens
     * the apply page.
     */
    private int familyId;
    /**
     * May be null or empty, in which case the toolbar title falls back to the generic
     * family_detail string.
     */
    private String familyName;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new FamilyDetailProvider(familyId);
        }
        return dataProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册RxBus监听家族申请成功事件
        RxBus.get().register(this);

        // Only a true login value schedules a refresh; a logged-out emission leaves the apply
        // button untouched.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                this.handleLoginStatus(isLogin);
            }

            public void handleLoginStatus(Boolean isLogin) {
                if (isLogin) {
                    // Each logged-in emission registers its own one-shot 500 ms timer on the main
                    // thread, which then calls rebindApplyButton.
                    registerSubscriber(Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            this.handleTimerTick(aLong);
                        }

                        public void handleTimerTick(Long aLong) {
                            rebindApplyButton();
                        }
                    }));
                }
            }
        }));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除RxBus监听
        RxBus.get().unregister(FamilyDetailFragment.this);
    }

    @Override
    protected void initData(Bundle bundle) {
        familyId = bundle.getInt("intent.extra.family.id", 0);
        familyName = bundle.getString("intent.extra.family.name");
    }

    @Override
    protected void onDataSetChanged() {
        // Assumes the provider has finished loading and returns a non-null model with its nested
        // parts present.
        FamilyDetailModel familyDetailModel = dataProvider.getFamilyDetailModel();
        //家族图标
        ImageProvide.with(getContext()).asBitmap().load(familyDetailModel.getIcon()).placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(familyIconView);
        //家族名字
        TextViewUtils.setViewHtmlText(titleView, familyDetailModel.getName());
        //家族标签
        ArrayList<FamilyTagModel> familyTagModels = dataProvider.getFamilyDetailModel().getTagList();
        ((FamilyTagAdapter) tagsView.getAdapter()).replaceAll(familyTagModels);
        //家族活跃度
        activePointView.setText(String.format(getString(R.string.family_active_point), familyDetailModel.getActivitePoint()));
        //家族名言
        TextViewUtils.setViewHtmlText(sloganView, familyDetailModel.getDesc());
        //族长/副族长
        bindLeaders(dataProvider.getFamilyDetailModel().getLeaderList());
        //成员数量
        memberNumView.setText(familyDetailModel.getMemberCurrentCount() + "/" + familyDetailModel.getMemberTotalCount());
        //家族编号
        familyCodeView.setText(String.valueOf(familyDetailModel.getId()));
        //家族创建时间
        createDateView.setText(DateUtils.getFormateDateString(DateUtils.converDatetime(familyDetailModel.getCreateDate())));
        // With no type the badge keeps its layout visibility and the toolbar gets no touch
        // listener, so the certification toast can only appear when a type exists.
        if (familyDetailModel.getType()!=null) {
            //家族认证标识
            badgeView.setVisibility(View.VISIBLE);
            ImageProvide.with(getContext()).asBitmap().load(familyDetailModel.getType().getAuthenticationIcon()).placeholder(-1).into(badgeView);
            // The description string stored here is what both onClick and badgeTouchListener read
            // back for the toast.
            badgeView.setTag(R.id.glide_tag,familyDetailModel.getType().getDesc());
            // Touches on the toolbar are passed to badgeTouchListener, which shows the toast when
            // an ACTION_UP falls inside the badge's visible rectangle.
            getToolBar().setOnTouchListener(badgeTouchListener);
        }

        //申请状态
        bindApplyButton();
    }

    /**
     * 显示族长/副族长
     */
    private void bindLeaders(ArrayList<FamilyMemberModel> leader) {
        // A null list returns at once, leaving every leader slot with its layout defaults.
        if (leader == null) return;

        //族长
        FamilyMemberModel leaderModel = null;

        // The first member whose role id is 20 becomes the leader. All remaining members, in list
        // order, fill the assistant slots.
        for (int i = 0; i < leader.size(); i++) {
            if (leader.get(i).getRoleId() == 20) {
                leaderModel = leader.get(i);
                break;
            }
        }
        //避免显示两次
        if (leaderModel != null) {
            // Removing the leader keeps it out of the assistant slots. For example, [A(role 20),
            // B, C] gives leader A and assistants B and C. Members after the second non-leader are
            // never shown.
            leader.remove(leaderModel);
        }
        //副族长
        int AssistantSize = leader.size();
        // When there are fewer than two assistants, the unused slots keep their layout
        // placeholders and get no click listener or tag.
        if (AssistantSize > 0) {
            assistantLeaderIconOneView.setOnClickListener(this);
            FamilyMemberModel assistantleaderModel = leader.get(0);
            ImageProvide.with(getContext()).asBitmap().load(assistantleaderModel.getSface()).placeholder(R.mipmap.m4399_png_none_deputy_shaikh).into(assistantLeaderIconOneView);
            assistantLeaderNameOneView.setText(RemarkManager.getRemark(String.valueOf(assistantleaderModel.getUid()), assistantleaderModel.getNick()));
            assistantLeaderIconOneView.setBorderWidth(1);
            // The member model stored in the tag is what onClick reads to open that user's home
            // page.
            assistantLeaderIconOneView.setTag(R.id.glide_tag, assistantleaderModel);
            assistantLeaderIconOneView.setOnClickListener(this);
        }
        if (AssistantSize > 1) {
            assistantLeaderIconTwoView.setOnClickListener(this);
            FamilyMemberModel assistantleaderModel = leader.get(1);
            ImageProvide.with(getContext()).asBitmap().load(assistantleaderModel.getSface()).placeholder(R.mipmap.m4399_png_none_deputy_shaikh).into(assistantLeaderIconTwoView);
            assistantLeaderNameTwoView.setText(RemarkManager.getRemark(String.valueOf(assistantleaderModel.getUid()), assistantleaderModel.getNick()));
            assistantLeaderIconTwoView.setBorderWidth(1);
            assistantLeaderIconTwoView.setTag(R.id.glide_tag, assistantleaderModel);
            assistantLeaderIconTwoView.setOnClickListener(this);
        }
        //族长
        if (leaderModel != null) {
            ImageProvide.with(getContext()).asBitmap().load(leaderModel.getSface()).placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar).into(leaderIconView);
            leaderNameView.setText(RemarkManager.getRemark(String.valueOf(leaderModel.getUid()), leaderModel.getNick()));
            leaderIconView.setBorderWidth(1);
            leaderIconView.setTag(R.id.glide_tag, leaderModel);
            leaderIconView.setOnClickListener(this);
        }

    }

    /**
     * 申请状态
     */
    private void bindApplyButton() {
        // The user counts as a member only if the apply model's family id is positive, the user is
        // logged in, and that id matches this page's family. In that case the id is saved globally
        // so rebindApplyButton and onClick agree.
        int familyID=dataProvider.getFamilyDetailModel().getApplyJoinModel().getFamilyId();
        if (familyID>0&&UserCenterManager.isLogin()&&dataProvider.getFamilyDetailModel().getId()==familyID){
            UserCenterManager.setFamilyId(familyID);
            applyButton.setText(R.string.special_enter_immediately);
        }else {
            // A pending application disables the button and grays it, but its text still comes
            // from the server's apply model.
            if (dataProvider.getFamilyDetailModel().getApplyJoinModel().getAlreadyApply()){
                applyButton.setEnabled(false);
                applyButton.setBackgroundResource(R.drawable.m4399_patch9_long_disable_btn);
            }
            applyButton.setText(dataProvider.getFamilyDetailModel().getApplyJoinModel().getText());
        }
    }

    private void rebindApplyButton() {
        // This compares the global family id with this page's id. Equal means the user can enter
        // the family. Any other non-zero id means the user already belongs to another family, so
        // the button is disabled. Zero leaves the button as it was. The method never re-enables
        // the button.
        if (UserCenterManager.getFamilyId()==familyId){
            applyButton.setText(R.string.special_enter_immediately);
        }else if (UserCenterManager.getFamilyId() != 0) {
            applyButton.setEnabled(false);
            applyButton.setBackgroundResource(R.drawable.m4399_patch9_long_disable_btn);
            applyButton.setText(R.string.str_family_already_in);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_detail;
    }

    @Override
    protected boolean isSupportToolBar() {
        // initView calls initToolBar itself, so this page sets up its own toolbar.
        return false;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        // Runs first so titleView and toolbarBgView are set before the scroll listener or
        // onDataSetChanged use them.
        initToolBar();
        familyIconView = mainView.findViewById(R.id.civ_family_icon);
        tagsView = mainView.findViewById(R.id.gv_family_tags);
        activePointView = mainView.findViewById(R.id.tv_family_active_point);
        sloganView = mainView.findViewById(R.id.tv_family_slogan);
        leaderIconView = mainView.findViewById(R.id.iv_family_leader_icon);
        leaderNameView = mainView.findViewById(R.id.tv_family_leader_name);
        assistantLeaderIconOneView = mainView.findViewById(R.id.iv_family_assistant_leader_icon_one);
        assistantLeaderNameOneView = mainView.findViewById(R.id.tv_family_assistant_leader_name_one);
        assistantLeaderIconTwoView = mainView.findViewById(R.id.iv_family_assistant_leader_icon_two);
        assistantLeaderNameTwoView = mainView.findViewById(R.id.tv_family_assistant_leader_name_two);
        memberNumView = mainView.findViewById(R.id.tv_family_member_num);
        familyCodeView = mainView.findViewById(R.id.tv_family_code);
        createDateView = mainView.findViewById(R.id.tv_family_create_date);
        applyButton = mainView.findViewById(R.id.btn_family_status);
        coverView = mainView.findViewById(R.id.rl_cover);
        scrollView = mainView.findViewById(R.id.sv_root);
        badgeView = mainView.findViewById(R.id.iv_family_badge);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagsView.setLayoutManager(linearLayoutManager);
        // Spaces the horizontal tag cells with a 5 dp gap converted to pixels for the current
        // density.
        tagsView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(0, 0, DensityUtils.dip2px(getContext(), 5), 0));
        tagsView.setAdapter(new FamilyTagAdapter(tagsView));

        applyButton.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(scrollChangeListener);
        badgeView.setOnClickListener(this);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // toolbarBgView is assigned in initToolBar, so it must already be non-null when this
        // registers it for skinning.
        ShopThemeManager.addSkinViewByFragment(FamilyDetailFragment.this, toolbarBgView);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        StatusBarHelper.fitsToolbarOnBackgroundImage(getToolBar());
        getToolBar().setTitle("");
        setTitle(getContext().getString(R.string.family_detail));
        titleView = getToolBar().findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(familyName)) {
            titleView.setText(R.string.family_detail);
        } else {
            titleView.setText(familyName);
        }
        toolbarBgView = mainView.findViewById(R.id.v_toolbarbg);
        // Starts fully transparent; the scroll listener fades it in once the page scrolls past
        // half the toolbar height.
        toolbarBgView.setAlpha(0);
    }

    /**
     * ofFloat sets the start value explicitly, so an animation that is still running jumps to
     * `from` before it moves over 600 ms to `to`.
     */
    private void animateToolbarAlpha(int from, int to) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toolbarBgView, "alpha", from, to);
        objectAnimator.setDuration(600);
        objectAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_family_badge: {
                // The tag is only set when the model has a type, so clicks on a badge with no
                // description do nothing.
                if (v.getTag(R.id.glide_tag)!=null){
                    String authenticationDesc= (String) v.getTag(R.id.glide_tag);
                    ToastUtils.showToast(getContext(),authenticationDesc);
                    UMengEventUtils.onEvent("app_family_detail_cert");
                }
                break;
            }
            case R.id.btn_family_status: {
                // Membership is judged from the global family id. A member goes to the family
                // chat. Anyone else opens the apply page with this family's id. While the button
                // is disabled this branch is never reached.
                if (UserCenterManager.getFamilyId()==familyId){
                    RouteManager.getInstance().openFamilyChat(getContext(),null);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.family.id", familyId);
                    RouteManager.getInstance().openFamilyApply(getContext(), bundle);
                    UMengEventUtils.onEvent("app_family_detail_apply");
                }
                break;
            }
            case R.id.iv_family_leader_icon: {
                if (v.getTag(R.id.glide_tag) != null) {
                    FamilyMemberModel familyMemberModel = (FamilyMemberModel) v.getTag(R.id.glide_tag);
                    gotoUserHomePage(familyMemberModel.getUid(), familyMemberModel.getNick());
                    // Each avatar click logs the same event, with the role label as its value.
                    UMengEventUtils.onEvent("app_family_detail_user_icon", "族长");
                }
                break;
            }
            case R.id.iv_family_assistant_leader_icon_one: {
                if (v.getTag(R.id.glide_tag) != null) {
                    FamilyMemberModel familyAssistantMemberModel = (FamilyMemberModel) v.getTag(R.id.glide_tag);
                    gotoUserHomePage(familyAssistantMemberModel.getUid(), familyAssistantMemberModel.getNick());
                    UMengEventUtils.onEvent("app_family_detail_user_icon", "副族长");
                }
                break;
            }
            case R.id.iv_family_assistant_leader_icon_two: {
                if (v.getTag(R.id.glide_tag) != null) {
                    FamilyMemberModel familyAssistantMemberModel = (FamilyMemberModel) v.getTag(R.id.glide_tag);
                    gotoUserHomePage(familyAssistantMemberModel.getUid(), familyAssistantMemberModel.getNick());
                    UMengEventUtils.onEvent("app_family_detail_user_icon", "副族长");
                }
                break;
            }
        }
    }

    /**
     * Fades the toolbar background according to scroll direction and a threshold of half the
     * toolbar height. With a 112 px toolbar the threshold is 56. Scrolling down to 56 or beyond
     * while the background is transparent fades it in. Scrolling up below 56 while it is opaque
     * fades it out.
     */
    private NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (scrollY >= getToolBar().getHeight() / 2 && scrollY > oldScrollY) {
                if (toolbarBgView.getAlpha() == 0) {
                    animateToolbarAlpha(0, 1);
                } else if (scrollView.computeVerticalScrollRange() == scrollView.getHeight() + scrollY) {
                    if (toolbarBgView.getAlpha() != 1) {
                        animateToolbarAlpha(0, 1);
                    }
                }
            } else if (scrollY < getToolBar().getHeight() / 2 && scrollY < oldScrollY) {
                if (toolbarBgView.getAlpha() == 1) {
                    animateToolbarAlpha(1, 0);
                } else if (scrollY == 0) {
                    if (toolbarBgView.getAlpha() != 0) {
                        animateToolbarAlpha(1, 0);
                    }
                }
            }
        }
    };

    private View.OnTouchListener badgeTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Runs only while the badge is on screen. Returning false lets the toolbar go
                    // on with its normal touch handling.
                    if (badgeView.isShown()) {
                        final Rect rect = new Rect();
                        badgeView.getGlobalVisibleRect(rect);
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_UP://抬起时
                                //判断一个点是不是在该view的范围内
                                if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                                    // Reads the description stored in onDataSetChanged. This
                                    // listener is only installed there, so the tag is set whenever
                                    // this runs.
                                    String authenticationDesc= (String) badgeView.getTag(R.id.glide_tag);
                                    ToastUtils.showToast(getContext(),authenticationDesc);
                                    UMengEventUtils.onEvent("app_family_detail_cert");
                                }
                                break;
                        }
                    }
                    return false;
                }
    };

    /**
     * Opens the profile using the uid and nickname under the extra keys that the user home page
     * route reads.
     */
    private void gotoUserHomePage(String uid, String nick) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", uid);
        bundle.putString("intent.extra.goto.user.homepage.username", nick);
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.family.apply.success")})
    public void onApplySuccess(String nickname) {
        applyButton.setText(R.string.family_btn_state_auditing);
        applyButton.setBackgroundResource(R.drawable.m4399_patch9_long_disable_btn);
        applyButton.setEnabled(false);
    }




    /**
     * Lays out the family's tags in a single view type. Each cell binds one FamilyTagModel through
     * FamilyTagNameViewHolder, and the data arrives through replaceAll in onDataSetChanged.
     */
    private static class FamilyTagAdapter extends RecyclerQuickAdapter {

        public FamilyTagAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_family_detail_tag;
        }

        protected FamilyTagNameViewHolder createTagViewHolder(View itemView, int viewType) {
            return new FamilyTagNameViewHolder(getContext(), itemView);
        }

        protected void bindTagViewHolder(FamilyTagNameViewHolder holder, int position, int viewType, boolean isScrolling) {
            // The cast assumes every item in the adapter's data is a FamilyTagModel, as
            // onDataSetChanged supplies.
            holder.bindView((FamilyTagModel) getData().get(position));
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createTagViewHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder baseItemHolder, int position, int viewType, boolean isScrolling) {
            bindTagViewHolder((FamilyTagNameViewHolder) baseItemHolder, position, viewType, isScrolling);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }
    }

    @Override
    public void onFailure(final Throwable error, int type, String content, int errorCode, JSONObject jsonObject) {
        // Failure type 301003 swaps in the dissolved-family layout in place of the default failure
        // handling. The loading view is detached, the scroll content and bottom bar are hidden,
        // and the toolbar background is made opaque. The toolbar's built-in title replaces
        // titleView. Every other failure goes to the superclass.
        if(type==301003){
            onDetachLoadingView();
            View familyDissolveLayout=mainView.findViewById(R.id.layout_family_dissolve);
            TextView emptyTipView= familyDissolveLayout.findViewById(R.id.tv_empty_tip);
            emptyTipView.setText(R.string.family_dissolved);
            if (getActivity()!=null){
                // The color is applied only while the fragment is attached to an activity, since
                // it needs a context to resolve.
                emptyTipView.setTextColor(ContextCompat.getColor(getActivity(),R.color.transparent_alpha_f7));
            }
            titleView.setVisibility(View.GONE);
            toolbarBgView.setAlpha(1);
            if (TextUtils.isEmpty(familyName)) {
                getToolBar().setTitle(R.string.family_detail);
            } else {
                getToolBar().setTitle(familyName);
            }
            mainView.findViewById(R.id.sv_root).setVisibility(View.GONE);
            mainView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            familyDissolveLayout.setVisibility(View.VISIBLE);
        }else {
            super.onFailure(error, type, content, errorCode, jsonObject);
        }
    }
}
