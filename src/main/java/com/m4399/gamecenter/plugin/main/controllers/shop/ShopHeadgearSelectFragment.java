/*
 * Lets the user pick an avatar headgear frame from the frames they own, preview it on the avatar,
 * and confirm the choice with the server. Owned frames come from the page data provider.
 * onDataSetChanged fills a horizontal row with a clear item tagged -1 and one item per frame
 * tagged with its id, or with a guide image when none are owned. The chosen id lives as the tag on
 * userIconView, which confirmChange reads and sends through a dress-up provider. RxBus events from
 * the photo clip, avatar upload and shop purchase flows update the list, the avatar image and the
 * iconModified flag.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.providers.emoji.HeadgearDressUpProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.HeadgearMineProvider;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearModel;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as click listener for the toolbar confirm button, the shop entry, the guide views and
 * every frame item, and as long-click listener for the avatar and the guide icon; onClick
 * dispatches on the view id.
 */
public class ShopHeadgearSelectFragment extends NetworkFragment implements View.OnClickListener, View.OnLongClickListener {
    private UserIconView userIconView;
    private LinearLayout headgearContainer;
    private Button confirmButton;
    private HeadgearMineProvider dataProvider;
    private HeadgearDressUpProvider headgearSetProvider;
    private CommonLoadingDialog loadingDialog;
    /**
     * Sent with the clip request and compared in onClipPhotoSaved, so only clip results started by
     * this fragment lead to an upload.
     */
    private String fromClassName;
    /**
     * Set once an avatar upload succeeds on this screen. It keeps the confirm button enabled even
     * when the chosen frame equals the stored one, and lets confirmChange close with a success
     * toast without a server call.
     */
    private boolean iconModified;
    /**
     * Looked up only when the first-view preference is set, so hideGuide can treat null as "guide
     * not shown".
     */
    private View guideIcon;
    private View guideClose;

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.iconframe);
        confirmButton = (Button) MenuItemHelper.getActionView(getToolBar(), R.id.menu_confirm);
        // Half-transparent white marks the disabled state; changeConfirmBtnStatus switches between
        // this and solid white.
        confirmButton.setTextColor(Color.argb(127, 255, 255, 255));
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_shop_headgear_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the preview in sync when the user's headgear id changes elsewhere, and only the
        // mHeadGearId field triggers a redraw. Updates are observed on the main thread because
        // they touch views.
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String field) {
                onUserInfoChanged(field);
            }

            private void onUserInfoChanged(String field) {
                if ("mHeadGearId".equals(field)) {
                    showHeadgear(UserCenterManager.getHeadGearId());
                }
            }
        }));
        // Activates the @Subscribe handlers below; the matching unregister is in onDestroy.
        RxBus.get().register(this);
        fromClassName = ShopHeadgearSelectFragment.this.getClass().getName();
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new HeadgearMineProvider();
        }
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    /**
     * Builds item views by appending only. Callers that reload must call removeAllViews first, as
     * onBuyShopHeadgear and the expiry dialog do.
     */
    @Override
    protected void onDataSetChanged() {
        ArrayList<ShopHeadgearModel> shopHeadgearModelArrayList = dataProvider.getShopHeadgearModelArrayList();
        if (shopHeadgearModelArrayList != null && shopHeadgearModelArrayList.size() > 0) {
            // The clear item is added first, so tag -1 sits at index 0 ahead of every owned frame.
            View headgearView = createClearItem();
            headgearContainer.addView(headgearView);
            for (ShopHeadgearModel headgearModel :  shopHeadgearModelArrayList) {
                View view = createHeadgearItem(headgearModel);
                headgearContainer.addView(view);
            }
            // Left padding is 16dp when frames are listed and 9dp when the guide image is shown.
            headgearContainer.setPadding(DensityUtils.dip2px(getContext(), 16), headgearContainer.getPaddingTop(), headgearContainer.getPaddingRight(), headgearContainer.getPaddingBottom());
        } else {
            View view = createGuideView();
            headgearContainer.addView(view);
            headgearContainer.setPadding(DensityUtils.dip2px(getContext(), 9), headgearContainer.getPaddingTop(), headgearContainer.getPaddingRight(), headgearContainer.getPaddingBottom());
        }

        // Resets the preview and its tag to the stored headgear, which discards any selection not
        // yet confirmed.
        showHeadgear(UserCenterManager.getHeadGearId());
        userIconView.setUserIconImage(UserCenterManager.getBface());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_shop_headgear_select;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        userIconView = (UserIconView) mainView.findViewById(R.id.siv_header);
        userIconView.setOnUserIconViewLoadListener(new UserIconView.LoadFailureListener() {
            @Override
            public void onHeadgearViewLoadFailed(Throwable throwable) {
                // Shows a toast only when the failure message mentions ENOSPC, the
                // no-space-left-on-device error, and only while the activity is alive. Other load
                // failures pass silently.
                if (!ActivityStateUtils.isDestroy(getContext()) && throwable.getMessage() != null && (throwable.getMessage().contains("ENOSPC"))) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.shop_headgear_file_lode_failed));
                }
            }
        });
        userIconView.setUserIconLongClickListener(ShopHeadgearSelectFragment.this);
        userIconView.setUserIconClickListener(ShopHeadgearSelectFragment.this);
        headgearContainer = (LinearLayout) mainView.findViewById(R.id.ll_iconframe_list);
        View shopEntrance = mainView.findViewById(R.id.tv_shop);
        shopEntrance.setOnClickListener(this);

        // The guide overlay appears only while this first-view flag is true; hideGuide clears it.
        if ((boolean) Config.getValue(PrefKey.IS_FIRST_VIEW_SHOP_HEADGEAR_SELECT_ACTIVITY)) {
            guideIcon = mainView.findViewById(R.id.iv_guide_icon);
            guideIcon.setVisibility(View.VISIBLE);
            guideIcon.setOnLongClickListener(this);
            guideClose = mainView.findViewById(R.id.iv_guide_close);
            guideClose.setVisibility(View.VISIBLE);
            guideClose.setOnClickListener(this);
        }
    }


    /**
     * A true value gives an enabled button with white text; false gives a disabled button with the
     * half-transparent white from initToolBar.
     */
    public void changeConfirmBtnStatus(boolean statu) {
        if (confirmButton != null) {
            confirmButton.setEnabled(statu);
            if (statu) confirmButton.setTextColor(Color.WHITE);
            else confirmButton.setTextColor(Color.argb(127, 255, 255, 255));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        String bface = UserCenterManager.getBface();
        // Without an avatar URL there is nothing to clip, so the long press is not consumed.
        if (TextUtils.isEmpty(bface)) return false;
        hideGuide();
        Bundle bundle = new Bundle();
        // The file path stays null because the clip source is the remote avatar URL given below.
        bundle.putString("intent.extra.clip.image.filepath", null);
        bundle.putString("intent.extra.clip.image.url", UserCenterManager.getBface());
        // Passes the frame being previewed if one has been picked, otherwise the stored one, so
        // the clip screen shows the same frame.
        bundle.putInt("intent.extra.icon.frame.id", userIconView.getTag() == null ? UserCenterManager.getHeadGearId() : (int) userIconView.getTag());
        bundle.putString("intent.extra.from.key", fromClassName);
        // Type 1 and fromClassName come back in the saved event, and onClipPhotoSaved ignores
        // results that carry other values.
        bundle.putInt("intent.extra.clip.image.type", 1);
        RouteManager.getInstance().openUserPhotoClip(getContext(), bundle);
        UMengEventUtils.onEvent("dressup_long_press");
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the guide icon hides only that view and leaves the first-view flag set,
            // unlike the close button.
            case R.id.iv_guide_icon:
                v.setVisibility(View.GONE);
                break;
            case R.id.iv_guide_close:
                hideGuide();
                break;
            case R.id.tv_shop:
                Bundle extras = new Bundle();
                extras.putInt("com.m4399.gamecenter.tab.current.item", 1);
                RouteManager.getInstance().openShop(getContext(), extras);
                UMengEventUtils.onEvent("dressup_shop_click");
                break;
            case R.id.btn_shop_select_confirm:
                confirmChange();
                break;
            // Every item from createItemContainer shares this layout id, so items are told apart
            // by their tag, not their id.
            case R.id.layout_icon_frame_item:
                onHeadgearItemSelected(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears provider data. Unregistering from the bus stops events from reaching this
        // fragment after it is destroyed.
        if (dataProvider != null) {
            dataProvider.clearAllData();
        }
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("tag.clip.photo.saved")})
    @Keep
    public void onClipPhotoSaved(Bundle b) {
        // Ignores clip results from other screens or other clip types before any upload starts.
        if (!fromClassName.equals(b.getString("intent.extra.from.key"))) return;
        if (b.getInt("intent.extra.clip.image.type") != 1)
            return;

        String path = b.getString("intent.extra.doUpload.filepath");
        // An empty path means nothing was saved, so no upload starts. Upload progress returns
        // through the tag.user.icon.modify events handled at the end of this class.
        if (path != null && !TextUtils.isEmpty(path)) {
            Bundle extras = new Bundle();
            extras.putString("intent.extra.user.photo.upload.path", path);
            RouteManager.getInstance().doUserIconModify(getContext(), extras);
        }
    }

    @Subscribe(tags = {@Tag("tag_shop_buy_headgear")})
    @Keep
    public void onBuyShopHeadgear(ShopHeadgearModel model) {
        if (model != null) {
            // Calls removeExpiredData with the bought model and inserts the model at index 0, so
            // the purchase leads the row, then rebuilds every item view.
            dataProvider.removeExpiredData(model);
            dataProvider.getShopHeadgearModelArrayList().add(0, model);
            headgearContainer.removeAllViews();
            onDataSetChanged();
            // onDataSetChanged has reset the preview to the stored frame, so the button is
            // re-enabled only if an avatar upload set iconModified.
            changeConfirmBtnStatus(iconModified);
        }
    }

    private void hideGuide() {
        // Both views are non-null only when the guide was shown, so the preference is written only
        // in that case.
        if (guideIcon != null && guideClose != null) {
            guideIcon.setVisibility(View.GONE);
            guideClose.setVisibility(View.GONE);
            Config.setValue(PrefKey.IS_FIRST_VIEW_SHOP_HEADGEAR_SELECT_ACTIVITY, false);
        }
    }

    private View createClearItem() {
        ViewGroup itemContainer = createItemContainer();
        itemContainer.setBackgroundResource(R.mipmap.m4399_png_shop_headgear_item_clear_nor);
        // -1 marks the item that removes the headgear
        itemContainer.setTag(-1);
        return itemContainer;
    }

    private ViewGroup createItemContainer() {
        // Items are fixed 56dp squares with an 8dp right gap, centred vertically in the row, and
        // each one sends its clicks to onClick.
        int width = DensityUtils.dip2px(getActivity().getApplicationContext(), 56);
        int margin = DensityUtils.dip2px(getActivity().getApplicationContext(), 8);
        LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(width, width);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = margin;
        // Inflated without a parent, so the layout params are set by hand on the next line.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_shop_headgear_select_item, null);
        view.setLayoutParams(params);
        view.setOnClickListener(this);
        return view;
    }

    private View createHeadgearItem(ShopHeadgearModel model) {
        // Returns null for a null model instead of building an item.
        if (model == null) return null;
        ViewGroup container = createItemContainer();
        ImageView iconFrame = (ImageView) container.findViewById(R.id.iv_icon_frame);
        String iconUrl = model.getThumbUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The glide_tag records the last URL loaded into this view, so the load is skipped
            // when the same URL is already set.
            if (!iconUrl.equals(iconFrame.getTag(R.id.glide_tag))) {
                ImageProvide.with(getContext()).load(iconUrl).asBitmap().animate(false)
                        .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                        .into(iconFrame);
                iconFrame.setTag(R.id.glide_tag, iconUrl);
            }
        }
        // The frame the user is wearing gets the current mark at alpha 150 of 255 and the selected
        // background.
        if (model.getId() == UserCenterManager.getHeadGearId()){
            View markCurrentView = container.findViewById(R.id.tv_mark_current);
            markCurrentView.getBackground().setAlpha(150);
            markCurrentView.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.mipmap.m4399_png_shop_headgear_item_frame_selected);
        }
        if (model.isExpired()) {
            View markExpired = container.findViewById(R.id.iv_mark_right_top);
            markExpired.setVisibility(View.VISIBLE);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the expired frame's thumbnail grey; the corner mark is shown as
            // well.
            matrix.setSaturation(0);
            iconFrame.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        // The id tag is what onHeadgearItemSelected and its reset loop read back.
        container.setTag(model.getId());
        return container;
    }

    private View createGuideView() {
        // Shown in place of items when the user owns no frames; the 66dp right margin follows it
        // in the row.
        LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = DensityUtils.dip2px(getContext(), 66);
        ImageView view = new ImageView(getActivity());
        view.setLayoutParams(params);
        view.setImageResource(R.mipmap.m4399_png_shop_headgear_guide_bottom);
        return view;
    }


    /**
     * Sets the preview and the tag together. The tag is the only record of the chosen id that
     * confirmChange and onLongClick read.
     */
    private void showHeadgear(int headgear){
        userIconView.showHeadgearView(headgear);
        userIconView.setTag(headgear);
    }

    private void confirmChange() {
        if (headgearSetProvider == null) {
            headgearSetProvider = new HeadgearDressUpProvider();
        }
        // Without a tagged preview there is no choice to send, so the screen simply closes.
        if (userIconView == null || userIconView.getTag() == null || headgearSetProvider == null) {
            getActivity().finish();
            return;
        }
        final int selectedHeadgearId = (int) userIconView.getTag();
        // A request is sent only when the id differs from the stored one. For example, stored 5
        // and preview 5 sends nothing; the screen then closes only if iconModified is true, and
        // otherwise stays open.
        if (UserCenterManager.getHeadGearId() != selectedHeadgearId) {
            headgearSetProvider.setIconFrameId(selectedHeadgearId);
            headgearSetProvider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    // The reply can arrive after the activity is gone, so it is dropped in that
                    // case.
                    if (headgearSetProvider == null || getActivity() == null) return;
                    // The server can report the chosen frame as out of date. In that case the
                    // stored id stays unchanged and the expiry dialog is shown instead.
                    if (headgearSetProvider.getIconOutDate()) {
                        showExpiredDialog(selectedHeadgearId);
                    } else {
                        // The id is stored locally only after the server accepts it, and the
                        // screen then closes.
                        UserCenterManager.setHeadGearId(selectedHeadgearId);
                        ToastUtils.showToast(getActivity(), R.string.shop_headgear_modify_info_success);
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(Throwable error, int errorCode, String content, int exception, JSONObject parseException) {
                    // Shows a tip built from the error and leaves the screen open for another try.
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), error, errorCode, content));
                }
            });
        } else if (iconModified){
            ToastUtils.showToast(getActivity(), R.string.shop_headgear_modify_info_success);
            iconModified = false;
            getActivity().finish();
        }
        // Logged for each confirm that gets past the early finish, before any server reply
        // arrives.
        UMengEventUtils.onEvent("dressup_change_confirm");
    }

    private void showExpiredDialog(final int selectedId) {
        // Finds the model with the rejected id and marks it expired, so the rebuilt row greys it
        // out. The dialog then asks whether to open that frame's detail page.
        ArrayList<ShopHeadgearModel> headgearModels = dataProvider.getShopHeadgearModelArrayList();
        if (headgearModels != null && headgearModels.size() > 0) {
            for (ShopHeadgearModel model : headgearModels) {
                if (model.getId() == selectedId) {
                    model.setExpried();
                    MessageDialog dialog = new MessageDialog(getActivity());
                    dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                    // The left button only cancels. The right one opens the frame's detail page
                    // with the show-shop flag set to false.
                    dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                        @Override
                        public DialogResult onLeftBtnClick() {
                            return DialogResult.Cancel;
                        }

                        @Override
                        public DialogResult onRightBtnClick() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent.extra.icon.frame.id", selectedId);
                            bundle.putBoolean("intent.extra.show.shop", false);
                            RouteManager.getInstance().openShopHeadgearDetail(getContext(), bundle);
                            return DialogResult.OK;
                        }
                    });
                    // On either button, dismissal rebuilds the row so the expired mark shows.
                    // onDataSetChanged also resets the preview to the stored frame.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            headgearContainer.removeAllViews();
                            onDataSetChanged();
                            if (getActivity() != null)
                                changeConfirmBtnStatus(iconModified);
                        }
                    });
                    dialog.showDialog(0, R.string.icon_frame_exprire_dialog_msg_text, R.string.cancel, R.string.hebi_icon_frame_exprire_dialog_btn_text);
                }
            }
        }
    }

    private void onHeadgearItemSelected(View v) {
        // Item tags are frame ids, and -1 is the clear item.
        int headgearId = (int) v.getTag();

        if (headgearId == -1)
            v.setBackgroundResource(R.mipmap.m4399_png_shop_headgear_item_clear_pressed);
        else
            v.setBackgroundResource(R.mipmap.m4399_png_shop_headgear_item_frame_selected);
        // Picking the frame already worn gives its current mark the selected shape.
        if (headgearId == UserCenterManager.getHeadGearId()){
            View markCurrentView = v.findViewById(R.id.tv_mark_current);
            markCurrentView.setBackgroundResource(R.drawable.m4399_xml_shape_shop_headgear_select_item_circle_angle);
            markCurrentView.getBackground().setAlpha(150);
        }
        // Enabled only when the pick differs from the stored id. For example, with stored 7,
        // picking 7 disables the button and picking 3 enables it.
        changeConfirmBtnStatus(((int) v.getTag()) != UserCenterManager.getHeadGearId());

        // A finished avatar upload keeps the button enabled whatever was picked.
        if (iconModified) changeConfirmBtnStatus(true);

        // Resets every item except the tapped one to its normal background. The clear item gets
        // its own image, and the worn frame's mark gets the unselected shape.
        int childCount = headgearContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = headgearContainer.getChildAt(i);
            int itemHeadgearId = (int) childAt.getTag();
            if (i != headgearContainer.indexOfChild(v)) {
                if (itemHeadgearId == -1)
                    childAt.setBackgroundResource(R.mipmap.m4399_png_shop_headgear_item_clear_nor);
                else
                    childAt.setBackgroundResource(R.mipmap.m4399_png_shop_headgear_item_frame_nor);
                if (itemHeadgearId == UserCenterManager.getHeadGearId()) {
                    View markCurrentView = childAt.findViewById(R.id.tv_mark_current);
                    markCurrentView.setBackgroundResource(R.drawable.m4399_xml_shape_shop_headgear_unselect_item_circle_angle);
                    markCurrentView.getBackground().setAlpha(150);
                }
            }
         }
        // Ids above 0 preview that frame. The clear item's -1, and any id of 0 or below, previews
        // with -1, which removes the headgear.
        if (headgearId > 0)
            showHeadgear(headgearId);
        else {
            showHeadgear(-1);
            UMengEventUtils.onEvent("dressup_close_click");
        }
    }

    @Subscribe(tags = {@Tag("tag.user.icon.modify.before")})
    @Keep
    public void onUserIconModifyBefore(String desc) {
        // Shows a loading dialog for the upload started from onClipPhotoSaved; the success and
        // failure handlers below dismiss it.
        if (getContext() != null) {
            loadingDialog = new CommonLoadingDialog(getContext());
            loadingDialog.show(getResources().getString(R.string.loading_fixusericon));
        }
    }
    @Subscribe(tags = {@Tag("tag.user.icon.modify.success")})
    @Keep
    public void onUserIconModifySuccess(String url) {
        if (getContext() == null || getContext().isFinishing()) return;
        // The result is applied only while the loading dialog is showing. A non-empty URL updates
        // the preview, the stored icon and bface, and iconModified keeps confirm enabled.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            if (!TextUtils.isEmpty(url)) {
                userIconView.setUserIconImage(url);
                UserCenterManager.setUserIcon(url);
                UserCenterManager.setBface(url);
            }
            iconModified = true;
            changeConfirmBtnStatus(true);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.icon.modify.fail")})
    @Keep
    public void onUserIconModifyFail(String desc) {
        // Only closes the dialog; the avatar and iconModified stay as they were.
        if (getContext()!= null && !getContext().isFinishing() && loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
