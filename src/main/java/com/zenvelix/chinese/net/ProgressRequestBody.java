package com.zenvelix.chinese.net;

import b.l;
import b.r;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wraps another body and reports the running total of bytes written to the listener while it is
 * sent.
 */
public final class ProgressRequestBody<T> extends RequestBody {
    private b.d bufferedSink;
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
    public void writeTo(b.d sink) throws IOException {
        bufferedSink = l.a(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    /**
     * A new wrapper is made on each writeTo, so a body that is sent again counts from zero.
     */
    private r wrapSink(r sink) {
        return new b.g(sink) {
            long written = 0;
            long total = 0;

            @Override
            public void write(b.c_2 source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write only. A length of 0 is fetched again on
                // every write.
                if (total == 0) total = contentLength();
                written += byteCount;
                listener.onProgress(total, written);
            }
        };
    }
}
