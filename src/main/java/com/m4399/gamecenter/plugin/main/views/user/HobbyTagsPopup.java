/*
 * Shows a full-width popup over an anchor view where the user picks up to four hobby tags from a
 * three-column grid and submits them. showAtLocation first loads the tag list through
 * HobbyTagsDataProvider when needed. On success the load callback calls showAtLocation again,
 * which then places the window, rebuilds the selection from each tag's selected flag and plays the
 * slide-in. Taps toggle tags in selectedTags, a list the adapter shares for drawing, and the
 * confirm button sends the choice through UserInfoModifyProvider. dismiss only starts a slide-out
 * animation, and the window really closes when that animation ends.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.dialog.BaseDialog;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.account.UserInfoModifyProvider;
import com.m4399.gamecenter.plugin.main.util.RomUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;
import com.m4399.gamecenter.plugin.main.views.hobbytags.HobbyTagCell;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HobbyTagsPopup extends PopupWindow implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener ,RecyclerQuickAdapter.OnItemClickListener<HobbyModel> {
    /**
     * Upper limit on chosen tags; onItemClick enforces it and the count text shows it.
     */
    private static final int MAX_COUNT = 4;
    private Context context;
    private View contentView;
    private View anchorView;
    private com.m4399.gamecenter.plugin.main.providers.user.HobbyTagsDataProvider tagDataLoader;
    private View backgroundView;
    private RecyclerView tagsRecyclerView;
    private TextView hobbyCountView;
    private TextView confirmButton;
    private HobbyTagsPopup.HobbyTagAdapter tagAdapter;
    /**
     * Created on the first successful load. refreshSelectedTags, updateSelectionState and
     * onItemClick all read it, so they can only run after that load.
     */
    private ArrayList<HobbyModel> selectedTags;
    /**
     * True from dismiss until the slide-out animation ends and the window actually closes.
     */
    private boolean dismissing;
    private HobbyTagsPopup.OnHobbyTagsSetListener actionListener;

    /**
     * Forces a fresh tag load on the next showAtLocation. It starts true, is cleared after a
     * successful load, and is set again whenever the login status observable reports a login.
     */
    private boolean needsReload = true;

    public HobbyTagsPopup(final Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        // The context must be a BaseActivity, and an Activity for getPopupHeight; the login
        // subscription, delivered on the main thread, is handed to it.
        setupView();
        ((BaseActivity) context).registerSubscriber(
                UserCenterManager.getInstance().asLoginStatusObservable()
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        if (isLogin) {
                            needsReload = true;
                        }
                    }
                })
        );
    }

    public void setActionListener(OnHobbyTagsSetListener listener) {
        this.actionListener = listener;
    }

    private void setupView() {
        final View view = View.inflate(context, R.layout.m4399_view_hobby_tags_contentview,  null);
        // Clipping is off so the window can be placed beyond the screen bounds. The animation
        // style is 0 because the content and background views are animated by hand in
        // playShowAnimation and playDismissAnimation.
        setClippingEnabled(false);
        // The height is taken from the anchor's height at this moment; see getPopupHeight.
        setHeight(getPopupHeight());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(0);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setContentView(view);
        tagsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        tagsRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //提供recyclerView可见的区域大小，为父布局大小-关闭区域height-标签数量TextView的height-固定预留区域height
                int height = Math.min(tagsRecyclerView.getHeight(), getPopupHeight()
                        - Math.max(view.findViewById(R.id.layout_close).getHeight(), DensityUtils.dip2px(context,80))
                        - view.findViewById(R.id.tv_hobby_count).getHeight()
                        - DensityUtils.dip2px(context, 65));
                // Before measurement the computed height can be 0. In that case the listener
                // stays, and returning false skips the draw, until a real height is set and the
                // listener removes itself. Example: popup 1600px, close area 200px, count text
                // 50px, density 3 gives 1600 - max(200, 240) - 50 - 195 = 1115px, which is then
                // capped by the list's current height.
                if (height != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    tagsRecyclerView.setLayoutParams(params);
                    tagsRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return false;
            }
        });
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setAutoMeasureEnabled(true);
        tagsRecyclerView.setLayoutManager(manager);
        tagsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // Every row after the first, meaning position 3 and up, gets a 20dp top gap.
                if (position/3 >=1) {
                    outRect.top = DensityUtils.dip2px(context, 20);
                }
            }
        });
        tagAdapter = new HobbyTagAdapter(tagsRecyclerView);
        tagAdapter.setOnItemClickListener(this);
        tagsRecyclerView.setAdapter(tagAdapter);
        confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        hobbyCountView = (TextView) view.findViewById(R.id.tv_hobby_count);
        ImageProvide.with(PluginApplication.getContext()).asBitmap().load(UserCenterManager.getUserIcon())
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(((CircleImageView) view.findViewById(R.id.icon)));
        view.findViewById(R.id.close).setOnClickListener(this);
        // The avatar shows the current user's icon with a placeholder. It is disabled, so its
        // click listener does not fire.
        view.findViewById(R.id.icon).setEnabled(false);
        view.findViewById(R.id.icon).setOnClickListener(this);
        contentView = view.findViewById(R.id.content);
        backgroundView = view.findViewById(R.id.background);
    }

    private int getToolbarPadding() {
        Resources resources = PluginApplication.getApplication().getResources();
        return resources.getDimensionPixelSize(R.dimen.toolbar_padding_top);
    }

    /**
     * Above KitKat with a translucent status bar, the popup takes the anchor's full height.
     * Otherwise the toolbar top padding is subtracted, e.g. an 1800px anchor with 60px padding
     * gives 1740px.
     */
    private int getPopupHeight() {
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                ? anchorView.getHeight() : anchorView.getHeight() - getToolbarPadding();
    }

    /**
     * Starts from the platform bool resource config_showNavigationBar, then lets the system
     * property qemu.hw.mainkeys override it through reflection: "1" forces false, "0" forces true,
     * and any other value keeps the resource result. A failure reading the resource returns false;
     * a failure in the reflection step is ignored and the resource value is kept.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        try {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id);
            }
        } catch (Exception e) {
            return false;
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    public void showAtLocation() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // Loads first when a reload is pending, nothing has been loaded yet or the loaded list is
        // empty. The load's success callback calls this method again with needsReload cleared, so
        // the else branch runs. A failed load leaves the popup hidden.
        if (needsReload || tagDataLoader == null || tagDataLoader.getTagArray().size() <= 0) {
            loadTagsThenShow();
        }  else {
            int[] anchorViewPosition = new int[2];
            anchorView.getLocationInWindow(anchorViewPosition);
            int top = anchorViewPosition[1];
            int padding = getToolbarPadding();
            int anchorViewTop = anchorViewPosition[1] + padding;
            int android_os_build_version = android.os.Build.VERSION.SDK_INT;
            // The y position is the anchor's window y when the status bar is translucent above
            // KitKat, and that y plus the toolbar top padding otherwise. This is the same test
            // getPopupHeight uses.
            if (android_os_build_version > Build.VERSION_CODES.KITKAT && (((Activity) context).getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                top = anchorViewPosition[1];
            } else {
                top = anchorViewTop;
            }

            showAtLocation(anchorView, Gravity.TOP, anchorViewPosition[0], top);
            // The selection is rebuilt from the tags' selected flags on every showing, so toggles
            // that were never submitted are dropped; the grid is then redrawn and scrolled to the
            // top.
            refreshSelectedTags();
            tagAdapter.notifyDataSetChanged();
            tagsRecyclerView.scrollToPosition(0);
            playShowAnimation();
        }

        // On one ROM type, when the device has a navigation bar, the popup listens to the anchor's
        // layout so onGlobalLayout can resize it. dismiss removes the listener under the same
        // test.
        if ("huawei".equals(RomUtils.getRomType()) && checkDeviceHasNavigationBar(PluginApplication.getContext())) {
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Recomputes the height from the anchor and applies it at once if the window is already
        // showing.
        this.setHeight(getPopupHeight());
        if (isShowing()) {
            update(WindowManager.LayoutParams.MATCH_PARENT, getPopupHeight());
        }
    }

    @Override
    public void dismiss() {
        // isDismissing reports this flag while the close is in progress; the real window dismiss
        // happens in the animation's end callback.
        this.dismissing = true;
        playDismissAnimation();

        if ("huawei".equals(RomUtils.getRomType()) && checkDeviceHasNavigationBar(PluginApplication.getContext())) {
            // Before Jelly Bean the removal method is removeGlobalOnLayoutListener; later versions
            // use removeOnGlobalLayoutListener.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    public boolean isDismissing() {
        return dismissing;
    }

    private void playShowAnimation() {
        // The content slides up from one popup height below into place over 300ms while the
        // background fades in.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getPopupHeight(), 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        contentView.startAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        backgroundView.startAnimation(alphaAnimation);
    }

    private void playDismissAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, getPopupHeight());
        animation.setDuration(300);
        // Fill-after holds the content at its final offset until the window closes, so it does not
        // snap back before the close.
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        contentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow's own dismiss, because this class's dismiss would start the
                // animation again, then clears the dismissing flag.
                HobbyTagsPopup.super.dismiss();
                dismissing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        animation.setFillAfter(true);
        backgroundView.startAnimation(alphaAnimation);
    }

    private void loadTagsThenShow() {
        // The loader is kept between calls so later showings can reuse its tag array and the
        // selected flags written back by submitTags.
        final CommonLoadingDialog loadingDialog = new CommonLoadingDialog(context);
        if (tagDataLoader == null) {
            tagDataLoader = new com.m4399.gamecenter.plugin.main.providers.user.HobbyTagsDataProvider();
        }

        tagDataLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                loadingDialog.show();
            }

            @Override
            public void onSuccess() {
                // The selection list is created here or emptied, then refreshSelectedTags refills
                // it from the loaded flags.
                if (selectedTags == null) {
                    selectedTags = new ArrayList<>();
                } else {
                    selectedTags.clear();
                }
                needsReload = false;
                refreshSelectedTags();
                // The adapter gets the loader's tag list before showAtLocation is called again,
                // which now takes the showing branch.
                tagAdapter.replaceAll(tagDataLoader.getTagArray());
                updateSelectionState();
                showAtLocation();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int eventType, JSONObject jsonData) {
                loadingDialog.dismiss();
                ToastUtils.showToast(PluginApplication.getContext(),
                        HttpResultTipUtils.getFailureTip(
                                PluginApplication.getContext(), error, statusCode, content));
            }
        });
    }

    /**
     * Rebuilds selectedTags from the tags whose selected flag is set, hands that same list to the
     * adapter, and updates the count text and confirm button.
     */
    private void refreshSelectedTags() {
        selectedTags.clear();
        for (HobbyModel tag : tagDataLoader.getTagArray()) {
            if (tag.isSelected()) {
                selectedTags.add(tag);
            }
        }
        tagAdapter.setSelectedTags(selectedTags);
        updateSelectionState();
    }

    private void submitTags() {
        final HobbyTagsPopup.HobbyLoadingDialog loadingDialog = new HobbyTagsPopup.HobbyLoadingDialog(context);
        final UserInfoModifyProvider hobbyTagProvider = new UserInfoModifyProvider();
        // Joins tag ids with a comma after each one, e.g. ids 3 and 7 give "3,7,". The confirm
        // button is disabled at zero tags, so submit is normally reached with at least one id.
        String tagString = "";
        for (HobbyModel tag : selectedTags) {
            tagString += tag.getTagId() + ",";
        }
        hobbyTagProvider.setTags(tagString);
        hobbyTagProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                loadingDialog.show();
            }

            @Override
            public void onSuccess() {
                // Writes the choice back into the loader's models as selected flags, so the next
                // showing rebuilds the same selection. Then the popup closes with its animation,
                // and the listener receives the popup's own selectedTags list.
                for (HobbyModel tag : tagDataLoader.getTagArray()) {
                    tag.setSelected(selectedTags.contains(tag));
                }
                loadingDialog.dismiss();
                HobbyTagsPopup.this.dismiss();
                if (actionListener != null) {

                    actionListener.onSetTagsSuccess(selectedTags);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int eventType, JSONObject jsonData) {
                // On failure the popup stays open with the choice unchanged, and a toast shows the
                // error tip.
                loadingDialog.dismiss();
                ToastUtils.showToast(PluginApplication.getContext(),
                        HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, statusCode, content));
            }
        });
    }


    private void updateSelectionState() {
        int count = selectedTags.size();
        // The count text is formatted with the current count and MAX_COUNT. Confirm is disabled
        // and not clickable at zero tags.
        hobbyCountView.setText(context.getString(R.string.hobby_tag_second_wizard_title, count, MAX_COUNT));
        if (count == 0) {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }
    }

    @Override
    public void onItemClick(View view, HobbyModel model, int position) {
        // Toggles the tag using the list's equality checks. Adding a fifth tag while four are
        // chosen only shows a toast and changes nothing. Only the tapped cell is rebound, since
        // the adapter reads this same list.
        if (selectedTags.contains(model)) {
            selectedTags.remove(model);
        } else {
            if (selectedTags.size() >= MAX_COUNT) {
                String tip = PluginApplication.getContext().getString(R.string.only_choose_four_tags, MAX_COUNT);
                ToastUtils.showToast(PluginApplication.getContext(), tip);
                return;
            } else {
                selectedTags.add(model);
            }
        }
        tagAdapter.notifyItemChanged(position);
        updateSelectionState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                submitTags();
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Draws each HobbyModel with a HobbyTagCell and marks it selected when it is in selectedTags;
     * after setSelectedTags, that is the popup's list.
     */
    private static class HobbyTagAdapter extends RecyclerQuickAdapter {

        private List<HobbyModel> selectedTags;
        public HobbyTagAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            selectedTags = new ArrayList<>();
        }

        public void setSelectedTags(List<HobbyModel> selectedTags) {
            this.selectedTags = selectedTags;
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_hobby_tag;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createTagCell(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isScrolling) {
            bindTagCell((HobbyTagCell) holder, position, viewType, isScrolling);
        }

        protected HobbyTagCell createTagCell(View itemView, int viewType) {
            return new HobbyTagCell(getContext(), itemView);
        }

        protected void bindTagCell(HobbyTagCell holder, int position, int viewType, boolean isScrolling) {
            holder.bindView((HobbyModel) getData().get(position));
            holder.setSelect(selectedTags.contains(getData().get(position)));
        }
    }

    public interface OnHobbyTagsSetListener {
        void onSetTagsSuccess(ArrayList<HobbyModel> selectedTags);
    }

    /**
     * Loading dialog shown during submit; the back key cancels it, but touches outside do not.
     */
    private static class HobbyLoadingDialog extends BaseDialog {

        private ViewGroup contentLayout;

        public HobbyLoadingDialog(Context context) {
            super(context, R.style.Common_Loading_Dialog);
            setupView();
        }

        private void setupView() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            contentLayout = (LinearLayout) inflater.inflate(R.layout.m4399_view_hobby_popupwindow_loading_dialog, null);
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setContentView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
