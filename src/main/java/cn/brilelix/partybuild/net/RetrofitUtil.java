/*
 * Builds Retrofit instances with configurable timeouts and an optional response hook, and points
 * every request at the server named by a system property. Callers chain the setters, then call
 * setRetrofit, which builds a fresh OkHttpClient each time. The hook interceptor is added only
 * when setInterceptor(true) and a listener are both given. toServer and serverUrl are static, so
 * ServerImageDownloader applies the same redirect to images.
 */
package cn.brilelix.partybuild.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Retrofit 构建器。
 * 系统属性 partybuild.server（如 http://127.0.0.1:8086）设置时，所有请求改发到该地址（保留路径与参数）；
 * Picasso 加载的图片经 ServerImageDownloader 同样改发。
 */
public class RetrofitUtil {
    public static final String SERVER_PROPERTY = "partybuild.server";
    // 调用方都传完整 url，baseUrl 只为满足 Retrofit
    private static final String BASE_URL = "http://app.example/";

    /**
     * Must be true, together with a listener, for the hook to be installed.
     */
    private boolean interceptor;
    private IInterceptorListener mIInterceptorListener;
    /**
     * Timeouts in milliseconds, 10 s each unless changed.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public interface IInterceptorListener {
        /**
         * The implementation must call chain.proceed itself; what it returns becomes the response.
         */
        Response setResponse(Interceptor.Chain chain) throws IOException;
    }

    public RetrofitUtil setInterceptor(boolean interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public RetrofitUtil addIInterceptorListener(IInterceptorListener listener) {
        // Only one listener is kept; a second call replaces the first.
        this.mIInterceptorListener = listener;
        return this;
    }

    public RetrofitUtil setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RetrofitUtil setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public Retrofit setRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(buildClient())
                .build();
    }

    /**
     * Interceptors run in the order they are added, so the hook wraps the redirect. It sees the
     * request before its URL is rewritten and the response after the redirected call.
     */
    OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        if (interceptor && mIInterceptorListener != null) {
            final IInterceptorListener listener = mIInterceptorListener;
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return listener.setResponse(chain);
                }
            });
        }
        // 最内层：按 partybuild.server 改写目标服务器（每次请求时读取）
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Only the target changes; the method, headers and body go through as they are.
                return chain.proceed(request.newBuilder().url(toServer(request.url())).build());
            }
        });
        return builder.build();
    }

    /**
     * url 改发到 partybuild.server（保留路径与参数）；未设置时原样返回
     */
    public static HttpUrl toServer(HttpUrl url) {
        HttpUrl server = serverUrl();
        if (server == null) return url;
        // Scheme, host and port come from the property, while path and query stay. For example,
        // /api/list?x=1 keeps that path and query on the new server. A property without a port
        // gets the default port of its scheme.
        return url.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
    }

    /**
     * 系统属性 partybuild.server；未设置或无法解析时为 null（按代码中的地址请求）
     */
    public static HttpUrl serverUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) return null;
        // HttpUrl.parse returns null for text it cannot read or for a scheme other than http or
        // https; toServer then leaves the URL as it is.
        return HttpUrl.parse(server.trim());
    }
}
