package cn.brilelix.partybuild.admin.fragment.wish;

import cn.brilelix.partybuild.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * 全部微心愿（管理员）: the admin rows of SysMicroWishCheckFragment over all wishes of `_url`.
 * With flag "wishFin" only the finished wishes are listed.
 */
@EFragment(R.layout.xrecycleview)
public class SysMicroWishAllFragment extends SysMicroWishCheckFragment {
    public static final String TAG = SysMicroWishAllFragment.class.getName();

    @FragmentArg
    String flag;

    @Override
    protected String pageUrl() {
        String url = _url;
        if ("wishFin".equals(flag)) {
            url += (url.contains("?") ? "&" : "?") + "wishStatus=Finish";
        }
        return url;
    }
}
