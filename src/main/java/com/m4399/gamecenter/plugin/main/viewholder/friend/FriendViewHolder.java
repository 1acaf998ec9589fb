/*
 * Binds one row of the friend list and handles its actions. bindView shows the nickname, or a
 * formatted remark plus nickname, together with the avatar and a same-city marker, and keeps the
 * model for later clicks. Tapping the avatar opens the user's homepage. The more button opens a
 * four-option dialog: edit remark, toggle star, chat and unfollow. Unfollow opens a second
 * confirmation dialog whose back option reopens the first. setCellType switches the row between a
 * check mark and the more button. Click handlers cast the context to Activity, so the holder needs
 * an Activity context.
 */
package com.m4399.gamecenter.plugin.main.viewholder.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.OptionDialog;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 好友列表中的每一行
 */
public class FriendViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    /**
     * 显示更多图标的cell
     */
    public static final int MORE_CELL = 0x1001;
    /**
     * 选中状态的cell
     */
    public static final int CHECK_CELL = 0x1002;
    private CircleImageView iconImage;
    private TextView nickTv;
    private TextView cityTv;
    private View moreBtn;
    private UserFriendModel friendModel;

    public FriendViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconImage = (CircleImageView) findViewById(R.id.user_icon);
        cityTv = (TextView) findViewById(R.id.user_city);
        nickTv = (TextView) findViewById(R.id.user_name);
        moreBtn = findViewById(R.id.iv_more);
        findViewById(R.id.user_icon).setOnClickListener(this);
        // The more button has its own listener. It delegates to the shared onClick and then
        // records the tap that opens the dialog.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendViewHolder.this.onClick(v);
                UMengEventUtils.onEvent("friend_list_long_press", "点击更多弹出");
            }
        });
    }

    public TextView getNickTv() {
        return nickTv;
    }

    public View getMoreBtn() {
        return moreBtn;
    }

    public void bindView(UserFriendModel friend) {
        friendModel = friend;
        // With a remark, the friend_list_name format string is filled with the remark and the
        // nickname and parsed as HTML, so that resource may contain markup.
        if (TextUtils.isEmpty(friend.getRemark())) {
            setText(R.id.user_name, friend.getNick());
        } else {
            setText(R.id.user_name, Html.fromHtml(getContext().getString(R.string.friend_list_name,
                    friend.getRemark(), friend.getNick())));
        }
        // Animation is off and memory caching is on; the default avatar shows until the image
        // loads.
        ImageProvide.with(getContext()).load(friend.getSface())
                .animate(false).memoryCacheable(true)
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                .into(iconImage);
        // The city view is shown only for friends in the same city.
        cityTv.setVisibility(friend.isSameCity() ? View.VISIBLE : View.GONE);
    }

    public UserFriendModel getModel() {
        return friendModel;
    }

    /**
     * Any value other than CHECK_CELL, including MORE_CELL, shows the more button and zeroes the
     * name block's margins. The CHECK_CELL path shows the check mark and leaves the margins
     * unchanged.
     */
    public void setCellType(int cellType) {
        if (cellType == CHECK_CELL) {
            setVisible(R.id.user_check, true);
            setVisible(R.id.iv_more, false);
        } else {
            setVisible(R.id.user_check, false);
            setVisible(R.id.iv_more, true);
            // This cast assumes the nickname's parent is a LinearLayout that sits inside another
            // LinearLayout.
            LinearLayout nameLayout = (LinearLayout) nickTv.getParent();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameLayout.getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
        }
    }

    /**
     * Selection is shown only by the visibility of the check mark. Calling this after
     * setCellType(CHECK_CELL) replaces the visibility that call set.
     */
    public void check(boolean isSelected) {
        setVisible(R.id.user_check, isSelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon:
                // Hides the soft keyboard before opening the homepage for the bound friend's uid.
                KeyboardUtils.hideKeyboard(getContext(), ((Activity)getContext()).getWindow().getDecorView());
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", friendModel.getPtUid());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                break;
            case R.id.iv_more:
                KeyboardUtils.hideKeyboard(getContext(), ((Activity)getContext()).getWindow().getDecorView());
                showMoreDialog();
            default:
                break;
        }
    }

    private void showMoreDialog() {
        final OptionDialog dialog = new OptionDialog(getContext());
        dialog.setOnOptionItemClickListener(new OptionDialog.OnOptionItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                // The positions match the ids given to the items built below: 0 remark, 1 star, 2
                // chat, 3 unfollow.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.user.uid", friendModel.getPtUid());
                    bundle.putString("intent.extra.user.nick", friendModel.getNick());
                    RouteManager.getInstance().openRemarkModify(getContext(), bundle);
                    UMengEventUtils.onEvent("friend_list_long_press_dialog", "修改备注");
                } else if (position == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.user.uid", friendModel.getPtUid());
                    // Sends "0" to unstar a friend who is already starred, and "1" to star one who
                    // is not.
                    bundle.putString("intent.extra.is.star", friendModel.isStarFriend() ? "0" : "1");
                    RouteManager.getInstance().doFriendStar(getContext(), bundle);
                    UMengEventUtils.onEvent("friend_list_long_press_dialog", friendModel.isStarFriend() ?
                            "取消星标" : "星标");
                } else if (position == 2) {
                    // Chat starts from the host activity's intent extras, so extras such as a
                    // family invite content travel on to the chat screen. An empty bundle is used
                    // when the intent has no extras.
                    Bundle params = ((Activity)getContext()).getIntent().getExtras();
                    if (params == null) {
                        params = new Bundle();
                    }
                    // 设置用户的名称和id
                    params.putString("intent.extra.message.remark.name", friendModel.getNick());
                    params.putString("intent.extra.message.uid", friendModel.getPtUid());
                    params.putString("intent.extra.family.invite.content", params.getString("intent.extra.family.invite.content"));
                    RouteManager.getInstance().openMessageChat(getContext(), params);
                    UMengEventUtils.onEvent("friend_list_long_press_dialog", "聊天");
                } else if (position == 3) {
                    // Unfollow is not sent directly; it first opens the confirmation dialog.
                    showUnfollowDialog();
                    UMengEventUtils.onEvent("friend_list_long_press_dialog", "取消关注");
                }
            }
        });
        ArrayList<OptionDialog.OptionItem> itemArrayList = new ArrayList<OptionDialog.OptionItem>();
        itemArrayList.add(new OptionDialog.SimpleOptionItem(0, 0, R.mipmap.m4399_png_friend_list_icon_remark,
                getContext().getString(R.string.user_friends_update_remark)));
        // The star item's icon and label reflect the current star state, matching the toggle value
        // sent for position 1.
        itemArrayList.add(new OptionDialog.SimpleOptionItem(0, 1,
                friendModel.isStarFriend() ? R.mipmap.m4399_png_friend_list_icon_star_selected :
                        R.mipmap.m4399_png_friend_list_icon_star_unselected,
                friendModel.isStarFriend() ? getContext().getString(R.string.friend_unstar) :
                        getContext().getString(R.string.friend_star)));
        itemArrayList.add(new OptionDialog.SimpleOptionItem(0, 2, R.mipmap.m4399_png_friend_list_icon_chat,
                getContext().getString(R.string.user_friends_chat)));
        // The unfollow label is wrapped in a font colour tag to highlight it.
        itemArrayList.add(new OptionDialog.SimpleOptionItem(0, 3, R.mipmap.m4399_png_friend_list_icon_attention_cancel,
                "<font color='#ff5746'>" + getContext().getString(R.string.user_friend_cancel_attention) + "</font>"));
        // The first dialog is shown with an empty title.
        dialog.show("", itemArrayList);
    }


    private void showUnfollowDialog() {
        // The anonymous subclass recolours the OptionDialog title view after the parent show call
        // has set it up.
        final OptionDialog dialog = new OptionDialog(getContext()) {
            @Override
            public void show(String title, ArrayList<OptionItem> items) {
                super.show(title, items);
                mTvTitle.setTextColor(getContext().getResources().getColor(R.color.hui_8a000000));
            }
        };
        dialog.setOnOptionItemClickListener(new OptionDialog.OnOptionItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                if (position == 0) { // 取消关注
                    Bundle bundle = new Bundle();
                    // 用户的pt uid
                    bundle.putString("intent.extra.user.uid", friendModel.getPtUid());
                    // 用户的昵称
                    bundle.putString("intent.extra.user.nick", friendModel.getNick());
                    // 是否关注,取消关注传入0,关注传入1
                    bundle.putString("intent.extra.is.follow", "0");
                    // Unfollow is sent through doFollow with "0" and records no statistic here;
                    // the first dialog already logged the choice.
                    RouteManager.getInstance().doFollow(getContext(), bundle);
                } else if (position == 1) {
                    //返回 上一个dialog
                    showMoreDialog();
                }
            }
        });
        // =========================== 生成dialog的数据 ==========================
        ArrayList<OptionDialog.OptionItem> itemArrayList = new ArrayList<OptionDialog.OptionItem>();
        itemArrayList.add(new OptionDialog.SimpleOptionItem(0, 0, R.mipmap.m4399_png_friend_list_icon_attention_cancel,
                "<font color='#ff5746'>" + getContext().getString(R.string.user_friend_cancel_attention) + "</font>"));
        itemArrayList.add(new OptionDialog.SimpleOptionItem(0, 1, R.mipmap.m4399_png_friend_list_icon_back,
                getContext().getString(R.string.user_friend_back)));
        // Unlike the first dialog, this one has a title, which the override above recolours.
        dialog.show(getContext().getString(R.string.friend_first_attention_dialog_unfollow),
                itemArrayList);
    }

    /**
     * 更新右边距
     *
     * @param rightPadding 右边距(dp)
     */
    public void updatePaddingRight(int rightPadding) {
        // The value is converted from dp to pixels, and setPadding sets all four sides, so the
        // left, top and bottom padding become 0.
        itemView.setPadding(0, 0, DensityUtils.dip2px(getContext(), rightPadding), 0);
    }

}
