/*
 * Runs the bottom toolbar of a post editor, with buttons for an emoji panel, a friend-mention
 * panel, a picture panel and the draft list. Each panel sits in a ViewStub and is inflated and set
 * up the first time it is needed. currentPanel tracks the last panel toggled, and opening a panel
 * hides the others. The keyboard is hidden first and the panel shown after a short delay, and
 * closing a panel brings the keyboard back after a delay. Album picks, friend mentions and draft
 * deletions arrive as RxBus events, so the host must call registerRxBusEvent before they can be
 * delivered.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.PostDraftProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiPanel;
import com.m4399.gamecenter.plugin.main.views.comment.FriendAtPanel;
import com.m4399.gamecenter.plugin.main.widget.EmojiEditText;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布帖子底部导航栏，包含emoji输入框，@好友，图片选择
 */

public class PostPublishBottomBar extends LinearLayout implements View.OnClickListener, PicSelectNumListener {

    /**
     * Limit on attached pictures; openAlbumList passes the remaining slots to the album screen.
     */
    public static final int MAX_EXTRA_IMG_COUNT = 3;
    private ImageButton addEmojiButton;
    private ImageButton addAtFriendButton;
    private ImageButton addImageButton;
    private ImageButton addDraftButton;
    private ViewStub emojiPanelStub;
    private ViewStub friendAtPanelStub;
    private ViewStub picturePanelStub;
    private TextView userCountView;
    private TextView imageCountView;
    private TextView draftCountView;
    /**
     * Last panel toggled in; null until the first toggle and not cleared when panels are hidden,
     * so it may point at a hidden panel.
     */
    private View currentPanel = null;
    private EmojiPanel emojiPanel;
    private FriendAtPanel friendAtPanel;
    private PictureSelectionPanel picturePanel;
    /**
     * Set only through setEditTextView; stays null if the host never calls it.
     */
    private EmojiEditText editText;
    private Context context;
    /**
     * Loaded once at construction, then lowered by onDraftDelete as drafts are removed.
     */
    private int draftCount;

