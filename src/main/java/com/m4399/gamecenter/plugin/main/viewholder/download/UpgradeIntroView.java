/*
 * A collapsible update-log panel with a short plain version and a full HTML version of the same
 * log. Tapping either text or either arrow swaps them. detailShown records which version is
 * showing: onClick expands when it is false and calls hiddenUpgradeDetail when it is true. Each
 * direction swaps both the pair of texts and the pair of arrow views together. An optional detail
 * listener is told about expansions only, and the ignore button's listener and color are set from
 * outside.
 */
package com.m4399.gamecenter.plugin.main.viewholder.download;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;

public class UpgradeIntroView extends RelativeLayout implements View.OnClickListener {

    private TextView ignoreBtn;
    private TextView introSimpleView;
    private TextView introDetailView;
    private ImageButton arrowBtn;
    private ImageButton arrowDownBtn;
    private LinearLayout arrowLayout;
    /**
     * false means the short text and the down arrow are showing; true means the full text and the
     * arrow layout are showing.
     */
    private boolean detailShown = false;

    /**
     * Called with a null view on every expand and never on collapse.
     */
    private OnClickListener detailClickListener;

    public UpgradeIntroView(Context context) {
        super(context);
        inflateViews(context);
    }

    public UpgradeIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    /**
     * Both constructors inflate the layout with this view as parent, so the findViewById lookups
     * below work straight away.
     */
    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_game_upgrade_intro, this);
        introSimpleView = (TextView) findViewById(R.id.manageUpgradeIntroSimple);
        introDetailView = (TextView) findViewById(R.id.manageUpgradeIntroDetail);
        ignoreBtn = (TextView) findViewById(R.id.manageUpgradeIgnoreBtn);
        arrowBtn = (ImageButton) findViewById(R.id.manageUpgradeArrowBtn);
        arrowLayout = (LinearLayout) findViewById(R.id.manageUpgradeArrowLayout);

        arrowDownBtn = (ImageButton) findViewById(R.id.manageUpgradeArrowDownBtn);
        arrowDownBtn.setOnClickListener(this);

        arrowBtn.setOnClickListener(this);
        // 13 dp converted to pixels is added around both arrow buttons' touch areas.
        int padding = DensityUtils.dip2px(getContext(), 13);
        ViewUtils.expandViewTouchDelegate(arrowBtn, padding, padding, padding, padding);
        ViewUtils.expandViewTouchDelegate(arrowDownBtn, padding, padding, padding, padding);
        introDetailView.setOnClickListener(this);
        introSimpleView.setOnClickListener(this);
    }

    public void setUpgradeIntro(String newIntro) {
        // A null or empty log puts the no-log string in both texts. Otherwise the full text is the
        // log parsed with Html.fromHtml, and the short text is the log passed through
        // StringUtils.filterHtml and then parsed with Html.fromHtml too.
        if (TextUtils.isEmpty(newIntro)) {
            introSimpleView.setText(R.string.upgrade_manage_no_log);
            introDetailView.setText(R.string.upgrade_manage_no_log);
        } else {
            Spanned detail = Html.fromHtml(newIntro);
            introDetailView.setText(detail);

            Spanned simple = Html.fromHtml(StringUtils.filterHtml(newIntro));
            introSimpleView.setText(simple);
        }

    }

    public void setIgnoreBtnListener(OnClickListener listener) {
        ignoreBtn.setOnClickListener(listener);
    }

    public void setOnDetailClickListener(OnClickListener listener) {
        this.detailClickListener = listener;
    }

    /**
     * With false the listener is removed, which discards any earlier setIgnoreBtnListener. With
     * true only the color changes, so a listener must still be set separately. Order matters:
     * setting a listener after setCanIgnore(false) makes the button clickable again.
     */
    public void setCanIgnore(boolean canIgnore) {
        if (!canIgnore) {
            ignoreBtn.setOnClickListener(null);
            ignoreBtn.setTextColor(getContext().getResources().getColor(R.color.hui_999999));
        } else {
            ignoreBtn.setTextColor(getContext().getResources().getColor(R.color.huang_ff9d11));
        }
    }

    @Override
    public void onClick(View view) {
        // The four views toggle in the same way; any other id does nothing.
        switch (view.getId()) {
            case R.id.manageUpgradeArrowDownBtn:
            case R.id.manageUpgradeIntroSimple:
            case R.id.manageUpgradeIntroDetail:
            case R.id.manageUpgradeArrowBtn:
                if (detailShown) {
                    hiddenUpgradeDetail();
                } else {
                    detailShown = true;
                    introSimpleView.setVisibility(View.GONE);
                    introDetailView.setVisibility(View.VISIBLE);
                    arrowDownBtn.setVisibility(View.GONE);
                    arrowLayout.setVisibility(View.VISIBLE);
                    if (detailClickListener != null) {
                        detailClickListener.onClick(null);
                    }
                }
                break;
        }
    }

    /**
     * Also called from outside, for example by UpgradeGameViewHolder.hiddenGameUpdateDetail. It
     * does not notify the detail listener.
     */
    public void hiddenUpgradeDetail() {
        detailShown = false;
        introSimpleView.setVisibility(View.VISIBLE);
        introDetailView.setVisibility(View.GONE);
        arrowDownBtn.setVisibility(View.VISIBLE);
        arrowLayout.setVisibility(View.GONE);
    }
}
