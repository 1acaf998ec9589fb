/*
 * Shows a list of search suggestions for the keyword typed in a host SearchGameActivity and routes
 * a tapped suggestion to a game, category, tag, album, new-game, crack or net-game page, the gift
 * search, or a full search. The caller calls setSearchWord (and optionally setSearchTagId) and
 * then loadData. Once the provider finishes, onDataSetChanged pushes its list into
 * AssociateAdapter with one extra trailing model as the gift-search entry. The adapter picks a row
 * layout from the position: a game cell at row 0 when it is a GAME, the gift entry at the last
 * row, and a text cell otherwise. onItemClick uses the same position rules to decide where to go.
 */
package com.m4399.gamecenter.plugin.main.controllers.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.providers.search.SearchAssociateProvider;
import com.m4399.gamecenter.plugin.main.helper.GameButtonStatus;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.search.SearchAssociateModel;
import com.m4399.gamecenter.plugin.main.models.search.SearchAssociateType;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;
import com.m4399.gamecenter.plugin.main.widget.ColourTextView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.PageDataFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

import java.util.Collections;
import java.util.List;

/**
 * 描述：搜索联想列表页面
 */
public class SearchAssociateFragment extends PageDataFragment implements RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Holds the last keyword set on any instance, because the field is static. Cells use it to
     * highlight matching text, and click handlers use it to build trace suffixes. Being static, it
     * is also readable from the static nested TextAssociateHolder.
     */
    private static String searchKeyword;

    /**
     * Created with the fragment, so it exists before initView. It receives the keyword and tag id
     * before any load starts.
     */
    private SearchAssociateProvider dataProvider = new SearchAssociateProvider();
    private RecyclerView recyclerView;
    /**
     * Stays null until initView runs. Methods that may be called earlier check it for null.
     */
    private AssociateAdapter adapter;

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (adapter != null) {
            adapter.onUserVisible(visible);
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        boolean searchAvailable = true;
        if (getActivity() != null) {
            searchAvailable = ((SearchGameActivity) getActivity()).isSearchAssociateVisible();
        }
        return super.getUserVisibleHint() && searchAvailable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter!=null){
            adapter.onDestroy();
        }
    }

    @Override
    protected void onDataSetEmpty() {
        adapter.replaceAll(Collections.<SearchAssociateModel>emptyList());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_search_associate;
    }

    /**
     * Stores the keyword both in the shared static field, for highlighting and tracing, and in the
     * provider, as the query. Call this before loadData so the load uses the new key.
     */
    public void setSearchWord(String searchWord) {
        SearchAssociateFragment.searchKeyword = searchWord;
        dataProvider.setSearchAssociateKey(searchWord);
    }

    public void setSearchTagId(int tagId) {
        dataProvider.setSearchTagId(tagId);
    }

    /**
     * Empties the provider and then shows whatever list it now returns. This lets the caller wipe
     * stale suggestions before initView has run or before a new load finishes.
     */
    public void clearAssociateList() {
        if (dataProvider != null) {
            dataProvider.clearAllData();
        }
        if (adapter != null) {
            adapter.replaceAll(dataProvider.getSearchAssociateList());
        }
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AssociateAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // On any touch, the keyboard is hidden 20 ms later, posted to the list. The listener
        // returns false so the touch still reaches the RecyclerView for scrolling and item clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideKeyboard(getActivity(), recyclerView);
                    }
                },20);
                return false;
            }
        });
        setLoadingView(null);
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    protected void onDataSetChanged() {
        adapter.replaceAll(appendGiftSearchEntry());
    }

    /**
     * Calls provider.init before reloading, so each keyword change starts a fresh fetch through
     * the PageDataFragment load cycle.
     */
    public void loadData() {
        dataProvider.init();
        onReloadData();
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        SearchAssociateModel model = (SearchAssociateModel) o;
        Bundle bundle = new Bundle();
        // Example: keyword "abc" with a GAME as the first row opens its detail page traced as
        // "abc-第一位".
        if (position == 0 && model.getType() == SearchAssociateType.GAME) {
            UMengEventUtils.onEvent("ad_search_game_smart_first_item");
            getPageTracer().updateCurrentTrace();
            getContext().getPageTracer().setExtTrace(searchKeyword + "-第一位");
            RouteManager.getInstance().openGameDetail(getActivity(), model);
            getContext().getPageTracer().setExtTrace("");
        } else if (model.getType() == SearchAssociateType.CATEGORY) {
            getContext().getPageTracer().setExtTrace(searchKeyword + "-" + model.getAppId() + "(分类)");
            bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
            bundle.putInt("intent.extra.category.id", model.getAppId());
            bundle.putInt("intent.extra.category.tags.type", 2);
            bundle.putInt("intent.extra.category.tag.id", 0);
            bundle.putString("intent.extra.category.title", model.getAppName());
            bundle.putString("intent.extra.category.tag.name", "");
            RouteManager.getInstance().openCategoryDetail(getActivity(), bundle);
            getContext().getPageTracer().setExtTrace("");
            UMengEventUtils.onEvent("ad_search_game_smart_category","分类");
        } else if (model.getType() == SearchAssociateType.TAG) {
            getContext().getPageTracer().setExtTrace(searchKeyword + "-" + model.getAppId() + "(标签)");
            bundle.putBoolean("intent.extra.category.is.show.tag.tab", false);
            bundle.putInt("intent.extra.category.id", 0);
            bundle.putInt("intent.extra.category.tags.type", 2);
            bundle.putInt("intent.extra.category.tag.id", model.getAppId());
            bundle.putString("intent.extra.category.title", "");
            bundle.putString("intent.extra.category.tag.name", model.getAppName());
            RouteManager.getInstance().openCategoryDetail(getActivity(), bundle);
            getContext().getPageTracer().setExtTrace("");
            UMengEventUtils.onEvent("ad_search_game_smart_category","标签");
        } else if (model.getType() == SearchAssociateType.SPECIAL) {
            getContext().getPageTracer().setExtTrace(searchKeyword + "-" + model.getAppId() + "(专辑)");
            bundle.putInt("intent.extra.special.id", model.getAppId());
            bundle.putString("intent.extra.special.name", model.getAppName());
            RouteManager.getInstance().openSpecialDetail(getActivity(), bundle);
            getContext().getPageTracer().setExtTrace("");
            UMengEventUtils.onEvent("ad_search_game_smart_category","专辑");
        } else if (model.getType() == SearchAssociateType.NEWGAME) {
            getContext().getPageTracer().setExtTrace(searchKeyword + "-0(新游)");
            bundle.putInt("intent.extra.new_game_flag", 1);
            bundle.putString("intent.extra.newgame.title", model.getAppName());
            RouteManager.getInstance().openNewGame(getActivity(), bundle);
            getContext().getPageTracer().setExtTrace("");
            UMengEventUtils.onEvent("ad_search_game_smart_category","标签");
        } else if (model.getType() == SearchAssociateType.CRACK) {
            getContext().getPageTracer().setExtTrace(searchKeyword + "-0(无敌)");
            bundle.putInt("intent.extra.tag.mLocalDataProvider.type", 2);
            RouteManager.getInstance().openCrackGame(getActivity(), bundle);
            getContext().getPageTracer().setExtTrace("");
            UMengEventUtils.onEvent("ad_search_game_smart_category","标签");
        } else if (model.getType() == SearchAssociateType.NETGAME) {
            getContext().getPageTracer().setExtTrace(searchKeyword + "-0(网游)");
            RouteManager.getInstance().openNetGame(getActivity());
            getContext().getPageTracer().setExtTrace("");
            UMengEventUtils.onEvent("ad_search_game_smart_category","标签");
        } else if (position == dataProvider.getSearchAssociateList().size() - 1) {
            getPageTracer().updateCurrentTrace();
            getContext().getPageTracer().setExtTrace(searchKeyword);
            UMengEventUtils.onEvent("ad_search_game_smart_gift_search");
            bundle.putString("intent.extra.gift.search.key.world",searchKeyword);
            RouteManager.getInstance().openGiftSearch(getContext(),bundle);
            getContext().getPageTracer().setExtTrace("");
        } else {
            // Any other row runs a full search in the host activity using the suggestion's name as
            // the query text.
            UMengEventUtils.onEvent("ad_search_game_first_item");
            ((SearchGameActivity) getActivity()).showSearchResult(model.getAppName(), getTitle());
        }
    }

    // Appends an empty model that serves as the gift search entry at the end of the list
    private List<SearchAssociateModel> appendGiftSearchEntry() {
        List<SearchAssociateModel> list = dataProvider.getSearchAssociateList();
        if(!list.isEmpty()){
            list.add(new SearchAssociateModel());
        }
        return list;
    }


    /**
     * Cell for the first-row game suggestion. It shows either subscribe details or download
     * details with a download button, depending on the game state.
     */
    private class GameAssociateHolder extends AppDownloadViewHolder {

        private final ImageView iconView;
        private final ColourTextView nameView;
        /**
         * Kept from the last bind so onCancel can tell whether the row should fall back to
         * subscribe display.
         */
        private SearchAssociateModel model;

        public GameAssociateHolder(Context context, View itemView) {
            super(context, itemView);
            nameView = (ColourTextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.appIconImageView);
        }

        @Override
        public void onUpdateProgress(DownloadModel packageModel) {

        }

        @Override
        public void onCancel(DownloadModel packageModel) {
            if (model != null && model.getGameState() == 13){
                bindSubscribeInfo(model);
            }else {
                super.onCancel(packageModel);
            }

        }

        public void bindModel(SearchAssociateModel model) {
            // The superclass binding runs before the null check. Only non-null models are stored
            // and get state-specific binding.
            super.bindView(model);
            if (model == null)
                return;
            this.model = model;
            // State 13 takes the subscribe layout. State -1 marks the button as off and binds info
            // without a click listener. Any other state binds info and a download listener.
            if (model.getGameState() == 13){
                bindSubscribeInfo(model);
            }else {
                if (model.getGameState() == -1) {
                    GameButtonStatus.setGameOff(mDownloadBtn);
                    bindDownloadInfo(model);
                }else {
                    bindDownloadInfo(model);
                    // The listener sets the "-第一位" trace suffix before the normal download click
                    // runs, so the download is recorded as coming from the first suggestion.
                    mDownloadBtn.setOnClickListener(new DownloadAppListener(getContext(), model, mAppIconView) {
                        @Override
                        public void onClick(View v) {
                            SearchAssociateFragment.this.getPageTracer().updateCurrentTrace();
                            ((BaseActivity) GameAssociateHolder.this.getContext()).getPageTracer().setExtTrace(searchKeyword + "-第一位");
                            super.onClick(v);
                        }
                    });
                }
            }

        }

        /**
         * Loads the icon as a bitmap into the base holder's icon view and highlights the keyword
         * in the name. The subscribe count replaces the download count, both in the orange colour,
         * and the button is set to the subscribable style.
         */
        private void bindSubscribeInfo(SearchAssociateModel model){
            ImageProvide.with(getContext()).load(model.getIconUrl())
                    .asBitmap()
                    .wifiLoad(true)
                    .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                    .into(mAppIconView);
            nameView.setColourText(model.getAppName(), R.color.lv_70c700, searchKeyword);

            // The size slot is reused for the start date. With no date it is hidden.
            if (TextUtils.isEmpty(model.getStartDate())) {
                setVisible(R.id.tv_game_size, false);
            } else {
                setVisible(R.id.tv_game_size, true);
                setText(R.id.tv_game_size, model.getStartDate());
                setTextColor(R.id.tv_game_size, ContextCompat.getColor(getContext(), R.color.huang_ff8800));
            }

            setText(R.id.tv_download_count, SearchAssociateFragment.this.getString(R.string.subscribe_count, NumberFormatUtils.formatNumberToMillion(model.getSubscribeNum())));
            setTextColor(R.id.tv_download_count, ContextCompat.getColor(getContext(), R.color.huang_ff8800));
            GameButtonStatus.setGameCanSubscribe(mDownloadBtn, false);

        }

        /**
         * Always highlights the keyword in the name. Only a GAME with a non-zero id gets size,
         * download count, button and icon. Otherwise those views are hidden so only the name
         * remains.
         */
        private void bindDownloadInfo(SearchAssociateModel model){
            nameView.setColourText(model.getAppName(), R.color.lv_70c700, searchKeyword);
            if (model.getAppId() == 0 || model.getType() != SearchAssociateType.GAME) {
                setVisible(R.id.appIconImageView, false);
                setVisible(R.id.tv_download_count, false);
                setVisible(R.id.tv_game_size, false);
                setVisible(R.id.btn_download, false);
            } else {
                setText(R.id.tv_game_size, NumberFormatUtils.formatFileSize(model.getDownloadSize()));
                setText(R.id.tv_download_count, NumberFormatUtils.formatMillion(getContext(), model.getDownloadNum()) + getContext().getString(R.string.download));
                // The icon is shown and loaded only on Wi-Fi. On other networks it is hidden
                // rather than left showing a placeholder.
                if (NetworkStatusManager.checkIsWifi()) {
                    setVisible(R.id.appIconImageView, true);
                    ImageProvide.with(getContext()).load(model.getIconUrl())
                            .wifiLoad(true)
                            .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                            .into(iconView);
                } else {
                    setVisible(R.id.appIconImageView, false);
                }
            }
        }

    }

    private static class TextAssociateHolder extends RecyclerQuickViewHolder {
        private ColourTextView nameView;
        private TextView tagView;

        public TextAssociateHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            nameView = (ColourTextView) findViewById(R.id.tv_name);
            tagView = (TextView) findViewById(R.id.tv_tag);
        }

        /**
         * Fills the name and the type label. The label is hidden for GAME and DEFAULT and shown
         * for the listed category-like types.
         */
        public void bindModel(SearchAssociateModel model) {
            nameView.setColourText(model.getAppName(), R.color.lv_70c700, searchKeyword);
            setText(R.id.tv_name, model.getAppName());
            tagView.setText(model.getType().getDesc());
            switch (model.getType()) {
                case GAME:
                case DEFAULT:
                    tagView.setVisibility(View.GONE);
                    break;
                case SPECIAL:
                case CATEGORY:
                case TAG:
                case NEWGAME:
                case CRACK:
                case NETGAME:
                    tagView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Has no bindings because the gift-search row is fully described by its layout.
     */
    private static class GiftSearchEnterHolder extends RecyclerQuickViewHolder {

        public GiftSearchEnterHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
        }
    }

    /**
     * Extends DownloadCellAdapter so the game cell can react to download state changes.
     */
    private class AssociateAdapter extends DownloadCellAdapter {
        public AssociateAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            switch (viewType) {
                case 1:
                    return R.layout.m4399_cell_search_associate_type_text;
                case 2:
                    return R.layout.m4399_cell_search_associate_type_game;
                case 3:
                    return R.layout.m4399_cell_search_associate_type_gift_search_enter;
                default:
                    throw new IllegalStateException("not exist viewType,whose value is:" + viewType);
            }
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            switch (viewType) {
                case 1:
                    return new TextAssociateHolder(itemView.getContext(), itemView);
                case 2:
                    return new GameAssociateHolder(itemView.getContext(), itemView);
                case 3:
                    return new GiftSearchEnterHolder(itemView.getContext(), itemView);
                default:
                    throw new IllegalStateException("not exist viewType,whose value is:" + viewType);
            }
        }

        /**
         * Subscribes to the "tag.download.changed" bus event and forwards it to the superclass.
         * Keep stops code shrinking from removing a method that is only reached through its
         * annotation.
         */
        @Keep
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Override
        public void onDownloadChanged(NotifDownloadChangedInfo downloadInfo) {
            super.onDownloadChanged(downloadInfo);
        }

        @Override
        protected int getViewType(int position) {
            if (position == 0 && ((SearchAssociateModel) getData().get(0)).getType() == SearchAssociateType.GAME) {
                return 2;
            } else if (position == getData().size() - 1){
                return 3;
            }else {
               return 1;
            }
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isInEditMode) {
            int type = getViewType(position);
            if (type == 1) {
                TextAssociateHolder textAssociateHolder = (TextAssociateHolder) holder;
                textAssociateHolder.bindModel((SearchAssociateModel) getData().get(index));
            } else if (type == 2) {
                GameAssociateHolder gameAssociateHolder =  (GameAssociateHolder) holder;
                gameAssociateHolder.bindModel((SearchAssociateModel) getData().get(index));
            }
        }
    }
}
