/*
 * Dialog listing subscribed games that are now released, each row showing a name, size, icon and
 * download button. show sizes the list and the window from the number of games, fills the adapter
 * and displays the dialog. Tapping a row or an icon opens the game's detail page. Pressing a
 * download button removes that row, and the dialog closes once no rows remain. Outside touches
 * never cancel it.
 */
package com.m4399.gamecenter.plugin.main.views.subscribe;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.CommonBaseDialog;
import com.m4399.dialog.Priority2;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

import java.util.List;

public class GameSubscribeDialog extends CommonBaseDialog implements View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener {


    private RecyclerView recyclerView;
    private TextView titleView;
    private SubscribeAdapter adapter;


    /**
     * Share of the device width given to the dialog window, read through getWindowWidthScale.
     */
    protected static final float WIDTH_SCALE = 0.90f;


    @Override
    public Priority2 getPriority() {
        return Priority2.Low;
    }

    public GameSubscribeDialog(Context context) {
        super(context);
        setupViews();
    }


    /**
     * Wires the close button and a vertical list with its adapter, with this dialog as the click
     * listener for both.
     */
    private void setupViews(){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_game_subcribe_dialog, null);
        this.titleView = (TextView) rootView.findViewById(R.id.game_subscribe_dialog_title);
        ImageView closeBtn = (ImageView) rootView.findViewById(R.id.game_subscribe_close_btn);
        closeBtn.setOnClickListener(this);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.game_subscribe_dialog_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new SubscribeAdapter(recyclerView);
        this.adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each row is taken as 78dp. Up to two games, the list is exactly that tall; above two, it is
     * fixed at two and a half rows so the half row hints at scrolling. At a density of 2, one game
     * gives 156px and five give 390px. An empty list gives a height of zero.
     */
    public void show(List<GameModel> gameModelList){
        if(gameModelList.size() > 2){
            this.recyclerView.getLayoutParams().height = (int) (DensityUtils.dip2px(getContext(), 78) * 2.5);
        }else{
            this.recyclerView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 78) * gameModelList.size();
        }
        // The count is wrapped in a font tag and parsed by Html.fromHtml so it shows in colour.
        String title = "您预约的 <font color='#ff8800'>" + gameModelList.size() + "</font> 款游戏已上线哦！";
        titleView.setText(Html.fromHtml(title));
        adapter.replaceAll(gameModelList);
        configDialogSize();
        this.show();
    }

    @Override
    protected  void configDialogSize(){
        // The window width is the device width times WIDTH_SCALE, truncated to an int, so a
        // 1080px-wide device gives 972px. Only the width is changed.
        int width = (int)(DeviceUtils.getDeviceWidthPixels(getContext()) * getWindowWidthScale());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
    }

    @Override
    protected float getWindowWidthScale() {
        return WIDTH_SCALE;
    }

    /**
     * Only the close button is handled here: it dismisses the dialog and logs a close event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.game_subscribe_close_btn:
                this.dismiss();
                UMengEventUtils.onEvent("ad_order_game_dialog_close");
                break;
        }
    }

    /**
     * Row clicks open the detail page of the clicked game.
     */
    @Override
    public void onItemClick(View view, Object o1, int i) {
        GameModel gameModel = (GameModel)o1;
        RouteManager.getInstance().openGameDetail(getContext(), gameModel);
    }

    public  class SubscribeAdapter extends RecyclerQuickAdapter<GameModel, SubscribeViewHolder>{

        public SubscribeAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int i) {
            return R.layout.m4399_cell_app_recommend_dialog_list;
        }

        @Override
        protected SubscribeViewHolder createItemViewHolder(View view, int i) {
            return new SubscribeViewHolder(getContext(), view);
        }

        @Override
        protected int getViewType(int i) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(SubscribeViewHolder subscribeViewHolder, int i, int i1, boolean b) {
            subscribeViewHolder.bindData(getData().get(i1));
        }
    }

    /**
     * Row holder; it is non-static, so its click handlers can reach the dialog's recyclerView,
     * adapter and dismiss.
     */
    private class SubscribeViewHolder extends RecyclerQuickViewHolder{

        private TextView nameView;
        private TextView sizeView;
        private DownloadButton downloadButton;
        private ImageView iconView;


        public SubscribeViewHolder(Context context, View itemView) {
            super(context, itemView);

        }

        @Override
        protected void initView() {
            this.nameView = (TextView) findViewById(R.id.tv_game_name);
            this.sizeView = (TextView) findViewById(R.id.tv_game_size);
            this.downloadButton = (DownloadButton)findViewById(R.id.downloadButton);
            this.iconView = (ImageView) findViewById(R.id.appIconImageView);
        }

        public void bindData(final GameModel gameModel){
            this.nameView.setText(gameModel.getAppName());
            this.sizeView.setText(StringUtils.formatByteSize(gameModel.getGameSize()));
            this.downloadButton.bindDownloadModel(gameModel);
            this.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengEventUtils.onEvent("ad_order_game_dialog_download", "按钮点击");
                    // The row position is taken from the button's parent, so the button must sit
                    // directly in the row's root view. A row no longer in the adapter gives
                    // NO_POSITION, and then nothing happens.
                    int index = recyclerView.getChildAdapterPosition((View)v.getParent());
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The row is dropped from the adapter data and its removal animated; when the
                    // last row goes, the dialog closes itself.
                    adapter.getData().remove(index);
                    adapter.notifyItemRemoved(index);
                    if(adapter.getData().isEmpty()){
                        dismiss();
                    }
                }
            });
            // The icon loads as a bitmap, showing the default game icon until it arrives.
            ImageProvide.with(getContext()).load(gameModel.getIconUrl()).asBitmap()
                    .placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(iconView);
            this.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().openGameDetail(getContext(), gameModel);
                }
            });
        }
    }

}
