/*
 * Inflates a header cell with a clickable create-topic row and an info text whose visibility
 * callers toggle. Only the row reacts to clicks, and it hands the topic last set by
 * bindDatasToView straight to the CreateTopicListener with no login check, unlike the bottom view.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

/**
 * 创建话题?  联想话题页面 标签以及话题创建View
 */
public class ZoneCreateTopicAssociateHeaderView extends RelativeLayout implements View.OnClickListener{

    private TextView createTopicText;
    private View createTopicLayout;
    private TextView createTopicInfoText;
    /**话题内容*/
    private String topic;

    private CreateTopicListener createTopicListener;
    /**
     * 创建话题点击事件监听器
     */
    public interface CreateTopicListener{
        /**
         * Receives the bound topic string, which is null if bindDatasToView has not run yet.
         */
        void onCreateTopicClick(String topic);
    }

    /**
     * 创建话题的监听事件
     * @param createTopicListener 话题监听器
     */
    public void setCreateTopicListener(CreateTopicListener createTopicListener) {
        this.createTopicListener = createTopicListener;
    }

    public ZoneCreateTopicAssociateHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ZoneCreateTopicAssociateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.m4399_cell_zone_create_associate_topic_crate,this);

        createTopicText = (TextView) this.findViewById(R.id.tv_create_topic);
        createTopicLayout = this.findViewById(R.id.ll_create_topic);
        // Clicks are taken by the row only, not by the whole header.
        createTopicLayout.setOnClickListener(this);

        createTopicInfoText = (TextView) this.findViewById(R.id.tv_create_topic_info);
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
        // Shows the topic through the create-topic string resource while the raw value is kept for
        // clicks.
        createTopicText.setText(getContext().getString(R.string.zone_search_associate_create_topic,topic));
    }

    /**
     * 设置提示信息是否显示
     * @param isShow 是否显示
     */
    public void setCreateTopicInfoisShow(boolean isShow){
        // GONE rather than INVISIBLE, so the hidden text also frees its space.
        createTopicInfoText.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        // Ignored when no listener is set, including after onDestroy.
        if(createTopicListener!=null)
        createTopicListener.onCreateTopicClick(this.topic);
    }
}
