/*
 * Binds one hub post card: title, reply count, time since the last post, author name through
 * RemarkManager, avatar, an image group or a plain text summary, and an optional line naming the
 * hub. Separate setters called by the caller toggle the delete button, the digest, recommend and
 * lock markers, and the title colour for read posts. Tapping the avatar opens the author's home
 * page and posts the same bundle on the event bus. It also records a list-icon stat. The bound
 * model is kept for that click, and hasImages tells onDestroy whether the image group needs
 * recycling.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubImageGroupView;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

import java.util.ArrayList;

public class GameHubPostHolder extends AbstractCardViewHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView userNameView;
    private TextView timeView;
    private TextView commentCountView;
    private CircleImageView avatarView;
    private TextView essenceView;
    private TextView recommendView;
    private ImageButton lockView;
    private GameHubImageGroupView imageGroupView;
    private ImageButton delView;
    private TextView gameHubNameView;
    private LinearLayout gameHubNameLayout;

    /**
     * Stays null until bindView gets a non-null model; onClick does nothing while it is null.
     */
    private GameHubPostModel model;

    /**
     * Set by bindView from the summary's image count and read by onDestroy to decide whether to
     * recycle the image group.
     */
    private boolean hasImages;

    public GameHubPostHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R.id.tv_post_title);
        essenceView = (TextView) findViewById(R.id.tv_essence);
        recommendView = (TextView) findViewById(R.id.tv_recommend);
        lockView = (ImageButton) findViewById(R.id.ib_lock);

        userNameView = (TextView) findViewById(R.id.tv_user_name);
        avatarView = (CircleImageView) findViewById(R.id.uiv_circle_view);
        contentView = (TextView) findViewById(R.id.tv_post_content);
        timeView = (TextView) findViewById(R.id.tv_post_time);
        commentCountView = (TextView) findViewById(R.id.tv_post_comment_count);
        delView = (ImageButton) findViewById(R.id.tv_post_del);
        imageGroupView = (GameHubImageGroupView) findViewById(R.id.v_image_group);

        gameHubNameLayout = (LinearLayout) findViewById(R.id.game_hub_name_layout);
        gameHubNameView = (TextView) findViewById(R.id.game_hub_name);
        // Only the avatar is wired to this holder's onClick; the delete button gets its listener
        // from setOnDelItemListener.
        avatarView.setOnClickListener(this);
    }

    public void bindView(GameHubPostModel model) {
        // A null model leaves every view and the stored model as they were.
        if (model != null) {
            this.model = model;
            titleView.setText(model.getSubject());
            commentCountView.setText(model.getNumReply());
            // getLastpost is converted to a date-time and then shown as a difference from now.
            timeView.setText(DateUtils.getTimeDifferenceToNow(DateUtils.converDatetime(model.getLastpost())));
            setUserName(model.getUid(), model.getUserNick());
            // The avatar is loaded as a bitmap with a default avatar placeholder and animation
            // turned off.
            ImageProvide.with(getContext()).load(model.getUserIcon()).asBitmap().fitCenter()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                    .animate(false)
                    .into(avatarView);

            // getImages is called on the summary without a null check, so a summary is expected to
            // carry a non-null image list.
            GameHubPostModel.Summary summary = model.getSummary();
            if (summary != null) {
                if (summary.getImages().size() > 0) {
                    hasImages = true;
                } else {
                    hasImages = false;
                }
                imageGroupView.bindData(summary.getImages(), model.isVideo());
            }

            // The text summary is shown only when the summary exists, has no images and has
            // non-empty text. For example, two images give GONE, while zero images with the text
            // "abc" give VISIBLE showing "abc".
            if (model.getSummary() != null && model.getSummary().getImages().size() == 0) {
                if (!TextUtils.isEmpty(model.getSummary().getStr())) {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(model.getSummary().getStr());
                } else {
                    contentView.setVisibility(View.GONE);
                }
            } else {
                contentView.setVisibility(View.GONE);
            }
            // A null or empty hub name hides both the name view and its layout; otherwise the name
            // is shown after the prefix 来自.
            if (!TextUtils.isEmpty(model.getGameHubName())) {
                String result = "来自 " + model.getGameHubName();
                setText(gameHubNameView, result);
                gameHubNameView.setVisibility(View.VISIBLE);
                gameHubNameLayout.setVisibility(View.VISIBLE);
            } else {
                gameHubNameView.setVisibility(View.GONE);
                gameHubNameLayout.setVisibility(View.GONE);
            }
        }
    }


    public void setUserName(String ptUid, String nick) {
        userNameView.setVisibility(View.VISIBLE);
        // The displayed name is whatever RemarkManager.getRemark returns for the uid and nick.
        userNameView.setText(RemarkManager.getRemark(ptUid, nick));
    }

    /**
     * ptUid must not be null, because equals is called on it. The delete button shows for group
     * managers or when ptUid matches the logged-in user's id from UserCenterManager.
     */
    public void isShowDel(boolean groupManagerAuthority, String ptUid) {
        boolean isShow = groupManagerAuthority || ptUid.equals(UserCenterManager.getPtUid());
        if (isShow) {
            delView.setVisibility(View.VISIBLE);
        } else {
            delView.setVisibility(View.GONE);
        }
    }

    /**
     * The three markers are set independently. Essence shows for any getIsDigest value other than
     * "0", including null. Recommend shows only when a non-null essences list contains the tid as
     * a string. Lock follows getIsLocked.
     */
    public void setTag(ArrayList<String> essences, GameHubPostModel model) {
        if (!"0".equals(model.getIsDigest())) {
            essenceView.setVisibility(View.VISIBLE);
        } else {
            essenceView.setVisibility(View.GONE);
        }
        if (essences != null && essences.contains(String.valueOf(model.getTid()))) {
            recommendView.setVisibility(View.VISIBLE);
        } else {
            recommendView.setVisibility(View.GONE);
        }
        if (model.getIsLocked()) {
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }

    }

    /**
     * Unread titles use the darker hui_de000000 colour and read ones use hui_b8b8b8.
     */
    public void setPostReadStatus(boolean isRead) {
        if (!isRead) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.hui_de000000));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.hui_b8b8b8));
        }
    }

    public void setOnDelItemListener(View.OnClickListener delListener) {
        delView.setOnClickListener(delListener);
    }

    @Override
    public void onDestroy() {
        // The image group is recycled only when the last bind that had a summary found images.
        if (hasImages) {
            imageGroupView.onViewRecycled();
        }
    }

    @Override
    public void onClick(View v) {
        if (model != null) {
            Bundle bundle = new Bundle();
            // The bundle carries the author's uid and the hub name; the same bundle goes to the
            // router and to the event bus under tag.game.hub.icon.click.
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getUid());
            bundle.putString("intent.extra.gamehub.title", model.getGameHubName());
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);
            RxBus.get().post("tag.game.hub.icon.click", bundle);
            commitListIconUmengStructureEvent();
        }
    }
}
