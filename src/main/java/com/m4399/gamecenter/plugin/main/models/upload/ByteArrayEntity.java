/*
 * Sends one slice of a shared byte array as an octet-stream body without copying it. writeTo
 * pushes the slice in fixed-size steps and, when a handler is given, reports bytes written and the
 * total after each step. Since the buffer is only read, the body can be written or streamed again.
 */
package com.m4399.gamecenter.plugin.main.models.upload;

import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传分片的请求体：发送 buffer 中 offset 起的 length 个字节，写出时把进度报给 handler
 */
public class ByteArrayEntity extends AbstractHttpEntity {

    /**
     * With a length of 10000, writeTo writes 4096, 4096 and 1808 bytes and reports 4096, 8192 and
     * 10000 of 10000.
     */
    private static final int STEP = 4096;

    private final byte[] buffer;
    private final int offset;
    private final int length;
    private final ResponseHandlerInterface progressHandler;

    public ByteArrayEntity(byte[] buffer, int offset, int length, ResponseHandlerInterface progressHandler) {
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
        this.progressHandler = progressHandler;
        setContentType("application/octet-stream");
    }

    @Override
    public boolean isRepeatable() {
        // Content comes from the held buffer, so every write sends the same bytes again.
        return true;
    }

    @Override
    public long getContentLength() {
        return length;
    }

    @Override
    public InputStream getContent() {
        // Each call opens a fresh stream over the same slice, starting at offset.
        return new ByteArrayInputStream(buffer, offset, length);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        int written = 0;
        // A length of 0 writes nothing and sends no progress; only the flush runs.
        while (written < length) {
            int count = Math.min(STEP, length - written);
            out.write(buffer, offset + written, count);
            written += count;
            if (progressHandler != null) {
                progressHandler.sendProgressMessage(written, length);
            }
        }
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
