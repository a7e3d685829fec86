/*
 * Shows each MetType as one row that holds only its text, and inflates the rows from
 * adapter_meet_type2 through the base adapter's helper.
 */
package cn.brilelix.partybuild.admin.adapter.organlife;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.data.MetType;

import java.util.List;

/**
 * 会议二级类型的下拉列表，点击一项回调该 MetType
 */
public class MeetType2Adapter extends BaseAdapter {

    public MeetType2Adapter(Context context, List<MetType> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_meet_type2));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter's bind runs first, so its per-row handling happens before the text is
        // set.
        super.onBindViewHolder(holder, position);
        // Each entry of mList is cast to MetType, so the list given to the constructor must hold
        // only MetType items.
        MetType metType = (MetType) mList.get(position);
        ((ViewHolder) holder).text.setText(metType.getText());
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(View mView) {
            super(mView);
            text = (TextView) mView.findViewById(R.id.text);
        }
    }
}
