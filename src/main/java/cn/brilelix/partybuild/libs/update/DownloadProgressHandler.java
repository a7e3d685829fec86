/*
 * Base class for download progress listeners. postProgress can be called from any thread; it posts
 * each report to the main looper, and onProgress runs there.
 */
package cn.brilelix.partybuild.libs.update;

import android.os.Handler;
import android.os.Looper;

/**
 * 下载进度回调，在主线程执行 onProgress
 */
public abstract class DownloadProgressHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param contentLength 总长度，未知时为 -1
     */
    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);

    /**
     * Package-private, so ProgressHelper in this package does the posting; reports posted to the
     * one Handler run in the order they were posted.
     */
    void postProgress(final long bytesRead, final long contentLength, final boolean done) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(bytesRead, contentLength, done);
            }
        });
    }
}
