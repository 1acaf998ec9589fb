/*
 * Binds one player entry of the square's rank block and opens that player's home page when the row
 * is tapped. bindView stores the player's ptUid in a field that onClick later reads, so a tap
 * before any bind routes with a null id. The hint text is rendered from HTML and limited to one
 * line and to the full device width. The gender icon beside the nickname is chosen from the sex
 * string.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayerRankModel;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class PlayerHomepageHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    /**
     * Holds the player's feel text; it is the only view whose width and line limits bindView sets.
     */
    private EmojiTextView hintView;
    private TextView titleView;
    private String ptUid;

    public PlayerHomepageHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        hintView = (EmojiTextView) findViewById(R.id.square_player_right_title_hint);
        titleView = (TextView) findViewById(R.id.square_player_right_title);
        // The whole row is the click target, not just the avatar or the name.
        itemView.setOnClickListener(this);
    }

    public void bindView(GamePlayerRankModel model, String leftTitle, String contentTitle) {
        // Kept for onClick, which sends it to the home page route; each new bind replaces it.
        ptUid = model.getPtUid();
        setImageUrl(R.id.square_player_left_image, model.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        setText(R.id.square_player_right_title, model.getNick());
        hintView.setTextFromHtml(model.getFeel());
        hintView.setTextMaxWidth(DeviceUtils.getDeviceWidthPixelsAbs(getContext()));
        hintView.setTextMaxLines(1);
        setText(R.id.square_player_left_title, leftTitle);
        setText(R.id.square_player_right_content, contentTitle);
        // Sex "2" puts the female icon to the right of the name and "1" the male icon. Empty or
        // any other value clears the drawables, so a recycled row does not keep the previous
        // player's icon.
        if (TextUtils.isEmpty(model.getSex())) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            switch (model.getSex()) {
                case "2":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.m4399_png_gender_female, 0);
                    break;
                case "1":
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.m4399_png_gender_male, 0);
                    break;
                default:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        // The event carries the nickname currently shown in titleView, which bindView set from
        // getNick.
        UMengEventUtils.onEvent("ad_plaza_rank_list", titleView.getText().toString());
    }
}
