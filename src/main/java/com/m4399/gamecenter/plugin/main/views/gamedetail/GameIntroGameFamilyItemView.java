/*
 * Renders one family as a circular icon with a name beneath, and opens that family's detail page
 * when the icon is tapped. bindView keeps the model for onClick. A model without a name is shown
 * as a grey placeholder with a default icon.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailIntroFamilyModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

/**
 * 亲友圈item
 */

public class GameIntroGameFamilyItemView extends LinearLayout implements View.OnClickListener {
    private CircleImageView iconView;
    private TextView nameView;
    private GameDetailIntroFamilyModel familyModel;

    public GameIntroGameFamilyItemView(Context context) {
        super(context);
        initView();
    }

    public GameIntroGameFamilyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        initLayout();
        inflate(getContext(), R.layout.m4399_view_gamedetail_intro_game_family_item_cell, this);
        iconView = (CircleImageView) findViewById(R.id.intro_family_icon);
        nameView = (TextView) findViewById(R.id.intro_family_name);
        // Only the icon is clickable, not the whole cell.
        iconView.setOnClickListener(this);
    }

    private void initLayout() {
        // Weight 1 lets the items added to the section's row share its width equally.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }

    public void bindView(GameDetailIntroFamilyModel familyModel) {
        this.familyModel = familyModel;
        // An empty name selects the placeholder text, grey colour and default icon instead of
        // loading a remote image.
        if (TextUtils.isEmpty(familyModel.getName())) {
            nameView.setText("虚位以待");
            nameView.setTextColor(Color.parseColor("#9a9a9a"));
            iconView.setImageResource(R.mipmap.m4399_png_game_detail_intro_family_default);
        } else {
            // Loads the icon with the Wi-Fi load option on and a default avatar as placeholder
            // while loading.
            ImageProvide.with(getContext())
                    .load(familyModel.getIcon())
                    .wifiLoad(true)
                    .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                    .asBitmap().into(iconView);
            nameView.setText(familyModel.getName());
        }
        // An empty model disables the icon so it takes no clicks; this is separate from the name
        // check above.
        if (familyModel.isEmpty()) {
            iconView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only positive ids open the detail page. The event carries the family name, and the id
        // and name are passed to the router in the bundle.
        if (familyModel.getId() > 0) {
            UMengEventUtils.onEvent("ad_game_details_intro_family", "" + familyModel.getName());
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.family.id", familyModel.getId());
            bundle.putString("intent.extra.family.name", familyModel.getName());
            RouteManager.getInstance().openFamilyDetail(this.getContext(), bundle);
        }
    }
}
