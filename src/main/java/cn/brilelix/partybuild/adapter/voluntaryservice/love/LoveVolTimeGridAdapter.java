/*
 * Feeds the top-three grid with volunteer-time entries: volunteer name, hours and photo address.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;

import cn.brilelix.partybuild.data.voluntaryservice.LoveVolTime;

import java.util.List;

/**
 * 志愿时长前三名表格适配器
 */
public class LoveVolTimeGridAdapter extends LoveGridBaseAdapter<LoveVolTime> {
    public LoveVolTimeGridAdapter(Context context, List<LoveVolTime> list) {
        super(context, list);
    }

    @Override
    protected String name(LoveVolTime item) {
        return item.getVolName();
    }

    @Override
    protected String value(LoveVolTime item) {
        // A time of 12 shows as "12小时".
        return item.getVolTime() + "小时";
    }

    @Override
    protected String photo(LoveVolTime item) {
        // An empty address falls back to the default head image.
        return item.getPhotoUri();
    }
}
