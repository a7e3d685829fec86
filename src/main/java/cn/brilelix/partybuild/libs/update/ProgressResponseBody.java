/*
 * Wraps a response body and counts the bytes as its source is read. Each read reports the running
 * total and the content length to ProgressHelper, with done set once the source returns -1.
 */
package cn.brilelix.partybuild.libs.update;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 读取时通过 ProgressHelper 报告进度的响应体
 */
class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created once and cached, so every caller reads the same counting stream and the total is
        // never reset.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for this body; a read returning -1 adds nothing, so the final report
            // repeats the last total with done true.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // contentLength is -1 when unknown. On a 20000-byte body, reads of 8192, 8192,
                // 3616 and then -1 report 8192, 16384 and 20000, and then 20000 again with done
                // set.
                ProgressHelper.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
