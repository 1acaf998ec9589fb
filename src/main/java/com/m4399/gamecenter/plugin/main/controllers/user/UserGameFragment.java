/*
 * Shows a user's played-game record as a pull-to-refresh list and, on the user's own record, lets
 * them select up to 50 games and delete them. UserGameListProvider loads the games for the uid
 * taken from the arguments, and onDataSetChanged copies them into UserGameAdapter. The adapter's
 * selectedGames list is the shared selection state: row taps, the edit menu item, long presses and
 * the delete button all read and change it. A confirmed delete goes through deleteGames to
 * RouteManager, and rows leave the list only when the delete-success bus event arrives while the
 * loading dialog from the delete-before event is still showing. Bus registration spans onCreate to
 * onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.helper.GameButtonStatus;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserGameModel;
import com.m4399.gamecenter.plugin.main.account.UserGameListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.user.SpaceViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户游戏记录
 */

public class UserGameFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener, RecyclerQuickAdapter.OnLongClickListener<UserGameFragment.UserGameViewHolder, UserGameModel> {
    /**
     * Profile id from the arguments; it is compared with the logged-in ptUid to decide whether
     * this is the user's own record, and it is handed to the data provider.
     */
    private String uid;
    /**
     * Nickname from the arguments, passed with uid to RemarkManager for the toolbar title of
     * another user's record.
     */
    private String nickname;
    /**
     * Created in initView, so every method that dereferences it relies on the view having been
     * built.
     */
    private UserGameAdapter adapter;
    private UserGameListProvider dataProvider;
    /**
     * Inflated only while null and started hidden; entering and leaving edit mode show and hide
     * it.
     */
    private SpaceViewHolder headerHolder;
    /**
     * 是否是自己的游戏记录
     */
    private boolean isSelfHomepage = true;
    private View deleteControlBar;//刪除控件
    private TextView selectedCountText;//已选中游戏数
    private Button deleteButton;
    /**
     * Built on the first delete press and reused afterwards, so its button listener is attached
     * only once.
     */
    private MessageDialog deleteDialog;
    private MenuItem editMenuItem;//编辑
    private CommonLoadingDialog loadingDialog;//加载框


