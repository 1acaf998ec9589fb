/*
 * Bottom-anchored dialog that shows a grid of share platforms and reports which one was picked.
 * setDataSource fills the private adapter, and a tap on a grid item closes the dialog and, after a
 * short delay, hands the tapped ShareType to the listener registered through
 * setOnShareItemClickListener. The Cancel button only closes the dialog. Each cell is built by the
 * nested adapter and view holder from a ShareType's title and icon resources.
 */
package com.m4399.gamecenter.plugin.main.controllers.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.dialog.BaseDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.framework.BaseApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.plugin.utils.ResourceUtils;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 分享平台选择框
 */
public class ShareGridDialog extends BaseDialog implements GridViewLayout.OnItemClickListener {

    /**
     * Read when the delayed click callback fires, not at the moment of the tap; if it is still
     * null then, the pick is dropped without notice.
     */
    private ShareItemClickListener shareItemClickListener;
    private GridViewLayout shareGrid;
    private ShareGridDialog.ShareItemAdapter adapter;
    public ShareGridDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        setupView();
    }

    private void setupView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_share, null);
        shareGrid = (GridViewLayout) view.findViewById(R.id.gv_common_share);
        adapter = new ShareGridDialog.ShareItemAdapter(getContext());
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(this);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the outcome in the inherited result field before dismissing.
                mDialogResult = DialogResult.Cancel;
                ShareGridDialog.this.dismiss();
            }
        });

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        // A minimum width far larger than any screen makes the content stretch across the whole
        // width of the window.
        view.setMinimumWidth(10000);
        Window window = getWindow();
        // The animation style is looked up by name at runtime through ResourceUtils instead of
        // through a generated R constant.
        window.setWindowAnimations(ResourceUtils.getIdentifier(BaseApplication.getApplication(),"Social_Share_Dialog_Animations","style"));
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    public void setOnShareItemClickListener (ShareItemClickListener listener) {
        this.shareItemClickListener = listener;
    }

    public void setDataSource(List<ShareType> dataSource) {
        // Null or empty input is ignored, so the grid keeps the items it already had instead of
        // going blank.
        if (dataSource == null || dataSource.size() <= 0) return;
        adapter.replaceAll(dataSource);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, final int position) {
        mDialogResult = DialogResult.OK;
        // The dialog closes first. The listener runs 100 ms later on the main thread and reads the
        // item at position from the adapter's data as it is at that moment.
        dismiss();
        //点击后延时回调
        Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        ShareType shareType = (ShareType) adapter.getData().get(position);
                        if (shareItemClickListener != null) {
                            shareItemClickListener.onShareItemClick(shareType);
                        }

                    }
                });
    }

    /**
     * Holder for one grid cell: initView finds the label view and bindItem fills it from a
     * ShareType.
     */
    private static class ShareItemViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private TextView titleView;

        public ShareItemViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            titleView = (TextView) findViewById(R.id.tv_share_item);
        }

        public void bindItem(ShareType shareType) {
            titleView.setText(shareType.getTitleResId());
            // The icon goes in the top drawable slot (the second argument), which places it above
            // the title text.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, shareType.getIconResId(), 0, 0);
        }

    }

    /**
     * Adapter whose generic onCreateView and onBindView hooks forward to typed helpers for
     * ShareItemViewHolder.
     */
    private static class ShareItemAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public ShareItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_dialog_share_grid_cell;
        }

        protected ShareItemViewHolder createItemHolder(View view) {
            return new ShareItemViewHolder(getContext(), view);
        }

        protected void bindItemHolder(ShareItemViewHolder holder, int position) {
            holder.bindItem((ShareType) getData().get(position));
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View view) {
            return createItemHolder(view);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            // The cast holds because every holder this adapter hands out comes from
            // createItemHolder.
            bindItemHolder((ShareItemViewHolder) holder,position);
        }
    }
}
