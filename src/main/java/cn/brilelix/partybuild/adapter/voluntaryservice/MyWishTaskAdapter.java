/*
 * Lists wish tasks, one adapter_my_wish_task row per WishTask, showing theme, update date, place
 * and a completion label. Binding first runs BaseAdapter's own bind, then reads the task at the
 * position and fills the four TextViews the ViewHolder looked up once, when its view was inflated.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.WishTask;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

/**
 * 我的心愿任务 adapter
 */

public class MyWishTaskAdapter extends BaseAdapter {
    public MyWishTaskAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_my_wish_task));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every list item must be a WishTask, or this cast fails.
        final WishTask dataBean = (WishTask) mList.get(position);
        ViewHolder viewHolder = (MyWishTaskAdapter.ViewHolder) holder;
        // Each field is written when StringUtil.isNotNull passes. Otherwise the view is cleared,
        // so a reused row shows nothing of an earlier task.
        if (StringUtil.isNotNull(dataBean.getTheme())) {
            viewHolder.title.setText(dataBean.getTheme());
        } else {
            viewHolder.title.setText("");
        }
        if (StringUtil.isNotNull(dataBean.getUpdateDate())) {
            viewHolder.date.setText(dataBean.getUpdateDate());
        } else {
            viewHolder.date.setText("");
        }
        if (StringUtil.isNotNull(dataBean.getPlace())) {
            viewHolder.address.setText(dataBean.getPlace());
        } else {
            viewHolder.address.setText("");
        }
        if (StringUtil.isNotNull(dataBean.getActivityStatus())) {
            // Only the exact string "Finished" counts as done; any other status that passes the
            // check, whatever its case, is shown as "未完成".
            if ("Finished".equals(dataBean.getActivityStatus())) {//完成
                viewHolder.state.setText("已完成");
            } else {
                viewHolder.state.setText("未完成");
            }
        } else {
            // A status that fails StringUtil.isNotNull shows no label at all, rather than "未完成".
            viewHolder.state.setText("");
        }
    }

    /**
     * Holds the four views found in the inflated row, so binding does not search the layout again
     * for a reused row.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView address;
        public TextView state;

        public ViewHolder(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
            date = (TextView) mView.findViewById(R.id.date);
            address = (TextView) mView.findViewById(R.id.address);
            state = (TextView) mView.findViewById(R.id.state);

        }
    }
}
