/*
 * Loads an emoji bitmap either from a local file or over HTTP(S), and calls the listener only when
 * decoding produced a bitmap. get chooses the route by URL scheme. File decoding runs on an RxJava
 * io scheduler and is delivered on the Android main thread. Network loads use a fresh
 * AsyncHttpClient per request, all backed by one shared fixed thread pool. A missing file, an
 * empty body, undecodable bytes and failed requests all end without any callback.
 */
package com.m4399.gamecenter.plugin.main.manager.emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EmojiImageLoader {

    /**
     * Shared by every client built in loadFromNetwork, so at most 35 requests run their work at
     * once across all emoji loads.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(35);

    protected static void get(final String url, final ImageLoadListener listener) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            loadFromFile(url, listener);
        }else {
            loadFromNetwork(url, listener);
        }
    }

    private static void loadFromFile(final String url, final ImageLoadListener listener) {
        // The observeOn(io) before map moves the decode off the calling thread. The second
        // observeOn moves the listener call onto the main thread.
        Observable.just(url).observeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String filePath) {
                        return decodeBitmap(filePath);
                    }
                    // Returns null for a missing file, and BitmapFactory also yields null for a
                    // file it cannot decode. Both cases are filtered out in onBitmapLoaded.
                    private Bitmap decodeBitmap(String filePath) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            return BitmapFactory.decodeFile(filePath);
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                       onBitmapLoaded(bitmap);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        if(bitmap != null) {
                            listener.onSuccess(bitmap, url);
                        }
                    }
                });
    }

    private static void loadFromNetwork(final String url, final ImageLoadListener listener) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // Each request retries up to 3 times, with a 20000 ms timeout.
        asyncHttpClient.setMaxRetriesAndTimeout(3, 20000);
        asyncHttpClient.setThreadPool(threadPool);
        asyncHttpClient.addHeader("referer", "http://www.portal.example");
        asyncHttpClient.get(url, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // An empty or null body, or bytes BitmapFactory cannot decode, produce no
                // callback.
                if (binaryData != null && binaryData.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                    if (bitmap != null) {
                        listener.onSuccess(bitmap, url);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

            }
        });
    }


    /**
     * Receives the URL exactly as it was passed to get, so a caller can match results to requests.
     */
    protected interface ImageLoadListener {

        void onSuccess(Bitmap bitmap, String url);
    }
}
