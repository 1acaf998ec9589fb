/*
 * Shown by SearchGameActivity when a search returns nothing, keeping the key it was given. Its
 * button opens RequestGameDialog with that key and turns itself off while the request runs.
 * Success only shows a toast. Failure removes the key from a persisted list and turns the button
 * back on, and each onResume turns it on as well.
 */
package com.m4399.gamecenter.plugin.main.controllers.search;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchNoDataFragment extends BaseFragment {
    protected Button mRequestBtn;
    private String searchKey;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_search_no_data;
    }

    /**
     * Set by the activity on every empty result; read only when the button is pressed.
     */
    public void setSearchKey(String key) {
        searchKey = key;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        mRequestBtn = (Button) mainView.findViewById(R.id.btn_request_game);
        mRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGame();
            }
        });

        // On API 21 and above the tip view gets 8 dp of bottom padding, converted to pixels for
        // this context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = mainView.findViewById(R.id.tv_tip);
            view.setPadding(0, 0, 0,
                    DensityUtils.dip2px(getContext(), 8));
        }
    }

    /**
     * 提交游戏信息
     */
    private void requestGame() {
        RequestGameDialog requestGameDialog = new RequestGameDialog(getActivity());
        // After a success the button stays off until the next onResume.
        requestGameDialog.showAskForDialog(searchKey, new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                setRequestButtonEnabled(false);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast(getContext(), "发送成功，感谢您的反馈");
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int totalCount,JSONObject jsonObject) {
                // A missing stored list is treated as empty, so the removal and write-back still
                // run.
                ArrayList<String> askedGames = (ArrayList<String>) ObjectPersistenceUtils.getObject("pref.is.search.game.ask.for.list");
                if (askedGames == null) {
                    askedGames = new ArrayList<>();
                }
                askedGames.remove(searchKey);
                ObjectPersistenceUtils.putObject("pref.is.search.game.ask.for.list", askedGames);
                setRequestButtonEnabled(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setRequestButtonEnabled(true);
    }

    /**
     * Enabled means white text; disabled uses the translucent black color read through the plugin
     * application context.
     */
    void setRequestButtonEnabled(boolean enabled) {
        if (enabled) {
            mRequestBtn.setEnabled(true);
            mRequestBtn.setTextColor(0xFFFFFFFF);
        } else {
            mRequestBtn.setEnabled(false);
            mRequestBtn.setTextColor(ContextCompat.getColor(PluginApplication.getContext(), R.color.translucent_black));
        }
    }
}
