/*
 * Shows volunteer-service entries as grid cells or list rows, each with a title and a count badge.
 * The layout is chosen from mode, which is fixed at construction, so all rows of one adapter share
 * it.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;

import java.util.List;

/**
 * 志愿服务入口：mode 1 为表格格子，2 为列表行；nums 为 0 时不显示角标
 */
public class VoluServiceAdapter extends BaseAdapter {
    private int mode;

    public VoluServiceAdapter(Context context, List<VoluService> list, int mode) {
        super(context, list);
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only mode 1 gives the grid cell; 2 or any other value gives the list row.
        return new ViewHolder(inflateViewLayout(parent, mode == 1 ? R.layout.adapter_volu_service : R.layout.adapter_volu_service_list));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every item in the list must be a VoluService, or this cast fails.
        VoluService voluService = (VoluService) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(voluService.getTitle());
        if (voluService.getNums() == 0) {
            viewHolder.count.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because a recycled holder may have had its badge hidden; for
            // example nums 3 shows "3".
            viewHolder.count.setVisibility(View.VISIBLE);
            viewHolder.count.setText(voluService.getNums() + "");
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, count;

        /**
         * Title and count are looked up once per holder and reused on each bind.
         */
        public ViewHolder(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
            count = (TextView) mView.findViewById(R.id.count);
        }
    }
}
