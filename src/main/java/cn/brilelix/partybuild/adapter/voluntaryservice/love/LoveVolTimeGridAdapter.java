package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.voluntaryservice.LoveVolTime;

import java.util.List;

/**
 * 志愿时长前三名表格适配器
 */
public class LoveVolTimeGridAdapter extends LoveListBaseAdapter {
    /**
     * Fills the top-three cells in list order; the parent's GridLayoutManager places three per
     * row.
     */
    public LoveVolTimeGridAdapter(Context context, List<LoveVolTime> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_grid_love_list));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final LoveVolTime loveVolTime = (LoveVolTime) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(loveVolTime.getVolName());
        viewHolder.time.setText(loveVolTime.getVolTime() + "小时");
        String img = loveVolTime.getPhotoUri();
        if (img != null && !img.isEmpty()) {
            showPic(img, viewHolder.headPic);
        } else {
            viewHolder.headPic.setBackgroundResource(R.drawable.default_header);
        }
    }
}
