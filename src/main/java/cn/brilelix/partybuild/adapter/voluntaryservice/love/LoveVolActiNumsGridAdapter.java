/*
 * Feeds the top-three grid with activity-count entries: member name, count and member photo
 * address.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;

import cn.brilelix.partybuild.data.voluntaryservice.LoveVolActiNums;

import java.util.List;

/**
 * 活动次数前三名表格适配器
 */
public class LoveVolActiNumsGridAdapter extends LoveGridBaseAdapter<LoveVolActiNums> {
    public LoveVolActiNumsGridAdapter(Context context, List<LoveVolActiNums> list) {
        super(context, list);
    }

    @Override
    protected String name(LoveVolActiNums item) {
        return item.getName();
    }

    @Override
    protected String value(LoveVolActiNums item) {
        // A count of 12 shows as "12次".
        return item.getNums() + "次";
    }

    @Override
    protected String photo(LoveVolActiNums item) {
        // An empty address falls back to the default head image in the base class.
        return item.getMemPhotoUri();
    }
}
