/*
 * An IOException that carries the DownloadResponseHandler involved, together with its message, so
 * the code that catches it can reach that handler.
 */
package com.m4399.download.exception;

import com.m4399.download.DownloadResponseHandler;

import java.io.IOException;

public class KidnapException extends IOException {

    private DownloadResponseHandler responseHandler;

    public DownloadResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public KidnapException(DownloadResponseHandler responseHandler, String msg){
        super(msg);
        this.responseHandler = responseHandler;
    }
}
