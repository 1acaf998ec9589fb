/*
 * Appends a per-download text log to a ".meta" file in the download's directory, and can read it
 * back or delete it. The constructor only works out the path and stores it in the model's extras
 * under "log_file". The file and its buffered UTF-8 writer are opened on the first write that runs
 * off the main thread. Calls made on the main looper are handed to the RxJava IO scheduler and
 * return before the entry is written. The print and write helpers build entries from timestamps,
 * banner lines and HTTP header lines, and close() closes the writer, deletes the file and drops
 * the model.
 */
package com.m4399.download.log;

import android.os.Looper;

import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadModel;
import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DownloadLogWriter {
    private DownloadModel model;
    private File logFile = null;
    private BufferedWriter writer = null;
    private String logPath;

    /**
     * The download directory is created here so that createNewFile in write() has a parent to
     * create the file in. For a directory "/d" and app name "Foo", the log path is "/d/Foo.meta".
     */
    public DownloadLogWriter(DownloadModel model) {
        this.model = model;
        File file = DownloadInfoHelper.buildDownloadPath(model);
        if(!file.exists()){
            file.mkdirs();
        }
        //Log打印路径
        logPath = file.getAbsolutePath() + File.separator + model.getAppName() + ".meta";
        model.putExtra("log_file", logPath);
    }

    public void writeTime() {
        write(DateUtils.format("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())));
    }

    /**
     * 底层真实的写log的执行方法，主线程调用时切到IO线程
     */
    public void write(final String content){
        // Disk I/O runs only in the else branch. A main-thread call is re-emitted on
        // Schedulers.io(), where the recursive call fails this check and writes.
        if(Looper.myLooper() == Looper.getMainLooper()){
            Observable.just(content).observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    write(s);
                }
            });
        }else {
            try {
                // A null logFile means nothing has been written since construction or since
                // close(). After close() the same path is reopened, but model is then null, so no
                // URL header is written.
                if(null == logFile){
                    logFile = new File(logPath);
                    boolean isAppendToFile = true;
                    // The download URL header is written only when this call creates the file. A
                    // log left on disk by an earlier writer is appended to without a new header.
                    if(!logFile.exists()){
                        isAppendToFile = false;
                        logFile.createNewFile();
                    }
                    // The stream opens in append mode, so existing log content is kept.
                    FileOutputStream outputStream = new FileOutputStream(logFile, true);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                    writer = new BufferedWriter(outputStreamWriter);
                    if(!isAppendToFile){
                        writer.newLine();
                        if(model != null){
                            writer.write(model.getDownloadUrl());
                        }
                        writer.write("\r");
                        writer.newLine();
                    }
                }
                if(writer != null){
                    // Each entry is a blank line, the content, "\r" and a line separator. Flushing
                    // after every entry lets toString() read it at once.
                    writer.newLine();
                    writer.write(content);
                    writer.write("\r");
                    writer.newLine();
                    writer.flush();
                }
            } catch (Exception e) {
                // I/O failures are logged through Timber and never reach the caller.
                Timber.e(e.toString());
            }
        }
    }

    /**
     * If nothing was ever written, there is no file to delete and the fields are left as they are.
     */
    public void close(){
        if(logFile == null){
            return;
        }
        try {
            if(writer != null){
                writer.close();
            }
            FileUtils.deleteDir(logFile);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            model = null;
            logFile = null;
            writer = null;
        }
    }

    /**
     * 写域名IP
     */
    private void writeServerIp(){
        if(model != null){
            // parseIp runs on a new thread, and its "ip:" line is written from there. It can
            // therefore land after the status line and headers written by the same
            // printResponseHeaders call.
            Observable.just(model.getDownloadUrl()).observeOn(Schedulers.newThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    write("ip:" + DownloadUtils.parseIp(s));
                }
            });
        }
    }

    /**
     * 写header
     * @param headers
     */
    private void writeHeaders(Header[] headers) {
        if (headers != null) {
            for (Header header : headers) {
                write(header.toString());
            }
        }
    }

    /**
     * Nothing is logged when the response or its header array is null.
     */
    public synchronized void printResponseHeaders(HttpResponse response) {
        if (response != null && response.getAllHeaders() != null) {
            writeTime();
            write("==========Response=============");
            writeServerIp();
            write(response.getStatusLine().toString());
            writeHeaders(response.getAllHeaders());
        }
    }

    public synchronized void printRequestHeaders(HttpUriRequest request) {
        if (request != null && request.getAllHeaders() != null) {
            writeTime();
            write("==========Request=============");
            write("RequestLine=" + request.getRequestLine().toString());
            writeHeaders(request.getAllHeaders());
        }
    }

    public synchronized void writeSuccess(int code, DownloadModel model) {
        writeTime();
        write("onSuccess,code=" + code);
        write("TotalBytes=" + model.getTotalBytes());
        write("CurrentBytes=" + model.getCurrentBytes());
    }

    /**
     * Unlike the other entry points, no timestamp is written before a failure.
     */
    public synchronized void writeFailure(int code, String error) {
        write("onFailure,code=" + code);
        if (error != null) {
            write("error=" + error);
        }
    }

    public synchronized void writeRetry(int num) {
        writeTime();
        write("onRetry,executionCount=" + num);
    }

    /**
     * 读取文件内容
     */
    @Override
    public String toString() {
        // Returns "" when this instance has not opened the file, even if a log exists on disk. The
        // "\r" plus line separator written by write() is read as a single line end, and every line
        // comes back ending in "\n".
        String content = "";
        if(logFile == null){
            return "";
        }

        try {
            InputStream inputStream = new FileInputStream(logFile);
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null) {
                content += line + "\n";
            }

            bufReader.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}
