/*
 * AsyncTask that runs each given path through ImageUtils2.getNormalDegreePic on a background
 * thread and reports the list of results to an AlbumCallback. onBefore fires on the UI thread
 * before the work starts, and onCompleted gets the results on the UI thread afterwards. A null
 * callback is skipped at both points.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.CallSuper;

import com.m4399.gamecenter.plugin.main.util.ImageUtils2;

import java.util.ArrayList;

public class PhotoNormalizeTask extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {
    private Context context;
    private AlbumCallback callback;

    public PhotoNormalizeTask(Context context, AlbumCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null)
            callback.onBefore();
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<String>... params) {
        // Only the first argument list is read; any further lists passed to execute are ignored.
        ArrayList<String> urlList = params[0];
        ArrayList<String> result = new ArrayList<>();
        // A null or empty input gives an empty list rather than null.
        if (urlList != null && !urlList.isEmpty()) {
            for (String url : urlList) {
                // Output keeps input order and length, one entry per input path.
                result.add(ImageUtils2.getNormalDegreePic(context, url));
            }
        }
        return result;
    }

    @Override
    @CallSuper()
    protected void onPostExecute(ArrayList<String> results) {
        if (callback != null)
            callback.onCompleted(results);
    }
}
