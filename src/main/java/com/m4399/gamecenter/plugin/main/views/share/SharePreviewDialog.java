/*
 * Dialog that previews a share card with a logo, a title and content text above close and publish
 * buttons. The content view is built once in the constructor and filled in each time show is
 * called.
 */
package com.m4399.gamecenter.plugin.main.views.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ImageUtils;

/**
 * {@link SharePreviewDialog} 分享图预览
 *
 */

public class SharePreviewDialog extends MessageDialog implements View.OnClickListener {
    private ImageView logoView;
    private TextView titleView;
    private TextView contentView;

    public SharePreviewDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_share_preview, null);
        logoView = (ImageView) view.findViewById(R.id.share_logo);
        titleView = (TextView) view.findViewById(R.id.share_title);
        contentView = (TextView) view.findViewById(R.id.share_content);
        setDialogContent(view);
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
    }

    /**
     * Loads the logo into the cropped image view with the default game icon as placeholder and
     * sets both texts. It then passes darkTheme unchanged as the first argument of the base show,
     * with an empty second argument.
     */
    @Override
    public void show(String darkTheme, String logo, String title, String content) {
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtils.loadImage(getContext(), logoView, logo, R.drawable.m4399_patch9_common_gameicon_default);
        titleView.setText(title);
        contentView.setText(content);
        super.show(darkTheme, "", getContext().getString(R.string.close), getContext().getString(R.string.publish));
    }
}
