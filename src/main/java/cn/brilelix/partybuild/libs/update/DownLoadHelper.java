/*
 * Downloads a file from apkUrl to savePath on the calling thread and reports progress while it
 * writes. downFile builds a Retrofit whose interceptor wraps each response body in
 * ProgressResponseBody, so every chunk writeFile reads is reported through ProgressHelper. Any
 * exception, including a non-success HTTP status, deletes the file at savePath and calls the
 * ErrorCallBack.
 */
package cn.brilelix.partybuild.libs.update;

import android.support.v4.app.FragmentActivity;

import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.net.util.NetService;
import cn.brilelix.partybuild.util.Loger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载安装包到 savePath，进度经 ProgressHelper 回报；失败时回调 ErrorCallBack
 */
public class DownLoadHelper {
    /**
     * May be null; a failure is then only logged and the file deleted.
     */
    private ErrorCallBack mErrorCallBack;

    public interface ErrorCallBack {
        void onErrorCallBack();
    }

    public DownLoadHelper(ErrorCallBack errorCallBack) {
        mErrorCallBack = errorCallBack;
    }

    /**
     * 同步下载（在后台线程调用）
     */
    public void downFile(String savePath, WeakReference<? super FragmentActivity> activityRef, String apkUrl) {
        // Builds a new Retrofit for each download with the progress hook; setInterceptor(true) is
        // required, since RetrofitUtil installs the listener only when the flag and the listener
        // are both set.
        retrofit2.Retrofit retrofit = new RetrofitUtil()
                .setInterceptor(true)
                .addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
                    @Override
                    public Response setResponse(Interceptor.Chain chain) throws IOException {
                        // Wraps the body, so bytes are counted as writeFile reads them rather than
                        // when the call returns.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body()))
                                .build();
                    }
                }).setRetrofit();
        try {
            // download is marked @Streaming, so the body is not read into memory in full;
            // writeFile copies it from the connection.
            retrofit2.Response<ResponseBody> response = retrofit.create(NetService.class).download(apkUrl).execute();
            ResponseBody body = response.body();
            // A failed status or a missing body becomes an IOException, so it takes the same
            // delete-and-callback path as a network error.
            if (!response.isSuccessful() || body == null) {
                if (body != null) body.close();
                throw new IOException("http " + response.code());
            }
            // A null activityRef means there is no page to check; only a cleared reference stops
            // the write, and it does so without calling the error callback.
            if (activityRef != null && activityRef.get() == null) {
                // 页面已销毁，不再写文件
                body.close();
                return;
            }
            writeFile(body, new File(savePath));
        } catch (Exception e) {
            Loger.e("download failed " + apkUrl + " -->> " + e);
            // Removes any partly written file, so savePath never keeps truncated content after a
            // failure.
            new File(savePath).delete();
            if (mErrorCallBack != null) mErrorCallBack.onErrorCallBack();
        }
    }

    /**
     * Creates missing parent folders, then copies the stream in 8 KB chunks. The finally block
     * closes both streams and the body even when a read or write throws, and the exception still
     * reaches downFile's catch.
     */
    private void writeFile(ResponseBody body, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
            body.close();
        }
    }
}
