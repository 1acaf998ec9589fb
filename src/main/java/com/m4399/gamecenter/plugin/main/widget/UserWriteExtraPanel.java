/*
 * Panel under a post editor that lets the user attach up to three pictures and @-mention friends.
 * It switches between a picture panel and a friend panel, both inflated lazily from ViewStubs.
 * Each of the two buttons in onClick picks a panel through showPanel, which hides the previous
 * panel before showing the new one, and the buttons are highlighted in turn. Album selections,
 * friend lists and a friend-clear signal come back through RxBus to the @Subscribe methods, so
 * registerRxBusEvent must be called for results to arrive and unregisterRxBusEvent when the host
 * goes away. Callers read the chosen image paths and friends through the public getters.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.views.gamehub.FriendNumListener;
import com.m4399.gamecenter.plugin.main.views.gamehub.PicSelectNumListener;
import com.m4399.gamecenter.plugin.main.views.gamehub.PictureSelectionPanel;
import com.m4399.gamecenter.plugin.main.views.gamehub.PostFriendAtPanel;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布贴子时，扩展信息面板
 */

public class UserWriteExtraPanel extends LinearLayout implements View.OnClickListener {
    /**
     * Cap on attached pictures; openAlbumPicker asks the album for only the slots still free.
     */
    public static final int MAX_EXTRA_IMG_COUNT = 3;

    /** 相册按钮 */
    private TextView albumButton;
    /** @好友按钮 */
    private TextView atFriendButton;
    /** 设置发布的图片列表 */
    private PictureSelectionPanel pictureSelectionPanel;
    /** 设置艾特的好友列表 */
    private PostFriendAtPanel postFriendAtPanel;

    private ViewStub pictureSelectionStub;
    private ViewStub postFriendAtStub;

    /**
     * Kept so it can be attached to the friend panel if that panel is inflated after the listener
     * was set.
     */
    private FriendNumListener friendNumChangedListener;

    /**
     * Panel last passed to showPanel; it is hidden when a different panel is shown.
     */
    private View currentPanel;

    /**
     * Returns null until the friend panel has been inflated by a tap on the @ button.
     */
    public List<UserFriendModel> getSelectedFriendsData() {
        if (postFriendAtPanel != null) {
            return postFriendAtPanel.getFriendData();
        } else {
            return null;
        }
    }

    /**
     * Treats a missing panel or null data as zero pictures.
     */
    private int getSelectNum() {
        if (pictureSelectionPanel == null || pictureSelectionPanel.getData() == null) {
            return 0;
        }

        return pictureSelectionPanel.getData().size();
    }

    /**
     * The picture panel is created in the constructor, so this normally returns the panel's path
     * list, which may itself be null.
     */
    public List<String> getUploadFilePathList() {
        if (pictureSelectionPanel == null) {
            return null;
        } else {
            return pictureSelectionPanel.getData();
        }
    }

    private void initViews(Context context) {
        // Inflates into this layout itself, so the ids below are looked up among this view's own
        // children.
        inflate(context, R.layout.m4399_view_user_write_extra_panel, this);

        albumButton = (TextView) findViewById(R.id.tvExtraAlbumBtn);
        atFriendButton = (TextView) findViewById(R.id.tvExtraAtFriendBtn);
        pictureSelectionStub = (ViewStub) findViewById(R.id.picture_selection_panel_layout);
        postFriendAtStub = (ViewStub) findViewById(R.id.post_friend_at_panel_layout);
        albumButton.setOnClickListener(this);
        atFriendButton.setOnClickListener(this);

        // The picture panel is inflated and shown at once, so the picture getters and
        // setOnPicNumChangedListener work from construction on.
        showPictureSelectionPanel();
    }

    public UserWriteExtraPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void show(){
        KeyboardUtils.hideKeyboard(getContext(), this);
        setVisibility(VISIBLE);
    }

