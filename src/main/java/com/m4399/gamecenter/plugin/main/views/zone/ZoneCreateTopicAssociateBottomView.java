/*
 * Shows a white row that can be clicked anywhere and offers to create the current topic, with the
 * topic text's width capped to what the tip row leaves free. A tap goes through the login check
 * and, only when that reports a logged-in user, passes the topic last given to bindDatasToView to
 * the CreateTopicListener declared by the header view. onDestroy drops the listener, after which a
 * click does nothing beyond logging the event.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

/**
 * 创建话题?  联想话题页面话题创建View
 */
public class ZoneCreateTopicAssociateBottomView extends RelativeLayout implements View.OnClickListener {
    private TextView createTopicText;
    /**创建话题 跟随字数变化*/
    private RelativeLayout tipLayout;
    /**话题内容*/
    private String topic;
    /**
     * Typed with the header view's interface, so one listener can serve both views; it is null
     * before setCreateTopicListener and after onDestroy.
     */
    private ZoneCreateTopicAssociateHeaderView.CreateTopicListener createTopicListener;

    /**
     * 创建话题的监听事件
     * @param createTopicListener 话题监听器
     */
    public void setCreateTopicListener(ZoneCreateTopicAssociateHeaderView.CreateTopicListener createTopicListener) {
        this.createTopicListener = createTopicListener;
    }

    public ZoneCreateTopicAssociateBottomView(Context context) {
        super(context);
        initView(context);
    }

    public ZoneCreateTopicAssociateBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.setBackgroundColor(Color.WHITE);

        LayoutInflater.from(context).inflate(R.layout.m4399_cell_zone_create_associate_topic_bottom,this);

        createTopicText = (TextView) this.findViewById(R.id.tv_create_topic);

        this.setOnClickListener(this);
        // 话题长度计算
        final TextView createText = (TextView) findViewById(R.id.tv_create);
        final TextView endText = (TextView) findViewById(R.id.tv_create_end);
        tipLayout = (RelativeLayout) this.findViewById(R.id.rl_create_tip);

        // Measured widths exist only after layout, so the cap is computed in a global layout
        // callback.
        tipLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The topic text gets what remains of the tip row after the leading and trailing
                // texts, e.g. 600 - 80 - 40 = 520 px.
                createTopicText.setMaxWidth(tipLayout.getMeasuredWidth() - createText.getMeasuredWidth() - endText.getMeasuredWidth());
                // Early passes can report a width of 0, so the listener stays registered until a
                // non-zero width has been used, then removes itself so later layouts do not
                // recompute.
                if(tipLayout.getMeasuredWidth() != 0){
                    tipLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public void onDestroy(){
        if(createTopicListener!=null){
            createTopicListener = null;
        }
    }

    /**
     * 数据绑定
     * @param topic 话题内容
     */
    public void bindDatasToView(String topic){
        this.topic = topic;
        createTopicText.setText(getContext().getString(R.string.zone_search_associate_create_topic,topic));
    }

    @Override
    public void onClick(View view) {
        // 判断是否需要登陆
        UserCenterManager.checkIsLogin(getContext(), new CheckListener() {

            @Override
            public void onCheckFinish(Object result, Object[] params) {
                // The check result is read as a Boolean login flag; params are passed along but
                // not used.
                handleCheckResult((Boolean) result, params);
            }

            @Override
            public void onChecking() {}

            public void handleCheckResult(Boolean isLogin, Object... params) {
                if(isLogin) {
                    if(createTopicListener != null) {
                        createTopicListener.onCreateTopicClick(topic);
                    }
                }
            }
        });

        // Logged on every click, whatever the login check returns.
        UMengEventUtils.onEvent("ad_feed_more_topic_create", "有输入内容");
    }
}
