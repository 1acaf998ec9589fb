/*
 * Shows one sub-task cell: its reward text, its description and, depending on install state and
 * status, a green started style with an action button, a done or grey status badge, or a grey cell
 * with the button row hidden. The adapter must call setPackageName and setActived before bindView,
 * because bindView reads both. setOnPlayGameListener passes the action button's clicks to a
 * PlayGameStartListener. bindView also tags that button with the task day, which click handlers
 * can read.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.MakeHebiSubTaskModel;
import com.m4399.support.widget.GridViewLayout;

public class PlaySubTaskViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
    private TextView descView;
    private ImageView iconView;
    private TextView hebiView;
    private Button actionButton;
    private TextView statusView;
    private View buttonsLayout;
    private String packageName;
    /**
     * Chooses the action button's label for status 1 only; the other statuses ignore it.
     */
    private boolean actived;

    public PlaySubTaskViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_index);
        descView = (TextView) findViewById(R.id.tv_desc);
        // From Lollipop on, the text view's extra line spacing is added to its bottom padding. On
        // older versions the layout padding stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            descView.setPadding(descView.getPaddingLeft(), descView.getPaddingTop(), descView.getPaddingRight(), (int) (descView.getPaddingBottom() + descView.getLineSpacingExtra()));
        }
        hebiView = (TextView) findViewById(R.id.tv_hebi);
        actionButton = (Button) findViewById(R.id.btn_start);
        statusView = (TextView) findViewById(R.id.tv_status);
        buttonsLayout = findViewById(R.id.v_btns);
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setOnPlayGameListener(PlayGameStartListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void bindView(MakeHebiSubTaskModel model) {
        if (model != null) {
            hebiView.setText(getContext().getString(R.string.make_hebi_task_hebi_count_tip, model.getHebi()));
            // The button row is made visible first because the not-installed branch and status 0
            // hide it, and a recycled cell may still be hidden from an earlier bind.
            buttonsLayout.setVisibility(View.VISIBLE);
            // When the game is not installed, every status gets the same grey style with no
            // buttons, and the switch is skipped.
            if (!ApkInstallHelper.checkInstalled(packageName)) {
                setStartedStyle(false);
                setHebiTextStyle(true);
                buttonsLayout.setVisibility(View.GONE);
            } else
                switch (model.getMakeHebiSubTaskStatus()) {
                    case 0:
                        setStartedStyle(false);
                        setHebiTextStyle(true);
                        buttonsLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        setStartedStyle(true);
                        setHebiTextStyle(false);
                        // While the task is active, the button shows the starting text; otherwise
                        // it shows the enter text.
                        if (actived) {
                            actionButton.setText(R.string.make_hebi_task_status_starting);
                        } else {
                            actionButton.setText(R.string.make_hebi_sub_task_status_into);
                        }
                        actionButton.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the badge's space, so the row layout
                        // does not shift between statuses.
                        statusView.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        setStartedStyle(false);
                        setHebiTextStyle(true);
                        // Statuses 2 and 3 differ only in the badge background. Both hide the
                        // button but keep its space.
                        statusView.setBackgroundResource(R.mipmap.m4399_png_task_done);
                        statusView.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        setStartedStyle(false);
                        setHebiTextStyle(true);
                        statusView.setBackgroundResource(R.mipmap.m4399_png_dashed_status_bg_grey);
                        statusView.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.INVISIBLE);
                        break;
                }
            // The tag is set even when the button row is hidden. PlayTaskGridViewHolder's click
            // handler turns this tag into the value of its analytics event.
            actionButton.setTag(model.getTaskDay());
            descView.setText(model.getDescription());

        }
    }

    /**
     * Sets the started look (green description and start icon) or the other look (grey description
     * and other icon).
     */
    private void setStartedStyle(boolean isStarted) {
        if (isStarted) {
            iconView.setImageResource(R.mipmap.m4399_png_hebi_sub_task_start);
            descView.setTextColor(getContext().getResources().getColorStateList(R.color.lv_70c700));
        } else {
            iconView.setImageResource(R.mipmap.m4399_png_hebi_sub_task_other);
            descView.setTextColor(getContext().getResources().getColorStateList(R.color.hui_999999));
        }
    }

    /**
     * The reward text is grey when isMono is true and orange otherwise. Only status 1 on an
     * installed game uses orange.
     */
    private void setHebiTextStyle(boolean isMono) {
        if (isMono) {
            hebiView.setTextColor(getContext().getResources().getColorStateList(R.color.hui_999999));
        } else {
            hebiView.setTextColor(getContext().getResources().getColorStateList(R.color.cheng_ff8800));
        }
    }
}
