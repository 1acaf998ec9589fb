/*
 * A row in the address picker, showing one province, city or district name. The level constant and
 * the selection flag decide whether a right arrow appears, to hint that a lower level can be
 * opened. Every bind sets the right drawable for the three known levels, so recycled rows do not
 * keep a stale arrow.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.support.utils.TextViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserAddressModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 用户信息-地址单元格
 *
 */
public class UserAddressViewHolder extends RecyclerQuickViewHolder {

    /**
     * The values bindView compares its level argument against; the caller passes one of these.
     */
    public static final int PROVINCE = 0;
    public static final int CITY = 1;
    public static final int DISTRICT = 2;

    private TextView addressText;

    public UserAddressViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        addressText = (TextView) findViewById(R.id.mAddressText);
    }

    public void bindView(UserAddressModel addressModel, int level, boolean isSelected){
        addressText.setText(addressModel.getName());
        //数据模型中是否有下级地址
        boolean hasLowerAddress = addressModel.isHasLowerAddress();
        //当前列表界面视图
        switch (level) {
            // Provinces show the arrow whenever lower addresses exist, selected or not.
            case PROVINCE:
                //当有下级选项时，显示下拉
                if(hasLowerAddress){
                    TextViewUtils.setDrawableRight(addressText, R.mipmap.m4399_png_common_arrow_right);
                } else {
                    TextViewUtils.setDrawableRight(addressText, 0);
                }
                break;
            // A city shows the arrow only if it is the selected row and has lower addresses;
            // unselected cities show none even when districts exist.
            case CITY:
                //当前项被选中，且有下级选项时，显示下拉
                if(isSelected && hasLowerAddress){
                    TextViewUtils.setDrawableRight(addressText, R.mipmap.m4399_png_common_arrow_right);
                } else {
                    TextViewUtils.setDrawableRight(addressText, 0);
                }
                break;
            // Districts are the last level and never show an arrow.
            case DISTRICT:
                TextViewUtils.setDrawableRight(addressText, 0);
                break;
        }
    }
}
