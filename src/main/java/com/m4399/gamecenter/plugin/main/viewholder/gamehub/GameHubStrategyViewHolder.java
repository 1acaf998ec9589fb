/*
 * List row that shows one guide entry from one of three sources: news, searched news or video.
 * Each bindView overload sets the cover image, the title and a date that DateUtils formats as
 * month and day, and it shows or hides the news and video marks. The overloads only change the
 * visibility of the views they use. When a holder is recycled across data types, a view hidden by
 * one overload stays hidden under another unless that overload shows it again.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailStrategySearchModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubNewsDataModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameVideoModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏圈-论坛攻略Cell
 */
public class GameHubStrategyViewHolder extends RecyclerQuickViewHolder {
    private ImageView newsIconView;
    private ImageView newsMarkView;
    private ImageView videoMarkView;
    private TextView titleView;
    private TextView authorView;
    private TextView timeView;

    public GameHubStrategyViewHolder(Context context, View itemView) {
        super(context,itemView);

    }

    @Override
    protected void initView(){
        newsIconView = (ImageView) findViewById(R.id.mGameHubDetailStrageNewsIcon);
        newsMarkView = (ImageView) findViewById(R.id.mGameHubDetailStrageNewsMark);
        videoMarkView = (ImageView) findViewById(R.id.mGameHubDetailStrageVideoMark);
        titleView = (TextView) findViewById(R.id.mGameHubDetailStrageNewsTitle);
        authorView = (TextView) findViewById(R.id.mGameHubDetailStrageNewsAuthor);
        timeView = (TextView) findViewById(R.id.mGameHubDetailStrageNewsUpdateTime);
    }

    /**
     * 资讯数据
     * @param newsModel
     */
    public void bindView(GameHubNewsDataModel newsModel) {
        setImageUrl(newsIconView, newsModel.getLitpic(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        newsMarkView.setVisibility(View.VISIBLE);
        // FlagIconResolver picks the mark drawable from the news type, and it is set as the
        // background.
        newsMarkView.setBackgroundResource(FlagIconResolver.getInformationTypeIconRes(newsModel.getNewsType()));
        titleView.setText(newsModel.getTitle());
        authorView.setText(newsModel.getAuthor());
        // The publication date is parsed with converDatetime and shown as month and day inside the
        // time string resource.
        String upDateTime = DateUtils.getDateFormatMMDD(DateUtils.converDatetime(newsModel.getPubdate()));
        timeView.setText(getContext().getString(R.string.gamehub_detail_forum_strategy_news_time, upDateTime));
    }

    /**
     * 搜索的资讯数据
     * @param searchModel
     */
    public void bindView(GameHubDetailStrategySearchModel searchModel) {
        setImageUrl(newsIconView, searchModel.getLitpic(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        newsMarkView.setVisibility(View.GONE);
        titleView.setText(searchModel.getTitle());
        String upDateTime = DateUtils.getDateFormatMMDD(DateUtils.converDatetime(searchModel.getPubdate()));
        // Search results put the formatted date in the author view and hide the separate time
        // view.
        authorView.setText(getContext().getString(R.string.gamehub_detail_forum_strategy_news_time, upDateTime));
        timeView.setVisibility(View.GONE);
    }

    /**
     * 视频数据
     * @param videoModel
     */
    public void bindView(GameVideoModel videoModel) {
        // Marks the row as a video and hides the news mark.
        videoMarkView.setVisibility(View.VISIBLE);
        newsMarkView.setVisibility(View.GONE);
        setImageUrl(newsIconView, videoModel.getVideo_poster(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        authorView.setText(videoModel.getAuthor());
        titleView.setText(videoModel.getTitle());
        // Videos take their date from dateline, not from a pubdate field.
        String upDateTime = DateUtils.getDateFormatMMDD(DateUtils.converDatetime(videoModel.getDateline()));
        timeView.setText(getContext().getString(R.string.gamehub_detail_forum_strategy_news_time, upDateTime));
    }
}
