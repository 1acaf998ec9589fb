/*
 * Header of the upgrade list: it shows combined sizes and the number of pending upgrades, an
 * update-all button, and an optional guide asking the user to turn on accessibility-based
 * auto-install. refreshHeader reads the whole list from GameUpgradeManager and recomputes
 * everything on each call. initView wires update-all and starts an asynchronous check that decides
 * whether the guide appears. Dismissing the guide, or onInstAccessibilityStatusChange reporting
 * the switch on, stores a preference so later checks skip it. Closing the guide shrinks it step by
 * step through HideAnimationHandler.
 */
package com.m4399.gamecenter.plugin.main.viewholder.download;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.manager.intall.AutoInstallManager;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.AccessibilityAutoInstaller;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.upgrade.GameUpgradeModel;
import com.m4399.gamecenter.plugin.main.util.RomUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.lang.ref.SoftReference;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpgradeHeaderViewHolder extends RecyclerQuickViewHolder {
    private TextView totalSizeView;
    private TextView totalIncrementSizeView;
    private TextView sectionTitleView;
    /**
     * Null until showAccessibilityGuide runs, which is why onInstAccessibilityStatusChange checks
     * it.
     */
    private View accessibilityInstView;

    public UpgradeHeaderViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        totalSizeView = (TextView) findViewById(R.id.tv_total_update_size);
        totalIncrementSizeView = (TextView) findViewById(R.id.tv_total_update_increment_size);
        sectionTitleView = (TextView) findViewById(R.id.tv_section_title);
        findViewById(R.id.btn_update_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUpgradeManager.doCheckUpgradeAll(getContext(), false);
            }
        });

        checkAccessibilityInstall();
    }

    /**
     * 是否显示引导开启自动重新安装
     */
    private void checkAccessibilityInstall() {
        //引导已关闭或已开启自动安装
        boolean isAutoInst = (boolean) Config.getValue(PrefKey.IS_UPGRADE_PAGE_ACCESSIBILITY_INST);
        // The guide is considered only when the stored preference is false and the device runs API
        // 16 or later.
        if (!isAutoInst && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // ROM detection runs on an IO thread and the result is observed on the main thread,
            // where the views are touched; it emits true only when getRomType returns a non-empty
            // string.
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    String romType = RomUtils.getRomType();
                    subscriber.onNext(!TextUtils.isEmpty(romType));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean romValid) {
                            // Shown only for a recognised ROM whose auto-install switch is still
                            // off.
                            if (romValid && !AutoInstallManager.isAutoInstSwitchOn()) {
                                showAccessibilityGuide();
                            }
                        }
                    });
        }
    }

    /**
     * Makes the guide layout visible and wires three taps: the close button, the setup button, and
     * the whole guide view, the last two doing the same thing.
     */
    private void showAccessibilityGuide() {
        //显示自动安装引导布局
        findViewById(R.id.auto_inst_layout).setVisibility(View.VISIBLE);
        accessibilityInstView = findViewById(R.id.accessibility_inst);
        //关闭提示自动重新安装引导
        findViewById(R.id.cell_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the view's space so the handler can shrink its
                // height; arg1 carries the starting height, taken from the clicked close view.
                accessibilityInstView.setVisibility(View.INVISIBLE);
                Message message = new Message();
                message.arg1 = v.getHeight();
                new HideAnimationHandler(accessibilityInstView).sendMessage(message);
                // Persisting true makes checkAccessibilityInstall skip the guide on later inits.
                Config.setValue(PrefKey.IS_UPGRADE_PAGE_ACCESSIBILITY_INST, true);
                UMengEventUtils.onEvent("download_manage_autoinstall_open", "关闭");
            }
        });
        //开启提示自动重新安装
        findViewById(R.id.accessibility_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityAutoInstaller.openAccessibility(getContext());
                UMengEventUtils.onEvent("download_manage_autoinstall_open", "立即开启");
            }
        });

        accessibilityInstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityAutoInstaller.openAccessibility(getContext());
                UMengEventUtils.onEvent("download_manage_autoinstall_open", "立即开启");
            }
        });
    }

    public void onInstAccessibilityStatusChange(boolean isOn) {
        // Acts only when the switch is on and the guide is visible; it hides the guide at once,
        // without animation, and stores the same preference as the close button.
        if (isOn && accessibilityInstView != null && accessibilityInstView.getVisibility() == View.VISIBLE) {
            accessibilityInstView.setVisibility(View.GONE);
            Config.setValue(PrefKey.IS_UPGRADE_PAGE_ACCESSIBILITY_INST, true);
        }
    }


    /**
     * fileSize sums every full size; patchSize sums each model's patch size when above zero, else
     * its full size. With A at 100 full / 30 patch and B at 50 full / 0 patch, fileSize is 150 and
     * patchSize is 80, so 150 is struck through and 80 shown. With no patches the totals are equal
     * and only the full size shows. An empty list gives 0 and a count of 0.
     */
    public void refreshHeader() {
        List<GameUpgradeModel> gameUpgradeItems = GameUpgradeManager.getUpgradeGames();
        long fileSize = 0;
        long patchSize = 0;
        long currentSize = 0;
        for (GameUpgradeModel model : gameUpgradeItems) {
            long modelFileSize = model.getFileSize();
            fileSize += modelFileSize;
            currentSize = model.getPatchFileSize();
            patchSize += currentSize > 0 ? currentSize : modelFileSize;
        }
        String formatFileSize = StringUtils.formatByteSize(fileSize);
        //提示增量更新
        boolean isPatch = patchSize < fileSize;
        if (isPatch) {//显示增量补丁
            SpannableString spannableString = new SpannableString(formatFileSize);
            spannableString.setSpan(new StrikethroughSpan(), 0, formatFileSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalSizeView.setText(spannableString);

            totalIncrementSizeView.setVisibility(View.VISIBLE);
            totalIncrementSizeView.setText(StringUtils.formatByteSize(patchSize));
        } else {//显示完整安装包
            totalSizeView.setText(formatFileSize);
            totalIncrementSizeView.setVisibility(View.GONE);
        }
        // Title is the localized pattern filled with the number of pending upgrades.
        sectionTitleView.setText(getContext().getString(R.string.app_upgrade_all_count, gameUpgradeItems.size()));
    }

    /**
     * 引导布局隐藏动画处理
     */
    private static class HideAnimationHandler extends Handler {
        /**
         * Soft reference so the pending messages do not keep the view alive; once it is cleared
         * the next message does nothing and the animation stops.
         */
        private SoftReference<View> viewRef;
        /**
         * One tenth of the view's height at construction, so a full-height start shrinks in about
         * ten steps.
         */
        private int stepSize;

        public HideAnimationHandler(View view) {
            viewRef = new SoftReference<View>(view);
            stepSize = view.getHeight() / 10;
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() != null) {
                // Each message subtracts stepSize, applies that height and posts the next step 5
                // ms later. When the remainder is at most stepSize, the view becomes GONE. For a
                // 200-pixel view, stepSize is 20; starting from 100, the heights set are 80, 60,
                // 40, 20, then it hides.
                if (msg.arg1 > stepSize) {
                    msg.arg1 -= stepSize;
                    viewRef.get().getLayoutParams().height = msg.arg1;
                    viewRef.get().requestLayout();
                    // A new Message is posted because the looper recycles the one being handled
                    // once handleMessage returns.
                    Message message = new Message();
                    message.arg1 = msg.arg1;
                    sendMessageDelayed(message, 5);
                } else {
                    viewRef.get().setVisibility(View.GONE);
                }
            }
        }
    }
}
