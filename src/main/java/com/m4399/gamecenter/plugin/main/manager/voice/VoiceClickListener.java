/*
 * Plays chat voice messages when their view is clicked, reading a four-element String[] tag: a
 * path or URL, the message id, a side marker, and an extra id used in cache file naming. A click
 * stops any current playback and, if the same message was tapped, stops there. Otherwise it plays
 * a local file or a cached copy, or downloads one through VoiceDownloader, which reports back into
 * loadSuccess and loadFail. Speaker or earpiece routing follows the saved speaker preference and
 * the headset state, which the headset receiver keeps current once registered. Play and download
 * status go out through the optional PlayCallback.
 */
package com.m4399.gamecenter.plugin.main.manager.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UrlUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.player.OpusPlayer;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * 处理声音点击，停止，播放等操作
 *
 */
public class VoiceClickListener implements View.OnClickListener, VoiceDownloader.DownloadCallback{


    /** 上一次点击的voice图标的ViewTag信息 */
    private int playingMessageId = 0;
    /**
     * The file startPlayback opens; it is assigned just before each playback.
     */
    private File playFile;
    private AudioManager audioManager;
    /**
     * Speaker preference, read from saved config at construction and changed afterwards through
     * onChangePlayMode.
     */
    private boolean speakerOn;
    /**
     * Only the most recent downloader is held; starting a new download replaces it.
     */
    private VoiceDownloader downloader;
    private PlayCallback playCallBack;
    private OpusPlayer player;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this listener.
     */
    private Handler handler = new VoiceHandler();
    /**
     * Seeded from isWiredHeadsetOn in the constructor, then updated only by the headset receiver.
     */
    private boolean headsetPlugged;
    private boolean headsetReceiverRegistered = false;
    private BroadcastReceiver headsetPlugReceiver = new HeadsetPlugReceiver();
    //是否是私信，私信opus是私信id+opus命名
    private boolean isPrivate = false;
    /**
     * Ids with a download in flight: added just before doload and removed in loadSuccess or
     * loadFail. A click on an id in this set is ignored.
     */
    private Set<Integer> downloadingIds = Collections.synchronizedSet(new HashSet<Integer>());

    public VoiceClickListener(Context context, boolean isPrivate){
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        headsetPlugged = audioManager.isWiredHeadsetOn();
        this.isPrivate = isPrivate;
        speakerOn = (Boolean) Config.getValue(PrefKey.IS_VOICE_SPEEK_ON);;
    }

    @Override
    public void onClick(View view) {
        // Untagged views are ignored. A tag that is not a String[] is swallowed by the
        // ClassCastException catch, and tags of any length other than 4 do nothing.
        Object tag = view.getTag();
        if (tag == null) return;
        try{
            String[] info = (String[])tag;
            if(info.length == 4) {
                // The side marker only chooses the analytics event: "left" logs another user's
                // message, and anything else logs the user's own.
                if (info[2].equals("left")) {
                    if (isPrivate)
                        UMengEventUtils.onEvent("private_chat_others_voice_play");
                    else
                        UMengEventUtils.onEvent("family_chat_others_voice_play");
                } else {
                    if (isPrivate)
                        UMengEventUtils.onEvent("private_chat_my_voice_play");
                    else
                        UMengEventUtils.onEvent("family_chat_my_voice_play");
                }

                // A tap while audio plays always stops it first, and a tap on the same message
                // ends there, which toggles play and stop. For example, while 12 plays, tapping 12
                // just stops it; tapping 15 stops 12 and then plays 15.
                if(player != null && player.isPlaying()) {
                    player.stopPlay();
                    notifyPlayStatus(player.getMessageId(), false);
                    if(playingMessageId == Integer.valueOf(info[1])) return;
                }
                playingMessageId = Integer.valueOf(info[1]);
                // The callback is told the message was read before any playback or download
                // begins.
                if(playCallBack != null) playCallBack.readMessage(playingMessageId);
                // An http URL goes through the cache-or-download path. Anything else is treated as
                // a local path and played only if that file exists, with nothing happening
                // otherwise.
                if(UrlUtils.isHttpUrl(info[0])){
                    playOrDownload(info);
                }else{
                    File file = new File(info[0]);
                    if(file.exists()){
                        playFile = file;
                        startPlayback();
                    }
                }
            }
        }catch (ClassCastException e) {
            // tag 不是 String[] 时忽略
        }
    }

