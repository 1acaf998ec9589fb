/*
 * Message dialog warning that storage is full, with a custom content view whose message embeds a
 * space string from the caller. showDialog(String) fills that message as HTML, then opens the
 * two-button dialog with a title and close and continue-download buttons, and returns the base
 * dialog's DialogResult.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.TextViewUtils;

public class SdCardFullDialog extends MessageDialog {
    private TextView msgTextView;

    public SdCardFullDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = getLayoutInflater().inflate(R.layout.m4399_view_dialog_sdcard_full, null);
        msgTextView = (TextView) view.findViewById(R.id.tv_msg);
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        setDialogContent(view);
    }

    @Override
    public DialogResult showDialog(String spaceMsg) {
        // The space string is formatted into the message resource, and the text is set before the
        // base showDialog so it is in place when the dialog appears.
        TextViewUtils.setViewHtmlText(msgTextView, getContext().getResources().getString(R.string.download_hint_sdcard_full, spaceMsg));
        // The message argument is empty because the text lives in the inflated content view.
        return showDialog(getContext().getString(R.string.download_hint_sdcard_full_title),
                "",
                getContext().getString(R.string.close),
                getContext().getString(R.string.download_hint_continue_download));
    }
}
