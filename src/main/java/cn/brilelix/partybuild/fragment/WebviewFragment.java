/*
 * Shows a web page in a WebView with JavaScript enabled. Of its arguments only _url is read here:
 * it is loaded once the view is bound, and a null _url leaves the view blank.
 */
package cn.brilelix.partybuild.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 网页：在 WebView 中打开 _url，页面内的链接仍在本页打开
 */
@EFragment(R.layout.fragment_webview)
public class WebviewFragment extends BaseFragment {
    public static final String TAG = WebviewFragment.class.getName();

    @FragmentArg
    String _title;
    @FragmentArg
    String _url;
    @FragmentArg
    String _img;
    @FragmentArg
    String typeName;
    @FragmentArg
    String typeCode;
    @FragmentArg
    String _date;

    @ViewById
    WebView webView;

    @AfterViews
    void setViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        if (_url != null) {
            webView.loadUrl(_url);
        }
    }

    @Override
    public void onDestroyView() {
        // destroy() frees the WebView's resources when the fragment's view goes away; webView must
        // not be used after this.
        webView.destroy();
        super.onDestroyView();
    }
}
