/*
 * Shows the private-chat message list: a pull-to-refresh RecyclerView fed by a MessageListProvider
 * and drawn by the nested ChatListAdapter, with a header holder that offers a friend-list button
 * and tips. A stream of unread counts from MessageManager reloads the list on the main thread, and
 * a successful delete starts a new provider load. Outside edit mode, tapping a row opens either a
 * one-to-one chat or a family chat or family search page, depending on the message type. After
 * each data change, it sends the unread private count and the edit-menu state to the hosting
 * activity, which it casts to MessageActivity.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;
import com.m4399.gamecenter.plugin.main.message.MessageNotifyBaseProvider;
import com.m4399.gamecenter.plugin.main.message.MessageListProvider;
import com.m4399.gamecenter.plugin.main.message.MessageType;
import com.m4399.gamecenter.plugin.main.viewholder.message.HeadsupTipsHolder;
import com.m4399.support.widget.EmptyView;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 私信列表
 */
public class MessageChatListFragment extends BaseMessageListFragment {

    /**
     * Created in initView and null until then, so onResume and setIsEdit check it before using it.
     */
    private HeadsupTipsHolder headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //私信消息的通知，刷新当前私信列表，添加新数据
        registerSubscriber(MessageManager.getInstance().asUnreadNewCountObserver()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The emitted count itself is not used; any change reloads the whole list,
                        // and observeOn makes that reload run on the UI thread.
                        onReloadData();
                    }
                }));
    }

    @Override
    public void onDeleteButtonClicked() {
        // Before the adapter exists, the delete button does nothing.
        if(getAdapter()!=null){
            getAdapter().deleteMessage(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    // Only the success callback acts: it creates a new MessageListProvider and
                    // loads it with a null listener. onBefore and onFailure are empty, so a failed
                    // delete leaves the list as it is.
                    newDataProvider().loadData(null);
                }

                @Override
                public void onFailure(Throwable e, int state, String content, int headerInt, JSONObject headerJson) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerView != null) {
            // The header tips are shown again each time the fragment resumes.
            headerView.setHeadsupTipsShow(true);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected MessageNotifyBaseProvider newDataProvider() {
        return new MessageListProvider();
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return null;
    }

    @Override
    protected MessageListAdapter newAdapter() {
        return new ChatListAdapter(recyclerView);
    }

    @Override
    protected void initView(ViewGroup root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        // Inflated against recyclerView with attachToRoot false, so the view takes the list's
        // layout params but is not added to the RecyclerView directly; the adapter shows it as the
        // header.
        View listHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_message_privater_header, recyclerView, false);
        headerView = new HeadsupTipsHolder(getActivity(), listHeaderView);
        // Requires getAdapter() to be non-null at this point; base initView must already have
        // created the adapter.
        getAdapter().setHeaderView(headerView);
        // 点击跳转至好友列表
        headerView.getChatBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the friend list with no extra arguments, then logs a contacts analytics
                // event.
                RouteManager.getInstance().openUserFriendList(getContext(), null);
                UMengEventUtils.onEvent("ad_msg_inbox_contacts");
            }
        });
        mainViewLayout.setBackgroundResource(R.color.bai_ffffff);
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        super.setIsEdit(isEdit);
        // While the list is in edit mode, the friend-list button is disabled so header taps cannot
        // navigate away; it is enabled again when edit mode ends.
        if(headerView!=null&&headerView.getChatBtn()!=null){
            headerView.getChatBtn().setEnabled(!isEdit);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Converts 0.5dp to pixels; on a density-2.0 screen this gives about 1 px, depending on
        // how DensityUtils rounds.
        int dividerHeight = DensityUtils.dip2px(getContext(), 0.5f);
        return new ChatListDividerDecoration(dividerHeight);
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Logs the back-to-top analytics event with the chat-tab label after the base scroll has
        // run.
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "聊天");
    }

    @Override
    public void onItemClick(View view, Object itemModel, int position) {
        super.onItemClick(view, itemModel, position);
        // In edit mode, taps only reach the base handler; navigation happens only when the adapter
        // is not editable.
        if (!getAdapter().isEditable()) {
            MessageNotifyModel model = (MessageNotifyModel) itemModel;
            String type = model.getMessageType();
            // Message types other than PRIVATE and FAMILY_MSG match no case, so nothing happens
            // for them.
            MessageType notifyMessageType = MessageType.codeOf(type);
            switch (notifyMessageType) {
                case PRIVATE:
                    Bundle privateBundle = new Bundle();
                    // The peer's user id and user name are passed to the chat screen as its uid
                    // and remark name.
                    privateBundle.putString("intent.extra.message.uid", model.getUserId());
                    privateBundle.putString("intent.extra.message.remark.name", model.getUserName());

                    RouteManager.getInstance().openMessageChat(getActivity(), privateBundle);
                    break;
                case FAMILY_MSG:
                    int familyId = model.getFamilyId();
                    int currentId = UserCenterManager.getInstance().getFamilyId();
                    //进入最近所在的家族聊天室
                    if (currentId == familyId && currentId != 0) {
                        RouteManager.getInstance().openFamilyChat(getContext(), null);
                        UMengEventUtils.onEvent("app_family_chat_enter", "聊天-家族卡片");
                    } else {//进入家族搜索
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent.extra.family.rank.page.type", 0);
                        RouteManager.getInstance().openFamlySearchRank(getContext(), bundle);
                    }
                    // Whichever page was opened, the card's date is saved as the last
                    // family-message time, and a family-read event is posted for subscribers of
                    // that tag.
                    FamilyDataStore.saveLastFamilyMsgDateline(model.getDate());
                    RxBus.get().post("tag.family.msg.read", "");
                    UMengEventUtils.onEvent("chat_list_family_card");
                    break;
            }
        }
    }

    @Override
    protected void onDialogBtnClick(int whichButton, MessageNotifyModel model, int position) {
        super.onDialogBtnClick(whichButton, model, position);
        // Analytics only, after the base handler has run: button 0 logs a delete event, button 1
        // logs a read event, and any other button logs nothing.
        switch (whichButton) {
            case 0:
                UMengEventUtils.onEvent("ad_msg_inbox_delete");
                break;
            case 1:
                UMengEventUtils.onEvent("ad_msg_inbox_read");
                break;
        }
    }

    @Override
    protected void onDataSetChanged() {
        super.onDataSetChanged();
        // The activity's unread badge is refreshed only when the provider reports that the data
        // did not come from its cache.
        if (!getPageDataProvider().isCache()) {
            int unreadCount = MessageManager.getInstance().getUnreadPrivateMsgCount();
            ((MessageActivity) getActivity()).refreshPrivateUnreadMessage(unreadCount);
        }

        // Each data change resets the scroll to the top. It then enables the activity's edit menu
        // item only if the list has rows and the fragment is visible to the user.
        recyclerView.scrollTo(0, 0);//keep scroll position to top
        ((MessageActivity) getActivity()).getMenuItemEditView().setEnabled(editable() && getUserVisible());
    }

    public boolean editable() {
        // Returns true while recyclerView is still null, which skips the adapter check. After
        // that, it is true only when the adapter holds at least one row.
        return recyclerView == null || getAdapter().getData().isEmpty() == false;
    }

    /**
     * Draws thin light-grey separators on top of the list, under visible items.
     */
    private static class ChatListDividerDecoration extends RecyclerView.ItemDecoration {

        private Paint dividerPaint;
        private int dividerHeight;

        public ChatListDividerDecoration(int dividerHeight) {
            super();
            this.dividerHeight = dividerHeight;
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.rgb(241, 241, 241));
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            // The dividers span the list width between its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            int first = 0;
            // When adapter position 0 (the header) is laid out, child 0 is the header, so the loop
            // skips it and the header gets no divider.
            if (parent.getLayoutManager().findViewByPosition(0) != null) {
                // 当第一个条目能被看到时，说明此时应该从RV往下算第二个条目。
                first = 1;
            }
            // The last visible child never gets a divider. For example, with five children and the
            // header visible, dividers are drawn under children 1, 2 and 3.
            for (int i = first; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts just below the child's bottom margin and is dividerHeight
                // tall. Because it is drawn in onDrawOver, it paints over the item content.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Adapter for chat rows; it supplies the delete and read type codes and the RxBus tag used for
     * row selection.
     */
    private static class ChatListAdapter extends MessageListAdapter {

        public ChatListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getMessageDeleteType() {
            return 3;
        }

        @Override
        protected int getMessageReadedType() {
            return 1;
        }

        @Override
        public String getRxBusMessageSelectKey() {
            return "tag.message.private.select.item";
        }

        @Override
        protected void onIconClick(MessageNotifyModel notifyModel) {
            // Avatar taps: a private message opens the sender's homepage, a family message opens
            // the family detail page, and other types do nothing.
            String type = notifyModel.getMessageType();
            MessageType notifyMessageType = MessageType.codeOf(type);
            switch (notifyMessageType) {
                case PRIVATE:
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.goto.user.homepage.user.ptuid", notifyModel.getUserId());
                    bundle.putString("intent.extra.goto.user.homepage.username", notifyModel.getUserName());

                    RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                    break;
                case FAMILY_MSG:
                    Bundle familyBundle = new Bundle();
                    familyBundle.putInt("intent.extra.family.id", notifyModel.getFamilyId());
                    familyBundle.putString("intent.extra.family.name", notifyModel.getFamilyName());

                    RouteManager.getInstance().openFamilyDetail(getContext(), familyBundle);
                default:
            }
        }

    }
}
