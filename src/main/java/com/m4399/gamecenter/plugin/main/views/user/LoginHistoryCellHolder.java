/*
 * Shows one stored login name in a list cell and reports taps on the name or its delete button as
 * RxBus events. Each event is tagged either as a name click or as a delete, carries the bound
 * name, and is handled by whoever subscribes to that tag.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class LoginHistoryCellHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private TextView nameText;
    private ImageButton deleteButton;
    private String username;

    public LoginHistoryCellHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        nameText = (TextView) findViewById(R.id.tv_name);
        deleteButton = (ImageButton) findViewById(R.id.ib_del);
        nameText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * A null or empty name is bound as an empty string, so events posted after binding carry a
     * non-null name.
     */
    public void bindView(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        username = name;
        nameText.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                RxBus.get().post("tag_login_history_cell_username_click", username);
                break;
            case R.id.ib_del:
                RxBus.get().post("tag_login_history_cell_del_click", username);
                break;
            default:
                break;
        }
    }

}
