/*
 * Runs a two-page message center in a swipe pager, with the chat list on the first page and
 * notices on the second. The toolbar edit item's title holds the edit state: a tap flips the title
 * and calls setEditMode, which locks swiping, shows the control bar and tells the chat list. The
 * chat list posts its selected and total counts on the bus; these update the control bar, and the
 * edit item is enabled only while chats exist. Moving off the chat page ends edit mode. Bus
 * registration in onCreate is undone in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.rxbus.thread.EventThread;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginToolBarActivity;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.views.MessageControlView;
import com.m4399.gamecenter.plugin.main.widget.NoScrollViewPager;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;

/**
 * 消息中心: tab 0 lists private chats, tab 1 the notice categories. The toolbar's edit item and the
 * control bar act on the chat list only.
 */
public class MessageActivity extends LoginToolBarActivity implements ViewPager.OnPageChangeListener,
        Toolbar.OnMenuItemClickListener {
    /**
     * The chat list's page index, since it comes first in the fragment array built in initView.
     * The tab dot and the edit-item checks use this index.
     */
    private static final int TAB_CHAT = 0;

    private NoScrollViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private MessageControlView controlBar;
    private ActionMenuItemView menuItemEditView;
    private MessageChatListFragment chatListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_my_gift;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_message_detail;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.message_center_title);
        getToolBar().setOnMenuItemClickListener(this);
        // Kept as a view so its title text can be read back as the edit state.
        menuItemEditView = (ActionMenuItemView) getToolBar().findViewById(R.id.m4399_menu_message_edit);
        menuItemEditView.setTitle(getString(R.string.menu_edit));
        // Enabled by the chat list once it has rows.
        menuItemEditView.setEnabled(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The chat list is created before the control bar so it can be passed as the bar's
        // delegate.
        chatListFragment = new MessageChatListFragment();
        String[] titles = new String[]{getString(R.string.share_private_message), getString(R.string.message_notice_title)};
        controlBar = (MessageControlView) findViewById(R.id.message_control_bar);
        controlBar.setDelegate(chatListFragment);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager(),
                new Fragment[]{chatListFragment, new MessageNotifyFragment()}, titles));
        // With two titles the limit is 1, so both pages stay alive and the chat list keeps its
        // state while notices are shown.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    public ActionMenuItemView getMenuItemEditView() {
        return menuItemEditView;
    }

    /**
     * Shows a dot on the chat tab while private messages are unread.
     */
    public void refreshPrivateUnreadMessage(int unreadCount) {
        if (unreadCount > 0) {
            tabLayout.showDot(TAB_CHAT);
        } else {
            // With no unread chats the dot is removed.
            tabLayout.hideMsg(TAB_CHAT);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.m4399_menu_message_edit) {
            // The title holds the state: "edit" means not editing, so each click flips it.
            boolean isEdit = getString(R.string.menu_edit).equals(menuItemEditView.getText().toString());
            // Example: the title reads edit, so isEdit is true, the title becomes completed and
            // edit mode turns on. The next tap reads completed, gives false, and restores edit.
            item.setTitle(isEdit ? R.string.menu_completed : R.string.menu_edit);
            setEditMode(isEdit);
        }
        // Returns true for every item, so every click counts as handled.
        return true;
    }

    private void setEditMode(boolean isEdit) {
        // Tabs stay put while editing so the selection belongs to the chat list.
        viewPager.setCanScrollble(!isEdit);
        // The control bar is visible only in edit mode.
        controlBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        controlBar.cancelEditModel();
        chatListFragment.setIsEdit(isEdit);
    }

    @Subscribe(tags = {@Tag("tag.message.private.select.item")}, thread = EventThread.MAIN_THREAD)
    @Keep
    public void updateControlBar(Bundle bundle) {
        // Bundle.getInt gives 0 for a missing key, so a bundle without counts behaves like an
        // empty list.
        int selectCount = bundle.getInt("intent.extra.message.item.select.count");
        int totalCount = bundle.getInt("intent.extra.message.item.total.count");
        controlBar.updateViewWithCheckedCount(selectCount, totalCount);
        menuItemEditView.setEnabled(totalCount > 0);
        // Example: deleting the last chat sends a total of 0. The edit item is disabled, the bar
        // is hidden and the title goes back to edit, so the next tap starts edit mode again.
        if (totalCount <= 0) {
            controlBar.setVisibility(View.GONE);
            menuItemEditView.setTitle(getString(R.string.menu_edit));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Leaving the chat list ends its edit mode.
        if (position != TAB_CHAT && !getString(R.string.menu_edit).equals(menuItemEditView.getText().toString())) {
            // This runs only when moving off the chat page while editing. Otherwise the title
            // would keep reading completed with no edit mode shown.
            menuItemEditView.setTitle(getString(R.string.menu_edit));
            setEditMode(false);
        }
        // The edit item can be used only on the chat page and only when the chat list says it is
        // editable.
        menuItemEditView.setEnabled(position == TAB_CHAT && chatListFragment.editable());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status-bar message notice is cleared each time the screen
        // comes back.
        MessageManager.getInstance().clearStatebarNotice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
