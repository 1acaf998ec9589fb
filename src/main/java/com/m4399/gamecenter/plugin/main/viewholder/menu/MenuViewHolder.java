/*
 * Binds one cell of a grid menu from a MenuModel. initView looks up the child views once and
 * starts the click layout disabled, and bindView fills them on each bind. An empty model only
 * turns the name view into a fixed-size grey block. Otherwise the cell gets its title, its logo,
 * an optional mark image and an optional "+N" reward badge. The click layout is enabled and then
 * switched off again when the menu type is 0. The private setSize and resetSize helpers change the
 * name view's existing layout params object in place.
 */
package com.m4399.gamecenter.plugin.main.viewholder.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.models.mycenter.MenuModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.GridViewLayout;

/**
 * 九宫格菜单项
 */

public class MenuViewHolder  extends GridViewLayout.GridViewLayoutViewHolder {

    private ImageView markView;
    private TextView nameView;
    private TextView addNumView;
    private ImageView logoView;
    private View clickLayout;

    public MenuViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.tv_menu_name);
        markView = (ImageView) findViewById(R.id.iv_mark);
        logoView = (ImageView) findViewById(R.id.tv_menu_logo);
        addNumView = (TextView) findViewById(R.id.tv_add_num_item);
        clickLayout = findViewById(R.id.click_layout_id);

        // Starts disabled, so a cell that has not been bound, or that only shows the empty
        // placeholder, does not react to taps.
        clickLayout.setEnabled(false);
    }

    /**
     * 绑定数据
     */
    public void bindView(MenuModel model) {
        if (model == null) return;

        // Empty cells only switch the name view to a 47×12 dp grey block and return early, so the
        // click layout keeps whatever enabled state it already had.
        if (model.isEmpty()) {
            setSize(nameView,47,12);
            return;
        }
        // Undoes the placeholder size and background, because a recycled cell may have shown an
        // empty model before.
        resetSize(nameView);
        clickLayout.setEnabled(true);

        boolean isEnable = true;
        // Type 0 keeps the cell's content but makes it unclickable; the flag is only applied at
        // the end of bindView.
        if (model.getType() == 0) {
            isEnable = false;
        }
        int hebiNum = 0;
        if (model.getType() == MenuModel.MENU_TYPE_DAILY_SIGN) {
            hebiNum = model.getHebiNum();
            // Reads the stored sign-in day as a long and compares it with the start of today, so
            // the badge hides only when the two timestamps are exactly equal. Example: hebiNum 5
            // and a stored date from yesterday shows "+5".
            long preDate = (long) Config.getValue(PrefKey.DAILY_SIAN_PRE_DATE);
            long todayDate = DateUtils.getTimesTodayMorning();
            // 今天已签到过则不显示奖励数
            if (preDate == todayDate) {
                hebiNum = 0;
            }
        }

        setText(nameView, model.getTitle());
        ImageProvide.with(getContext()).load(model.getLogo())
                .wifiLoad(false)
                .into(logoView);

        if (!TextUtils.isEmpty(model.getMark())) {
            setVisible(markView, true);
            ImageProvide.with(getContext()).load(model.getMark())
                    .asBitmap()
                    .fitCenter()
                    .wifiLoad(false)
                    .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                    .placeholder(0)
                    .animate(false)
                    .into(markView);
        }else{
            setVisible(markView, false);
        }
        if (hebiNum > 0) {
            setVisible(addNumView, true);
            setText(addNumView,"+" + hebiNum);
        }else{
            setVisible(addNumView, false);
        }

        // Runs last, so it overrides the enable done above: type 0 ends up disabled and every
        // other type ends up enabled.
        findViewById(R.id.click_layout_id).setEnabled(isEnable);
    }

    /**
     * Converts the dp sizes to pixels and writes them into the view's current params object, then
     * paints the grey placeholder background.
     */
    private ViewGroup.MarginLayoutParams setSize(View view, int width, int height){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(getContext(),width);
        layoutParams.height = DensityUtils.dip2px(getContext(),height);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
        return layoutParams;
    }

    /**
     * Sets both sides back to WRAP_CONTENT and clears the background to colour 0.
     */
    private ViewGroup.MarginLayoutParams resetSize(View view){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setBackgroundColor(0);
        return layoutParams;
    }
}
