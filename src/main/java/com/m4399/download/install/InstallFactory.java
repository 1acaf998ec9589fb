/*
 * Picks an installer for a download model and runs it only when auto-install applies to that
 * model.
 */
package com.m4399.download.install;

import com.m4399.download.DownloadModel;
import com.m4399.download.install.ppk.PPkInstaller;
import com.m4399.download.utils.DownloadUtils;

/**
 * 安装工厂类。
 *
 */
public class InstallFactory {

    /**
     * 创建应用的安装者。
     *
     * @param model 安装模型
     * @return 安装者对象
     */
    public static ApkInstaller createInstaller(DownloadModel model) {
        // The order of checks matters: a ppk mime type is tested before the patch flag, so a ppk
        // download that is also marked as a patch still gets PPkInstaller.
        if (null == model) {
            return null;
        }
        // ppk应用的安装，需要单独处理
        if ("ppk".equals(DownloadUtils.paseFileExtension(model.getMimeType()))) {
            return new PPkInstaller(model);
        }
        // 补丁安装
        if (model.isPatch()) {
            return new PatchInstaller(model);
        }
        // 静默安装
        return new SlientInstaller(model);
    }

    /**
     * 安装该应用
     *
     * @param installModel
     */
    public static void install(DownloadModel installModel) {
        // install() returns early for a null model, auto-install switched off, source 2 or 3, or
        // visibility 2; only otherwise is an installer created and run.
        if (null == installModel ||
                !installModel.getAutoInstall()) {
            return;
        }
        int source = installModel.getSource();
        if (source == 2 ||
                source == 3){
            return;
        }
        if (installModel.getVisibility() == 2) {
            return;
        }
        ApkInstaller installer = InstallFactory.createInstaller(installModel);
        if (null != installer) {
            installer.install();
        }
    }
}