    public void hidden(){
        setVisibility(GONE);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvExtraAlbumBtn:
                // With no picture chosen yet the album opens directly; otherwise the picture panel
                // with its current selection is shown.
                if (getSelectNum() == 0) {
                openAlbumPicker();
            }else {
                    showPictureSelectionPanel();
                }

                highlightAlbumButton();
                UMengEventUtils.onEvent("ad_circle_topic_details_add_extra", "相册");
                break;
            case R.id.tvExtraAtFriendBtn:
            // The friend stub is inflated on first use; showPanel then either shows the panel or,
            // with no friends chosen yet, opens the friend list as well.
            if (postFriendAtPanel == null) {
                postFriendAtStub.setVisibility(VISIBLE);
                    initPostFriendAtPanel();
                }

                showPanel(postFriendAtPanel);

                highlightAtFriendButton();
                UMengEventUtils.onEvent("ad_circle_topic_details_add_extra", "@好友");
                break;
        }
    }

    private void highlightAlbumButton() {
        albumButton.setBackgroundResource(R.drawable.m4399_patch9_gamehub_extra_btn_bg_pressed_left);
        albumButton.setTextColor(getResources().getColor(R.color.bai_ffffff));
        atFriendButton.setBackgroundResource(R.drawable.m4399_patch9_gamehub_extra_btn_bg_nor_right);
        atFriendButton.setTextColor(getResources().getColor(R.color.lv_54ba3d));
    }

    private void highlightAtFriendButton() {
        atFriendButton.setBackgroundResource(R.drawable.m4399_patch9_gamehub_extra_btn_bg_pressed_right);
        atFriendButton.setTextColor(getResources().getColor(R.color.bai_ffffff));
        albumButton.setBackgroundResource(R.drawable.m4399_patch9_gamehub_extra_btn_bg_nor_left);
        albumButton.setTextColor(getResources().getColor(R.color.lv_54ba3d));
    }

    private void showPictureSelectionPanel() {
        if (pictureSelectionPanel == null) {
            pictureSelectionStub.setVisibility(VISIBLE);
            initPictureSelectionPanel();
        }

        showPanel(pictureSelectionPanel);
    }

    private void openAlbumPicker() {
        // Only the free slots are requested: with one picture already chosen, the album may return
        // at most 3 - 1 = 2.
        if (getSelectNum() >= MAX_EXTRA_IMG_COUNT) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.gamehub_insert_max_count_tips, MAX_EXTRA_IMG_COUNT));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.from.key", getClass().getName());
            bundle.putInt("intent.extra.max.picture.number", MAX_EXTRA_IMG_COUNT-getSelectNum());
            bundle.putInt("intent.extra.album.need.crop", 0);
            RouteManager.getInstance().openAlbumList(getContext(), bundle);
        }
    }

    private void initPostFriendAtPanel() {
        // Must run after the stub is made visible, since the panel view only exists once the stub
        // has inflated it.
        postFriendAtPanel = (PostFriendAtPanel) findViewById(R.id.post_friend_at_panel);
        postFriendAtPanel.setNumText(atFriendButton);
        // A listener set before inflation is applied here from the field stored by
        // setOnFriendNumChangedListener.
        if (friendNumChangedListener != null) {
            postFriendAtPanel.setOnFriendNumChangedListener(friendNumChangedListener);
        }
        // The same friend-type value 259 is sent when showPanel opens the friend list.
        postFriendAtPanel.setFriendDataType(259);
    }

    private void initPictureSelectionPanel() {
        pictureSelectionPanel = (PictureSelectionPanel) findViewById(R.id.picture_panel);
        pictureSelectionPanel.setIsPostPublish(false);
        pictureSelectionPanel.setContextKey(getClass().getName());
        pictureSelectionPanel.setNumText(albumButton);
        pictureSelectionPanel.setPostReply(true);
    }

    /**
     * Clears only the panels that have been inflated; a panel never opened has nothing to clear.
     */
    public void clearExtraPanelData() {
        if (pictureSelectionPanel != null) {
            pictureSelectionPanel.clear();
        }

        if (postFriendAtPanel != null) {
            postFriendAtPanel.clear();
        }
    }

    public void setOnPicNumChangedListener(PicSelectNumListener listener) {
        if (pictureSelectionPanel != null) {
            pictureSelectionPanel.setOnPicNumChangedListener(listener);
        }
    }

    /**
     * Stored as well as applied, so a friend panel inflated later still receives it in
     * initPostFriendAtPanel.
     */
    public void setOnFriendNumChangedListener(FriendNumListener listener) {
        friendNumChangedListener = listener;
        if (postFriendAtPanel != null) {
            postFriendAtPanel.setOnFriendNumChangedListener(listener);
        }
    }

    private void showPanel(View panel) {
        // The previous panel is hidden only when a different one is requested, so showing the same
        // panel again does not hide it.
        if (currentPanel != null && panel != currentPanel) {
            currentPanel.setVisibility(GONE);
        }

        currentPanel = panel;

        if (currentPanel instanceof PostFriendAtPanel) {
            // With friends already chosen the panel is simply shown; with none, the friend list is
            // opened as well, and the chosen friends reach the panel through onAtFriendsChange.
            if (postFriendAtPanel.getFriendData().size() > 0) {
                currentPanel.setVisibility(View.VISIBLE);
            } else {
                // 尚未选择好友时，打开好友选择列表
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.friends.type", 259);
                RouteManager.getInstance().openUserFriendAtList(getContext(), bundle);
                currentPanel.setVisibility(View.VISIBLE);
            }
        } else {
            currentPanel.setVisibility(View.VISIBLE);
        }
    }

    public void setExtraAlbumViewClick(boolean isEnable) {
        albumButton.setClickable(isEnable);
    }

    public void setExtraAtFriendView(boolean isEnable) {
        if (atFriendButton != null) {
            atFriendButton.setClickable(isEnable);
        }
    }

    @Subscribe(tags = { @Tag("tag.clear.post.reply.friends.at.hint") })
    @Keep
    public void onFriendAtDataClear(String msg) {
        if (atFriendButton != null) {
            atFriendButton.setText(getContext().getString(R.string.atFriend));
        }
        if (friendNumChangedListener != null) {
            friendNumChangedListener.onFriendNumChanged(0);
        }
    }


    @Subscribe(tags = { @Tag("tag.friends.at") })
    @Keep
    public void onAtFriendsChange(ArrayList<UserFriendModel> friends) {
        // The @ button inflates the friend panel before showPanel opens the friend list, so the
        // panel exists when that list reports back.
        postFriendAtPanel.setVisibility(VISIBLE);
        postFriendAtPanel.setFriendDatas(friends);
        if (friends.size() > 0) {
            // The label carries the count; for example, three friends give the base string
            // followed by " (3)", and the listener receives the same 3.
            atFriendButton.setText(getContext().getString(R.string.atFriend) + " (" + String.valueOf(friends.size()) + ")");
            if (friendNumChangedListener != null) {
                friendNumChangedListener.onFriendNumChanged(friends.size());
            }
        } else {
            atFriendButton.setText(getContext().getString(R.string.atFriend));
            if (friendNumChangedListener != null) {
                friendNumChangedListener.onFriendNumChanged(0);
            }
        }
    }

    @Subscribe(tags = { @Tag("tag.album.finish.select") })
    @Keep
    public void onFinishSelect(Bundle bundle) {
        // Only bundles whose context key equals this class name are handled, which is the same
        // name given to the picture panel through setContextKey and to the album request, so
        // selections for other screens are ignored.
        if (getClass().getName().equals(bundle.getString("intent.extra.picture.select.context.key"))) {
            // The picture panel is shown again before any result is applied, and paths are applied
            // only when the finish status is true, so a cancelled selection just brings the panel
            // back.
            showPictureSelectionPanel();
            if (bundle.getBoolean("intent.extra.picture.select.finish.status")) {
                ArrayList<String> pathList = bundle.getStringArrayList("intent.extra.picture.select.path.array");
                pictureSelectionPanel.onPicResult(pathList);
                pictureSelectionPanel.refreshAlbumPointNumber();
            }
        }
    }

    public void registerRxBusEvent() {
        RxBus.get().register(this);
    }

    public void unregisterRxBusEvent() {
        RxBus.get().unregister(this);
    }
}
