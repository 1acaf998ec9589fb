/*
 * Confirmation step of the option menu, offering delete and back with a title built from the
 * delete type. It inherits the parent's click handling, so delete is forwarded to the caller's
 * listener and back reopens the menu passed as preDialog.
 */
package com.m4399.gamecenter.plugin.main.views.optionmenu;

import android.content.Context;
import android.content.res.Resources;

import com.m4399.dialog.OptionDialog;
import com.m4399.gamecenter.plugin.main.R;

public class DeleteConfirmDialog extends OptionMenuDialog implements OptionDialog.OnOptionItemClickListener {

    public DeleteConfirmDialog(Context context, OptionDialog.OnOptionItemClickListener listener, String deleteType) {
        super(context, listener, null, deleteType);
    }

    public DeleteConfirmDialog(Context context, OptionDialog.OnOptionItemClickListener listener, final OptionDialog preDialog, String deleteType) {
        super(context, listener, preDialog, deleteType);
    }

    /**
     * Called from the OptionMenuDialog constructor, so the default option list holds delete and
     * back in place of the parent's report and ask-delete items.
     */
    @Override
    protected void initDefaultOption() {
        Resources resources = getContext().getResources();
        menuOptions.add(new OptionDialog.SimpleOptionItem(0, R.id.pop_option_menu_delete, R.mipmap.m4399_png_option_item_del_48, resources.getString(R.string.delete)));
        menuOptions.add(new OptionDialog.SimpleOptionItem(0, R.id.pop_option_menu_back, R.mipmap.m4399_png_option_item_back, resources.getString(R.string.back)));
    }

    @Override
    public void show() {
        super.show(getContext().getString(R.string.delete_confirm_title, mDeleteType), menuOptions);
        Resources resources = getContext().getResources();
        mTvTitle.setTextColor(resources.getColor(R.color.hui_8a000000));
    }
}
