/*
 * Holds a single static listener that receives the reports of every download in the process.
 * Setting a new one replaces the old one, and null stops the reports.
 */
package cn.brilelix.partybuild.libs.update;

/**
 * 保存当前下载的进度回调，DownLoadHelper 经它把进度发回主线程
 */
public class ProgressHelper {
    private static DownloadProgressHandler mProgressHandler;

    public static void setProgressHandler(DownloadProgressHandler progressHandler) {
        mProgressHandler = progressHandler;
    }

    static void onProgress(long bytesRead, long contentLength, boolean done) {
        // Reads the field once into a local, so a concurrent setProgressHandler(null) cannot null
        // it between the check and the call.
        DownloadProgressHandler handler = mProgressHandler;
        if (handler != null) {
            handler.postProgress(bytesRead, contentLength, done);
        }
    }
}
