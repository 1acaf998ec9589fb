/*
 * Bottom bar of the game detail screen: a download button with a progress bar, plus favorite and
 * game-hub buttons whose clicks are forwarded to listeners set from outside.
 * bindView(GameDetailModel) picks the button's mode from the model's state and download URL: off,
 * a disabled gray button, subscribe, upgrade or download. Only the download mode passes the
 * package name on to the inherited bindView(String). The overridden DownloadView callbacks then
 * restyle the button as a download runs, pauses, fails, installs or is cancelled, all through
 * setGameStatusStyle.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.helper.GameButtonStatus;
import com.m4399.gamecenter.plugin.main.manager.subscribe.SubscribeManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.AppKind;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.views.DownloadView;
import com.m4399.gamecenter.plugin.main.views.download.DownloadProgressBar;

import java.util.Locale;

public class GameDetailBottomView extends DownloadView {


	/**
	 * Last model accepted by bindView; onInstalled reads it to pick the button label.
	 */
	private GameDetailModel gameModel;

	private TextView favoriteText;
	private OnClickListener favoriteClickListener;

	private TextView gameHubView;
	private OnClickListener gameHubClickListener;

	/**
	 * Set only in bindDownload and read by showPlay for the idle label, so it stays 0 until a
	 * download bind has run.
	 */
	private long downloadSize;

	//游戏下载进度条
	private DownloadProgressBar progressBar;

	public GameDetailBottomView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected int getLayout() {
		return R.layout.m4399_view_gamedetail_bottom_bar;
	}

	@Override
	protected void initView() {
		super.initView();
		setOrientation(LinearLayout.VERTICAL);
		mDownloadBtn = (Button) findViewById(R.id.btn_download_action);
		progressBar = (DownloadProgressBar) findViewById(R.id.pb_download);
		favoriteText = (TextView) findViewById(R.id.tv_bottom_game_favorite);
		gameHubView = (TextView) findViewById(R.id.tv_game_detail_gameHub);
		gameHubView.setClickable(true);
		favoriteText.setClickable(true);

		// Both wrappers read the listener fields at click time, so listeners may be set or
		// replaced after construction, and a null listener makes the click do nothing.
		favoriteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(favoriteClickListener != null){
					favoriteClickListener.onClick(v);
				}
			}
		});

		gameHubView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(gameHubClickListener != null){
					gameHubClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * A null model leaves the bar untouched; an empty model disables favorite and game hub but
	 * still goes through the state checks below.
	 */
	public void bindView(GameDetailModel model) {
		if(model == null){
			return;
		}

		gameModel = model;
		if(model.isEmpty()){
			favoriteText.setEnabled(false);
			gameHubView.setEnabled(false);
		}else{
			favoriteText.setEnabled(true);
			gameHubView.setEnabled(true);
		}

		// Tested in order: -1 turns the button off; 11 with no URL and 12 both get the disabled
		// gray button; 13 goes to subscribe; any other state, including 11 with a URL, needs a
		// non-empty URL and then prefers upgrade over download. Example: state 0 with a URL and a
		// package awaiting update ends in bindUpgrade.
		int state = model.getState();
		if(state == -1){
			GameButtonStatus.setGameOff(mDownloadBtn);
		} else if(state == 11 && TextUtils.isEmpty(model.getDownloadUrl())){
			showRetry();
		} else if(state == 12){
			showRetry();
		} else if(state == 13){
			bindSubscribe(model);
		} else{
			if(TextUtils.isEmpty(model.getDownloadUrl())){
				showRetry();
			}else{
				if(GameUpgradeManager.isGameWaitUpdate(model.getPackageName())){
					bindUpgrade(model);
				}else{
					bindDownload(model);
				}
			}
		}

	}

	private void bindDownload(final GameDetailModel model){
		this.downloadSize = model.getDownloadSize();
		mDownloadBtn.setClickable(true);
		// Keeps the base download click behaviour, then logs an analytics event tagged with the
		// button's current text.
		mDownloadBtn.setOnClickListener(new DownloadAppListener(getContext(),model){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if (mDownloadBtn != null) {
					UMengEventUtils.onEvent("ad_game_details_download_underside_button",
											String.valueOf(mDownloadBtn.getText()));
				}
			}
		});
		// This is the inherited String overload, not the model overload above.
		bindView(model.getPackageName());
	}

	public void onDownloadAdd(GameDetailModel model){
		bindView(model);
	}

	public void setGameFavoriteState(boolean isFavorite){
		favoriteText.setText(isFavorite ? R.string.cancel_favorite : R.string.favorite);
		int resId = isFavorite ? R.mipmap.m4399_png_game_detail_collection_prs : R.mipmap.m4399_png_game_detail_collection_nor;
		favoriteText.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(getContext(),resId),null,null);
	}

	public void setOnFavoriteClickListener(OnClickListener listener){
		favoriteClickListener = listener;
	}
	public void setOnGameHubClickListener(OnClickListener listener){
		gameHubClickListener = listener;
	}


	/**
	 * Upgrade mode: an orange button whose click hands the package name to GameUpgradeManager.
	 */
	private void bindUpgrade(final GameDetailModel model){
		mDownloadBtn.setClickable(true);
		setGameStatusStyle(R.string.game_download_status_upgrade,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_orange);
		mDownloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUpgradeManager.upgradeGame(getContext(), model.getPackageName());
			}
		});
	}

	/**
	 * Non-clickable gray button with the coming-soon label, used wherever bindView finds no
	 * download path.
	 */
	private void showRetry(){
		mDownloadBtn.setClickable(false);
		setGameStatusStyle(R.string.game_status_coming_soon,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_gray);
	}
	private void bindSubscribe(final GameDetailModel model){
		// Only the look is chosen at bind time; the handler below re-reads isSubscribed when
		// tapped, so it submits or cancels according to the model's state at that moment.
		if(model.isSubscribed()){
			mDownloadBtn.setClickable(true);
			setGameStatusStyle(R.string.game_status_cancel_subscribe,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_gray);
		}else{
			GameButtonStatus.setGameCanSubscribe(mDownloadBtn, true);
		}
		mDownloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!model.isSubscribed()){
					SubscribeManager.getInstance().submitSubscribe(getContext(), model.getPackageName(),model.getStatFlag(),model.getAppId());
				}else{
					SubscribeManager.getInstance().cancelSubscribe(getContext(), model.getAppId());
				}
			}
		});
	}

	@Override
	public void onRunning(DownloadModel downloadModel) {
		// Progress is set for every status; statuses the switch does not list leave the button
		// text and style unchanged.
		progressBar.setProgress(downloadModel.getThousandProgressNumber());
		switch (downloadModel.getStatus()) {
			case DownloadStatus.Runing:
				onDownloadRunning(true);
				// Locale.CHINA fixes number formatting whatever the device locale; resId 0 in the
				// next call keeps this text while changing color and background.
				String text = String.format(Locale.CHINA, getContext().getString(R.string.pause_progress_speed),
						downloadModel.getProgress(), downloadModel.getDownloadSpeed());
				mDownloadBtn.setText(text);
				setGameStatusStyle(0,R.color.transparent_alpha_de,R.drawable.transparent);
				break;
			case DownloadStatus.Pending:
				setGameStatusStyle(R.string.game_download_status_waiting,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_gray);
				break;
			// Pausing and Paused share one branch showing the continue label with the current
			// progress.
			case DownloadStatus.Pausing:
			case DownloadStatus.Paused:
				String progress = getContext().getString(R.string.continue_paused_progress, downloadModel.getProgress());
				mDownloadBtn.setText(progress);
				setGameStatusStyle(0,R.color.transparent_alpha_de,R.drawable.transparent);
				break;
			case DownloadStatus.NetworkError:
				setGameStatusStyle(R.string.game_download_status_retry,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_orange);
				break;
			case DownloadStatus.WaitNetwork:
				setGameStatusStyle(R.string.game_download_status_wait_net,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_gray);
				break;
		}
	}

	@Override
	public void onSuccess(DownloadModel downloadModel) {
		setGameStatusStyle(R.string.game_download_status_install,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_orange);
	}

	@Override
	public void onInstalled(DownloadModel downloadModel) {
		setGameStatusStyle(AppKind.getBtnTextResId(gameModel),R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_orange);
	}

	@Override
	public void onPatching(DownloadModel downloadModel) {
		setGameStatusStyle(R.string.game_download_status_patch,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_orange);
	}
	@Override
	public void onUnpackPPKReady(DownloadModel downloadModel) {
		setGameStatusStyle(R.string.game_download_status_unpackppk,R.color.transparent_alpha_de,R.drawable.transparent);
	}

	@Override
	public void onUnpackPPKing(DownloadModel downloadModel) {
		setGameStatusStyle(R.string.game_download_status_unpacking,R.color.transparent_alpha_de,R.drawable.transparent);
		// Unpacking counts as running, so the progress bar animation is switched on.
		onDownloadRunning(true);
	}

	@Override
	public void onInstalling(DownloadModel downloadModel) {
		setGameStatusStyle(R.string.game_download_status_installing,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_gray);
	}

	@Override
	public void onUnInstalled(DownloadModel downloadModel) {
		showPlay();
	}

	/**
	 * Cancelling returns to the idle download label and empties the bar; onFileMd5Error resets the
	 * bar the same way but shows a different label.
	 */
	@Override
	public void onCancel(DownloadModel downloadModel) {
		showPlay();
		if(progressBar != null){
			progressBar.setProgress(0);
		}
	}

	@Override
	public void onUnpackPPKFail(final DownloadModel downloadModel) {
		showDownloadAgain();
	}

	@Override
	public void onFailure(DownloadModel downloadModel) {
		showDownloadAgain();
	}

	@Override
	public void onFileMd5Error(DownloadModel downloadModel) {
		showInstall();
		if(progressBar != null){
			progressBar.setProgress(0);
		}
	}

	@Override
	public void onSpaceError(DownloadModel downloadModel) {
		showDownloadAgain();
	}

	@Override
	public void onUpdateProgress(DownloadModel downloadModel) {
		super.onUpdateProgress(downloadModel);
		String progressInfo;
		// Unpacking shows only the progress in its own format string; every other status shows
		// progress and speed, as onRunning does for a running download.
		if(downloadModel.getStatus() != DownloadStatus.UnpackPPKing){
			progressInfo = String.format(Locale.CHINA, getContext().getString(R.string.pause_progress_speed),
					downloadModel.getProgress(), downloadModel.getDownloadSpeed());

		} else {
			String textUnpacking = getContext().getString(R.string.gameinfo_fragment_bottom_bar_download_status_unpacking);
			progressInfo = String.format(Locale.CHINA, textUnpacking, downloadModel.getProgress());
		}

		mDownloadBtn.setText(progressInfo);

		if(progressBar != null){
			progressBar.setProgress(downloadModel.getThousandProgressNumber());
		}
	}

	private void showDownloadAgain(){
		setGameStatusStyle(R.string.retry_download_exception,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_orange);
	}

	private void showInstall() {
		setGameStatusStyle(R.string.game_download_status_md5_error,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_orange);
	}

	/**
	 * Label is the download string, a space and the formatted downloadSize; resId 0 lets
	 * setGameStatusStyle keep this text and apply only the green styling.
	 */
	private void showPlay() {
		String downloadButton = getContext().getString(R.string.game_download_status_download) + " "
				+ StringUtils.formatByteSize(downloadSize);
		mDownloadBtn.setText(downloadButton);
		setGameStatusStyle(0,R.color.bai_ffffff,R.drawable.m4399_xml_selector_download_btn_green);
	}

	/**
	 * A resId of 0 or less leaves the current text in place, so callers can set formatted text
	 * first; color and background are always applied and must be valid resource ids.
	 */
	public void setGameStatusStyle(@StringRes int resId,@ColorRes int color,@DrawableRes int resDrawId){
		if(resId > 0) {
			mDownloadBtn.setText(resId);
		}
		mDownloadBtn.setTextColor(ContextCompat.getColor(getContext(),color));
		mDownloadBtn.setBackgroundResource(resDrawId);
	}

	@Override
	protected void onDownloadRunning(boolean running) {
		if (progressBar != null) {
			progressBar.setIsShowAnim(running);
		}
	}
}
