/*
 * Base for message-notification list screens: subclasses supply the data provider and the adapter,
 * and this class wires loading, editing, selection, deletion and read-marking around them. The
 * provider is made in onCreate; the adapter is made lazily in getAdapter, which also registers
 * this fragment for item clicks and long presses. MessageControlView actions arrive through
 * onCheckedChanged, onDeleteButtonClicked and onMarkReadedButtonClicked, and each of them acts on
 * the adapter's selectList. Deletes and reads pass that list to MessageManager, after which the
 * adapter empties it and posts the selected and total counts on RxBus under a key chosen by the
 * subclass. A long press opens an option dialog whose two items reuse the same select-then-act
 * path.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.dialog.OptionDialog;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;
import com.m4399.gamecenter.plugin.main.message.MessageChatDataProvider;
import com.m4399.gamecenter.plugin.main.message.MessageNotifyBaseProvider;
import com.m4399.gamecenter.plugin.main.viewholder.message.BaseMessageViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.message.MessageNotifyHolder;
import com.m4399.gamecenter.plugin.main.views.MessageControlView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

public abstract class BaseMessageListFragment extends PullToRefreshRecyclerFragment
        implements MessageControlView.MessageControlListener, RecyclerQuickAdapter.OnItemClickListener, RecyclerQuickAdapter.OnLongClickListener<BaseMessageViewHolder, MessageNotifyModel> {

    /**
     * A new provider is made on each onCreate through newDataProvider.
     */
    private MessageNotifyBaseProvider dataProvider;
    private MessageListAdapter adapter;
    protected abstract MessageNotifyBaseProvider newDataProvider();
    protected abstract MessageListAdapter newAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = newDataProvider();
    }

    @Override
    protected int getPullMode() {
        return 2;
    }

    @Override
    protected MessageNotifyBaseProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected MessageListAdapter getAdapter() {
        // Built on first use, so the click and long-click listeners are registered only once per
        // adapter.
        if (adapter == null) {
            adapter = newAdapter();
            adapter.setOnItemClickListener(this);
            adapter.setOnLongClickListener(this);
        }
        return adapter;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle savedInstanceState) {
        // The RecyclerView is set up here without calling super.initView.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no view cache, off-screen rows go straight to the pool, which keeps up to 11 views
        // of type 0, the only type getViewType returns.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setClipToPadding(false);
        recyclerView.setScrollBarStyle(RecyclerView.SCROLLBARS_OUTSIDE_OVERLAY);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 11);

    }

    @Override
    protected void onDataSetChanged() {
        // Any exception from replacing the rows is printed and swallowed, so a failed refresh
        // leaves the old rows in place.
        try {
            adapter.replaceAll(dataProvider.getMessages());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // Runs the normal refresh too, so the adapter takes whatever list the provider now holds
        // instead of keeping the old rows.
        onDataSetChanged();
    }

    public void setIsEdit(boolean isEdit) {
        // Returns silently until the view, adapter and pull-to-refresh frame exist.
        if (recyclerView == null || adapter == null || mPtrFrameLayout == null) return;

        // setIsEditable also empties the selection; pull-to-refresh is turned off while editing.
        adapter.setIsEditable(isEdit);
        adapter.notifyDataSetChanged();
        mPtrFrameLayout.setEnabled(!isEdit);
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        if (adapter != null) {
            adapter.setSelectAll(isChecked);
        }
    }

    @Override
    public void onDeleteButtonClicked() {
        // A null callback means no completion listener is passed to MessageManager.
        adapter.deleteMessage(null);
    }

    @Override
    public void onMarkReadedButtonClicked() {
        adapter.readMessage();
    }

    @Override
    @CallSuper
    public void onItemClick(View view, Object model, int position) {
        // A tap toggles selection; outside edit mode, readMessage marks the item just selected as
        // read and empties the list again, e.g. tap row 3 gives selectList [row 3], which is then
        // read and cleared.
        adapter.setItemSelect(position);
        if(!adapter.isEditable()) {
            adapter.readMessage();
        }
    }

    @Override
    public boolean onLongClick(BaseMessageViewHolder holder, MessageNotifyModel model, final int position) {
        // In edit mode the long press is not consumed and no dialog opens.
        if (adapter.isEditable()) {
            return false;
        }
        final MessageNotifyModel notifyModel = (MessageNotifyModel) holder.getData();
        final OptionDialog dialog = new OptionDialog(getActivity());
        // 绑定事件
        dialog.setOnOptionItemClickListener(new OptionDialog.OnOptionItemClickListener() {
            @Override
            public void onItemClick(int id) {
                onDialogBtnClick(id, notifyModel, position);
                dialog.dismiss();
            }
        });
        ArrayList<OptionDialog.OptionItem> options = new ArrayList<>();
        // Option id 0 is delete and 1 is mark-read, matching the cases in onDialogBtnClick.
        options.add(new OptionDialog.SimpleOptionItem(0, 0, R.mipmap.m4399_png_option_item_del, getString(R.string.info_delete)));
        options.add(new OptionDialog.SimpleOptionItem(0, 1, R.mipmap.m4399_png_option_item_mark_readed, getString(R.string.mark_message_readed)));
        dialog.show("", options);
        return true;
    }

    protected void onDialogBtnClick(int id, MessageNotifyModel notifyModel, int position) {
        switch (id) {
            case 0:
                // Delete goes through the same path as a multi-select delete: add to selectList,
                // then delete and clear; a message with a user id also has its local chat history
                // with that user cleared.
                adapter.getSelectList().add(notifyModel);
                onDeleteButtonClicked();

                if (!TextUtils.isEmpty(notifyModel.getUserId())) {
                    MessageChatDataProvider messageDetailModel = new MessageChatDataProvider(notifyModel.getUserId());
                    messageDetailModel.clearLocalChatHistory();
                }
                break;
            case 1:
                // The bounds check avoids an index error; if the position is out of range, the
                // mark-read step runs on whatever is already selected.
                if (position < adapter.getData().size()) {
                    adapter.getSelectList().add(adapter.getData().get(position));
                }
                onMarkReadedButtonClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter != null) {
            adapter.onDestroy();
            // Nulled so a later getAdapter builds a fresh adapter instead of reusing the destroyed
            // one.
            adapter = null;
        }
    }

    protected static abstract class MessageListAdapter extends RecyclerQuickAdapter<MessageNotifyModel, BaseMessageViewHolder> {
        private boolean editable;
        /**
         * Holds the selected models themselves; contains and remove compare with equals, so
         * selection follows the model rather than its row.
         */
        private ArrayList<MessageNotifyModel> selectList = new ArrayList<>();

        public MessageListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected BaseMessageViewHolder createItemViewHolder(View itemView, int viewType) {
            return new MessageNotifyHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_message_list;
        }

        @Override
        @CallSuper
        protected void onBindItemViewHolder(BaseMessageViewHolder holder, int position, final int index, boolean diff) {
            MessageNotifyModel messageNotifyModel = getData().get(index);

            // Every bind sets edit mode and the checked state from selectList, so
            // notifyItemChanged is enough to redraw a checkbox.
            holder.setEditable(editable);
            holder.bindView(messageNotifyModel);
            holder.setMessageSelected(selectList.contains(messageNotifyModel));
            // The listeners capture the data index at bind time and toggle that row's selection.
            holder.setOnMessageCheckBoxClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setItemSelect(index);
                }
            });
            holder.setOnIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setItemSelect(index);
                    // Outside edit mode an icon tap also marks the message read before handing it
                    // to onIconClick.
                    if (!isEditable()) {
                        readMessage();
                        onIconClick(getData().get(index));
                    }
                }
            });
        }

        protected abstract void onIconClick(MessageNotifyModel messageNotifyModel);

        public void setIsEditable(boolean editable) {
            this.editable = editable;
            // The selection is emptied without a redraw; setIsEdit calls notifyDataSetChanged
            // afterwards.
            selectList.clear();
        }

        public boolean isEditable() {
            return editable;
        }

        public ArrayList<MessageNotifyModel> getSelectList() {
            return selectList;
        }

        public void setItemSelect(int position) {
            // A position past the last data index is ignored.
            if (position > getData().size() -1) {
                return;
            }
            MessageNotifyModel model = getData().get(position);
            if(selectList.contains(model)) {
                selectList.remove(model);
            } else {
                selectList.add(model);
            }
            // A header shifts adapter positions by one; for example, data index 2 with a header is
            // adapter item 3.
            final int adapterPosition = hasHeader() ? position + 1 : position;
            // Outside edit mode only selectList changes, with no redraw and no RxBus post.
            if(editable) {
                try {
                    notifyItemChanged(adapterPosition);
                    postSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If notifying fails, for example while the RecyclerView is in layout, the
                    // same redraw and post are retried on the next turn of this thread's message
                    // loop.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(adapterPosition);
                            postSelectionChanged();
                        }
                    });
                }
            }
        }

        public void setSelectAll(boolean isChecked) {
            selectList.clear();
            if (isChecked) {
                // Select-all copies every data row into the list; unchecking leaves it empty.
                selectList.addAll(getData());
            }
            try {
                notifyDataSetChanged();
                postSelectionChanged();
            } catch (Exception e) {
                e.printStackTrace();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        postSelectionChanged();
                    }
                });
            }
        }

        private void clearSelectionAndNotify() {
            // Only rows that are currently selected are redrawn, so the list is cleared after the
            // loop, which still needs contains().
            for (int i=0; i<getData().size(); i++) {
                if (selectList.contains(getData().get(i))) {
                    if (hasHeader()) {
                        if(i+1 <= getData().size()) {
                            notifyItemChanged(i + 1);
                        }
                    }else {
                        notifyItemChanged(i);
                    }
                }
            }
            selectList.clear();
            postSelectionChanged();
        }

        public void readMessage() {
            // Sends the read operation for the current selection, then clears it; any exception
            // during the redraw is printed and swallowed.
            MessageManager.getInstance().messagesOperate(getMessageReadedType(), selectList, null);
            try {
                clearSelectionAndNotify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 本地标记已读（不调用网络接口，只在本地处理已读标记）
         */
        public void readMessageByLocal() {
            // Same as readMessage but without the network call and without the catch around the
            // redraw.
            MessageManager.getInstance().messagesOperateByLocal(getMessageReadedType(), selectList);
            clearSelectionAndNotify();
        }

        public void deleteMessage(ILoadPageEventListener callback) {
            // The selection goes to MessageManager and is removed from the data before it is
            // cleared, because both steps use the same selectList.
            MessageManager.getInstance().messagesOperate(getMessageDeleteType(), selectList, callback);
            getData().removeAll(selectList);
            notifyDataSetChanged();

            selectList.clear();
            postSelectionChanged();
            // Deleting may change the unread private-message count, so MessageManager is told to
            // update it.
            MessageManager.getInstance().unreadPrivateMsgNumChange();
        }

        private void postSelectionChanged(){
            Bundle bundle = new Bundle();
            // Listeners receive, for example, 2 selected out of 10 rows.
            bundle.putInt("intent.extra.message.item.select.count", selectList.size());
            bundle.putInt("intent.extra.message.item.total.count",getData().size());
            RxBus.get().post(getRxBusMessageSelectKey(), bundle);
        }

        /**
         * Each subclass picks its own key so that listeners for different message lists stay
         * apart.
         */
        public abstract String getRxBusMessageSelectKey();

        protected abstract int getMessageReadedType();
        protected abstract int getMessageDeleteType();

    }

}
