/*
 * Fills in three hooks of LoveRankFragment for the service-time ranking tab: an adapter over the
 * inherited mRanks and mTopThree lists, LoveVolTime as the item class, and a header row created
 * with -1092.
 */
package cn.brilelix.partybuild.fragment.voluntaryervice;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.love.LoveVolTimeAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.LoveVolTime;

import org.androidannotations.annotations.EFragment;

/**
 * 爱心榜：志愿服务时长。Header row: volId -1092.
 */
@EFragment(R.layout.xrecycleview)
public class LoveVolTimeFragment extends LoveRankFragment<LoveVolTime> {

    @Override
    protected BaseAdapter setBaAdapter() {
        // The adapter receives the parent's two list fields and the current activity.
        return new LoveVolTimeAdapter(getActivity(), mRanks, mTopThree);
    }

    @Override
    protected Class<LoveVolTime> beanClass() {
        return LoveVolTime.class;
    }

    @Override
    protected LoveVolTime headerRow() {
        return new LoveVolTime(-1092);
    }
}
