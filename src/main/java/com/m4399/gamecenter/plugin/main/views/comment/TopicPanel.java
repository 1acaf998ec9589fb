/*
 * Panel that lists zone topics in a grid and reports the chosen topic. Loading starts in the
 * constructor: a ZoneTopicOptionProvider fetches the topics and the page listener shows a progress
 * bar until success, then fills the grid from the provider's list. Clicks map the grid position
 * back into that same list and notify the registered listener.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneTopicModel;
import com.m4399.gamecenter.plugin.main.zone.ZoneTopicOptionProvider;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.GridViewLayout;

import org.json.JSONObject;

/**
 * Topic Panel
 *
 */
public class TopicPanel extends FrameLayout implements GridViewLayout.OnItemClickListener {

    private GridViewLayout topicGrid;
    private ProgressBar progressBar;

    private ZoneTopicOptionProvider topicLoader;
    private OnTopicClickListener topicClickListener;

    public TopicPanel(Context context) {
        super(context);
        initViews(context);
        loadTopics();
    }

    public TopicPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        loadTopics();
    }

    /**
     * Inflates the panel layout into this view; the grid and progress bar must exist before the
     * loader's callbacks run.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.m4399_view_zone_publish_topic_panel, this);

        topicGrid = (GridViewLayout) findViewById(R.id.topic_grid);
        progressBar = (ProgressBar) findViewById(R.id.topic_progressBar);
        topicGrid.setOnItemClickListener(this);
    }

    /**
     * Field initializers run before constructor bodies, so loadPageListener is already set when
     * this is called.
     */
    private void loadTopics() {
        topicLoader = new ZoneTopicOptionProvider();
        topicLoader.loadData(loadPageListener);
    }

    /**
     * A listener set after loading still receives later clicks; clicks with no listener are
     * ignored.
     */
    public void setOnTopicClickListener(OnTopicClickListener topicClickListener) {
        this.topicClickListener = topicClickListener;
    }

    private ILoadPageEventListener loadPageListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            topicGrid.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onSuccess() {
            progressBar.setVisibility(GONE);
            topicGrid.setVisibility(VISIBLE);
            showTopics();
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject headers) {
            // Only shows the server's message; the progress bar stays visible and the grid hidden.
            ToastUtils.showToast(getContext(), content);
        }
    };

    private void showTopics() {
        topicGrid.setAdapter(new ZoneTopicPanelAdapter(getContext(), topicLoader.getTopics()));
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        if (topicClickListener != null) {
            // Positions match the topic list the grid adapter was built from in showTopics.
            ZoneTopicModel topic = (ZoneTopicModel) topicLoader.getTopics().get(position);
            topicClickListener.onSelected(topic);
        }
    }

    public interface OnTopicClickListener {
        void onSelected(ZoneTopicModel topic);
    }
}
