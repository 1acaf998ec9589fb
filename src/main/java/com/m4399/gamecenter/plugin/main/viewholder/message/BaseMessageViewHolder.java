/*
 * Abstract base for message-centre list rows that owns the avatar and selection checkbox used by
 * its subclasses. Subclasses supply bindView and must call super.initView, marked CallSuper, so
 * both views exist before setIcon, the listener setters or the edit-mode methods are used. Edit
 * mode and selection are driven from outside through setEditable and setMessageSelected.
 */
package com.m4399.gamecenter.plugin.main.viewholder.message;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

/**
 * 消息中心基类
 */
public abstract class BaseMessageViewHolder extends RecyclerQuickViewHolder{

    /** 头像 */
    private CircleImageView iconView;
    /** 选择框 */
    private CheckBox checkBox;


    /**
     * @param context 上下文
     * @param itemView 加载到的view
     */
    public BaseMessageViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    @CallSuper
    protected void initView() {
        iconView = (CircleImageView) findViewById(R.id.iv_message_icon);
        checkBox = (CheckBox) findViewById(R.id.cb_message_select);
    }

    public abstract void bindView(MessageNotifyModel data);

    /**
     * 头像设置: 默认图
     *
     * @param url 图片地址
     */
    protected void setIcon(String url) {
        // The URL last loaded is kept as a tag keyed by the avatar's own id, so rebinding the same
        // URL skips a new image request. url must be non-null, since equals is called on it.
        if(!url.equals(iconView.getTag(iconView.getId()))) {
            ImageProvide.with(getContext())
                    .load(url).placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                    .into(iconView);
            iconView.setTag(iconView.getId(), url);
        }
    }

    public void setOnMessageCheckBoxClickListener(@Nullable View.OnClickListener onClickListener) {
        checkBox.setOnClickListener(onClickListener);
    }

    public void setOnIconClickListener(@Nullable View.OnClickListener onClickListener) {
        if (iconView != null) {
            iconView.setOnClickListener(onClickListener);
        }
    }

    @CallSuper
    public void setEditable(boolean editable) {
        if(editable) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode clears the check, so the box starts unchecked when edit mode is
            // entered again.
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }
    }

    public void setMessageSelected(boolean selected) {
        checkBox.setChecked(selected);
    }
}
