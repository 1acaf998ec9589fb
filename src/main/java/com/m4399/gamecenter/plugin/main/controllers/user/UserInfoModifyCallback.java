/*
 * Router callback that edits one profile field per run, chosen by a type string in the meta map.
 * run resets the shared provider, reads only the keys for that type, sets them, and starts the
 * request. The listener switches on the same modifyType field to pick RxBus tags. Type 1 is nick,
 * 2 mood, 3 sex, 4 birthday, 5 address, 6 background. Success payloads come from the provider,
 * except type 6, which echoes values kept in fields during run.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.account.UserInfoModifyProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户个人信息
 *
 */
public class UserInfoModifyCallback extends Router.RouterCallback {
    private UserInfoModifyProvider infoProvider;
    /**
     * Written by run and read by every listener callback, so a new run before a reply changes
     * which tags that reply posts.
     */
    private String modifyType;
    private String nick;
    private String mood;
    private String address;
    private String addressCode;
    private String sex;
    private String birthday;
    private String background;

    private ILoadPageEventListener loadListener =  new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            // Only types 1, 2 and 5 post here, and the tags they post end in ".error". Other types
            // post nothing before the request.
            switch (modifyType) {
                case "1":
                    RxBus.get().post("tag.user.nick.modify.error", "");
                    break;
                case "2":
                    RxBus.get().post("tag.user.mood.modify.error", "");
                    break;
                case "5":
                    RxBus.get().post("tag.user.address.modify.error", "");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess() {
            // Every case reads the updated value back from the provider, except case 6.
            switch (modifyType) {
                case "1":
                    //完成修改昵称的任务
                    NewcomerBoonManager.getInstance().markFinishTask(TaskType.TASK_MODIFY_USERINFO_ACTION, PrefKey.NEWCOMER_BOON_TASK_LOGIN_NICK);
                    RxBus.get().post("tag.user.nick.modify.success", infoProvider.getNick());
                    break;
                case "2":
                    RxBus.get().post("tag.user.mood.modify.success", infoProvider.getFeel());
                    break;
                case "3":
                    RxBus.get().post("tag.user.sex.modify.success", infoProvider.getSex());
                    break;
                case "4":
                    // Birthday goes out as a long inside a Bundle, not as a bare value.
                    Bundle bundle = new Bundle();
                    bundle.putLong("intent.value.user.birthday", infoProvider.getBirthday());
                    RxBus.get().post("tag.user.birthday.modify.success", bundle);
                    break;
                case "5":
                    RxBus.get().post("tag.user.address.modify.success", infoProvider.getAddress());
                    break;
                case "6":
                    Bundle bgBundle = new Bundle();
                    // Both values were stored in fields by run. The server-side background value
                    // is never sent to subscribers.
                    bgBundle.putString("intent.extra.user.background", background);
                    bgBundle.putString("intent.extra.user.photo.upload.path", photoPath);
                    RxBus.get().post("tag.user.bg.modify.success", bgBundle);
                    // Runs after the success tag is posted.
                    TaskManager2.getInstance().finishTask("task.type.change.user.home.background", true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(Throwable error, int msgCode, String msg, int dialogShow, JSONObject content) {
            // Types 3 and 4 post no failure tag. Every type still gets the toast.
            switch (modifyType) {
                case "1":
                    RxBus.get().post("tag.user.nick.modify.fail", "");
                    break;
                case "2":
                    RxBus.get().post("tag.user.mood.modify.fail", "");
                    break;
                case "6":
                    RxBus.get().post("tag.user.bg.modify.fail", "");
                    break;
                case "5":
                    RxBus.get().post("tag.user.address.modify.fail", "");
                    break;
                default:
                    break;
            }
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, msgCode, msg));
        }
    };
    private String photoPath;

    public UserInfoModifyCallback() {
        infoProvider = new UserInfoModifyProvider();
    }

    @Override
    public void run(Map<String, Object> metaMap) {
        // Runs before this run's setters.
        infoProvider.clearAllData();
        modifyType = (String) metaMap.get("intent.extra.user.info.modify.type");
        // Switching on a null String throws NullPointerException, so a missing type key stops run
        // here with no request made.
        switch (modifyType) {
            case "1":
                nick = (String) metaMap.get("intent.extra.user.nick");
                infoProvider.setNick(nick);
                break;
            case "2":
                mood = (String) metaMap.get("intent.extra.homepage.userinfo.modify.mood");
                infoProvider.setFeel(mood);
                break;
            case "5":
                address = (String) metaMap.get("intent.extra.user.address");
                addressCode = (String) metaMap.get("intent.extra.user.address.code");
                infoProvider.setAddress(address);
                infoProvider.setAddressCode(addressCode);
                break;
            case "3":
                sex = (String) metaMap.get("intent.extra.user.sex");
                infoProvider.setSex(sex);
                break;
            case "4":
                birthday = (String) metaMap.get("intent.extra.user.birthday");
                // The birthday arrives as a string. A non-numeric value makes Long.parseLong throw
                // NumberFormatException, and no request is sent.
                infoProvider.setBirthday(Long.parseLong(birthday));
                break;
            case "6":
                background = (String) metaMap.get("intent.extra.user.background");
                photoPath = (String) metaMap.get("intent.extra.user.photo.upload.path");
                // The value sent to the server comes from its own key, separate from the display
                // value stored in background.
                infoProvider.setUserBackground((String) metaMap.get("intent.extra.user.background.for.service"));
                break;
            default:break;
        }
        // An unknown type still sends the request, with the provider in the state clearAllData
        // left it.
        infoProvider.loadData(loadListener);
    }
}
