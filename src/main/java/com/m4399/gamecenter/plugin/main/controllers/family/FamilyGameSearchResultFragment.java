/*
 * Lets the user search games and pick at most three to attach to a family, then submits the
 * choice. Search results load through the game search provider after setSearchKey, and
 * onDataSetChanged and onDataSetEmpty tell the parent FamilyGameEditFragment which child to show.
 * selectedGames is seeded from the arguments and shared by the edit strip at the top and the
 * result rows' relation buttons; both are redrawn on every change. The confirm button either sends
 * the joined app ids as a family modification, waiting on RxBus events that drive a loading
 * dialog, or posts the selection at once and finishes.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.providers.search.SearchGameProvider;
import com.m4399.gamecenter.plugin.main.viewholder.family.GameRelationViewHolder;
import com.m4399.gamecenter.plugin.main.views.family.FamilyGameEditGroupView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FamilyGameSearchResultFragment extends PullToRefreshRecyclerFragment implements View.OnClickListener, FamilyGameEditGroupView.OnDelClickListener, RecyclerQuickAdapter.OnItemClickListener<GameModel> {

    private SearchGameProvider searchProvider;
    private SearchResultAdapter adapter;
    /**
     * Ordered list of picked games, capped at three by the adapter's click handler. The same
     * instance is passed to the edit view and posted on confirm.
     */
    private ArrayList<GameModel> selectedGames = new ArrayList<>();

    private FamilyGameEditGroupView gameEditView;
    private CommonLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the tagged modify events below reach
        // this fragment for its whole life.
        RxBus.get().register(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (searchProvider == null) {
            searchProvider = new SearchGameProvider();
        }
        return searchProvider;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Copies the passed games instead of keeping the passed list, so the field stays the one
        // list object that the rest of the fragment uses.
        ArrayList<GameModel> gameModels = (ArrayList<GameModel>) bundle.getSerializable("intent.extra.map.game");
        if (gameModels != null) {
            selectedGames.clear();
            selectedGames.addAll(gameModels);
        }
    }

    public void setSearchKey(String searchKey) {
        // Clears the provider's state from the previous search before the new key is loaded.
        searchProvider.reset();
        searchProvider.setSearchKey(searchKey);
        onReloadData();
    }

    /**
     * The parent must be a FamilyGameEditFragment. It hides its default view and switches to this
     * result fragment before the rows are replaced.
     */
    @Override
    protected void onDataSetChanged() {
        ((FamilyGameEditFragment) getParentFragment()).getDefaultView().setVisibility(View.GONE);
        ((FamilyGameEditFragment) getParentFragment()).displaySearchResultFragment();
        adapter.replaceAll(searchProvider.getSearchedGameList());
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_game_search_result;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle bundle) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Calling getAdapter here builds the adapter now that recyclerView is assigned, and then
        // attaches the row click listener.
        getAdapter().setOnItemClickListener(this);
        gameEditView = (FamilyGameEditGroupView) mainView.findViewById(R.id.v_games);
        gameEditView.setData(selectedGames);
        gameEditView.setDelListener(this);

        gameEditView.getConfirmButton().setOnClickListener(this);
    }

    @Override
    public void onDelClick(GameModel model) {
        // Removing a game from the strip also redraws the result rows so their relation buttons
        // drop the selected state.
        selectedGames.remove(model);
        gameEditView.setData(selectedGames);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new SearchResultAdapter(recyclerView);
        }
        return adapter;
    }

    @Override
    protected void onAttachLoadingView(boolean isAttachLoadingView) {

    }

    @Override
    public void onClick(View v) {
        // A nonzero family id from the user center sends the ids as a family modification, and the
        // outcome then arrives through the tagged events below. Otherwise the selection is posted
        // directly and the screen closes.
        if (UserCenterManager.getFamilyId() != 0) {
            String appIds = joinAppIds(selectedGames);
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.type", "gameIds");
            bundle.putString("intent.extra.family.manage.content", appIds);
            // For example, app ids 12, 34 and 56 go out as "12,34,56" under the content key, with
            // type gameIds.
            RouteManager.getInstance().modifyFamilyInfo(getContext(), bundle);
        } else {
            RxBus.get().post("tag.family.game.edit.success", selectedGames);
            getActivity().finish();
        }
    }

    /**
     * These three handlers cover a modification: before it starts they show the dialog, on success
     * they post the selection and close, and on failure they just hide the dialog.
     */
    @Subscribe(tags = @Tag("tag.family.modify.before"))
    @Keep
    public void onFamilyInfoModifyBefore(String tag) {
        showLoadingDialog();
    }


    /**
     * Posts the same event as the path without a family, so listeners get one kind of result
     * either way.
     */
    @Subscribe(tags = @Tag("tag.family.modify.success"))
    @Keep
    public void onFamilyInfoModifySuccess(String tag) {
        RxBus.get().post("tag.family.game.edit.success", selectedGames);
        cancelLoadingDialog();
        getActivity().finish();
    }

    @Subscribe(tags = @Tag("tag.family.modify.fail"))
    @Keep
    public void onFamilyInfoModifyFail(String tag) {
        cancelLoadingDialog();
    }

    private void showLoadingDialog() {
        // The dialog is built once and reused across attempts.
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }

        loadingDialog.show();
    }

    private void cancelLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Adds a comma only between items; with ids 7 and 9 the loop appends "7", then ",", then "9".
     */
    private String joinAppIds(List<GameModel> gameModels) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < gameModels.size(); i++) {
            GameModel model = gameModels.get(i);
            buffer.append(model.getAppId());
            if (i != gameModels.size() - 1) {
                buffer.append(",");
            }
        }

        return buffer.toString();
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    /**
     * Declared as an inner, non-static class so it can read and change the fragment's
     * selectedGames and gameEditView.
     */
    private class SearchResultAdapter extends RecyclerQuickAdapter<GameModel, GameRelationViewHolder> implements View.OnClickListener {
        /**
         * Holders are keyed by app id so a selection change can refresh every bound row without a
         * full rebind.
         */
        private SparseArray<GameRelationViewHolder> viewHolders = new SparseArray<>();

        public SearchResultAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int i) {
            return R.layout.m4399_cell_family_game_list;
        }

        @Override
        protected GameRelationViewHolder createItemViewHolder(View itemView, int itemType) {
            GameRelationViewHolder holder = new GameRelationViewHolder(getContext(), itemView);
            holder.setRelationBtnClickListener(this);
            return holder;
        }

        @Override
        protected void onBindItemViewHolder(GameRelationViewHolder viewHolder, int position, int viewType, boolean isLastRow) {
            viewHolder.bindView(getData().get(position));
            // The model is stored as the relation layout's tag; the click handler and the refresh
            // read it back to know which game a button belongs to.
            viewHolder.getRelationLayout().setTag(getData().get(position));
            // The second argument tells the button whether room remains: true with two games
            // picked, false with three.
            viewHolder.updateRelationButtonStatus(selectedGames.contains(getData().get(position)), selectedGames.size() < 3);
            cacheHolder(getData().get(position), viewHolder);
        }

        @Override
        public void onClick(View v) {
            GameModel model = (GameModel) v.getTag();
            // With three picked, tapping an unselected game reaches remove on an absent item,
            // which changes nothing, so the cap holds. Tapping a selected game removes it.
            if (selectedGames.contains(model) || selectedGames.size() >= 3) {
                selectedGames.remove(model);
            } else {
                selectedGames.add(model);
            }

            gameEditView.setData(selectedGames);

            refreshRelationButtons();
        }

        private void refreshRelationButtons() {
            // Uses each holder's current tag rather than its key, so a recycled holder cached
            // under an old id still reflects the game it now shows.
            for (int i = 0; i < viewHolders.size(); i++) {
                GameRelationViewHolder holder = viewHolders.valueAt(i);
                holder.updateRelationButtonStatus(selectedGames.contains(holder.getRelationLayout().getTag()), selectedGames.size() < 3);
            }
        }

        private void cacheHolder(GameModel model, GameRelationViewHolder viewHolder) {
            viewHolders.put(model.getAppId(), viewHolder);
        }

    }

    /**
     * Same parent cast as onDataSetChanged, but this switches the parent to its no-data child.
     */
    @Override
    protected void onDataSetEmpty() {
        ((FamilyGameEditFragment) getParentFragment()).getDefaultView().setVisibility(View.GONE);
        ((FamilyGameEditFragment) getParentFragment()).displaySearchNoDataFragment();
    }


    @Override
    public void onItemClick(View v, GameModel model, int position) {
        // A row tap opens the tapped game's detail page.
        RouteManager.getInstance().openGameDetail(getContext(), model);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        // Matches the register in onCreate so the bus stops calling a destroyed fragment.
        RxBus.get().unregister(this);
    }
}