    public PostPublishBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    private void initViews() {

        // Inflates the bar's layout into this view; every findViewById below depends on it.
        inflate(context, R.layout.m4399_view_post_publish_bottom_bar, this);

        setOrientation(VERTICAL);

        addEmojiButton = (ImageButton) findViewById(R.id.add_emoji);
        addAtFriendButton = (ImageButton) findViewById(R.id.add_aim_user);
        addImageButton = (ImageButton) findViewById(R.id.add_image);
        addDraftButton = (ImageButton) findViewById(R.id.add_draft);

        emojiPanelStub = (ViewStub) findViewById(R.id.emoji_panel_layout);
        friendAtPanelStub = (ViewStub) findViewById(R.id.friend_at_panel_layout);
        picturePanelStub = (ViewStub) findViewById(R.id.picture_selection_panel_layout);
        userCountView = (TextView) findViewById(R.id.user_count);
        imageCountView = (TextView) findViewById(R.id.image_count);
        draftCountView = (TextView) findViewById(R.id.draft_count);

        addEmojiButton.setOnClickListener(this);
        addAtFriendButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        addDraftButton.setOnClickListener(this);

        // With no drafts the draft button is disabled, and the count view keeps its layout
        // visibility.
        draftCount = new PostDraftProvider().queryDraftCount();
        if (draftCount > 0) {
            draftCountView.setVisibility(VISIBLE);
            draftCountView.setText(String.valueOf(draftCount));
        } else {
            addDraftButton.setEnabled(false);
            addDraftButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Each panel button first resets the other two buttons' backgrounds so that at most one
        // appears checked.
        switch (view.getId()) {
            case R.id.add_emoji:
                UMengEventUtils.onEvent("app_gamehub_detail_addtopic_onextra", "使用表情");
                setAddImageBtnCheckedState(false);
                setAddAtFriendBtnCheckedState(false);
                toggleEmojiPanel();
                break;
            case R.id.add_aim_user:
                UMengEventUtils.onEvent("app_gamehub_detail_addtopic_onextra", "@好友");
                setAddEmojiBtnCheckedState(false);
                setAddImageBtnCheckedState(false);
                toggleFriendAtPanel();
                break;
            case R.id.add_image:
                UMengEventUtils.onEvent("app_gamehub_detail_addtopic_onextra", "发图片");
                setAddEmojiBtnCheckedState(false);
                setAddAtFriendBtnCheckedState(false);
                // With no pictures picked the album opens directly; otherwise the panel holding
                // the current picks is toggled.
                if (getSelectedPicNum() == 0) {
                    openAlbumList();
                } else {
                    togglePicturePanel();
                }
                break;
            case R.id.add_draft:
                UMengEventUtils.onEvent("app_gamehub_detail_addtopic_onextra", "草稿箱");
                // Closes any open panel and the keyboard around opening the draft list, but leaves
                // the button backgrounds as they are.
                if (currentPanel != null && currentPanel.getVisibility() == VISIBLE) {
                    currentPanel.setVisibility(GONE);
                }
                RouteManager.getInstance().openPostDraftList(getContext());
                KeyboardUtils.hideKeyboard(getContext(), editText);
                break;
            default:
                break;
        }

    }

    private void initEmojiPanel() {
        emojiPanel = (EmojiPanel) findViewById(R.id.emoji_panel);
        emojiPanel.setEmojiType(4097);
        emojiPanel.setNeedFocusAfterSelect(true);
        // The editor is bound only at first inflation; setEditTextView does not rebind it, so the
        // editor must be set before the first emoji open for the panel to receive it.
        if (editText != null) {
            emojiPanel.setEditText(editText);
        }
    }

    private void toggleEmojiPanel() {
        // Making the stub visible inflates its layout, which is what lets initEmojiPanel find the
        // panel by id.
        if (emojiPanel == null) {
            emojiPanelStub.setVisibility(VISIBLE);
            initEmojiPanel();
        }
        // isShown is true only when the view and all its ancestors are visible, so this also opens
        // the panel if the bar itself is hidden.
        if (!emojiPanel.isShown()) {
            if (currentPanel != null && emojiPanel != currentPanel) {
                if (friendAtPanel != null) {
                    friendAtPanel.setVisibility(GONE);
                }
                if (picturePanel != null) {
                    picturePanel.setVisibility(GONE);
                }
            }
            currentPanel = emojiPanel;
            setAddEmojiBtnCheckedState(true);
            // The keyboard is hidden before the panel appears 100 ms later so they do not show at
            // once; the runnable reads currentPanel when it runs, so a toggle within those 100 ms
            // changes which panel appears.
            KeyboardUtils.hideKeyboard(getContext(), currentPanel);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPanel.setVisibility(VISIBLE);
                }
            }, 100);
        } else {
            // Closing hides the panel and resets its button, then shows the keyboard for the
            // editor 200 ms later.
            hideEmojiPanel();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(editText, getContext());
                }
            }, 200);
        }
    }

    private void togglePicturePanel() {
        if (picturePanel == null) {
            picturePanelStub.setVisibility(VISIBLE);
            initPicturePanel();
        }
        // Same show-or-hide flow as the emoji panel, except the button is checked only after the
        // delay and only if pictures exist.
        if (!picturePanel.isShown()) {
            if (currentPanel != null && picturePanel != currentPanel) {
                if (friendAtPanel != null) {
                    friendAtPanel.setVisibility(GONE);
                }
                if (emojiPanel != null) {
                    emojiPanel.setVisibility(GONE);
                }
            }
            currentPanel = picturePanel;
            KeyboardUtils.hideKeyboard(getContext(), currentPanel);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPanel.setVisibility(VISIBLE);
                    // An empty picture panel leaves the image button unchecked even while the
                    // panel is visible.
                    if (picturePanel.getData() != null && picturePanel.getData().size() > 0) {
                        setAddImageBtnCheckedState(true);
                    }
                }
            }, 100);
        } else {
            hidePicturePanel();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unlike the emoji path, the keyboard is shown without naming the editor view.
                    KeyboardUtils.showKeyboard(PostPublishBottomBar.this.getContext());
                }
            }, 200);
        }
    }


    private void toggleFriendAtPanel() {

        if (friendAtPanel == null) {
            friendAtPanelStub.setVisibility(VISIBLE);
            initFriendAtPanel();
        }

        // Unlike the other toggles, currentPanel is set before the branch and visibility is read
        // with getVisibility, ignoring ancestors.
        if (currentPanel != null && friendAtPanel != currentPanel) {
            if (picturePanel != null) {
                picturePanel.setVisibility(GONE);
            }
            if (emojiPanel != null) {
                emojiPanel.setVisibility(GONE);
            }
        }
        currentPanel = friendAtPanel;

        // Already visible: hide it now, then reset the button and show the keyboard after 200 ms.
        if (currentPanel.getVisibility() == VISIBLE) {
            currentPanel.setVisibility(GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAddAtFriendBtnCheckedState(false);
                    KeyboardUtils.showKeyboard(PostPublishBottomBar.this.getContext());
                }
            }, 200);
        } else {
            // With no mentioned friends the mention list screen opens instead, using the same
            // friend type value that initFriendAtPanel sets; its result returns through
            // onAtFriendsChange.
            if (friendAtPanel.getFriendDatas().size() > 0) {
                KeyboardUtils.hideKeyboard(getContext(), currentPanel);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPanel.setVisibility(VISIBLE);
                        if (getSelectedFriendsData() != null && getSelectedFriendsData().size() > 0) {
                            setAddAtFriendBtnCheckedState(true);
                        }
                    }
                }, 100);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.friends.type", 259);
                RouteManager.getInstance().openUserFriendAtList(getContext(), bundle);
            }
        }
    }

    /**
     * True when the emoji panel was the last one toggled, whether or not it is still visible.
     */
    public boolean isSelectEmoji(){
        return currentPanel!= null && currentPanel==emojiPanel;
    }

    /**
     * All three buttons use the same keyboard selector when checked; unchecked restores each
     * button's own selector.
     */
    private void setAddEmojiBtnCheckedState(boolean checked) {
        if (addEmojiButton != null) {
            if (checked) {
                addEmojiButton.setBackgroundResource(R.drawable.m4399_xml_selector_post_keyboard_btn);
            } else {
                addEmojiButton.setBackgroundResource(R.drawable.m4399_xml_selector_post_publish_emoji_btn);
            }
        }
    }

    private void setAddImageBtnCheckedState(boolean checked) {
        if (addImageButton != null) {
            if (checked) {
                addImageButton.setBackgroundResource(R.drawable.m4399_xml_selector_post_keyboard_btn);
            } else {
                addImageButton.setBackgroundResource(R.drawable.m4399_xml_selector_post_publish_add_image_btn);
            }
        }
    }

    private void setAddAtFriendBtnCheckedState(boolean checked) {
        if (addAtFriendButton != null) {
            if (checked) {
                addAtFriendButton.setBackgroundResource(R.drawable.m4399_xml_selector_post_keyboard_btn);
            } else {
                addAtFriendButton.setBackgroundResource(R.drawable.m4399_xml_selector_post_publish_at_friend_btn);
            }
        }
    }

    private void hideEmojiPanel() {
        if (emojiPanel != null) {
            emojiPanel.setVisibility(GONE);
            setAddEmojiBtnCheckedState(false);
        }
    }

    private void hideFriendAtPanel() {
        if (friendAtPanel != null) {
            friendAtPanel.setVisibility(GONE);
            setAddAtFriendBtnCheckedState(false);
        }
    }

    private void hidePicturePanel() {
        if (picturePanel != null) {
            picturePanel.setVisibility(GONE);
            setAddImageBtnCheckedState(false);
        }
    }

    /**
     * Hides every inflated panel and resets all three buttons; currentPanel is left unchanged.
     */
    public void hideLayout() {
        hideViews(emojiPanel, friendAtPanel, picturePanel);
        setAddEmojiBtnCheckedState(false);
        setAddImageBtnCheckedState(false);
        setAddAtFriendBtnCheckedState(false);
    }

    /**
     * Null entries stand for panels whose stubs were never inflated and are skipped.
     */
    private void hideViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(GONE);
            }
        }
    }

    private void initPicturePanel() {
        picturePanel = (PictureSelectionPanel) findViewById(R.id.picture_panel);
        picturePanel.setIsPostPublish(true);
        // The class name is the key that openAlbumList sends to the album screen and that
        // onFinishSelect compares, tying album results to this bar.
        picturePanel.setContextKey(getClass().getName());
        picturePanel.setOnPicNumChangedListener(this);
        picturePanel.setPostReply(false);
        // The panel keeps imageCountView updated with its picture count.
        picturePanel.setNumText(imageCountView);
    }

    private void initFriendAtPanel() {
        friendAtPanel = (FriendAtPanel) findViewById(R.id.friend_at_panel);
        friendAtPanel.setNumText(userCountView);
        friendAtPanel.setFriendDataType(259);
    }

    /**
     * True if any inflated panel is visible; panels never inflated count as hidden.
     */
    public boolean isShowPanel() {
        boolean emojiPanelShow = emojiPanel != null && emojiPanel.getVisibility() == VISIBLE;
        boolean picturePanelShow = picturePanel != null && picturePanel.getVisibility() == VISIBLE;
        boolean friendAtPanelShow = friendAtPanel != null && friendAtPanel.getVisibility() == VISIBLE;
        return emojiPanelShow || picturePanelShow || friendAtPanelShow;
    }

    public int getSelectedPicNum() {
        // Returns 0 when the panel is not inflated or holds no list.
        return (picturePanel != null && picturePanel.getData() != null) ? picturePanel.getData().size() : 0;
    }

    /**
     * 清空选择的照片
     */
    public void clearPicturePanelData(){
        if(picturePanel != null){
            picturePanel.clear();
        }
    }
    /**
     * 清空艾特好友
     */
    public void clearAtFriendPanelData() {
        if (friendAtPanel != null) {
            friendAtPanel.setFriendDatas(new ArrayList<UserFriendModel>());
            // Hides the count badge directly; the mention button background is not reset here.
            userCountView.setVisibility(GONE);
        }
    }

    /**
     * 获取选择的照片
     */
    public List<String> getUploadFilePathList() {
        // Null when the picture panel was never inflated.
        return picturePanel == null ? null : picturePanel.getData();
    }


    /**
     * 获取选择的艾特好友
     */
    public List<UserFriendModel> getSelectedFriendsData() {
        return friendAtPanel != null ? friendAtPanel.getFriendDatas() : null;
    }


    /**
     * 初始化图片数据
     */
    public void setImages(ArrayList<String> imageList) {
        // Forces inflation so pictures can be loaded without the user opening the panel.
        if (picturePanel == null) {
            picturePanelStub.setVisibility(VISIBLE);
            initPicturePanel();
        }
        picturePanel.clear();
        // A null or empty list hides the panel and its count; otherwise the panel takes the paths
        // through onPicResult.
        if (imageList == null || imageList.size() == 0) {
            imageCountView.setVisibility(GONE);
            picturePanel.setVisibility(GONE);
        } else {
            picturePanel.onPicResult(imageList);
        }
    }

    /**
     * 初始化艾特好友数据
     */
    public void setAtFriends(ArrayList<UserFriendModel> friendsList) {
        if (friendAtPanel == null) {
            friendAtPanelStub.setVisibility(VISIBLE);
            initFriendAtPanel();
        }
        // Reuses the event handler to fill data and the badge, then hides the panel the handler
        // made visible.
        onAtFriendsChange(friendsList);
        friendAtPanel.setVisibility(GONE);
    }

    /**
     * 打开相册列表
     */
    private void openAlbumList() {
        // For example, with 1 picture picked the album may add 3 - 1 = 2 more; at 3 a toast is
        // shown instead.
        if (getSelectedPicNum() >= MAX_EXTRA_IMG_COUNT) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.gamehub_insert_max_count_tips, MAX_EXTRA_IMG_COUNT));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.from.key", getClass().getName());
            bundle.putInt("intent.extra.max.picture.number", MAX_EXTRA_IMG_COUNT - getSelectedPicNum());
            bundle.putInt("intent.extra.album.need.crop", 0);
            RouteManager.getInstance().openAlbumList(getContext(), bundle);
        }
    }


    /**
     * 草稿被删除后更新草稿数量
     */
    @Subscribe(tags = {@Tag("tag.post.draft.delete")})
    @Keep
    public void onDraftDelete(Integer ids) {
        // ids is the number of drafts deleted; zero or negative is ignored. For example, 5 drafts
        // minus 2 shows 3, and minus 3 more hides the badge and disables the button.
        if (ids > 0) {
            draftCount -= ids;
            if (draftCount > 0) {
                draftCountView.setVisibility(VISIBLE);
                draftCountView.setText(String.valueOf(draftCount));
            } else {
                draftCountView.setVisibility(GONE);
                addDraftButton.setEnabled(false);
                addDraftButton.setClickable(false);
            }
        }
    }


    /**
     * 回传艾特好友带回来的数据
     */
    @Subscribe(tags = {@Tag("tag.friends.at")})
    @Keep
    public void onAtFriendsChange(ArrayList<UserFriendModel> atFriends) {
        // Reads friendAtPanel without a null check, so the panel must already be inflated, as
        // setAtFriends and toggleFriendAtPanel ensure.
        friendAtPanel.setVisibility(VISIBLE);
        friendAtPanel.setFriendDatas(atFriends);
        if (atFriends.size() > 0) {
            setAddAtFriendBtnCheckedState(true);
            userCountView.setVisibility(VISIBLE);
            userCountView.setText(String.valueOf(atFriends.size()));
        } else {
            setAddAtFriendBtnCheckedState(false);
            userCountView.setVisibility(GONE);
        }

    }

    /**
     * 回传相册选择图片带回来的数据
     */
    @Subscribe(tags = {@Tag("tag.album.finish.select")})
    @Keep
    public void onFinishSelect(Bundle bundle) {
        // Results tagged for another screen's key are ignored.
        if (getClass().getName().equals(bundle.getString("intent.extra.picture.select.context.key"))) {
            if (picturePanel == null) {
                picturePanelStub.setVisibility(VISIBLE);
                initPicturePanel();
            }
            // onPicResult below runs right away, so when this toggle shows the panel, its delayed
            // check 100 ms later sees the new pictures and checks the button.
            togglePicturePanel();
            boolean status = bundle.getBoolean("intent.extra.picture.select.finish.status");
            if (status) {
                ArrayList<String> pictureList = bundle.getStringArrayList("intent.extra.picture.select.path.array");
                picturePanel.onPicResult(pictureList);
                picturePanel.refreshAlbumPointNumber();
            }
        }
    }


    public void registerRxBusEvent() {
        RxBus.get().register(this);
    }

    public void unregisterRxBusEvent() {
        RxBus.get().unregister(this);
    }

    @Override
    public void onPicSelectNumChanged(int picNum) {
        // Adding pictures marks only the image button as checked; zero unchecks it, and negative
        // counts change nothing.
        if (picNum == 0) {
            setAddImageBtnCheckedState(false);
        } else if (picNum > 0) {
            setAddEmojiBtnCheckedState(false);
            setAddAtFriendBtnCheckedState(false);
            setAddImageBtnCheckedState(true);
        }
    }

    public void setEditTextView(EmojiEditText editText) {
        this.editText = editText;
        // Any cursor move in the editor, such as tapping into it, hides all three panels and
        // resets their buttons; currentPanel is kept.
        this.editText.setSelectionChangedListener(new EmojiEditText.SelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                hideFriendAtPanel();
                hideEmojiPanel();
                hidePicturePanel();
            }
        });
    }

}
