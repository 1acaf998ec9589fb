/*
 * Bottom share sheet for a live room: a fading cover and a panel holding a grid of share channels
 * from ShareManager, shown with a slide-up and closed with a slide-down. initData parses the share
 * JSON and the orientation from the incoming bundle. initView builds the grid and starts the show
 * animation. Exits go through dismiss, whose animation end performs the chosen share and may
 * finish the host activity. WEIXIN takes a separate path through WeixinShareDialog, and the
 * activity finishes when that dialog is dismissed.
 */
package com.m4399.gamecenter.plugin.main.controllers.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.widget.GridViewLayout;

public class LiveShareFragment extends BaseFragment implements View.OnClickListener,
        GridViewLayout.OnItemClickListener {
    private View sharePanel;
    private Button cancelButton;
    private GridViewLayout shareGrid;
    private ShareItemAdapter shareAdapter;
    private ShareDataModel shareModel;
    /**
     * 0 gives seven grid columns and 1 gives four; any other value leaves the grid's default.
     */
    private int orientation;
    /**
     * JSON text for ShareDataModel.parse, read from the bundle key intent.extra.live.share.
     */
    private String shareData;
    private View coverView;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_live_share;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        sharePanel = mainView.findViewById(R.id.v_share_panel);
        coverView = mainView.findViewById(R.id.v_cover);
        shareGrid = (GridViewLayout) mainView.findViewById(R.id.gv_common_share);
        // initData must already have read orientation; while it is still 0, the seven-column
        // layout is used.
        switch (orientation) {
            case 0:
                shareGrid.setNumColumns(7);
                break;
            case 1:
                shareGrid.setNumColumns(4);
                break;
        }
        shareAdapter = new ShareItemAdapter(getContext());
        shareGrid.setAdapter(shareAdapter);
        cancelButton = (Button) mainView.findViewById(R.id.btn_cancel);

        shareGrid.setOnItemClickListener(this);
        // The channel list for the "live" kind comes from ShareManager as ShareType values, which
        // onItemClick and the holder cast back.
        shareAdapter.replaceAll(ShareManager.buildShareItemKind("live", null));
        cancelButton.setOnClickListener(this);
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch anywhere above the top of the panel closes the sheet and finishes the
                // activity; returning false leaves the event to other handlers.
                if (((int) motionEvent.getY()) < sharePanel.getTop()) {
                    dismiss(true, null);
                }
                return false;
            }
        });
        startShowAnimation();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The bundle given here must be non-null and carry these keys; a missing orientation reads
        // as 0.
        shareData = savedInstanceState.getString("intent.extra.live.share");
        orientation = savedInstanceState.getInt("intent.extra.live.orientation");

        shareModel = new ShareDataModel();
        shareModel.parse(JSONUtils.parseJSONObjectFromString(shareData));

    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        boolean dismissDialog = true;
        final ShareType shareType = (ShareType) shareAdapter.getData().get(position);
        // The analytics label is the channel's localized title text.
        UMengEventUtils.onEvent("live_room_share_channel_click", getContext().getString(shareType.getTitleResId()));
        if (shareType == ShareType.WEIXIN) {
            // The panel slides away but the activity stays alive while the dialog is up; the
            // dialog's dismiss listener finishes it instead.
            dismiss(false, null);
            WeixinShareDialog weixinShareDialog = new WeixinShareDialog(getContext());
            weixinShareDialog.show();
            weixinShareDialog.setOnDialogResultListener(new WeixinShareDialog
                    .DialogResultListener() {
                @Override
                public void OnDialogResult(DialogResult result) {
                    if (result == DialogResult.OK) {
                        // The share runs only when the dialog reports OK; any other result just
                        // closes it.
                        ShareManager.share(getContext(), shareModel, shareType);
                    }
                }
            });
            weixinShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs for OK and cancel alike, so the activity ends however the dialog
                    // closes.
                    getActivity().finish();
                }
            });
            return;
        }
        // A CLAN share with family id 0 still runs after the slide-out, but the activity stays
        // open.
        if (shareType == ShareType.CLAN && UserCenterManager.getFamilyId() == 0) {
            dismissDialog = false;
        }
        // For every other channel, the share runs when the slide-out ends and the activity then
        // finishes.
        dismiss(dismissDialog, shareType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Only the cancel button is registered with this listener.
                dismiss(true, null);
                break;
        }
    }


    /**
     * Adapter over ShareType items; creating and binding go through protected helpers that cast
     * the holder to ShareItemViewHolder.
     */
    private static class ShareItemAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public ShareItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_dialog_share_grid_cell;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View itemView) {
            return createViewHolder(itemView);
        }

        protected ShareItemViewHolder createViewHolder(View itemView) {
            return new ShareItemViewHolder(getContext(), itemView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindViewHolder((ShareItemViewHolder) holder, position);
        }

        protected void bindViewHolder(ShareItemViewHolder holder, int position) {
            holder.bind((ShareType) getData().get(position));
        }
    }

    private static class ShareItemViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private TextView titleText;

        public ShareItemViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            titleText = (TextView) findViewById(R.id.tv_share_item);
        }

        public void bind(ShareType shareItemKind) {
            // Title and icon come from the ShareType's resource ids, with the icon placed above
            // the text.
            titleText.setText(shareItemKind.getTitleResId());
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, shareItemKind.getIconResId(),
                    0, 0);
        }
    }

    private void startShowAnimation() {
        // true means slide in, from one panel height below (Y fraction 1) to the panel's place
        // (0).
        boolean isForm = true;
        // 渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        // The cover fades in over the same 300ms as the panel slide.
        coverView.startAnimation(alphaAnimation);

        // 动画开始的点(坐标)的类型，这里是相对自己，为RELATIVE_TO_SELF
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                isForm ? 1 : 0, Animation.RELATIVE_TO_SELF, isForm ? 0 : 1);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // setFillAfter keeps the last frame after the animation ends.
        translateAnimation.setFillAfter(true);
        sharePanel.startAnimation(translateAnimation);
    }

    /**
     * Plays the exit animations. When they end, it shares with shareType if that is non-null and
     * finishes the activity if isDismiss is true; false with null only hides the panel.
     */
    public void dismiss(final boolean isDismiss, final ShareType shareType) {
        // false flips the translation to run from 0 to 1, moving the panel down by its own height.
        boolean isForm = false;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        coverView.startAnimation(alphaAnimation);

        // 动画开始的点(坐标)的类型，这里是相对自己，为RELATIVE_TO_SELF
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                isForm ? 1 : 0, Animation.RELATIVE_TO_SELF, isForm ? 0 : 1);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (shareType != null) {
                    // The share runs after the panel is gone and before the activity finishes.
                    ShareManager.share(getContext(), shareModel, shareType);
                }
                if (isDismiss) {
                    getActivity().finish();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sharePanel.startAnimation(translateAnimation);
    }
}
