/*
 * Builds a settings screen from a JSON description found in the bundle under
 * "setting_json_string". Each entry of its "SetItemList" array becomes a view, added in order to
 * one vertical container. The entry's Type chooses the view: a custom view from the subclass, a
 * title row, an 8dp blank gap, or a SettingsCell preceded by a 1px divider. Subclasses supply
 * custom views, may adjust each SettingsCell before it is added, and must handle cell clicks.
 * Views carry the entry's Id, so subclasses can find them or tell them apart.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.views.settings.SettingsCell;
import com.m4399.support.controllers.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用设置：接口-》类型-》展现形式-》Id
 */
public abstract class CommonSettingsFragment extends BaseFragment {

    /**
     * Protected so subclasses can read fields beyond the item list; when it is null, initView
     * builds no cells.
     */
    protected JSONObject mSettingJsonObject;
    /**
     * Looked up only when the item array exists, and every add method writes into it.
     */
    private LinearLayout settingsContainer;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_settings_common;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String jsonData = savedInstanceState.getString("setting_json_string");
        mSettingJsonObject = JSONUtils.parseJSONObjectFromString(jsonData);
    }

    @Override
    protected void initView(ViewGroup bodyView, Bundle savedInstanceState) {
        if (mSettingJsonObject != null) {
            JSONArray setJSONArray = JSONUtils.getJSONArray("SetItemList", mSettingJsonObject);
            if (setJSONArray != null) {
                settingsContainer = (LinearLayout) mainView.findViewById(R.id.settings_container);

                int colorHui = ContextCompat.getColor(getContext(), R.color.hui_ececec);

                for (int i = 0; i < setJSONArray.length(); i++) {
                    JSONObject setJSONObject = JSONUtils.getJSONObject(i, setJSONArray);
                    int setId = JSONUtils.getInt("Id", setJSONObject);
                    String cellType = JSONUtils.getString("Type", setJSONObject);
                    // Type names are compared ignoring case. A custom entry needs setupCustomCell
                    // to return a view for its Id, because that result gets the Id and is added
                    // directly.
                    if (cellType.equalsIgnoreCase("SetCellCustom")) {
                        View view = setupCustomCell(setId);
                        view.setId(setId);
                        settingsContainer.addView(view);
                    } else if (cellType.equalsIgnoreCase("SetCellTitle")) {
                        // The title row is added and given its Id first, so the setupCustomCell
                        // call that follows runs with the row already in the container.
                        addTitleCell(
                                JSONUtils.getString("Title", setJSONObject),
                                JSONUtils.getString("Desc", setJSONObject)).setId(setId);
                        setupCustomCell(setId);
                    } else if (cellType.equalsIgnoreCase("SetCellSpace")) {
                        // Gaps get no Id and no divider.
                        addSpaceView();
                    } else {
                        // Every other type, known or not, gets a divider and then a SettingsCell.
                        // Example: Title, Access, ToggleSwitch, Space yields a title row, a
                        // divider, an arrow cell, a divider, a switch cell and a gap.
                        addDividerView(colorHui);
                        addSettingCell(setJSONObject, setId, cellType);
                    }
                }
            }
        }
    }

    /**
     * The cell keeps its JSON Id and type for onCellClick. A type outside the four handled here
     * still shows its title as a plain cell.
     */
    private void addSettingCell(JSONObject setJSONObject, int setId, String cellType) {
        final SettingsCell settingsCell = new SettingsCell(getActivity());
        settingsCell.getTitle().setText(JSONUtils.getString("Title", setJSONObject));
        settingsCell.setId(setId);
        settingsCell.setCellType(cellType);
        if (cellType.equalsIgnoreCase("SetCellAccess")) {
            settingsCell.setArrowRightVisibility(true);
        } else if (cellType.equalsIgnoreCase("SetCellToggleSwitch")) {
            setupToggleSwitch(setJSONObject, settingsCell);
        } else if (cellType.equalsIgnoreCase("SetCellInfo")) {
            settingsCell.getActionName().setVisibility(View.VISIBLE);
            settingsCell.getActionName().setText(JSONUtils.getString("Desc", setJSONObject));
        } else if (cellType.equalsIgnoreCase("SetCellSubTitile")) {
            settingsCell.getIndication().setVisibility(View.VISIBLE);
            settingsCell.getIndication().setText(JSONUtils.getString("Desc", setJSONObject));
        }
        // The subclass hook runs after the type-specific setup and before the cell is added, so it
        // can change what that setup did.
        setupSettingCell(settingsCell);
        settingsContainer.addView(settingsCell);
        settingsCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCellClick((SettingsCell) v);
            }
        });
    }

    /**
     * A non-empty Desc is shown as indication text. The switch is always shown, but its checked
     * state comes from the preference only when Key maps to a PrefKey, and that preference must
     * hold a Boolean for the cast.
     */
    private void setupToggleSwitch(JSONObject setJSONObject, SettingsCell settingsCell) {
        String desc = JSONUtils.getString("Desc", setJSONObject);
        if (desc.length() != 0) {
            settingsCell.getIndication().setVisibility(View.VISIBLE);
            settingsCell.getIndication().setText(desc);
        }
        settingsCell.setSwitchVisibility(true);
        PrefKey configKey = PrefKey.keyOf(JSONUtils.getString("Key", setJSONObject));
        if (configKey != null) {
            settingsCell.setSwitchChecked((Boolean) Config.getValue(configKey));
        }
    }

    private void addSpaceView() {
        View spaceView = new View(getContext());
        spaceView.setBackgroundColor(Color.TRANSPARENT);
        // 8dp tall, full width, transparent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtils.dip2px(getContext(), 8));
        settingsContainer.addView(spaceView, layoutParams);
    }

    private void addDividerView(int colorHui) {
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(colorHui);
        // 1px tall whatever the density, inset 16dp from the left.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
        layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 16);
        settingsContainer.addView(dividerView, layoutParams);
    }

    //添加标题类型的cell
    private View addTitleCell(String title, String explain) {
        // A 40dp-high horizontal row. The title has weight 1, so it takes the leftover width and
        // pushes the optional explanation to the right. The explanation is added only when
        // non-empty, as smaller text with a hint icon 7dp to its left.
        LinearLayout titleCell = new LinearLayout(getContext());
        titleCell.setOrientation(LinearLayout.HORIZONTAL);
        TextView leftTv = new TextView(getContext());
        leftTv.setText(title);
        leftTv.setIncludeFontPadding(false);
        leftTv.setTextSize(14f);
        leftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.transparent_alpha_66));
        leftTv.setGravity(Gravity.CENTER_VERTICAL);
        leftTv.setPadding(DensityUtils.dip2px(getContext(), 16), 0, 0, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        titleCell.addView(leftTv, lp);
        if (!TextUtils.isEmpty(explain)) {
            TextView inidcated = new TextView(getContext());
            inidcated.setText(explain);
            inidcated.setIncludeFontPadding(false);
            inidcated.setTextSize(12f);
            inidcated.setTextColor(ContextCompat.getColor(getContext(), R.color.huang_ffa92d));
            inidcated.setGravity(Gravity.CENTER_VERTICAL);
            inidcated.setPadding(0, 0, DensityUtils.dip2px(getContext(), 16), 0);
            inidcated.setCompoundDrawablePadding(DensityUtils.dip2px(
                    getContext(), 7));
            TextViewUtils.setDrawableLeft(inidcated, R.mipmap.m4399_png_headsup_hint);
            titleCell.addView(inidcated, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        settingsContainer.addView(titleCell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 40)));
        return titleCell;
    }

    /**
     * Empty hook; subclasses override it to adjust each regular SettingsCell.
     */
    protected void setupSettingCell(SettingsCell settingsCell) {

    }

    /**
     * 实现 CommonSettingsFragment 的接口时，如果有额外类型可进行覆写
     */
    protected View setupCustomCell(int setId) {
        // The default returns null, so subclasses must override it when the JSON has custom
        // entries. It is also called for each title entry.
        return null;
    }

    /**
     * 点击事件的回调
     */
    protected abstract void onCellClick(SettingsCell settingsCell);

}
