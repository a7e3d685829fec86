/*
 * Fills in three hooks of LoveRankFragment for the claimed-wish ranking tab: an adapter over the
 * inherited mRanks and mTopThree lists, LoveWishClaim as the item class, and a header row created
 * with -1092.
 */
package cn.brilelix.partybuild.fragment.voluntaryervice;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.love.LoveWishClaimAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.LoveWishClaim;

import org.androidannotations.annotations.EFragment;

/**
 * 爱心榜：认领心愿数。Header row: personId -1092.
 */
@EFragment(R.layout.xrecycleview)
public class LoveWishClaimFragment extends LoveRankFragment<LoveWishClaim> {

    @Override
    protected BaseAdapter setBaAdapter() {
        // The adapter receives the parent's two list fields and the current activity.
        return new LoveWishClaimAdapter(getActivity(), mRanks, mTopThree);
    }

    @Override
    protected Class<LoveWishClaim> beanClass() {
        return LoveWishClaim.class;
    }

    @Override
    protected LoveWishClaim headerRow() {
        return new LoveWishClaim(-1092);
    }
}
