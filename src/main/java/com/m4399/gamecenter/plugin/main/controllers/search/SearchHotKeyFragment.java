/*
 * Loads hot keywords through SearchHotKeyProvider and lays them out in a HotWordView, where a
 * button rotates which words show. The fragment is the click listener for both the button and each
 * word cell. A word cell with an icon opens that game's detail page; any other word is passed,
 * with this page's title as prefix, to SearchGameActivity.showSearchResult.
 */
package com.m4399.gamecenter.plugin.main.controllers.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.providers.search.SearchHotKeyProvider;
import com.m4399.gamecenter.plugin.main.models.search.SearchHotKeyModel;
import com.m4399.gamecenter.plugin.main.views.search.HotWordCell;
import com.m4399.gamecenter.plugin.main.views.search.HotWordView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

public class SearchHotKeyFragment extends NetworkFragment implements View.OnClickListener{

    private HotWordView hotWordView;
    private Button changeHotKeyButton;
    private SearchHotKeyProvider hotKeyProvider;
    private CommonLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new provider is made for each fragment instance and handed to the base class in
        // getPageDataProvider.
        hotKeyProvider = new SearchHotKeyProvider();
        loadingDialog = new CommonLoadingDialog(getActivity());
        setTitle("热词");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_search_hotkey;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return hotKeyProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        loadingDialog.dismiss();
        // The keywords reach the view 50 ms later through a post on the view's own queue, not
        // inside this callback.
        hotWordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hotWordView.setSearchHotKeyDataModels(hotKeyProvider.getSearchHotKeys());
            }
        },50);

    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        changeHotKeyButton = (Button)mainView.findViewById(R.id.changeHotKeyBtn);
        changeHotKeyButton.setOnClickListener(this);

        hotWordView = (HotWordView) mainView.findViewById(R.id.keywordsFlow);
        // Cells share this listener, so onClick tells them apart by view identity and type.
        hotWordView.setItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == changeHotKeyButton){
            hotWordView.changeHotKey();
        }else if(view instanceof HotWordCell){
            UMengEventUtils.onEvent("ad_search_game_recommend_word");
            HotWordCell hotWordCell = ((HotWordCell) view);
            SearchHotKeyModel searchHotKeyModel = hotWordCell.getSearchHotKeyModel();
            // The tapped word is logged as the event value before deciding where to go.
            UMengEventUtils.onEvent("ad_search_game_refresh_recommend_word",searchHotKeyModel.getWord());
            if(hotWordCell.isHaveIcon()){
                // Icon cells carry a game id, passed with the word as name to the game detail
                // route.
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.game.id", searchHotKeyModel.getGameID());
                bundle.putString("intent.extra.game.name", searchHotKeyModel.getWord());
                RouteManager.getInstance().openGameDetail(getActivity(), bundle);
            }else {
                ((SearchGameActivity) getActivity()).showSearchResult(searchHotKeyModel.getWord(), getTitle());
            }
        }

    }
}
