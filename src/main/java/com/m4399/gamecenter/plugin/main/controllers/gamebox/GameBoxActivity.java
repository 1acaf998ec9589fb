/*
 * Shows the user's recently played games in a pager, eight to a page, with each page a GridView of
 * cells. onCreate wires the views, then loadLastPlayGames fetches the list from SyncGameManager
 * and appends an empty LocalGameModel that acts as the "more" cell. It then splits the list into
 * pages and builds a GameBoxPagerAdapter from one inflated grid per page. Tapping a game cell
 * launches that package, while the empty cell, the title and the more button open this app's own
 * launch activity. Those actions and a tap on the background layout all end in hideAndFinish.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamebox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.views.gamebox.GameBoxGridViewCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏抽屉
 */
public class GameBoxActivity extends Activity implements View.OnClickListener {

    /**
     * Root layout: a click on it closes the activity, and hideAndFinish hides it just before
     * finishing.
     */
    private RelativeLayout parentLayout;
    private ViewPager pager;
    /**
     * The list returned by SyncGameManager is kept and has the empty "more" entry appended to it
     * in place.
     */
    private List<LocalGameModel> lastPlayGames;
    /**
     * Made visible only when the fetched list holds no games.
     */
    private LinearLayout tipsLayout;

    /**
     * Bound to the pager only when the entries need more than one page.
     */
    private SlidingTabLayout tabIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_game_box);
        initViews();
        loadLastPlayGames();
    }

    /**
     * Must run before loadLastPlayGames, which uses pager, tipsLayout and tabIndicator. It also
     * logs the icon-click event once per activity creation.
     */
    private void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.rl_game_box_parent);
        pager = (ViewPager) findViewById(R.id.pager);
        findViewById(R.id.tv_game_name).setOnClickListener(this);
        findViewById(R.id.tv_gamebox_more).setOnClickListener(this);
        tabIndicator = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        parentLayout.setOnClickListener(this);
        tipsLayout = (LinearLayout) findViewById(R.id.layout_gamebox_tips);
        UMengEventUtils.onEvent("desk_my_games_icon_click");
    }

    private void loadLastPlayGames() {
        try {
            // Any exception thrown here, including from a null list, is swallowed by the catch
            // below, and the pager stays without an adapter.
            lastPlayGames = SyncGameManager.getInstance().getLastPlayGames();
            // The size is checked before the empty cell is appended, so the tip reflects real
            // games only.
            if (lastPlayGames.size() <= 0) {
                tipsLayout.setVisibility(View.VISIBLE);
            }
            // 放一个空的格子
            LocalGameModel morePlayGameModel = new LocalGameModel();
            // Because this is appended after the check, every layout has at least one cell. Its
            // null package name makes the grid draw it as the add icon and makes a tap relaunch
            // the app.
            lastPlayGames.add(morePlayGameModel);

            int pageSize = 8;  // 每一页显示的数目
            // Ceiling division. For example, 8 games plus the empty cell give 9 entries and ceil(9
            // / 8.0) = 2 pages, while 7 games give 8 entries and 1 page.
            int pageCount = (int) Math.ceil(lastPlayGames.size() / (pageSize * 1.0));  // 有多少页
            List<List<LocalGameModel>> data = splitIntoPages(lastPlayGames, pageSize);
            GameBoxPagerAdapter adapter = createPagerAdapter(data, pageCount);
            pager.setAdapter(adapter);
            // One blank title per page, so the tabs show only the indicator.
            final String[] tabTitles = new String[pageCount];
            for (int i = 0; i < pageCount; i++) {
                tabTitles[i] = "";
            }
            // This is the same test as having more than one page: 9 entries bind the indicator,
            // while 8 entries leave it unbound.
            if (lastPlayGames.size() > pageSize){
                tabIndicator.setViewPager(pager, tabTitles);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Places each item by its 1-based position, so item j lands on page ceil((j + 1) / pageSize).
     * Each page scans the whole list and keeps the matching items, which preserves input order.
     * With pageSize 8, j = 7 gives (8 + 7) / 8 = 1, the first page, and j = 8 gives 16 / 8 = 2,
     * the second page.
     */
    private List<List<LocalGameModel>> splitIntoPages(List<LocalGameModel> games, int pageSize) {
        int gameCount = games.size();
        // Integer ceiling, matching the Math.ceil count used by the caller; an empty list gives 0
        // pages.
        int pageCount = (gameCount + pageSize - 1) / pageSize;
        List result = new ArrayList();
        for (int i = 0; i < pageCount; i++) {
            List pageGames = new ArrayList();
            for (int j = 0; j < gameCount; j++) {
                if ((j + 1 + (pageSize - 1)) / pageSize == i + 1) {
                    pageGames.add(games.get(j));
                }
                if (j + 1 == ((j + 1) * pageSize)) {
                    break;
                }
            }
            result.add(pageGames);
        }
        return result;
    }

    /**
     * Builds every page view eagerly. data must hold at least pageCount lists, which is met
     * because both counts use the same ceiling.
     */
    private GameBoxPagerAdapter createPagerAdapter(List<List<LocalGameModel>> data, int pageCount) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            final List<LocalGameModel> pageGames = data.get(i);
            GameBoxGridAdapter gameBoxGridAdapter;
            // The throwaway LinearLayout parent supplies layout params to the inflater without
            // attaching the page to it.
            View pageLayout = getLayoutInflater().inflate(R.layout.m4399_view_gamebox_page, new LinearLayout(this), false);
            GridView gridView = (GridView) pageLayout.findViewById(R.id.gv_gamebox);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes this page's own captured sublist, not the full list.
                    LocalGameModel model = pageGames.get(position);
                    UMengEventUtils.onEvent("desk_my_games_single_game_click", model.getGameName());
                    if (model != null) {
                        // A null package name marks the appended empty cell.
                        if (model.getPackageName() != null) {
                            ApkInstallHelper.startApp(GameBoxActivity.this.getApplicationContext(), model.getPackageName());
                        } else {
                            GameBoxActivity.this.restartApp();
                        }
                        hideAndFinish();
                    }
                }
            });

            gameBoxGridAdapter = new GameBoxGridAdapter(getApplicationContext(), pageGames);
            gridView.setAdapter(gameBoxGridAdapter);
            pages.add(pageLayout);
        }
        return new GameBoxPagerAdapter(pages);
    }

    /**
     * Serves a fixed list of prebuilt page views. Each view is its own key object, so
     * isViewFromObject compares identity, and nothing is saved or restored across state changes.
     */
    public static class GameBoxPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GameBoxPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages and is added again when the pager returns
            // to that position.
            container.removeView(pages.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

    }

    /**
     * A background tap only closes the activity. The title and the more button log an event, open
     * the app's main screen and then close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_game_box_parent:
                hideAndFinish();
                break;
            case R.id.tv_game_name:
            case R.id.tv_gamebox_more:
                UMengEventUtils.onEvent("desk_my_games_more_game_click");
                restartApp();
                hideAndFinish();
                break;
        }
    }

    /**
     * Every action in this screen ends here: the root layout is hidden, then the activity
     * finishes.
     */
    private void hideAndFinish() {
        parentLayout.setVisibility(View.GONE);
        finish();
    }

    /**
     * 启动本应用的主界面
     */
    private void restartApp() {
        // Looks up this app's own launch intent and does nothing if the package manager or the
        // intent is null. setFlags replaces any existing flags with FLAG_ACTIVITY_NO_HISTORY,
        // which keeps the launched activity out of the history stack once the user leaves it.
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        }
    }

    /**
     * Adapts one page's sublist to GameBoxGridViewCell views; the constructor replaces a null list
     * with an empty one.
     */
    private static class GameBoxGridAdapter extends BaseAdapter {
        private Context context;
        private List<LocalGameModel> games;

        public Object getItem(int position) {
            return getGame(position);
        }

        public GameBoxGridAdapter(Context context, List<LocalGameModel> games) {
            super();
            this.context = context;
            this.games = games != null ? games : new ArrayList<LocalGameModel>();
        }

        @Override
        public int getCount() {
            return games == null ? 0 : games.size();
        }

        public LocalGameModel getGame(int i) {
            // Positions at or past the end return null; only the upper bound is checked.
            if (games != null && i < getCount()) {
                return games.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return games == null || games.size() == 0;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameBoxGridViewCell cell;
            // A recycled view is reused by casting it back to a cell.
            if (convertView == null) {
                cell = new GameBoxGridViewCell(context);
            } else {
                cell = (GameBoxGridViewCell) convertView;
            }
            LocalGameModel gameModel = getGame(position);
            // A real game shows its installed icon from PluginUtils and its name. The empty cell
            // shows the more icon and the add label.
            if (gameModel.getPackageName() != null) {
                Drawable drawable = PluginUtils.getGameIcon(context, gameModel.getPackageName());
                cell.setGameIcon(drawable);
                cell.setGameName(gameModel.getGameName());
            } else {
                Drawable drawable;
                // Uses the theme-aware overload on API 22 and up, and the single-argument form
                // below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    drawable = context.getResources().getDrawable(R.mipmap.m4399_png_game_box_item_more, null);
                } else {
                    drawable = context.getResources().getDrawable(R.mipmap.m4399_png_game_box_item_more);
                }
                cell.setGameIcon(drawable);
                cell.setGameName(context.getString(R.string.game_box_item_add));
            }
            return cell;
        }
    }

}
