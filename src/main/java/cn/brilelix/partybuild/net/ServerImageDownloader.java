/*
 * Makes Picasso's URL-connection loader open each image at the address that RetrofitUtil.toServer
 * gives, so images follow the same server redirect as the API calls.
 */
package cn.brilelix.partybuild.net;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.HttpUrl;

/**
 * Picasso 的下载器：图片地址按 partybuild.server 改发（同 RetrofitUtil）
 */
public class ServerImageDownloader extends UrlConnectionDownloader {

    public ServerImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection openConnection(Uri path) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a path that is not an http or https URL;
        // that error reaches Picasso instead of an IOException.
        return super.openConnection(Uri.parse(RetrofitUtil.toServer(HttpUrl.get(path.toString())).toString()));
    }
}