    /**
     * 播放or下载语音
     * @param info
     */
    private void playOrDownload(String[] info) {
        // Goes on unless the current downloader is actively downloading this same message id.
        if(downloader == null || downloader.getCurrentMessageId() == 0
                || downloader.getCurrentMessageId() != Integer.valueOf(info[1])
                || !downloader.isDownloading()){
            File file = getPlayFile(info[1], info[3]);
            // Also stops if an earlier downloader still has this id in flight, because the field
            // tracks only the latest downloader.
            if(downloadingIds.contains(Integer.valueOf(info[1]))) return;
            if(file.exists()){
                playFile = file;
                startPlayback();
            }else{
                // Reports status -1 at once. After 500 ms the handler replaces it with status 0,
                // but only if no other message has been selected in between.
                notifyDownloadStatus(playingMessageId, -1);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = playingMessageId;
                handler.sendMessageDelayed(msg, 500);
                downloader = new VoiceDownloader(file, info[0]);
                downloader.setCallBack(this);
                int messageId = Integer.valueOf(info[1]);
                downloadingIds.add(messageId);
                downloader.doload(messageId);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay(){
        // Reports the player's own message id, which can differ from playingMessageId if a later
        // click selected a message that is still downloading.
        if(player != null) {
            player.stopPlay();
            notifyPlayStatus(player.getMessageId(), false);
        }
    }

    /**
     * The preference is always stored, but audio is rerouted only during playback without a wired
     * headset. Otherwise the new setting applies at the next startPlayback.
     */
    public void onChangePlayMode(boolean on){
        speakerOn = on;
        if(!headsetPlugged && player != null && player.isPlaying()){
            if(speakerOn){
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }else {
                audioManager.setSpeakerphoneOn(false);
                // MODE_IN_COMMUNICATION exists only from Honeycomb on, so older systems use
                // MODE_IN_CALL for earpiece output.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }else{
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        System.gc();
        // Takes transient focus on the music stream; it is released only in the finish listener,
        // for the selected message.
        requestAudioFocus();

        // The speaker is used only when the preference is on and no headset is plugged; otherwise
        // the call is routed to the earpiece or headset in communication mode.
        if(speakerOn && !headsetPlugged){
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }else{
            audioManager.setSpeakerphoneOn(false);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }else{
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }


        notifyPlayStatus(playingMessageId, true);
        // A new OpusPlayer is made for each playback and replaces the field, so later isPlaying
        // and stopPlay calls refer to this one.
        player = new OpusPlayer(playFile.getAbsolutePath());
        player.setMessageId(playingMessageId);
        player.setFinishListener(new OpusPlayer.PlayFinishListener() {
            @Override
            public void finish(int messageId) {
                notifyPlayStatus(messageId, false);
                // Only the finish of the currently selected message releases focus and restores
                // normal mode with the speaker on; an older message's finish only updates its
                // status.
                if(messageId == playingMessageId){
                    Timber.d("VoiceClickListener", "处理结束");
                    abandonAudioFocus();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        });
        player.play();
    }

    /**
     * The cache name is the user's uid, then courseId for private chats when it is non-empty, then
     * the message id plus ".opus", placed in the app files directory. For example, uid "u",
     * courseId "7" and message "12" give u712.opus.
     */
    public File getPlayFile(String messageId, String courseId){
        String playFileName = UserCenterManager.getPtUid();
        if (isPrivate && !TextUtils.isEmpty(courseId)){
            playFileName = playFileName + courseId;
        }
        playFileName += messageId + ".opus";
        return new File(BaseApplication.getApplication().getFilesDir(), playFileName);
    }

    private void requestAudioFocus() {
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(null);
    }

    /**
     * 下载成功
     */
    @Override
    public void loadSuccess(int messageId, File voiceFile) {
        downloadingIds.remove(messageId);
        // Plays the downloaded file only if the user has not selected another message meanwhile;
        // status 2 is reported either way.
        if(messageId == playingMessageId){
            playFile = voiceFile;
            startPlayback();
        }
        notifyDownloadStatus(messageId, 2);
    }

    @Override
    public void loadFail(int messageId) {
        downloadingIds.remove(messageId);
        // Shows a network error toast on every failure, whichever message it was for.
        ToastUtils.showToast(PluginApplication.getApplication(), R.string.network_error);
        notifyDownloadStatus(messageId, 1);
    }

    private void notifyPlayStatus(int messageId, boolean doplay){
        Timber.e("VoiceClickListener", "play:" + doplay);
        if(playCallBack != null) playCallBack.onVoicePlayStatusChange(messageId, doplay);
    }

    private void notifyDownloadStatus(int messageId, int status){
        if(playCallBack != null)
            playCallBack.onVoiceDownloadStatusChange(messageId, status);
    }

    public void registerHeadSetPlugReceiver(Context context){
        // The flag stops a second registration and turns unregister into a no-op when nothing is
        // registered.
        if(!headsetReceiverRegistered){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetPlugReceiver, intentFilter);
            headsetReceiverRegistered = true;
        }
    }

    public void unRegisterHeadSetPlugReceiver(Context context){
        if(headsetReceiverRegistered){
            context.unregisterReceiver(headsetPlugReceiver);
            headsetReceiverRegistered = false;
        }
    }

    public void setPlayCallBack(PlayCallback callBack){
        playCallBack = callBack;
    }

    /**
     * 耳机插入广播接收器
     */
    class HeadsetPlugReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state extra is 0 for unplugged and 1 for plugged. The default of 2 matches
            // neither, so a broadcast with any other value changes nothing.
            if(intent.hasExtra("state")){
                if(intent.getIntExtra("state", 2) == 0){
                    Timber.d("VoiceClickListener", "拔出");
                    // On unplug the speaker is turned back on, except during a playback with the
                    // speaker preference off, which stays on the earpiece.
                    if(player == null || !player.isPlaying() || (player.isPlaying()&&speakerOn)){
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                    }
                    headsetPlugged = false;
                }else if(intent.getIntExtra("state", 2) == 1){
                    Timber.d("VoiceClickListener", "插入");
                    // On plug-in, a running playback moves off the speaker. When nothing is
                    // playing only the flag changes, and startPlayback routes by it later.
                    if(player != null && player.isPlaying()){
                        audioManager.setSpeakerphoneOn(false);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }else{
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                        }
                    }
                    headsetPlugged = true;
                }
            }
        }
    }

    /**
     * 处理下载进度
     */
    class VoiceHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Case 1 reports status 0 only when arg1 still matches the selected message, so a
            // delayed message from an earlier click is dropped.
            switch (msg.what){
                case 1:
                    if(playingMessageId == msg.arg1)
                        notifyDownloadStatus(playingMessageId, 0);
                    break;
                case 2:
                    notifyDownloadStatus(playingMessageId, -1);
                    break;
            }
        }
    }

    /**
     * Ids are tracked as int in this class but passed here as long; the download status values
     * this class sends are -1, 0, 1 and 2.
     */
    public interface PlayCallback{
        void onVoicePlayStatusChange(long messageId, boolean play);
        void onVoiceDownloadStatusChange(long messageId, int status);
        void readMessage(long messageId);
    }
}
