/*
 * Settings screen for the nickname watermark on zone images: a switch turns it on or off, and when
 * it is on, a row of colour circles built from WaterMarkColorProvider picks the colour and a
 * preview bitmap shows the result. The stored flag and colour live in UserCenterManager, and
 * onDataSetChanged reads them. The switch handler and circle clicks both go through
 * onColorItemSelected, which updates the screen at once, sends the change with
 * UserInfoModifyProvider, and writes UserCenterManager only on success. On failure it rolls back
 * to previousColor, which setSelectedColor saves before each new colour, and to the open flag seen
 * before the change.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.provider.setting.WaterMarkColorProvider;
import com.m4399.gamecenter.plugin.main.account.UserInfoModifyProvider;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZoneImageNickWaterMarkFragment extends NetworkFragment implements View.OnClickListener {
    private ViewGroup colorsContainer;
    private ImageView previewImage;
    private View previewRoot;
    private ViewGroup switchContainer;
    private CheckBox switchCheckBox;

    /**
     * Rebuilt from scratch by every showColorsAndPreview call, so references to older circles no
     * longer match anything in the row.
     */
    private List<SelectColorCircle> colorCircles;

    private WaterMarkColorProvider colorProvider;
    /**
     * Hex colour without a leading '#', as the circles expect; onClick treats null or empty as no
     * colour chosen yet.
     */
    private String selectedColor;
    /**
     * The colour in force before the latest setSelectedColor call; the failure path of a request
     * puts selectedColor back to it.
     */
    private String previousColor;

    /**
     * Circle to fall back on when a request fails. showColorsAndPreview sets it to the circle
     * whose colour equals previousColor, and a successful request sets it to the clicked circle.
     * While it is null, a failed request hides the colour row and unchecks the switch.
     */
    private SelectColorCircle selectedCircle;

    // Stored open flag from before a switch toggle, held only while that toggle sends its request.
    private Boolean openBeforeToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        colorProvider = new WaterMarkColorProvider();
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();

        getToolBar().setTitle(getString(R.string.settings_zone_image_nick_water_mark_title));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_zone_image_nick_water_mark;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        switchCheckBox = (CheckBox) mainView.findViewById(R.id.cb_switch);
        colorsContainer = (ViewGroup) mainViewLayout.findViewById(R.id.ll_colors_container);
        previewImage = (ImageView) mainView.findViewById(R.id.iv_pic);
        previewRoot = mainView.findViewById(R.id.rl_iv_root);
        switchContainer = (ViewGroup) mainViewLayout.findViewById(R.id.rl_cb_container);
        switchContainer.setOnClickListener(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return colorProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (colorProvider == null) {
            return;
        }
        // The colour is read back even when the watermark is off, so turning it on later
        // highlights the saved colour.
        selectedColor = UserCenterManager.getNickWaterMarkColor();
        if (!UserCenterManager.isOpenNickWaterMark()) {
            switchCheckBox.setChecked(false);
            colorsContainer.setVisibility(View.GONE);
            previewRoot.setVisibility(View.GONE);
        } else {
            showColorsAndPreview();
        }
    }

    /**
     * Also checks the switch. Every call discards the existing circles and makes new ones, so
     * callers must read colorCircles again afterwards instead of keeping old references.
     */
    private void showColorsAndPreview() {
        switchCheckBox.setChecked(true);
        colorsContainer.setVisibility(View.VISIBLE);
        colorsContainer.removeAllViews();
        colorCircles = new ArrayList<>();
        for (String colorVal : colorProvider.getColorList()) {
            SelectColorCircle circle = new SelectColorCircle(getContext());
            // Matching previousColor rather than selectedColor keeps selectedCircle on the colour
            // from before the pending change, which onFailure falls back to.
            if (colorVal.equals(previousColor)) {
                selectedCircle = circle;
            }
            // Only the circle whose hex equals selectedColor starts with its tick shown; if none
            // matches, no circle is highlighted.
            circle.setup(this, colorVal, colorVal.equals(selectedColor));
            // A weight of 1 for each circle splits the row's width evenly among the colours.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            colorsContainer.addView(circle, params);
            colorCircles.add(circle);
        }
        previewRoot.setVisibility(View.VISIBLE);
        // The watermark helper gets an Object array whose third item is the chosen colour; element
        // 1 of the returned array is cast to the preview Bitmap.
        Object[] results = ZonePublishQueue.getInstance().addNickWaterMark2Pic(new Object[]{false, "2130903982",
                selectedColor});
        Bitmap bitmap = (Bitmap) results[1];
        previewImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        // Captured before the flag is flipped, so onColorItemSelected, which is called
        // synchronously below, can restore it if the request fails.
        boolean isOpen = UserCenterManager.isOpenNickWaterMark();
        openBeforeToggle = isOpen;
        // The stored flag is flipped from the checkbox's old state before any request; a checked
        // box means the user is switching off.
        UserCenterManager.setOpenNickWaterMark(!switchCheckBox.isChecked());
        if (switchCheckBox.isChecked()) {
            // Switching off: a null circle hides the row and preview and sends the request with
            // open set to false.
            onColorItemSelected(null);
        } else {
            // Switching on: the row must be built first so the circles used below exist.
            showColorsAndPreview();

            if (TextUtils.isEmpty(selectedColor)) {
                // No colour yet: clicking the first circle picks it and sends the request, so the
                // provider must return at least one colour.
                SelectColorCircle circle = colorCircles.get(0);
                circle.performClick();
            } else if (!isOpen) {
                for (SelectColorCircle circle : colorCircles) {
                    if (selectedColor.equals(circle.getColorHex())) {
                        // The circle's click handler ignores circles that are already selected, so
                        // the flag is cleared first to force the click through and send the saved
                        // colour with open set to true.
                        if (circle.isColorSelected()) {
                            circle.setColorSelected(false);
                        }
                        circle.performClick();
                    }
                }
            }
        }
        // Cleared once the clicks above have run synchronously; onColorItemSelected has already
        // captured wasOpen, and later plain circle clicks read the stored flag again.
        openBeforeToggle = null;

        // The label is picked from the checkbox state after the toggle above has changed it.
        UMengEventUtils.onEvent("ad_setting_safe_watermark_switch",
                (switchCheckBox.isChecked() ? "关闭" : "打开"));
    }

    public void onColorItemSelected(final SelectColorCircle circle) {
        // During a switch toggle the stored flag has already been flipped, so the value saved in
        // openBeforeToggle is used. For a plain colour click the stored flag is still current. It
        // is final so the callbacks below can restore it.
        final boolean wasOpen = openBeforeToggle != null ? openBeforeToggle : UserCenterManager.isOpenNickWaterMark();
        // The screen changes before the request runs; the callbacks below either keep the change
        // or undo it.
        applySelectedCircle(circle);
        UserInfoModifyProvider modifyProvider = new UserInfoModifyProvider();
        // A null circle means switching off, so the open parameter is false and the current colour
        // is sent unchanged.
        modifyProvider.setWaterMarkParams(selectedColor, circle != null);
        modifyProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Only here does UserCenterManager receive the new state, which a later
                // onDataSetChanged reads back.
                UserCenterManager.setOpenNickWaterMark(circle != null);
                UserCenterManager.setNickWaterMarkColor(selectedColor);
                if (circle != null) {
                    // When switching off, the circle is null and the earlier selectedCircle is
                    // kept.
                    selectedCircle = circle;
                }
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s, int statusCode, JSONObject jsonObject) {
                ToastUtils.showToast(getContext(),
                        HttpResultTipUtils.getFailureTip(getContext(), throwable, i, s));
                // The colour is reverted and the flag restored to its value from before the
                // change, then the row is redrawn from selectedCircle.
                selectedColor = previousColor;
                UserCenterManager.setOpenNickWaterMark(wasOpen);
                applySelectedCircle(selectedCircle);
            }
        });
    }

    /**
     * 应用颜色选择圆圈
     *
     * @param circle 圆圈
     */
    private void applySelectedCircle(SelectColorCircle circle) {
        // Null means the watermark is off: the switch is unchecked and both the colour row and the
        // preview are hidden.
        if (circle == null) {
            switchCheckBox.setChecked(false);
            colorsContainer.setVisibility(View.GONE);
            previewRoot.setVisibility(View.GONE);
        } else {
            for (SelectColorCircle item : colorCircles) {
                // These icons are shown on the current circles, but showColorsAndPreview then rebuilds
                // them, so the final highlight comes from selectedColor.
                item.setSelectedAndShowIcon(item == circle);
            }
            showColorsAndPreview();
        }
    }

    /**
     * 设置当前所选色值
     *
     * @param selectedColor 选中的颜色
     */
    public void setSelectedColor(String selectedColor) {
        // Keeps the outgoing value so a failed request can restore it; two calls with no request
        // in between lose the earlier colour.
        this.previousColor = this.selectedColor;
        this.selectedColor = selectedColor;
    }

    /**
     * One colour choice: a 40dp oval filled with the colour, with a tick icon over it that shares
     * the same centred layout params. A click on an unselected circle hands its colour to the
     * fragment.
     */
    private static class SelectColorCircle extends RelativeLayout {
        private ImageView selectedIcon;
        private GradientDrawable colorDrawable;

        private ZoneImageNickWaterMarkFragment fragment;
        /**
         * Selection flag kept apart from the icon's visibility, so setColorSelected can change it
         * without touching the tick.
         */
        private boolean selected;

        private String colorHex;

        public SelectColorCircle(Context context) {
            super(context);
        }

        public SelectColorCircle(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setup(final ZoneImageNickWaterMarkFragment fragment, final String colorHex,
                          boolean isSelected) {
            this.fragment = fragment;
            this.colorHex = colorHex;
            this.selected = isSelected;
            ImageView colorCircle = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 40),
                    DensityUtils.dip2px(getContext(), 40));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            colorCircle.setLayoutParams(params);

            {
                colorDrawable = new GradientDrawable();
                colorDrawable.setShape(GradientDrawable.OVAL);
                // The '#' is added here, so colorHex arrives without it; "ff0000" becomes
                // "#ff0000". Text that Color.parseColor cannot read makes it throw
                // IllegalArgumentException.
                colorDrawable.setColor(Color.parseColor("#" + colorHex));
                colorDrawable.setSize(DensityUtils.dip2px(getContext(), 3), DensityUtils.dip2px(getContext(), 3));
                colorDrawable.setStroke(DensityUtils.dip2px(getContext(), 0.5f), getContext().getResources().getColor(R
                        .color.hui_dedede));
            }
            colorCircle.setBackgroundDrawable(colorDrawable);
            addView(colorCircle);

            selectedIcon = new ImageView(getContext());
            // Must run after selectedIcon is created on the line above, because it sets that
            // view's visibility.
            setSelectedAndShowIcon(isSelected);
            selectedIcon.setLayoutParams(params);
            selectedIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.mipmap
                    .m4399_png_zone_image_nick_water_mark_color_item_selected));
            addView(selectedIcon);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selected circles ignore clicks, so tapping the current colour sends no
                    // request.
                    if (!selected) {
                        // setSelectedColor must come first so the request carries the new colour
                        // and previousColor holds the old one.
                        fragment.setSelectedColor(colorHex);
                        fragment.onColorItemSelected(SelectColorCircle.this);
                        UMengEventUtils.onEvent("ad_setting_safe_watermark_color", colorHex);
                    }
                }
            });
        }

        public String getColorHex() {
            return colorHex;
        }

        /**
         * Changes only the flag and leaves the tick as it is; onClick relies on this to get
         * performClick past the selected check.
         */
        public void setColorSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isColorSelected() {
            return selected;
        }

        /**
         * 设置选择状态，并显示图标，一般用于选择
         *
         * @param selected 是否选择
         */
        public void setSelectedAndShowIcon(boolean selected) {
            this.selected = selected;
            selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
