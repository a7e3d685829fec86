package cn.brilelix.partybuild.admin.fragment.wish;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.fragment.voluntaryervice.MicroWishFragment;

import org.androidannotations.annotations.EFragment;

/**
 * 待审核微心愿: the wishes of `_url` (isApprove=0); a row opens the wish page.
 */
@EFragment(R.layout.xrecycleview)
public class SysMicroWishCheckFragment extends MicroWishFragment {
}
