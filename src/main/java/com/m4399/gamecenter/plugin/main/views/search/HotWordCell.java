/*
 * A cell that shows one hot search word and, optionally, an icon beside it. At construction it
 * inflates its layout and gives the text a random colour and size. Binding a model sets the text,
 * tags the view with the word, and loads the icon only when the icon path contains "http". width()
 * then estimates the cell's on-screen width from the measured text plus a fixed allowance that
 * depends on whether an icon is shown, so bind must run before width() is called.
 */
package com.m4399.gamecenter.plugin.main.views.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.search.SearchHotKeyModel;
import com.m4399.support.utils.ImageProvide;

import java.util.Random;

public class HotWordCell extends LinearLayout {

    private TextView textView;
    private ImageView iconView;

    /**
     * Only meaningful after bindSearchHotKeyDataModel; it is set on every bind path.
     */
    private boolean haveIcon = true;
    private SearchHotKeyModel searchHotKeyModel;

    /**
     * Colour resources and text sizes are picked independently, so the two arrays need not have
     * the same length.
     */
    private int[] textColorIds = new int[]{R.color.hong_D8122A, R.color.cheng_F77514, R.color.zi_9E4DA1, R.color.lan_1b8dc7, R.color.lv_4ea324};
    private int[] textSizes = new int[]{13, 15, 17, 19, 21};


    public HotWordCell(Context context) {
        super(context, null);
        initView(context);
    }

    public SearchHotKeyModel getSearchHotKeyModel() {
        return searchHotKeyModel;
    }

    public boolean isHaveIcon() {
        return haveIcon;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.m4399_view_search_hot_word_cell, this);
        iconView = (ImageView) view.findViewById(R.id.hotWordIcon);
        textView = (TextView) view.findViewById(R.id.hotWordText);

        // Each cell rolls its own colour and size once, so neighbouring cells can share either,
        // and rebinding a model does not change them.
        Random random = new Random();
        int index = random.nextInt(textColorIds.length);
        int index1 = random.nextInt(textSizes.length);

        textView.setTextSize(textSizes[index1]);
        textView.setTextColor(ContextCompat.getColor(getContext(), textColorIds[index]));

    }

    public void bindSearchHotKeyDataModel(SearchHotKeyModel searchHotKeyModel) {
        this.searchHotKeyModel = searchHotKeyModel;
        textView.setText(searchHotKeyModel.getWord());

        // A null path or a path without "http" hides the icon with GONE. For example, "img/a.png"
        // hides it, so width() uses the smaller allowance.
        if(searchHotKeyModel.getIconPath() == null){
            iconView.setVisibility(GONE);
            haveIcon = false;
        }else if(!searchHotKeyModel.getIconPath().contains("http")){
            iconView.setVisibility(GONE);
            haveIcon = false;
        }else {
            ImageProvide.with(getContext())
                    .load(searchHotKeyModel.getIconPath())
                    .wifiLoad(true)
                    .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                    .asBitmap()
                    .into(iconView);
            haveIcon = true;
        }

        // The tag carries the word, so a shared click listener can tell which cell was tapped.
        setTag(searchHotKeyModel.getWord());
    }

    public int width() {
        // Requires a bound model. Example: text measuring 60.3px rounds up to 61, and at density 2
        // the icon allowance is 62dp = 124px, giving 185px. Without an icon the allowance is 20dp
        // = 40px, giving 101px.
        int tvWidth = (int) Math.ceil(textView.getPaint().measureText(searchHotKeyModel.getWord()));
        int iconWidth = haveIcon ? DensityUtils.dip2px(getContext(), 62) : DensityUtils.dip2px(getContext(), 20);
        return tvWidth + iconWidth;
    }

}
