/*
 * Fills one favorite goods row: picture, name, price with its unit, a description, and a cancel
 * button shown in edit mode. Goods marked as all-goods also get a type flag chosen from the goods
 * type code. The cancel handler is attached separately through setOnCancelClickListener.
 */
package com.m4399.gamecenter.plugin.main.viewholder.favorite;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.favorite.GoodsFavoriteModel;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

public class GoodsFavoriteViewHolder extends RecyclerQuickViewHolder {

    private ImageView picView;
    private TextView nameView;
    private TextView priceView;
    private TextView desView;
    private Button cancelButton;

    private TextView typeView;//商品类型
    private TextView unitView;//价格单位

    public GoodsFavoriteViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        picView = (ImageView) this.findViewById(R.id.favorite_goods_cell_pic);
        nameView = (TextView) this.findViewById(R.id.favorite_goods_cell_name);
        priceView = (TextView) this.findViewById(R.id.favorite_goods_cell_price);
        desView = (TextView) this.findViewById(R.id.favorite_goods_cell_des);
        cancelButton = (Button) this.findViewById(R.id.favorite_goods_cell_cancel);

        typeView = (TextView) findViewById(R.id.shop_goods_type);
        unitView = (TextView) findViewById(R.id.shop_goods_perice_unit);
    }

    public void bindData(GoodsFavoriteModel model) {
        // Type 53 pictures are fitted whole inside the view; all other types fill the view and are
        // cropped.
        ImageView.ScaleType scaleType = model.getGoodsType() == 53
                ? ImageView.ScaleType.CENTER_INSIDE :
                ImageView.ScaleType.CENTER_CROP;
        picView.setScaleType(scaleType);

        ImageProvide.with(getContext()).load(model.getGoodsPic())
                .animate(false)
                .wifiLoad(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .asBitmap().into(picView);
        nameView.setText(model.getGoodsName());
        // A price that converts to 0 shows the free text and hides the unit label, so "0" reads as
        // free rather than as "0" plus a unit.
        if (NumberUtils.toInt(model.getGoodsPrice()) != 0) {
            priceView.setText(model.getGoodsPrice());
            unitView.setVisibility(View.VISIBLE);
        } else {
            priceView.setText(getContext().getString(R.string.price_free));
            unitView.setVisibility(View.GONE);
        }
        // An empty or null description falls back to the all-users string.
        desView.setText(!TextUtils.isEmpty(model.getGoodsDes()) ? model.getGoodsDes() : getContext().getString(R.string.goods_favorite_all_user));
        cancelButton.setVisibility(model.isEditState() ? View.VISIBLE : View.GONE);


        // Only all-goods entries can show a flag; every other entry hides it.
        if (model.isAllGoods()) {
            int flagName = 0;
            int flagIcon = 0;
            // Type codes 51 to 55 each pick a label and a background; any other code leaves both
            // at 0.
            switch (model.getGoodsType()) {
                case 51:
                    flagName = R.string.shop_all_goods_title;
                    flagIcon = R.drawable.m4399_patch9_collection_currency_flag;
                    break;
                case 52:
                    flagName = R.string.settings_favorite_res;
                    flagIcon = R.drawable.m4399_patch9_collection_commodity_flag;
                    break;
                case 53:
                    flagName = R.string.flag_header;
                    flagIcon = R.drawable.m4399_patch9_collection_headeri_flag;
                    break;
                case 54:
                    flagName = R.string.flag_theme;
                    flagIcon = R.drawable.m4399_patch9_collection_theme_flag;
                    break;
                case 55:
                    flagName = R.string.flag_emoji;
                    flagIcon = R.drawable.m4399_patch9_collection_emoji_flag;
                    break;
            }

            // With no label the text is cleared, and a background id of 0 removes any background
            // left over from an earlier row.
            typeView.setText(flagName == 0 ? "" : getContext().getString(flagName));
            typeView.setBackgroundResource(flagIcon);
            // The flag is hidden while editing, when the cancel button shows, and for unknown types.
            typeView.setVisibility(model.isEditState() || flagName == 0 ? View.GONE : View.VISIBLE);

        } else {
            typeView.setVisibility(View.GONE);
        }

    }

    public void setOnCancelClickListener(@Nullable View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
