/*
 * Adapts a list of feedback messages for a RecyclerView, turning each message's sender and type
 * codes into one of three row layouts or an empty placeholder row. getItemViewType picks the type
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder then recomputes the type
 * to cast the holder, and passes it the message plus a flag from shouldShowDate, which compares
 * the message with the previous one to decide whether its time header appears.
 */
package com.m4399.feedback.controllers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.feedback.R;
import com.m4399.feedback.model.FeedbackMessage;
import com.m4399.feedback.viewholders.ClientImageViewHolder;
import com.m4399.feedback.viewholders.ClientTextViewHolder;
import com.m4399.feedback.viewholders.ServerTextViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Json格式说明，msgtype=1，msgfrom=1的是客户端发出文字消息；
 * msgtype=2,msgfrom=1的是客户端发的图片消息；
 * msgfrom=2的是服务器端发的文字消息
 */

final class MessageListAdapter extends RecyclerView.Adapter {
    public final int TYPE_OTHER = 0;
    public final int TYPE_SERVER_TEXT = 1;
    public final int TYPE_CLIENT_TEXT = 2;
    public final int TYPE_CLIENT_IMAGE = 3;

    /**
     * Empty until setMessages is called, so no rows show before the first data arrives.
     */
    private List<FeedbackMessage> messages = Collections.emptyList();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_SERVER_TEXT:
                viewHolder = new ServerTextViewHolder(layoutInflater.inflate(R.layout.m4399_cell_feedback_server_msg_text, parent, false));
                break;
            case TYPE_CLIENT_TEXT:
                viewHolder = new ClientTextViewHolder(layoutInflater.inflate(R.layout.m4399_cell_feedback_client_msg_text, parent, false));
                break;
            case TYPE_CLIENT_IMAGE:
                viewHolder = new ClientImageViewHolder(layoutInflater.inflate(R.layout.m4399_cell_feedback_client_msg_image, parent, false));
                break;
            default:
                // Types without a layout of their own get a bare View with nothing in it, and
                // onBindViewHolder leaves it untouched.
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackMessage message = messages.get(position);
        int viewType = TYPE_OTHER;

        // Order matters: sender 2 maps to server text whatever its type, and a sender 1 message
        // with a type other than 1 or 2 falls through to TYPE_OTHER.
        if (message.getMsgFrom() == 1 && message.getMsgType() == 1) {
            viewType = TYPE_CLIENT_TEXT;
        } else if (message.getMsgFrom() == 2) {
            viewType = TYPE_SERVER_TEXT;
        } else if (message.getMsgFrom() == 1 && message.getMsgType() == 2) {
            viewType = TYPE_CLIENT_IMAGE;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The casts hold because RecyclerView binds a position only to a holder created for that
        // position's view type.
        switch (getItemViewType(position)) {
            case TYPE_SERVER_TEXT:
                ((ServerTextViewHolder) holder).bindData(messages.get(position), shouldShowDate(position));
                break;
            case TYPE_CLIENT_TEXT:
                ((ClientTextViewHolder) holder).bindData(messages.get(position), shouldShowDate(position));
                break;
            case TYPE_CLIENT_IMAGE:
                ((ClientImageViewHolder) holder).bindData(messages.get(position), shouldShowDate(position));
                break;
            default:
                break;
        }
    }

    private boolean shouldShowDate(int position) {
        boolean showDate = true;
        FeedbackMessage current = messages.get(position);
        // The first row always shows its time. For later rows the gap is in seconds, since the
        // millisecond conversion cancels out, and ceil(gap / 300) > 1 means the gap exceeds 300
        // seconds. A 300 second gap gives 1 and hides the time, 301 gives 2 and shows it, and a
        // negative gap from out-of-order timestamps hides it.
        if (position != 0) {
            FeedbackMessage prev = messages.get(position - 1);
            Date currentDate = new Date(current.getDateline() * 1000l);
            Date prevDate = new Date(prev.getDateline() * 1000l);
            long dateDiff = (currentDate.getTime() - prevDate.getTime()) / 1000l;
            // 如果相差超过5分钟，则显示
            showDate = ((int) Math.ceil(dateDiff / 300d)) > 1;
        }
        return showDate;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Stores the given list itself rather than a copy; later changes to it reach the screen only
     * after another notify call.
     */
    public void setMessages(ArrayList<FeedbackMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }
}