    /**
     * Own record means logged in and ptUid equal to uid. Any other case, including a logged-out
     * viewer, clears isSelfHomepage, hides the edit item, traces the page with the uid and titles
     * it with RemarkManager.getRemark(uid, nickname). The download item is set up in both cases
     * and its count is refreshed later by onDownloadChanged.
     */
    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        editMenuItem = getToolBar().getMenu().findItem(R.id.item_edit);
        if (UserCenterManager.isLogin() && UserCenterManager.getPtUid().equals(uid)) {
            getToolBar().setTitle(getResources().getString(R.string.user_homepage_game_record));
        } else {
            isSelfHomepage = false;
            getToolBar().setTitle(getResources().getString(R.string.user_homepage_game_record_title, RemarkManager.getRemark(uid, nickname)));
            getPageTracer().setTraceTitle("游戏记录[uid=" + uid + "]");
            getToolBar().getMenu().findItem(R.id.item_edit).setVisible(false);
            MenuItemHelper.setTextEllipsize(getToolBar(), TextUtils.TruncateAt.MIDDLE);
        }
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected void initData(Bundle arguments) {
        // Bundle.getString yields null for a missing key, which leaves uid and nickname null.
        uid = arguments.getString("intent.extra.goto.user.homepage.user.ptuid");
        nickname = arguments.getString("intent.extra.goto.user.homepage.title.nick");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two, the @Subscribe methods below
        // receive download, sync and delete events.
        RxBus.get().register(this);
        dataProvider = new UserGameListProvider();
        // The provider is bound to whatever uid initData stored.
        dataProvider.setUid(uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // The null check covers a fragment whose view was never built.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (adapter != null) {
            adapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Replaces every row with the provider's list. Any row removed locally must also be
        // removed from the provider, as removeSelectedGames does, or it comes back here.
        adapter.replaceAll(dataProvider.getGameList());
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // An empty record leaves nothing to edit, so the edit item is disabled.
        getToolBar().getMenu().findItem(R.id.item_edit).setEnabled(false);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_user_game;
    }

    @Override
    protected void initView(ViewGroup contentContainer, Bundle savedInstanceState) {
        deleteControlBar = mainView.findViewById(R.id.delete_control_bar);
        selectedCountText = (TextView) mainView.findViewById(R.id.tvSelectedGame);
        deleteButton = (Button) mainView.findViewById(R.id.btnDelete);
        // Starts with nothing selected: delete is disabled and the counter reads 0/50.
        updateSelectedCount(0);
        deleteButton.setOnClickListener(this);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserGameAdapter(recyclerView);
        // Uninstalled tags are shown only if isSelfHomepage is true when the adapter is built.
        adapter.setShowUninstalledTag(isSelfHomepage);
        adapter.setOnItemClickListener(this);
        adapter.setOnLongClickListener(this);
        if (headerHolder == null) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout
                    .m4399_view_user_game_header, recyclerView, false);
            headerHolder = new SpaceViewHolder(getContext(), header);
            adapter.setHeaderView(headerHolder);
            headerHolder.show(false);
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Outside edit mode a tap opens the game's detail page by app id, with the name added to the
     * same bundle. In edit mode the tap toggles the game in the shared selection. Adding is
     * refused once the cap flag is set, but removing still works. With 50 selected, tapping an
     * unselected row only shows a toast, while tapping a selected row drops the count to 49 and
     * clears the flag.
     */
    @Override
    public void onItemClick(View view, Object item, final int position) {
        UserGameModel model = (UserGameModel) item;
        if (model == null) {
            return;
        }
        if (adapter.isEditMode()) {
            if (adapter.isMaxSelectedReached() && !adapter.getSelectedGames().contains(model)) {
                ToastUtils.showToast(getContext(), R.string.user_game_delete_game_choose_max);
                return;
            }
            // List.contains and remove use UserGameModel.equals, so membership follows that
            // method.
            if (adapter.getSelectedGames().contains(model)) {
                adapter.getSelectedGames().remove(model);
            } else {
                adapter.getSelectedGames().add(model);
            }
            updateSelectedCount(adapter.getSelectedGames().size());
            // 50 is the selection cap, also enforced in deleteGames and shown as "/50" by
            // updateSelectedCount; change all three together.
            boolean isMaxSelected = adapter.getSelectedGames().size() >= 50 ? true : false;
            adapter.setMaxSelectedReached(isMaxSelected);
            // The +1 offset accounts for the header view set on the adapter in initView, so only
            // the tapped row is rebound.
            adapter.notifyItemChanged(position + 1);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", model.getAppId());
            bundle.putString("intent.extra.game.name", model.getAppName());
            RouteManager.getInstance().openGameDetail(getContext(), bundle);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_edit:
                if (adapter.isEditMode()) {
                    deleteControlBar.setVisibility(View.GONE);
                    headerHolder.show(false);
                    adapter.setEditMode(false);
                    adapter.getSelectedGames().clear();
                    adapter.setMaxSelectedReached(false);
                    adapter.notifyDataSetChanged();
                    updateSelectedCount(0);
                    getPtrFrameLayout().setEnabled(true);
                    item.setTitle(R.string.menu_edit);
                } else {
                    deleteControlBar.setVisibility(View.VISIBLE);
                    headerHolder.show(true);
                    adapter.setEditMode(true);
                    getPtrFrameLayout().setEnabled(false);
                    item.setTitle(R.string.menu_completed);
                    UMengEventUtils.onEvent("homepage_record_edit");
                }
                // Rebinds every row so each holder shows or hides its checkbox and download button
                // for the new mode.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_user_game;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDelete:
                UMengEventUtils.onEvent("homepage_record_edit_delete");
                int selectedCount = adapter.getSelectedGames().size();
                if (selectedCount > 0) {
                    // The selection is an ArrayList that appends on add, so index size-1 is the
                    // most recently selected game.
                    String gameName = adapter.getSelectedGames().get(selectedCount - 1).getAppName();
                    String delCount = selectedCount + "";
                    if (deleteDialog == null) {
                        deleteDialog = new MessageDialog(getActivity());
                        deleteDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
                        // The left button passes the adapter's live selection list, read when the
                        // button is clicked rather than when the dialog was built. The right
                        // button only returns null.
                        deleteDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                            @Override
                            public DialogResult onLeftBtnClick() {
                                deleteGames(adapter.getSelectedGames());
                                return null;
                            }

                            @Override
                            public DialogResult onRightBtnClick() {
                                return null;
                            }
                        });
                    }
                    // Shown on every delete press with the current name and count, reusing the
                    // same dialog object.
                    deleteDialog.showDialog(getContext().getString(R.string.user_game_delete_dialog_title, gameName, delCount), getContext().getString(R.string.user_game_delete_dialog_content), getContext().getResources().getString(R.string.user_game_delete_now), getActivity().getResources().getString(R.string.cancel));
                }
                break;
        }
    }

    /**
     * Joins the app ids with commas: ids 12, 34 and 56 give "12,34,56". The string is handed to
     * RouteManager.deleteUserGames. A null list or more than 50 games sends nothing. Local rows
     * are not touched here, because removeSelectedGames runs only from onGameDeleteSuccess.
     */
    private void deleteGames(List<UserGameModel> models) {
        if (models == null) return;
        if (models.size() > 50) return;
        String gameIds = "";
        for (int i = 0; i < models.size(); i++) {
            // The first id gets no leading comma, so the string never starts with a separator.
            if (i == 0) {
                gameIds += models.get(i).getAppId();
            } else {
                gameIds += ("," + models.get(i).getAppId());
            }

        }
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.gmae.delete.gameids", gameIds);
        RouteManager.getInstance().deleteUserGames(getContext(), bundle);

    }

    /**
     * Drops the selected games from both the adapter rows and the provider list. If no rows
     * remain, it hides the delete bar and header, resets the edit title and runs onDataSetEmpty.
     * It then clears the selection, counter and cap flag, and lowers the provider total by the
     * removed count with a floor of zero: a total of 10 minus 3 gives 7, and 2 minus 3 gives 0.
     * The new total is posted on tag.game.playing.for.bottom.
     */
    private void removeSelectedGames() {
        // The count is captured before the selection is cleared further down, because the total
        // adjustment needs it.
        int gameCount = adapter.getSelectedGames().size();
        adapter.getData().removeAll(adapter.getSelectedGames());
        dataProvider.getGameList().removeAll(adapter.getSelectedGames());
        adapter.notifyDataSetChanged();
        if (adapter.getData().size() == 0) {
            deleteControlBar.setVisibility(View.GONE);
            headerHolder.show(false);
            getToolBar().getMenu().findItem(R.id.item_edit).setTitle(R.string.menu_edit);
            onDataSetEmpty();
        }
        updateSelectedCount(0);
        adapter.getSelectedGames().clear();
        adapter.setMaxSelectedReached(false);
        Bundle bundle = new Bundle();
        int gameTotalNum = dataProvider.getDataSize() > gameCount ? dataProvider.getDataSize() - gameCount : 0;
        dataProvider.setDataSize(gameTotalNum);
        // The empty flag is sent as true whatever the remaining count; receivers get the count
        // under the num key.
        bundle.putBoolean("intent.extra.game.play.is.empty", true);
        bundle.putInt("intent.extra.game.play.num", gameTotalNum);
        RxBus.get().post("tag.game.playing.for.bottom", bundle);

    }

    /**
     * Zero disables the delete button and uses the hui_7dffffff color for its text; any other
     * count enables it with bai_ffffff. The counter shows count/50, so 7 selected reads "7/50".
     */
    private void updateSelectedCount(int selectedCount) {
        if (selectedCount == 0) {
            deleteButton.setEnabled(false);
            deleteButton.setTextColor(getContext().getResources().getColor(R.color.hui_7dffffff));
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setTextColor(getContext().getResources().getColor(R.color.bai_ffffff));
        }
        selectedCountText.setText(getContext().getResources().getString(R.string.user_game_selected, selectedCount + "/50"));
    }

    @Override
    public boolean onLongClick(UserGameViewHolder userGameViewHolder, UserGameModel item, final int position) {
        if (isSelfHomepage && adapter != null && !adapter.isEditMode()) {
            try {
                deleteControlBar.setVisibility(View.VISIBLE);
                headerHolder.show(true);
                adapter.setEditMode(true);
                getPtrFrameLayout().setEnabled(false);
                // editMenuItem is the reference captured in initToolBar, which lets the title
                // change here outside onMenuItemClick.
                editMenuItem.setTitle(R.string.menu_completed);
                adapter.getSelectedGames().add(item);
                updateSelectedCount(adapter.getSelectedGames().size());
                adapter.notifyDataSetChanged();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Download-aware adapter that also holds the edit state: the edit flag, the cap flag and the
     * selection list, which the fragment changes directly through getSelectedGames. Each bind
     * reads the edit flag and the selection, so rows only reflect a change after a notify call.
     */
    private static class UserGameAdapter extends DownloadCellAdapter {

        /**
         * Defaults to true; the fragment overwrites it from isSelfHomepage.
         */
        private boolean showUninstalledTag = true;
        private boolean editMode;
        /**
         * Set by the fragment when the selection reaches the cap; the adapter itself only stores
         * it.
         */
        private boolean maxSelectedReached = false;
        private List<UserGameModel> selectedGames = new ArrayList<>();

        public UserGameAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * 设置是否显示已卸载标记
         *
         * @param showTag
         */
        public void setShowUninstalledTag(boolean showTag) {
            showUninstalledTag = showTag;
        }

        public List<UserGameModel> getSelectedGames() {
            return selectedGames;
        }

        public void setMaxSelectedReached(boolean maxSelectedReached) {
            this.maxSelectedReached = maxSelectedReached;
        }

        public boolean isMaxSelectedReached() {
            return maxSelectedReached;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public boolean isEditMode() {
            return editMode;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_game_record;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createGameViewHolder(itemView, viewType);
        }


        protected UserGameViewHolder createGameViewHolder(View itemView, int viewType) {
            return new UserGameViewHolder(getContext(), itemView);
        }


        @Override
        protected int getViewType(int position) {
            // Every row uses the single record layout and UserGameViewHolder.
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isRecycle) {
            bindGameViewHolder((UserGameViewHolder) holder, position, index, isRecycle);
        }

        /**
         * Binds the model first, then edit mode, then the checkbox. This order is needed because
         * edit reads the gameState that bindView stores.
         */
        protected void bindGameViewHolder(UserGameViewHolder viewHolder, int position, int index, boolean isRecycle) {
            viewHolder.bindView((UserGameModel) getData().get(index), showUninstalledTag);
            viewHolder.edit(editMode);
            viewHolder.setChecked(selectedGames.contains(getData().get(index)));
        }

        /**
         * The override exists to carry the bus subscription annotations; handling stays in
         * DownloadCellAdapter.
         */
        @Override
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo info) {
            super.onDownloadChanged(info);
        }
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    @Subscribe(tags = {@Tag("tag.game.status.synced")})
    @Keep
    public void onGameSynced(String event) {
        if (getPageDataProvider() == null || getPageDataProvider().isEmpty()) {
            return;
        }
        onSuccess();
    }

    @Subscribe(tags = { @Tag("tag.user.game.delete.before")})
    @Keep
    public void onGameDeleteBefore(String tag){
        if(getContext() != null){
            loadingDialog = new CommonLoadingDialog(getContext());
            loadingDialog.show(getResources().getString(R.string.loading));
        }
    }

    @Subscribe(tags = { @Tag("tag.user.game.delete.success")})
    @Keep
    public void onGameDeleteSuccess(String tag){
           if(getContext() != null && !getContext().isFinishing()&& loadingDialog != null){
               if(loadingDialog.isShowing()){
                   loadingDialog.dismiss();
                   removeSelectedGames();
                   ToastUtils.showToast(getContext(), getResources().getString(R.string.user_game_delete_success));
               }
           }
    }

    @Subscribe(tags = { @Tag("tag.user.game.delete.fail")})
    @Keep
    public void onGameDeleteFail(String tag){
        if(getContext() != null && !getContext().isFinishing()&& loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }

    }


    /**
     * Row for one played game: icon, name, play count, last play time, uninstalled tag, edit
     * checkbox, and the download button inherited from AppDownloadViewHolder. The gameState kept
     * from the last bind drives visibility refresh, the button path and the edit layout.
     */
    public static class UserGameViewHolder extends AppDownloadViewHolder<UserGameModel> {

        private TextView titleView;
        private TextView numberView;
        private TextView timeView;
        private CheckBox checkBox;
        private ImageView uninstalledTag;
        /**
         * Taken from the last bound model; -1 selects the switched-off button path in bindView,
         * edit and onUserVisible.
         */
        private int gameState;
        /**
         * 16dp converted to pixels, used for the icon margins.
         */
        private int padding;

        public UserGameViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            super.initView();
            titleView = (TextView) findViewById(R.id.mGameTitle);
            numberView = (TextView) findViewById(R.id.mGameNumber);
            timeView = (TextView) findViewById(R.id.mGameTime);
            uninstalledTag = (ImageView) findViewById(R.id.mGameUninstalledTag);
            checkBox = (CheckBox) findViewById(R.id.item_checkbox);
            padding = DensityUtils.dip2px(getContext(), 16.0f);
        }

        @Override
        public void onUserVisible(boolean visible) {
            // 已下架的游戏不刷新下载状态
            if (gameState != -1) {
                super.onUserVisible(visible);
            }
        }

        /**
         * 下载进度变化
         *
         * @param downloadModel 下载信息
         */
        @Override
        public void onUpdateProgress(DownloadModel downloadModel) {

        }


        /**
         * A null model leaves the row untouched. For gameState -1, the icon is loaded again with
         * wifiLoad and the default-icon placeholder, and the button is set to the off state
         * without binding download info. Every other state re-enables clicks, binds download state
         * through the base class and tags the click event with the button's current text.
         */
        public void bindView(UserGameModel model, boolean showUninstalledTag) {
            if (model != null) {
                loadIcon(model.getIconUrl());
                bindTitle(model.getAppName());
                bindNumber(model.getNumPlay());
                bindTime(model.getDateLine());
                //是否显示已卸载标记
                if (!TextUtils.isEmpty(model.getPackageName())) {
                    // Visible only when the package is not installed and the tag is enabled; rows
                    // without a package name leave the tag as it was.
                    uninstalledTag.setVisibility(!ApkInstallHelper.checkInstalled(model.getPackageName()) && showUninstalledTag ? View.VISIBLE : View.GONE);
                }
                gameState = model.getGameState();
                if (gameState == -1) {
                    //显示图标
                    if (getContext() != null) {
                        ImageProvide.with(getContext()).load(model.getIconUrl()).wifiLoad(true).asBitmap()
                                .placeholder(R.drawable.m4399_patch9_common_placeholder_gameicon_default)
                                .into(mAppIconView);
                    }
                    GameButtonStatus.setGameOff(mDownloadBtn);
                } else {
                    mDownloadBtn.setClickable(true);
                    super.bindView(model);
                    // Runs after super.bindView, so the button text read here is the freshly bound
                    // one.
                    getDownloadAppListener().setUmengEvent("my_game_record_download_click", mDownloadBtn.getText().toString());
                }


            }
        }

        /**
         * The checkbox shows only in edit mode. The download button hides in edit mode except on
         * gameState -1 rows, where it stays visible. In edit mode the icon loses its left margin;
         * outside edit mode the left margin is padding, and top and bottom stay at padding in
         * both. The cast requires the icon's parent to be a LinearLayout.
         */
        public void edit(boolean isEdit) {
            setVisible(R.id.item_checkbox, isEdit);
            setVisible(R.id.downloadButton, !isEdit || gameState == -1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAppIconView.getLayoutParams();
            if (isEdit) {
                layoutParams.setMargins(0, padding, 0, padding);
            } else {
                layoutParams.setMargins(padding, padding, 0, padding);
            }
            mAppIconView.setLayoutParams(layoutParams);
        }

        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
        }

        private void loadIcon(String url) {
            ImageProvide.with(getContext()).asBitmap().load(url)
                    .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                    .into(mAppIconView);
        }

        private void bindTitle(String number) {
            titleView.setText(number);
        }

        private void bindNumber(String num) {
            // num is inserted into the localized play-count pattern as a string.
            String number = String.format(getContext().getResources()
                    .getString(R.string.user_homepage_hero_itemcell_bottom_num), "" + num);
            numberView.setText(number);
        }

        private void bindTime(String timeStr) {
            // timeStr is treated as seconds and multiplied by 1000 for milliseconds, so
            // "1500000000" becomes 1500000000000. Zero shows the not-played text instead of a
            // relative time. The value must parse as a long, or parseLong throws
            // NumberFormatException.
            long time = Long.parseLong(timeStr) * 1000L;
            String lastTime = DateUtils.getLastTime(time);
            if (time == 0L) {
                timeView.setText("未玩过");
            } else {
                String timeDesc = String.format(getContext().getResources().getString(R.string.user_homepage_game_itemcell_bottom_time), lastTime);
                timeView.setText(timeDesc);
            }
        }

    }
}
