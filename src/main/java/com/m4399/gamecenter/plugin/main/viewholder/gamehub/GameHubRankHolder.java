/*
 * Binds one row of a hub ranking: icon, HTML-parsed name and a yesterday-post-count line built
 * from a string resource. setRank draws the position separately. Positions 1 to 3 get medal images
 * with empty text. Positions above 3 get plain numbers whose text size shrinks as the digit count
 * grows.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubRankInfoModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;

public class GameHubRankHolder extends RecyclerQuickViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView rankView;
    private TextView numView;
    private View baselineView;

    public GameHubRankHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        rankView = (TextView) findViewById(R.id.tv_rank);
        numView = (TextView) findViewById(R.id.tv_num);
        baselineView = findViewById(R.id.v_baseline);
    }

    /**
     * The name goes through Html.fromHtml, so markup in getName is rendered rather than shown
     * literally.
     */
    public void bindView(GameHubRankInfoModel infoModel) {
        setImageUrl(iconView, infoModel.getIcon(), R.drawable.m4399_patch9_common_gameicon_default);
        nameView.setText(Html.fromHtml(infoModel.getName()));
        TextViewUtils.setViewHtmlText(numView, getContext().getString(R.string.gamehub_rank_yesterday_send_post_nums, infoModel.getNum()));
    }

    public void setRank(int pos) {
        // Reset to VISIBLE first, because a recycled row may have been left INVISIBLE by an
        // earlier call.
        rankView.setVisibility(View.VISIBLE);
        switch (pos) {
            case 0:
                rankView.setVisibility(View.INVISIBLE);
            case 1:
                // Medal positions clear the text so only the background image shows, and they use
                // 18sp.
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_one);
                rankView.setText("");
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            case 2:
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_two);
                rankView.setText("");
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            case 3:
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_three);
                rankView.setText("");
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            default:
                // The background is replaced with transparent, which removes any medal image left
                // by a recycled row.
                rankView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                String rank = pos + "";
                int length = rank.length();
                // Text size follows the digit count: 4 to 9 get 18sp, 10 to 99 get 14sp and 100 to
                // 999 get 10sp. For example, pos 25 has length 2 and gets 14sp. Strings of four or
                // more characters keep whatever size the view last had.
                switch (length) {
                    case 1:
                        rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case 2:
                        rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 3:
                        rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;
                    default:
                        break;
                }
                rankView.setText(rank);
                break;
        }
    }
}
