/*
 * A single moderator slot that shows a role badge, a circular icon inside a framed layout, and a
 * name. setModeratorRole sets the badge text and background, the frame's placeholder background
 * and size, and a default "no moderator" name. setModeratorName replaces that name only when given
 * non-empty text, so the role must be set first, or it will overwrite the real name. The icon is
 * loaded from a URL, and the model stored as its tag lets a shared click listener find out which
 * moderator was tapped.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTalentUserModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

public class GameHubTalentModeratorView extends LinearLayout {
    private TextView roleView;
    private CircleImageView iconView;
    private TextView nameView;
    private Context context;
    private LinearLayout iconLayout;

    private void initView(Context context) {
        this.context = context;
        View.inflate(this.context, R.layout.m4399_view_gamehub_talent_moderator, this);
        roleView = (TextView) this.findViewById(R.id.moderatorRoleView);
        iconView = (CircleImageView) this.findViewById(R.id.moderatorIconView);
        nameView = (TextView) this.findViewById(R.id.moderatorNameView);
        iconLayout = (LinearLayout) this.findViewById(R.id.moderatorIconLayoutView);
    }

    public GameHubTalentModeratorView(Context context) {
        this(context, null);
    }

    public GameHubTalentModeratorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置版主还是副版主 [0:版主，1:副版主]
     */
    public void setModeratorRole(int lord) {
        // Role 0 gets a 100dp frame and role 1 a 60dp frame. Any other value leaves every child
        // view unchanged.
        if (lord == 0) {
            roleView.setText(R.string.talent_moderator);
            roleView.setBackgroundResource(R.drawable.m4399_patch9_talent_moderator_text_bg);
            // Padding is set after the background because setting a nine-patch background applies
            // the drawable's own padding, which would otherwise replace these 10dp side insets.
            roleView.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
            iconLayout.setBackgroundResource(R.mipmap.m4399_png_gamehub_talent_moderator_null);
            // The existing layout params are changed in place and then set back on the view, so
            // that the new size triggers a relayout.
            ViewGroup.LayoutParams iconLayoutParams = iconLayout.getLayoutParams();
            iconLayoutParams.width = DensityUtils.dip2px(context, 100);
            iconLayoutParams.height = DensityUtils.dip2px(context, 100);
            iconLayout.setLayoutParams(iconLayoutParams);
            // This placeholder name stays shown until setModeratorName is called with non-empty
            // text.
            nameView.setText(R.string.talent_no_moderator);
        } else if (lord == 1) {
            roleView.setText(R.string.talent_vice_moderator);
            roleView.setBackgroundResource(R.drawable.m4399_patch9_talent_vice_moderator_text_bg);
            roleView.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
            iconLayout.setBackgroundResource(R.mipmap.m4399_png_gamehub_talent_moderator_vice_null);
            ViewGroup.LayoutParams iconLayoutParams = iconLayout.getLayoutParams();
            iconLayoutParams.width = DensityUtils.dip2px(context, 60);
            iconLayoutParams.height = DensityUtils.dip2px(context, 60);
            iconLayout.setLayoutParams(iconLayoutParams);
            nameView.setText(R.string.talent_no_vice_moderator);
        }
    }

    /**
     * 设置版主图标 URL
     */
    public void setModeratorIcon(String iconUrl) {
        // Loads the image at the URL as a bitmap straight into the circular icon view.
        ImageProvide.with(getContext()).asBitmap().load(iconUrl).placeholder(0).into(iconView);
    }

    /**
     * 设置版主昵称
     */
    public void setModeratorName(String name) {
        // A null or empty name keeps whatever text is already shown, usually the placeholder from
        // setModeratorRole.
        if (!TextUtils.isEmpty(name))
            nameView.setText(name);
    }

    /**
     * 设置版主图标Tag
     */
    public void setModeratorIconTag(GameHubTalentUserModel model) {
        // The click listener gets the icon view itself, so it can read this model back through
        // getTag.
        iconView.setTag(model);
    }

    /**
     * 设置版主图标点击监听
     */
    public void setOnModeratorIconClickListener(OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }
}
