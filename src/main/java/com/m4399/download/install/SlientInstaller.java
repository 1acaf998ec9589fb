/*
 * Chooses between a root install and the normal system installer for a downloaded APK, and reports
 * progress by updating the download model's status. install() picks the mode on the calling
 * thread, then runs onPreInstall and the install itself on an io thread. Every emitted status code
 * is delivered to onNext on the main thread: -1 falls back to ApkInstaller.install, and other
 * codes set the model status. Subclasses hook in through onPreInstall, onNext and onPostInstall,
 * and can stop the install by clearing isInstall in onPreInstall.
 */
package com.m4399.download.install;

import com.sellatia.rootmanager.RootManager;
import com.m4399.download.DownloadConfigKey;
import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SlientInstaller extends ApkInstaller {

    /** 是否为 Root 安装 */
    protected boolean isRootInstall;
    /** 记录该应用是否需要安装 */
    protected boolean isInstall = true;

    protected SlientInstaller(DownloadModel downloadModel) {
        super(downloadModel);
    }

    /**
     * 安装前的操作。
     * @param subscriber
     */
    protected void onPreInstall(Subscriber<? super Integer> subscriber) {
        // root安装的情况下，进入root安装状态
        if (isRootInstall) {
            // Only the root path emits a code here; on the normal path nothing is emitted before
            // -1.
            subscriber.onNext(DownloadStatus.IsInstalling);
        }
    }

    /**
     * 接收下安装状态，进行页面状态更新
     * @param status
     */
    protected void onNext(Integer status){
        // 非Root安装
        switch (status) {
            // -1 is the code install() emits for the normal path. ApkInstaller.install, running
            // here on the main thread, opens the system installer and saves the install info
            // itself, because no onCompleted follows on this path.
            case -1:
                super.install();
                break;
            // root安装开始
            case DownloadStatus.IsInstalling:
                mDownloadModel.setStatus(DownloadStatus.IsInstalling);
                break;
            default:

                // Any other code comes from RootManager.installPackage. A value above 100 counts
                // as a failure and is added to the model's fail count, which install() later
                // compares against 3; otherwise the app is marked Installed.
                if( status > 100 ){
                    mDownloadModel.setSlientInstallFail();
                    // root安装失败
                    mDownloadModel.setStatus(DownloadStatus.Success);
                } else {
                    mDownloadModel.setStatus(DownloadStatus.Installed);
                }
                break;
        }
    }

    /**
     * RootInstaller安装后，刷新安装数据，显示安装状态
     */
    protected void onPostInstall(){

    }

    @Override
    public final void install() {
        String packageName = BaseApplication.getApplication().getPackageName();
        // isDemon is true when the download is this app's own package.
        boolean isDemon = mDownloadModel.getPackageName().equals(packageName);
        boolean allowRootInstall = (Boolean) Config.getValue(DownloadConfigKey.IS_OPEN_ROOT_INSTALL);
        boolean hasRooted = RootManager.getInstance().hasRooted();
        // The non-short-circuit & evaluates all three conditions. For example, with root allowed
        // and a rooted device but a fail count of 3, 3 < 3 is false, so this local isInstall is
        // false. The local shadows the field of the same name, and only the field decides whether
        // the install runs at all.
        boolean isInstall = allowRootInstall & hasRooted & mDownloadModel.getSlientInstallFail() < 3;
        //当安装失败次数过多的时候，直接修改掉配置为不能够ROOT
        if( allowRootInstall && !isInstall ){
            // Root install is switched off in config whenever it was allowed but the device is not
            // rooted or the fail count has reached 3.
            Config.setValue(DownloadConfigKey.IS_OPEN_ROOT_INSTALL,false);
        }

        //不适合ROOT安装的条件：
        //1:配置为不能ROOT安装
        //2:设备不能ROOT
        //3:安装失败超过3次
        //4:不能安装本平台
        this.isRootInstall = !(isDemon && isInstall) && isInstall;

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // onPreInstall runs first on the io thread, so a subclass can do blocking work and
                // clear isInstall before any install starts.
                onPreInstall(subscriber);
                // 不需要安装，结束操作
                if (!SlientInstaller.this.isInstall) {
                    return;
                }
                // Root 安装
                if (SlientInstaller.this.isRootInstall) {
                    //1：安装在内部存储，0：安装在外部存储
                    int location = (Integer) Config.getValue(DownloadConfigKey.ROOT_INSTALL_LOCATION_INDEX);
                    // For example, a location of 1 gives the flag "in", 0 gives "ex", and any
                    // other value gives an empty flag.
                    String flag = location == 1 ? "in" : (location == 0 ? "ex" : "");
                    subscriber.onNext(RootManager.getInstance().installPackage(mDownloadModel.getFileName(), flag).getStatusCode());
                    // onCompleted is sent only on the root path, so updateInfo and onPostInstall
                    // run only after a root install attempt.
                    subscriber.onCompleted();
                    return;
                }
                // 正常的普通安装
                subscriber.onNext(-1);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // 存储APP安装信息
                        DownloadInfoHelper.updateInfo(mDownloadModel);
                        onPostInstall();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised while installing are only logged, and the model status is
                        // left as it was.
                        Timber.d(e.toString());
                        // root安装异常
                    }

                    @Override
                    public void onNext(Integer code) {
                        SlientInstaller.this.onNext(code);
                    }
                });
    }


}
