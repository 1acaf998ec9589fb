/*
 * Notice strip that inflates a marquee text layout, applies padding and a list-cell background,
 * and shows a notice title only when it is non-empty.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameNoticeModel;
import com.m4399.gamecenter.plugin.main.views.family.AlwaysMarqueeTextView;

public class GameDetailNoticeBlock extends RelativeLayout {

    private AlwaysMarqueeTextView noticeView;

    public GameDetailNoticeBlock(Context context) {
        super(context);
        initView(context);
    }

    public GameDetailNoticeBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.m4399_view_gamedetail_block_notice, this);
        setBackgroundResource(R.drawable.m4399_xml_selector_list_cell_bg);
        // 16dp horizontal and 11dp vertical padding, converted to pixels for the current density.
        int padding = DensityUtils.dip2px(getContext(), 16);
        int v_padding = DensityUtils.dip2px(getContext(), 11);
        setPadding( padding, v_padding, padding, v_padding);
        noticeView = (AlwaysMarqueeTextView) findViewById(R.id.tv_notice_content);
    }

    public void setNotice(GameNoticeModel model) {
        // A null or empty model returns early without touching visibility, so a notice shown
        // earlier stays; only setNoticeContent hides the block.
        if(model == null || model.isEmpty()){
            return;
        }

        setNoticeContent(model.getTitle());
    }

    public void setNoticeContent(String text){
        // Empty or null text hides the whole block; otherwise the text is set and the block is
        // shown.
        if(TextUtils.isEmpty(text)){
            setVisibility(GONE);
        }else{
            noticeView.setText(text);
            setVisibility(VISIBLE);
        }
    }
}
