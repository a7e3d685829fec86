/*
 * Fills in three hooks of LoveRankFragment for the activity-count ranking tab: an adapter built
 * over the inherited mRanks and mTopThree lists, LoveVolActiNums as the item class, and a header
 * row created with -1092 as its argument.
 */
package cn.brilelix.partybuild.fragment.voluntaryervice;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.love.LoveVolActiNumsAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.LoveVolActiNums;

import org.androidannotations.annotations.EFragment;

/**
 * 爱心榜：参与活动次数。Header row: personId -1092.
 */
@EFragment(R.layout.xrecycleview)
public class LoveVolActiNumsFragment extends LoveRankFragment<LoveVolActiNums> {

    @Override
    protected BaseAdapter setBaAdapter() {
        // Both lists are the parent's fields, handed to the adapter together with the current
        // activity.
        return new LoveVolActiNumsAdapter(getActivity(), mRanks, mTopThree);
    }

    @Override
    protected Class<LoveVolActiNums> beanClass() {
        return LoveVolActiNums.class;
    }

    @Override
    protected LoveVolActiNums headerRow() {
        return new LoveVolActiNums(-1092);
    }
}
