/*
 * Binds one live stream card: cover image, host avatar and name, title, game label and formatted
 * online count. An empty model hides every view. A non-empty bind makes them all visible again,
 * and recycled rows depend on this. The game label is filled by bindGameInfo, whose text depends
 * on the caller's flag. Tapping the avatar or host name opens the host's home page, and tapping
 * the game label opens the game detail only when the game id is positive.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 一个直播的View Model
 */
public class LiveModelViewHolder extends RecyclerQuickViewHolder {

    private ImageView pictureView;
    private ImageView userIconView;
    private TextView gameNameView;
    private TextView titleView;
    private TextView hostNameView;
    private TextView watchCountView;
    private View divisionLine;


    public LiveModelViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    protected void initView() {
        pictureView = (ImageView) findViewById(R.id.iv_live_picture);
        userIconView = (ImageView) findViewById(R.id.iv_user_icon);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        titleView = (TextView) findViewById(R.id.tv_title);
        hostNameView = (TextView) findViewById(R.id.tv_host_name);
        watchCountView = (TextView) findViewById(R.id.tv_watch_count);

        divisionLine = findViewById(R.id.view_division_line);
    }

    /**
     * showStatusAndMsg chooses between the model's game name and a fixed string resource as the
     * game label text.
     */
    public void bindView(final LiveModel model, boolean showStatusAndMsg) {
        // Every visibility is set in both branches because a holder can be reused for an empty
        // model after a full one, and the other way round.
        if (model.isEmpty()) {
            pictureView.setVisibility(View.GONE);
            userIconView.setVisibility(View.GONE);
            gameNameView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            hostNameView.setVisibility(View.GONE);
            watchCountView.setVisibility(View.GONE);
            divisionLine.setVisibility(View.GONE);
        } else {
            pictureView.setVisibility(View.VISIBLE);
            userIconView.setVisibility(View.VISIBLE);
            gameNameView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            hostNameView.setVisibility(View.VISIBLE);
            watchCountView.setVisibility(View.VISIBLE);
            divisionLine.setVisibility(View.VISIBLE);

            // The cover loads through the image builder, not setImageUrl, with Wi-Fi loading on,
            // fit-center scaling and no animation, and the live placeholder is shown until the
            // image arrives.
            ImageProvide.with(getContext())
                    .load(model.getPicUrl())
                    .asBitmap()
                    .wifiLoad(true)
                    .fitCenter()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .placeholder(R.mipmap.m4399_png_live_default)
                    .animate(false)
                    .into(pictureView);

            setImageUrl(userIconView,
                    model.getHostPortrait(),
                    R.mipmap.m4399_png_common_placeholder_default_avatar);

            // New listeners are created on each bind and capture this bind's model, so a recycled
            // row opens the current host.
            userIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserHomePage(model.getUserId(), model.getHostName());
                }
            });
            hostNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserHomePage(model.getUserId(), model.getHostName());
                }
            });

            setText(
                    titleView,
                    model.getTitle()
            );

            setText(hostNameView, model.getHostName());

            setText(watchCountView, NumberFormatUtils.formatNumberToMillion(model.getOnlineNum()));
            bindGameInfo(model, showStatusAndMsg);

        }
    }

    /**
     * Text, compound drawable, background and listener are all set on every call, so nothing from
     * a previous bind stays on the label.
     */
    private void bindGameInfo(final LiveModel model, boolean showStatusAndMsg) {
        gameNameView.setVisibility(View.VISIBLE);
        if (showStatusAndMsg) {
            gameNameView.setText(model.getGameName());
        } else {
            gameNameView.setText(R.string.live_going);
        }

        // Only the ongoing status gets the red point drawable, at the right end of the label.
        if (model.getStatus() == LiveModel.STATUS_ON_GOING) {
            gameNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.m4399_png_live_status_red_point, 0);
        } else {
            gameNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        gameNameView.setBackgroundResource(R.drawable.m4399_xml_shape_live_status_live_bg);
        gameNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A game id of zero or below makes the tap do nothing.
                if (model.getGameId() > 0) {
                    openGameDetail();
                }
            }

            private void openGameDetail() {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.game.id", model.getGameId());
                bundle.putString("intent.extra.game.name", model.getGameName());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
            }

        });
    }


    /**
     * The user id goes through String.valueOf, so a null id is stored as the text "null".
     */
    private void openUserHomePage(String userId, String hoseName) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid",
                String.valueOf(userId));
        bundle.putString("intent.extra.goto.user.homepage.username", hoseName);
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }
}
