/*
 * Runs blocking requests through NetService and reduces every outcome to a string. Each public
 * method builds a call and hands it to execute. execute returns the body text on success and an
 * empty string on an HTTP error, an exception or a null Retrofit. It returns INTERRUPTED when the
 * thread was interrupted before or during the call. isInterrupted tells a cancelled call apart
 * from a timeout.
 */
package cn.brilelix.partybuild.net.util;

import cn.brilelix.partybuild.util.Loger;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 同步网络请求（在后台线程调用）。
 * 返回响应体文本；失败返回 ""；线程被中断（BackgroundExecutor.cancelAll(id, true)）时返回 "interrupted"。
 */
public class NetHelper {
    /**
     * Callers compare the result against this with equals and stop without reporting an error.
     */
    public static final String INTERRUPTED = "interrupted";

    public static String getNoField(String url, Retrofit retrofit) {
        if (retrofit == null) return "";
        return execute(retrofit.create(NetService.class).get(url));
    }

    /**
     * Page 2 with a size of 10 adds the query parameters pageIndex=2 and pageSize=10 to the URL.
     */
    public static String getNoFieldPages(String url, Retrofit retrofit, int pageSize, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return getByFieldMap(url, retrofit, params);
    }

    public static String getByFieldMap(String url, Retrofit retrofit, Map<String, Object> params) {
        if (retrofit == null) return "";
        // Null keys and values are removed first, because Retrofit's QueryMap throws on null
        // entries.
        return execute(retrofit.create(NetService.class).get(url, withoutNull(params)));
    }

    public static String postByFieldMap(String url, Retrofit retrofit, Map<String, Object> params) {
        if (retrofit == null) return "";
        return execute(retrofit.create(NetService.class).post(url, withoutNull(params)));
    }

    /**
     * Each file becomes a part named files with its file name and a generic binary type. caseType
     * becomes a text part, empty when null. A null list sends only caseType.
     */
    public static String postMultiPic(String url, Retrofit retrofit, List<File> files, String caseType) {
        if (retrofit == null) return "";
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                parts.add(MultipartBody.Part.createFormData("files", file.getName(), body));
            }
        }
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), caseType == null ? "" : caseType);
        return execute(retrofit.create(NetService.class).upload(url, parts, type));
    }

    /**
     * Builds a new map, so params is left unchanged; a null map gives an empty one.
     */
    private static Map<String, Object> withoutNull(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return map;
    }

    private static String execute(Call<ResponseBody> call) {
        // Checked before the call, so a cancelled task never starts a request.
        if (Thread.currentThread().isInterrupted()) return INTERRUPTED;
        try {
            Response<ResponseBody> response = call.execute();
            ResponseBody body = response.body();
            String result = "";
            if (response.isSuccessful() && body != null) {
                // body.string reads the whole body and closes it; a failed response's body is
                // closed in the next branch so its connection is released.
                result = body.string();
            } else if (body != null) {
                body.close();
            }
            // Checked again after the reply, so a reply that lands after cancellation still counts
            // as interrupted.
            if (Thread.currentThread().isInterrupted()) return INTERRUPTED;
            if (!response.isSuccessful()) Loger.e("http " + response.code() + " " + call.request().url());
            return result;
        } catch (IOException e) {
            if (isInterrupted(e)) return INTERRUPTED;
            Loger.e("request failed " + call.request().url() + " -->> " + e);
            return "";
        } catch (RuntimeException e) {
            Loger.e("request failed " + call.request().url() + " -->> " + e);
            return "";
        }
    }

    /**
     * Thread.interrupted clears the flag while reading it, so the flag is set again below. Without
     * the flag, an InterruptedIOException still counts, but SocketTimeoutException, which is a
     * subclass, is a timeout and gives false.
     */
    static boolean isInterrupted(IOException e) {
        if (Thread.interrupted()) {
            // 恢复中断标志，调用方的后台任务仍可感知
            Thread.currentThread().interrupt();
            return true;
        }
        return e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException);
    }
}
