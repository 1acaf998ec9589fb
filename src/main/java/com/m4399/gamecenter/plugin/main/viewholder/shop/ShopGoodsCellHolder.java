/*
 * Draws one goods cell of the shop grid in one of two forms: a placeholder for an empty model, or
 * a real item with picture, name, price, exchange count and an optional sale or label tag. The
 * holder is reused, so both branches set the visibility of the price, hebi and count views, the
 * title's gravity and colour, and the layout background. The picture loads through ImageProvide
 * with a WeakImageListener, which switches the view to center-crop once a bitmap arrives. Tag text
 * comes from the model's sale type and two description strings, and some of those strings are
 * parsed as integers.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.GridViewLayout;

import java.lang.ref.WeakReference;

public class ShopGoodsCellHolder extends GridViewLayout.GridViewLayoutViewHolder {


    private RelativeLayout bigPicLayout;
    private ImageView picView;

    private TextView onSaleTagView;
    private TextView tagView;

    private TextView titleView;
    private TextView priceView;
    private TextView hebiText;
    private TextView exchangeNumView;


    public ShopGoodsCellHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView() {
        picView = (ImageView) findViewById(R.id.shop_exchange_grid_cell_pic);

        titleView = (TextView) findViewById(R.id.shop_exchange_grid_cell_title);

        priceView = (TextView)findViewById(R.id.shop_goods_perice);

        hebiText= (TextView) findViewById(R.id.tv_hebi_text);
        exchangeNumView= (TextView) findViewById(R.id.exchange_num);

        onSaleTagView = (TextView) findViewById(R.id.shop_exchange_grid_cell_pic_on_sell_tag);
        tagView = (TextView) findViewById(R.id.shop_exchange_grid_cell_pic_tag);

        bigPicLayout = (RelativeLayout) findViewById(R.id.layout_big_pic);
    }

    public void bindView(ShopGoodsModel goodsModel) {
        // A null model returns before any view is touched, so the cell keeps its previous content.
        if (goodsModel == null) {
            return;
        }
        // This is the padding cell kind that ShopExchangeHolder appends. The price is made
        // INVISIBLE, which keeps its space, while the hebi text and the count are GONE.
        if (goodsModel.isEmpty()) {
            /*
             * 空的Cell
             */
            picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            picView.setImageResource(R.mipmap.m4399_png_store_default);
            picView.setBackgroundColor(getContext().getResources().getColor(R.color.bai_ffffff));
            exchangeNumView.setVisibility(View.GONE);
            hebiText.setVisibility(View.GONE);
            priceView.setVisibility(View.INVISIBLE);
            bigPicLayout.setBackgroundResource(R.color.bai_ffffff);

            titleView.setText("更多新品 即将推出");
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getContext().getResources().getColor(R.color.hui_8a000000));
        } else {

            exchangeNumView.setVisibility(View.VISIBLE);
            hebiText.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            bigPicLayout.setBackgroundResource(R.drawable.m4399_xml_selector_list_cell_bg);

            titleView.setText(goodsModel.getName());
            titleView.setGravity(Gravity.LEFT);
            titleView.setTextColor(getContext().getResources().getColor(R.color.transparent_alpha_dd));
            // A zero or negative price shows the free text alone and hides the hebi label.
            // Otherwise the number is shown beside the label; for example, 120 shows "120".
            if(goodsModel.getPrice() <= 0){
                hebiText.setVisibility(View.GONE);
                priceView.setText(getContext().getString(R.string.price_free));
            }else {
                hebiText.setVisibility(View.VISIBLE);
                priceView.setText(""+goodsModel.getPrice());
            }
            // FIT_XY applies while the placeholder shows; WeakImageListener changes it to
            // CENTER_CROP when the real bitmap is delivered.
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageProvide.with(getContext()).load(goodsModel.getBigImg())
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .listener(new WeakImageListener(picView))
                    .into(picView);
            // The bought count goes through NumberFormatUtils.formatMillion before it is placed
            // into the exchange-count format string.
            String exchangeNum = getContext().getString(R.string.mycenter_hebi_exchange_hebi_exchange_num,
                    NumberFormatUtils.formatMillion(getContext(),
                            goodsModel.getBoughtNum()));
            exchangeNumView.setText(exchangeNum);

            // Sale type 0 hides both tags, type 1 shows the sale tag, and types 2 and 3 show the
            // general tag.
            switch (goodsModel.getOnSaleType()) {
                case 0:
                    onSaleTagView.setVisibility(View.GONE);
                    tagView.setVisibility(View.GONE);
                    break;

                case 1:
                    onSaleTagView.setVisibility(View.VISIBLE);
                    tagView.setVisibility(View.GONE);
                    // In type 1, desc1 chooses the text: 1 fills the reduce format and 2 fills the
                    // sale format with desc2, both rendered as HTML. Any other value keeps the
                    // fall background but leaves the text unchanged.
                    int desc1 = Integer.parseInt(goodsModel.getOnSaleDesc1());
                    onSaleTagView.setBackgroundResource(R.drawable.m4399_png_me_store_tag_fall);
                    if (desc1 == 1) {
                        onSaleTagView.setText(Html.fromHtml(getContext().getString(R.string.new_user_exchange_on_sale_tag_reduce, goodsModel.getOnSaleDesc2())));
                    } else if (desc1 == 2) {
                        onSaleTagView.setText(Html.fromHtml(getContext().getString(R.string.new_user_exchange_on_sale_tag_sale, goodsModel.getOnSaleDesc2())));
                    }
                    break;

                case 3:
                    onSaleTagView.setVisibility(View.GONE);
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setBackgroundResource(R.drawable.m4399_png_me_store_tag_general);
                    // In type 3, desc1 is shown directly as the label text, with no parsing.
                    tagView.setText(goodsModel.getOnSaleDesc1());
                    break;

                case 2:
                    onSaleTagView.setVisibility(View.GONE);
                    tagView.setVisibility(View.VISIBLE);
                    // In type 2, desc1 is parsed as a code: 1, 2 and 3 pick the value, new and hot
                    // backgrounds, each with its matching fixed string.
                    switch (Integer.parseInt(goodsModel.getOnSaleDesc1())) {
                        case 1:
                            tagView.setBackgroundResource(R.drawable.m4399_png_me_store_tag_value);
                            tagView.setText(getContext().getString(R.string.new_user_exchange_normal_tag_set));
                            break;
                        case 2:
                            tagView.setBackgroundResource(R.drawable.m4399_png_me_store_tag_new);
                            tagView.setText(getContext().getString(R.string.new_user_exchange_normal_tag_rec));
                            break;
                        case 3:
                            tagView.setBackgroundResource(R.drawable.m4399_png_me_store_tag_hot);
                            tagView.setText(getContext().getString(R.string.new_user_exchange_normal_tag_hot));
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * The class is static, so it holds no reference to the holder. The ImageView is held only
     * weakly, so a pending load does not keep the view from being collected.
     */
    private static class WeakImageListener implements ImageProvide.ImageRequestListener<Bitmap> {

        private final WeakReference<ImageView> imageRef;

        public WeakImageListener(ImageView imageView) {
            imageRef = new WeakReference<>(imageView);
        }

        @Override
        public void onBefore() {

        }

        @Override
        public boolean onResourceReady(Bitmap resource, boolean isFromCache, boolean isFormCache) {
            // Both flag parameters are passed through unchanged, and handleResource reads neither
            // of them.
            return handleResource(resource, isFromCache, isFormCache);
        }

        public boolean handleResource(Bitmap bitmap, boolean isFromCache, boolean isFormCache) {
            // Skips when the bitmap is null or the view has been collected. Otherwise it sets
            // center-crop before the bitmap, so the image is drawn cropped.
            if (bitmap != null && imageRef != null && imageRef.get() != null) {
                imageRef.get().setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageRef.get().setImageBitmap(bitmap);
            }
            // Returns false whether or not the bitmap was applied.
            return false;
        }


        @Override
        public boolean onException(Exception e) {
            // Failures get no handling here, and the return is always false.
            return false;
        }
    }
}
