/*
 * Binds one emoji group row of the emoji management list: icon, name, description, an animation
 * tag for GIF groups, and an edit-mode delete checkbox. bindView stores the model so the checkbox
 * click, wired in initView, can hand that same model to the registered OnCheckBoxClickListener.
 * Expired groups get the overdue badge, dimmed text colours and a grayscale icon. Unexpired groups
 * get each of those reset, so a recycled row never keeps the previous row's look.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 表情管理表情组ViewHolder
 */
public class EmojiGroupViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private CheckBox checkBox;
    /**
     * Group last passed to bindView; the checkbox click reports this object, so it must be bound
     * before clicks arrive.
     */
    private EmojiBigGroupModel model;
    /**
     * Optional receiver of checkbox clicks; while it is null, a tap only toggles the box itself.
     */
    private OnCheckBoxClickListener checkBoxListener;

    public void setCheckBoxClickListener(OnCheckBoxClickListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    public EmojiGroupViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bindView(EmojiBigGroupModel emojiBigGroupModel) {
        model = emojiBigGroupModel;

        // The URL already loaded is kept as a tag keyed by the icon view's id, so rebinding the
        // same group skips a new image request; a different URL reloads the icon and updates the
        // tag.
        if (!emojiBigGroupModel.getIconUrl().equals(iconView.getTag(iconView.getId()))) {
            ImageProvide.with(getContext()).load(emojiBigGroupModel.getIconUrl()).placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar).into(iconView);
            iconView.setTag(iconView.getId(), emojiBigGroupModel.getIconUrl());
        }
        if (model.isExpire()) {
            setVisible(R.id.iv_emoji_overdue, true);
            if (model.isGif()) {
                setVisible(R.id.tv_emoji_type, true);
                setTextColor(R.id.tv_emoji_type, ContextCompat.getColor(getContext(), R.color.transparent_alpha_42));
                setText(R.id.tv_emoji_type, R.string.shop_emoji_detail_animation_tag);
                setBackgroundResource(R.id.tv_emoji_type, R.drawable.m4399_patch9_my_emoji_overdue_tag);
            } else {
                setVisible(R.id.tv_emoji_type, false);
            }
            setTextColor(R.id.tv_name, ContextCompat.getColor(getContext(), R.color.transparent_alpha_42));
            setTextColor(R.id.tv_desc, ContextCompat.getColor(getContext(), R.color.transparent_alpha_42));
            iconView.setColorFilter(grayFilter());
        } else {
            setVisible(R.id.iv_emoji_overdue, false);
            if (model.isGif()) {
                setVisible(R.id.tv_emoji_type, true);
                setTextColor(R.id.tv_emoji_type, ContextCompat.getColor(getContext(), R.color.hui_8a000000));
                setText(R.id.tv_emoji_type, R.string.shop_emoji_detail_animation_tag);
                setBackgroundResource(R.id.tv_emoji_type, R.drawable.m4399_patch9_gamehub_detail_chat_style_bottom_edittext_bg);
            } else {
                setVisible(R.id.tv_emoji_type, false);
            }
            setTextColor(R.id.tv_name, ContextCompat.getColor(getContext(), R.color.hui_de000000));
            setTextColor(R.id.tv_desc, ContextCompat.getColor(getContext(), R.color.hui_8a000000));
            iconView.setColorFilter(normalFilter());
        }
        nameView.setLines(1);
        if(emojiBigGroupModel.isEditState()){
            // In edit state the name leaves 140dp of the screen width free instead of 110dp; e.g.
            // a 1080px-wide screen at density 3 gives 1080 - 420 = 660px versus 1080 - 330 =
            // 750px.
            nameView.setMaxWidth(DeviceUtils.getDeviceWidthPixels(getContext()) - DensityUtils.dip2px(getContext(),140));
        }else{
            nameView.setMaxWidth(DeviceUtils.getDeviceWidthPixels(getContext()) - DensityUtils.dip2px(getContext(),110));
        }
        setText(nameView, emojiBigGroupModel.getAppName());
        setText(R.id.tv_desc, emojiBigGroupModel.getEmojiDesc());
        checkBox.setVisibility(model.isEditState() ? View.VISIBLE : View.GONE);
        // The check state comes from the model's isSelectedDelete on each bind, not from the last
        // tap, so a recycled row shows the model's value.
        checkBox.setChecked(model.isSelectedDelete());
        setVisible(R.id.iv_limit_count, model.isEditState());

    }

    /**
     * Builds a new filter on each call; saturation 0 removes all colour, so the icon is drawn in
     * grayscale.
     */
    private ColorMatrixColorFilter grayFilter() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Saturation 1 is the identity matrix, so the icon shows its own colours; applying it undoes a
     * grayscale filter left by an earlier expired bind.
     */
    private ColorMatrixColorFilter normalFilter() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1);
        return new ColorMatrixColorFilter(cm);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.tv_name);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        checkBox = (CheckBox)findViewById(R.id.cb_delete);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the checkbox is registered with this listener in initView; the bound model is
        // passed on, and the interface receives it as an EmojiGroupModel.
        if (view == checkBox) {
            if (checkBoxListener != null) {
                checkBoxListener.onCheckBoxButtonClick(model);
            }
        }
    }

    /**
     * Implemented by the list owner to react to a delete-checkbox tap; it gets the row's group
     * model, not the new checked state.
     */
    public interface OnCheckBoxClickListener {
        void onCheckBoxButtonClick(EmojiGroupModel info);
    }
}
