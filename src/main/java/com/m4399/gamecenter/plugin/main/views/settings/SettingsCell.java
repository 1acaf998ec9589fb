/*
 * One settings row, inflated from a single layout that contains every widget a row can use: title,
 * new badge, indication text, action name, number toggle, right arrow, checkbox switch and two
 * circular images. Callers shape a row by toggling visibility and filling those views. View
 * references are resolved once in initViews and exposed through getters and small setters.
 * cellType is a free string the row only stores for its caller to read back.
 */
package com.m4399.gamecenter.plugin.main.views.settings;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.CircleImageView;

public class SettingsCell extends LinearLayout {

    private TextView title;
    private ImageView isNewIcon;
    private TextView indication;
    private TextView actionName;
    private TextView numberToggle;
    private ImageView arrowRightIcon;
    private CheckBox switchView;
    private CircleImageView descImageView;
    private CircleImageView userLeftImageView;
    /**
     * Opaque tag kept for the caller; nothing in this class reads it.
     */
    private String cellType;

    public SettingsCell(Context context) {
        super(context);
        initViews();
    }

    /**
     * The inflate must happen before the lookups. An id missing from the layout leaves its field
     * null, and the matching getter returns null.
     */
    private void initViews(){
        inflate(getContext(), R.layout.m4399_view_settings_item, this);
        title = (TextView)findViewById(R.id.tv_title);
        isNewIcon = (ImageView)findViewById(R.id.iv_is_new);
        indication = (TextView)findViewById(R.id.tv_indication);
        actionName = (TextView)findViewById(R.id.tv_action_name);
        numberToggle = (TextView)findViewById(R.id.number_toggle);
        arrowRightIcon = (ImageView)findViewById(R.id.iv_arrow_right);
        switchView = (CheckBox)findViewById(R.id.cb_switch);
        descImageView = (CircleImageView) findViewById(R.id.iv_desc_image);
        userLeftImageView = (CircleImageView) findViewById(R.id.iv_user_left_image);
    }

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    /**
     * Disables the title, the switch and the row itself; the other child views keep their enabled
     * state.
     */
    public void setCellEnable(boolean enable){
        this.title.setEnabled(enable);
        this.switchView.setEnabled(enable);
        this.setEnabled(enable);
    }

    public CheckBox getSwitch() {
        return switchView;
    }

    public CircleImageView getDescImageView() {
        return descImageView;
    }

    public CircleImageView getUserLeftImageView() {
        return userLeftImageView;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden indication frees its space in the row.
     */
    public void setIndicationVisible(boolean visibility){
        indication.setVisibility(visibility?VISIBLE:GONE);
    }

    public void setIndicationText(String indicationText){
        indication.setText(indicationText);
    }

    public void setArrowRightVisibility(boolean visibility){
        arrowRightIcon.setVisibility(visibility?VISIBLE:GONE);
    }

    public boolean isSwitchChecked(){
        return switchView.isChecked();
    }

    /**
     * CompoundButton.setChecked notifies any attached OnCheckedChangeListener, so calling this
     * from code triggers the same callback as a tap.
     */
    public void setSwitchChecked(boolean isChecked){
        switchView.setChecked(isChecked);
    }

    /**
     * Uses GONE, like the other visibility setters.
     */
    public void setSwitchVisibility(boolean visibility){
        switchView.setVisibility(visibility?VISIBLE:GONE);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getIndication() {
        return indication;
    }

    public TextView getActionName() {
        return actionName;
    }

    public TextView getNumberToggle() {
        return numberToggle;
    }

    public ImageView getIsNew() {
        return isNewIcon;
    }
}
