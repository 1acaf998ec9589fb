/*
 * Option menu dialog built on OptionDialog, with report and ask-delete items by default. The
 * constructor makes this dialog its own click listener, so onItemClick decides every action.
 * Report and confirmed delete go to the caller's listener. Ask-delete opens a DeleteConfirmDialog
 * pointing back at this menu, and back reshows the previous dialog. Every click ends by dismissing
 * the dialog that received it.
 */
package com.m4399.gamecenter.plugin.main.views.optionmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.m4399.dialog.OptionDialog;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;

import java.util.ArrayList;

public class OptionMenuDialog extends OptionDialog implements OptionDialog.OnOptionItemClickListener {

    protected OptionDialog.OnOptionItemClickListener mOnOptionItemClickListener;
    protected String mDeleteType;
    protected OptionDialog mPreDialog;
    protected Context mContext;

    protected ArrayList<OptionItem> menuOptions = new ArrayList<>();

    /**
     * initDefaultOption runs before mContext is assigned, so overrides must use getContext()
     * rather than mContext.
     */
    public OptionMenuDialog(Context context, OptionDialog.OnOptionItemClickListener listener, final OptionDialog preDialog, String deleteType) {
        super(context);
        mOnOptionItemClickListener = listener;
        this.mDeleteType = deleteType;
        this.mPreDialog = preDialog;
        setOnOptionItemClickListener(this);
        initDefaultOption();
        this.mContext = context;
    }
    public OptionMenuDialog(Context context, OptionDialog.OnOptionItemClickListener listener, String deleteType) {
        this(context, listener, null, deleteType);
    }

    protected void initDefaultOption() {
        Resources resources = getContext().getResources();
        menuOptions.add(new OptionDialog.SimpleOptionItem(0, R.id.pop_option_menu_report, R.mipmap.m4399_png_option_item_report, resources.getString(R.string.report)));
        menuOptions.add(new OptionDialog.SimpleOptionItem(0, R.id.pop_option_menu_ask_delete, R.mipmap.m4399_png_option_item_del_48, resources.getString(R.string.delete)));
    }

    public void add(SimpleOptionItem item) {
        menuOptions.add(item);
    }

    /**
     * Removing an item shifts later items down one place, so pos steps back to check the item that
     * moved into the freed slot. This way every item with the id is removed.
     */
    public void remove(int id) {
        for (int pos = 0; pos < menuOptions.size(); pos++) {
            if (menuOptions.get(pos).getId() == id) {
                menuOptions.remove(pos);
                pos--;
            }
        }
    }

    @Override
    public void show() {
        // mContext is cast to Activity, so this dialog must be built with an Activity context.
        KeyboardUtils.hideKeyboard(mContext, ((Activity) mContext).getCurrentFocus());
        show("", menuOptions);
    }

    /**
     * The delete rows are coloured after super.show, each looked up by its option id; a row that
     * is not found is skipped.
     */
    @Override
    public void show(String title, ArrayList<OptionItem> data) {
        super.show(title, data);
        for (OptionItem item : menuOptions) {
            int id = item.getId();
            if (id == R.id.pop_option_menu_delete || id == R.id.pop_option_menu_ask_delete) {
                View deleteView = findViewById(id);
                if (deleteView != null) {
                    TextView tvContent = (TextView) deleteView.findViewById(R.id.tv_content);
                    tvContent.setTextColor(getContext().getResources().getColor(R.color.hong_ff5746));
                }
            }
        }
    }

    @Override
    public void onItemClick(int i) {
        switch (i) {
            case R.id.pop_option_menu_report:
                mOnOptionItemClickListener.onItemClick(i);
                break;
            case R.id.pop_option_menu_ask_delete:
                // Passing this as preDialog lets the confirm dialog's back option reshow this menu
                // after the dismiss below closes it.
                DeleteConfirmDialog dialog = new DeleteConfirmDialog(getContext(), mOnOptionItemClickListener, this, mDeleteType);
                dialog.show();
                break;
            case R.id.pop_option_menu_back:
                if (mPreDialog != null) {
                    mPreDialog.show();
                }
                break;
            case R.id.pop_option_menu_delete:
                mOnOptionItemClickListener.onItemClick(i);
                break;
            default:
                break;
        }
        dismiss();
    }
}
