/*
 * Base screen for the new-game page: a pull-to-refresh list driven by NewGameAdapter, topped by a
 * header with a carousel of gallery entries, a one-row grid of tag buttons and a bulletin view.
 * initView builds the list, the header and the adapter. The header's bind methods install click
 * handlers that look items up in the fragment's galleryModels and tagModels lists, route to the
 * matching page and send analytics events. Visibility changes pause or resume the carousel and are
 * forwarded to the adapter, as is destruction. Tapping a game row opens its detail page, while
 * other rows do nothing.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.BulletinModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.views.tag.NewGameBulletinView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CarouseView;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.GridViewLayout;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public abstract class NewGameBaseFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter
        .OnItemClickListener {

    /**
     * Values of CircleTagModel.getType() handled by openTagPage; TAG_UNKNOWN and any other value
     * only log a warning.
     */
    public static final int TAG_UNKNOWN = 0;
    public static final int TAG_NEW_GAME_ACTIVITIES = 1;//新游活动
    public static final int TAG_NEW_GAME_TEST = 2;//新游试玩
    public static final int TAG_ALL_NEW_GAME = 3; //全部新游
    public static final int TAG_VIDEO = 4; //视频
    /**
     * Values of GalleryModel.getType() handled by openGalleryPage; they share numbers with the
     * TAG_ constants but are only ever compared with gallery types.
     */
    public static final int GALLERY_TYPE_SQUARE_ACTIVITIES = 4;//广场活动
    public static final int GALLERY_TYPE_GAME_HUB_ACTIVITIES = 5;//游戏活动
    public static final int GALLERY_TYPE_GAME = 6;//游戏
    protected NewGameAdapter mAdapter;
    protected HeaderHolder mHeaderHolder;
    /**
     * Both lists start as the immutable empty list, so any lookup by position throws until they
     * are assigned. The header click handlers index these fields, not the lists passed to bindTags
     * and bindCarousel.
     */
    List<GalleryModel> galleryModels = Collections.emptyList();
    List<CircleTagModel> tagModels = Collections.emptyList();
    /**
     * Read in initData and passed on to the activities list page opened from the
     * new-game-activities tag.
     */
    private int newGameFlag;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (mAdapter != null) {
            mAdapter.onUserVisible(isVisibleToUser);
        }
        // Carousel auto-play follows visibility, so it only cycles while the page is shown.
        if (mHeaderHolder != null && mHeaderHolder.carouselView != null) {
            mHeaderHolder.carouselView.setAutoPlay(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header is inflated without a parent. Its holder has to exist before setHeaderView,
        // which installs it as the adapter's header row.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_new_game_header, null);
        mHeaderHolder = new HeaderHolder(getActivity(), header);
        mAdapter = new NewGameAdapter(recyclerView);
        mAdapter.setHeaderView(mHeaderHolder);
        mAdapter.setOnItemClickListener(this);
    }

    HeaderHolder getHeaderHolder() {
        return mHeaderHolder;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Stored under the same key that openTagPage later puts into the activities list bundle.
        newGameFlag = savedInstanceState.getInt("intent.extra.new_game_flag");
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // position indexes the adapter's data list directly, and only GameModel items react to the
        // tap.
        Object itemData = getAdapter().getData().get(position);
        if (getAdapter().getData().get(position) instanceof GameModel) {
            GameModel model = (GameModel) itemData;
            RouteManager.getInstance().openGameDetail(getActivity(), model);
        }
    }

    /**
     * 布局 Holder
     */
    class HeaderHolder extends RecyclerQuickViewHolder {

        /**
         * Views are looked up once in the constructor; topicBulletin is the only non-final one,
         * and hideBulletin checks it for null while showBulletin does not.
         */
        public final CarouseView carouselView;
        public final GridViewLayout tagGrid;
        public final ViewStub subscribeStub;
        public NewGameBulletinView topicBulletin;
        /**
         * Optional analytics key for carousel taps; when it is null or empty, no per-index event
         * is sent.
         */
        private String eventKey;

        public HeaderHolder(Context context, View root) {
            super(context, root);
            carouselView = (CarouseView) root.findViewById(R.id.carouse_view);
            tagGrid = (GridViewLayout) root.findViewById(R.id.tag_container);
            subscribeStub = (ViewStub) root.findViewById(R.id.view_stub_new_game_subscribe);
            topicBulletin = (NewGameBulletinView) root.findViewById(R.id.view_top_topic);
        }

        @Override
        protected void initView() {

        }

        /**
         * 绑定 Tag 信息
         *
         * @param data 全的 Tag 信息
         */
        public void bindTags(final List<CircleTagModel> data, final UmengStructureUtils.StatStructure statStructure) {
            // A fresh TagAdapter is built on every call. The column count equals the number of
            // tags, so all tags sit in a single row, and an empty list gives zero columns.
            TagAdapter adapter = new TagAdapter(NewGameBaseFragment.this.getActivity());
            tagGrid.setNumColumns(data.size());
            adapter.replaceAll(data);
            tagGrid.setAdapter(adapter);
            tagGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position) {
                    // The category event is sent for every tap, before the page is opened.
                    UMengEventUtils.onEvent("ad_games_category_trial_game_tag");
                    openTagPage(position);
                }

                private void openTagPage(int position) {
                    Bundle bundle = new Bundle();
                    // The tapped tag is looked up in the fragment's tagModels, not in data, so
                    // tagModels must match the bound list position by position.
                    CircleTagModel model = tagModels.get(position);
                    switch (model.getType()) {
                        case TAG_NEW_GAME_ACTIVITIES:
                            // The activities list is opened with list type 3 plus the fragment's
                            // newGameFlag.
                            bundle.putInt("intent.extra.activity.list.type", 3);
                            bundle.putInt("intent.extra.new_game_flag", newGameFlag);
                            RouteManager.getInstance().openActivitiesList(NewGameBaseFragment.this.getActivity(), bundle);
                            break;
                        case TAG_NEW_GAME_TEST:
                            bundle.putInt("intent.extra.from.key", 1);
                            RouteManager.getInstance().openNewGameTestList(NewGameBaseFragment.this.getActivity(), bundle);
                            break;
                        case TAG_ALL_NEW_GAME:
                            // The all-new-games category page is opened with category id 0, tag id
                            // 0, tags type 2 and an empty tag name, marked as coming from the
                            // new-game page and with its tag tab shown.
                            bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
                            bundle.putInt("intent.extra.category.id", 0);
                            bundle.putInt("intent.extra.category.tags.type", 2);
                            bundle.putInt("intent.extra.category.tag.id", 0);
                            bundle.putString("intent.extra.category.title", "全部新游");
                            bundle.putString("intent.extra.category.tag.name", "");
                            bundle.putBoolean("intent.extra.category.form.new.game", true);
                            RouteManager.getInstance().openCategoryDetail(NewGameBaseFragment.this.getActivity(), bundle);
                            break;
                        case TAG_VIDEO:
                            // The video page takes its title from the tag's display name.
                            bundle.putString("intent.extra.category.title", model.getTagName());
                            RouteManager.getInstance().openNewGameVideo(NewGameBaseFragment.this.getActivity(), bundle);
                            break;
                        default:
                            Timber.w("does not handle the type of value" + model.getType());
                            break;
                    }
                    // This is sent after the switch, so it fires even for an unhandled type. The
                    // top-button stat is committed only when the statStructure passed to bindTags
                    // is GameStat.NEW_GAME.
                    UMengEventUtils.onEvent("app_newgame_tag", model.getName());
                    if (GameStat.NEW_GAME == statStructure) {
                        UmengStructureUtils.commitStat(GameStat.NEW_GAME_TOP_BUTTON);
                    }

                }
            });
        }

        public void setEventKey(String eventKey) {
            this.eventKey = eventKey;
        }

        /**
         * 绑定 Carousel data
         *
         * @param data 列表数据
         */
        public void bindCarousel(final List<GalleryModel> data) {
            // Image URLs come from data, but taps are resolved through galleryModels, so the two
            // lists must agree in order and length.
            carouselView.setCarouseGetDataDelegate(new CarouseView.OnCarouseGetDataDelegate() {
                @Override
                public String getCarouseImageUrl(int position) {
                    return data.get(position).getImageUrl();
                }
            });
            carouselView.setCarouseItemClickListener(new CarouseView.OnCarouseItemClickListener() {
                @Override
                public void onCarouseItemClick(int index) {
                    // The page tracer's extra trace names the tapped slot while the target page is
                    // opened and is reset to empty right after; for index 2 it reads 轮播图(2).
                    NewGameBaseFragment.this.getContext().getPageTracer().setExtTrace("轮播图(" + index + ")");
                    openGalleryPage(index);
                    NewGameBaseFragment.this.getContext().getPageTracer().setExtTrace("");
                    if (!TextUtils.isEmpty(eventKey)) {
                        UMengEventUtils.onEvent(eventKey, "" + index);
                    }
                    // The top-ad stat is committed on every tap, whether or not eventKey is set.
                    UmengStructureUtils.commitStat(GameStat.NEW_GAME_TOP_AD);
                }

                private void openGalleryPage(int position) {
                    GalleryModel model = galleryModels.get(position);
                    GalleryModel.GalleryExtModel extModel = model.getGalleryExtModel();
                    Bundle bundle = new Bundle();
                    int type = model.getType();
                    // Game entries open the game detail by id. Game-hub entries open a post by
                    // forum, thread and hub ids with the hub entry shown. Square activities open
                    // the activity detail by id and URL, and anything else is only logged.
                    if (type == GALLERY_TYPE_GAME) {
                        bundle.putInt("intent.extra.game.id", extModel.getId());
                        RouteManager.getInstance().openGameDetail(NewGameBaseFragment.this.getActivity(), bundle);
                    } else if (type == GALLERY_TYPE_GAME_HUB_ACTIVITIES) {
                        bundle.putInt("intent.extra.gamehub.forums.id", extModel.getForumId());
                        bundle.putInt("intent.extra.gamehub.post.id", extModel.getThreadId());
                        bundle.putInt("intent.extra.gamehub.id", extModel.getQuanId());
                        bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                        RouteManager.getInstance().openGameHubPostDetail(NewGameBaseFragment.this.getActivity(), bundle);
                    } else if (type == GALLERY_TYPE_SQUARE_ACTIVITIES) {
                        bundle.putInt("intent.extra.activity.id", extModel.getId());
                        bundle.putString("intent.extra.activity.url", extModel.getUrl());
                        RouteManager.getInstance().openActivitiesDetail(NewGameBaseFragment.this.getActivity(), bundle);
                    } else {
                        Timber.w("does not define the type to open new page,value =" + type);
                    }
                }
            });
            // After the listeners are installed, the item count is set to data.size(), auto-play
            // is started and the carousel adapter is refreshed so it redraws from the new data.
            carouselView.updateDataSetCount(data.size());
            carouselView.setAutoPlay(true);
            carouselView.getAdapter().notifyDataSetChanged();
        }

        public void showBulletin(List<BulletinModel> bulletinModels) {
            // The view is made visible, then given its data, then shown.
            topicBulletin.setVisibility(View.VISIBLE);
            topicBulletin.setDataSource(bulletinModels);
            topicBulletin.show();
        }

        public void hideBulletin() {
            if (topicBulletin != null) topicBulletin.hidden();
        }

    }

    /**
     * tag adapter
     */
    class TagAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public TagAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_new_game_header_tag_item;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return new TagViewHolder(getContext(), convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
            // Items are cast to CircleTagModel, so only that model may be put into this adapter;
            // each cell shows the tag's icon and tag name.
            CircleTagModel model = (CircleTagModel) getData().get(position);
            ((TagViewHolder) viewHolder).bindTag(model.getIcon(), model.getTagName());
        }
    }

    /**
     * tag holder
     */
    class TagViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        /**
         * Both views are found in initView, so bindTag depends on initView having run first.
         */
        private CircleImageView iconView;  // Tag 的图标信息
        private TextView nameView;         // Tag 的名称

        public TagViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {
            iconView = (CircleImageView) findViewById(R.id.civ_tag);
            nameView = (TextView) findViewById(R.id.tv_tag);
        }

        /**
         * 绑定 Tag 信息
         *
         * @param icon Tag 图标
         * @param name Tag 名称
         */
        public void bindTag(String icon, String name) {
            // The icon is loaded as a bitmap, with the default avatar placeholder shown while it
            // loads.
            ImageProvide.with(getContext())
                    .load(icon)
                    .asBitmap()
                    .wifiLoad(true)
                    .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                    .into(iconView);
            nameView.setText(name);
        }

    }
}
