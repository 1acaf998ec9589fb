/*
 * Row with QQ and WeChat buttons for sharing with friends. Each tap asks ShareDataManager for
 * share content and, in the callback, turns the returned JSON into a ShareDataModel and shares it
 * to the chosen channel. The analytics event is logged once loadData returns, before or
 * independent of the share itself. Both branches differ only in ShareType and the event label.
 */
package com.m4399.gamecenter.plugin.main.viewholder.friend;

import android.content.Context;
import android.view.View;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.ShareDataManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import org.json.JSONObject;

public class ShareFriendsViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    public ShareFriendsViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {

        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_qq: {
                ShareDataManager.getInstance().loadData(new ShareDataManager.ShareDataCallback() {
                    @Override
                    public void get(JSONObject result) {
                        // The share is skipped when getContext() is null at the time the callback
                        // runs.
                        if (getContext() != null) {
                            ShareDataModel shareData = new ShareDataModel();
                            // pareToType is given the loaded JSON so the model is filled before
                            // ShareManager uses it.
                            shareData.pareToType(result);
                            ShareManager.share(getContext(), shareData, ShareType.QQ);
                        }
                    }
                });

                UMengEventUtils.onEvent("ad_recommend_friends_share", "QQ渠道");
            }
            break;

            case R.id.tv_share_wechat: {
                // Same flow as the QQ branch, with ShareType.WEIXIN as the target.
                ShareDataManager.getInstance().loadData(new ShareDataManager.ShareDataCallback() {
                    @Override
                    public void get(JSONObject result) {
                        if (getContext() != null) {
                            ShareDataModel shareData = new ShareDataModel();
                            shareData.pareToType(result);
                            ShareManager.share(getContext(), shareData, ShareType.WEIXIN);
                        }
                    }
                });

                UMengEventUtils.onEvent("ad_recommend_friends_share", "微信渠道");
            }
            break;

            default:
                break;
        }
    }
}
