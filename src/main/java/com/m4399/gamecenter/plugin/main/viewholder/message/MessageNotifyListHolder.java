/*
 * Binds one notice category row. The icon is a mipmap looked up at bind time by the resource name
 * the model gives. The title and the unread badge are set from the model on each bind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.message;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyListModel;
import com.m4399.plugin.utils.ResourceUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * One notice category: its icon (a mipmap named in the category data), its title and the unread
 * count, hidden at zero. Counts above 99 show as "99+".
 */
public class MessageNotifyListHolder extends RecyclerQuickViewHolder {
    private TextView titleView;
    private TextView unreadView;

    public MessageNotifyListHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_message_notify_title);
        unreadView = (TextView) findViewById(R.id.tv_message_notify_unread);
    }

    public void bindView(MessageNotifyListModel model) {
        // The resource id is resolved by name through ResourceUtils.getIdentifier in the "mipmap"
        // type. The result is passed to the holder's setImageResource for the icon view.
        setImageResource(R.id.iv_message_notify_icon, ResourceUtils.getIdentifier(getContext(), model.getIconRes(), "mipmap"));
        titleView.setText(model.getTitle());
        int unread = model.getMessageUnreadNum();
        // A count of 0 hides the badge. Any count above zero shows it.
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // 99 shows as "99" and 150 as "99+". The text is set even when the badge is hidden, so a
        // count of 0 still writes "0".
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }
}
