/*
 * Wraps another RequestBody so that an upload reports its progress. Content type and length come
 * from the wrapped body, and writeTo routes the body's bytes through a counting sink that calls
 * the listener after each chunk reaches the real sink.
 */
package com.zenvelix.chinese.net;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class ProgressRequestBody<T> extends RequestBody {
    private BufferedSink bufferedSink;
    private RequestBody delegate;
    private ProgressListener<T> listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener<T> listener) {
        this.delegate = requestBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call builds a new counting sink, so a repeated writeTo, as on a retry, restarts the
        // count at zero; the flush pushes the last buffered bytes through so the final report
        // reaches the full length.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long written = 0;
            long total = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read from the delegate on the first chunk; a 10000-byte body
                // written as 8192 and then 1808 bytes reports (10000, 8192) and then (10000,
                // 10000).
                if (total == 0) total = contentLength();
                written += byteCount;
                listener.onProgress(total, written);
            }
        };
    }
}
