/*
 * Retrofit interface in which every method takes the full address through @Url and returns the raw
 * body for the caller to parse.
 */
package cn.brilelix.partybuild.net.util;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * NetHelper 与下载使用的通用接口，url 均为完整地址
 */
public interface NetService {

    @GET
    Call<ResponseBody> get(@Url String url);

    /**
     * Map entries become query parameters on the URL.
     */
    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * Map entries are sent form-encoded in the request body.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * Sends the file parts and a caseType part as one multipart request.
     */
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url, @Part List<MultipartBody.Part> files, @Part("caseType") RequestBody caseType);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
