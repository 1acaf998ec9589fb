/*
 * Mutable holder with public fields and no methods, so callers read and set each value directly.
 */
package com.m4399.gamecenter.plugin.main.models.upload;

/**
 * 分片上传中的文件：路径、名称、大小、已传字节，以及服务端给的会话和文件标识
 */
public class UploadInfoModel {
    public String path;
    public String fileName;
    public String md5;
    public String uuid;
    public String fileCode;
    public long totalBytes;
    public long uploadBytes;
}
