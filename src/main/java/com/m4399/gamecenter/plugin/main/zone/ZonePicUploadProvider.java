/*
 * Uploads a list of local images one at a time and collects the server file ids. loadData stores
 * the caller's listener, fires its onBefore once and starts the chain. For the first remaining
 * path it prepares a local file on an IO thread; back on the main thread it uploads that file with
 * this object as the listener. onSuccess then records the returned id, moves the path to
 * sendedPics and starts the next round. The caller hears onSuccess once pics is empty or a
 * prepared path comes back empty, and hears onFailure on the first failed upload.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZonePicUploadProvider extends ImageUploadProvider implements
        ILoadPageEventListener {
    /**
     * The list passed to setPics is held by reference and shrinks as uploads succeed, so the
     * caller's list ends up holding only the paths not yet sent.
     */
    private List<String> pics;
    private String picIds;
    private String upLoadPath;
    private boolean isFromVideoUpload;
    private List<String> sendedPics = new ArrayList<>();
    private ILoadPageEventListener listener;

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setIsFromVideoUpload(boolean isFromVideoUpload){
        this.isFromVideoUpload = isFromVideoUpload;
    }

    public void setSendedPics(List<String> pics){
        this.sendedPics = pics;
    }

    public List<String> getSendedPics(){
        return sendedPics;
    }

    public void setPicIds(String picIds) {
        this.picIds = picIds;
    }

    public List<String> getPics() {
        return this.pics;
    }

    public String getPicIds() {
        return this.picIds;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onBefore();
        }
        buildRequestHeaders();
    }

    private void buildRequestHeaders() {
        // An empty or null list ends the chain with success; this is also how the chain finishes
        // after the last successful upload.
        if (pics == null || pics.size() == 0) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                processPic(subscriber);
            }

            public void processPic(Subscriber<? super String> subscriber){
                // Video uploads use the local thumbnail directly (path at index 1, flag at index
                // 0). Image uploads pass it through addNickWaterMark2Pic (path at index 0, flag at
                // index 2). upLoadPath, the file deleted later, is set only when the flag is true.
                if(isFromVideoUpload){
                    Object[] thumbnailResult = ImageUtils2.getLocalThumbnail(pics.get(0));
                    uploadFilePath = (String) thumbnailResult[1];
                    if ((Boolean) thumbnailResult[0]) {
                        upLoadPath = uploadFilePath;
                    }
                }else{
                    Object[] result = ZonePublishQueue.getInstance().addNickWaterMark2Pic(ImageUtils2.getLocalThumbnail(pics.get(0)));
                    uploadFilePath = (String) result[0];
                    if ((Boolean) result[2]) {
                        upLoadPath = uploadFilePath;
                    }
                }

                // An empty path ends the chain as a success, without uploading this image or any
                // later one.
                if(TextUtils.isEmpty(uploadFilePath)){
                    subscriber.onCompleted();
                }else{
                    subscriber.onNext(uploadFilePath);
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String s) {
                onUploadPath(s);
            }

            @Override
            public void onCompleted() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onFailure(e, 0, "", 0, null);
                }
            }

            public void onUploadPath(String uploadPath){
                requestUpload();
            }
        });
    }

    private void requestUpload() {
        // Clears the inherited dataLoading flag before each upload request in the chain.
        dataLoading = false;
        super.loadData("user/box/android/v1.0/upload-image.html",
                2, this);
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        parseFileId("uri", "url", jsonData);
    }

    @Override
    public void onSuccess() {
        if (TextUtils.isEmpty(picIds)) {
            // Ids are joined with commas in upload order: after uploads returning ids a and b,
            // picIds is "a,b".
            picIds = getFileIdForServer();
        } else {
            picIds = picIds + "," + getFileIdForServer();
        }
        String url = pics.remove(0);
        sendedPics.add(url);
        ImageUtils2.delLocalThumbnail(upLoadPath);
        buildRequestHeaders();
    }

    @Override
    public void onFailure(Throwable error, int status, String content,
                          int msg, JSONObject data) {
        if (pics.size() > 0) {
            ImageUtils2.delLocalThumbnail(upLoadPath);
        }
        if (listener != null) {
            listener.onFailure(error, status, content, msg, data);
        }
    }

    @Override
    public void onBefore() {
    }

}
