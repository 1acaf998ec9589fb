package com.m4399.gamecenter.plugin.main.network.http;

import com.m4399.gamecenter.plugin.main.network.common.task.RequestPriority;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request's url, headers and files. Files are sent as multipart/form-data parts.
 */
public class MultipartRequestParams {

    private final String url;
    private boolean multipart;
    private RequestPriority priority;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<FilePart> files = new ArrayList<>();

    public MultipartRequestParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public boolean isMultipart() {
        return multipart || !files.isEmpty();
    }

    public void setPriority(RequestPriority priority) {
        this.priority = priority;
    }

    public RequestPriority getPriority() {
        return priority;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * A null content type sends the file as application/octet-stream.
     */
    public void addBodyParameter(String name, File file, String contentType) {
        files.add(new FilePart(name, file, contentType == null ? "application/octet-stream" : contentType));
    }

    public List<FilePart> getFiles() {
        return files;
    }

    public static class FilePart {
        public final String name;
        public final File file;
        public final String contentType;

        FilePart(String name, File file, String contentType) {
            this.name = name;
            this.file = file;
            this.contentType = contentType;
        }
    }
}
