/*
 * Extends the Apache multipart entity so that writing the body reports upload progress. writeTo
 * wraps the target stream in CountingOutputStream. That stream forwards each write and then tells
 * the ProgressListener the running total of bytes written.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 说明：写出数据时通过 ProgressListener 反馈已写入的字节数
 */
public class CustomMultipartEntity extends MultipartEntity {
    /**
     * Must not be null, because every write on the counting stream calls it.
     */
    private final ProgressListener listener;

    public CustomMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultipartEntity(HttpMultipartMode mode, final String boundary, final Charset charset,
                                 ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new wrapper is created on each writeTo call, so the count restarts at zero each time
        // the body is written.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The count grows only after the underlying write returns. The listener receives the
            // cumulative total, so writes of 4096 and then 100 bytes report 4096 and then 4196.
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            // FilterOutputStream routes write(byte[]) through the three-argument write, so
            // whole-array writes are counted there; this path adds one per single byte.
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
