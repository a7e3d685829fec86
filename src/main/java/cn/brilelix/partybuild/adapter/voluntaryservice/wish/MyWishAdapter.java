/*
 * Lists micro-wishes with a title and a coloured status and, when finishable is set, a 完成心愿 button
 * on claimed wishes that opens FinishWishActivity_ with the wish id. Both the status text and the
 * button are decided from getWishStatus at bind time.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.wish;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.FinishWishActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;

import java.util.List;

/**
 * 微心愿列表：标题 + 状态；我认领的心愿中，已认领（未完成）的心愿可点“完成心愿”
 */
public class MyWishAdapter extends BaseAdapter {
    /**
     * Fixed at construction; false hides the button on every row whatever the status.
     */
    private final boolean finishable;

    /**
     * 我认领的心愿：offers 完成心愿 on the claimed ones
     */
    public MyWishAdapter(Context context, List<MicroWish> list) {
        // Same as passing finishable true.
        this(context, list, true);
    }

    /**
     * finishable false: the wishes of all members, where 完成心愿 is not offered (only in 我认领的心愿)
     */
    public MyWishAdapter(Context context, List<MicroWish> list, boolean finishable) {
        super(context, list);
        this.finishable = finishable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_my_wish));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every item must be a MicroWish; it is final so the click listener can read it later.
        final MicroWish microWish = (MicroWish) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(microWish.getWishTitle());
        // Status strings are matched exactly: "Finish" gives 已完成 in blue, "Claim" gives 已认领 in
        // yellow, and anything else, null included, gives 未认领 in red.
        if ("Finish".equals(microWish.getWishStatus())) {
            viewHolder.state.setText("已完成");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.colorBlue));
        } else if ("Claim".equals(microWish.getWishStatus())) {
            viewHolder.state.setText("已认领");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.colorYellow));
        } else {
            viewHolder.state.setText("未认领");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.colorRed));
        }
        // Both conditions are needed; for example a Claim wish in an adapter built with false
        // still gets no button.
        if (finishable && "Claim".equals(microWish.getWishStatus())) {
            viewHolder.finish.setVisibility(View.VISIBLE);
            viewHolder.finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wish id goes as the "wishId" extra through the hosting page's
                    // openActivity.
                    cxt.openActivity(FinishWishActivity_.class, "wishId", microWish.getWishId());
                }
            });
        } else {
            viewHolder.finish.setVisibility(View.GONE);
            // The listener is cleared, not just hidden, because holders are recycled and would
            // otherwise keep another wish's click.
            viewHolder.finish.setOnClickListener(null);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, state, finish;

        public ViewHolder(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
            state = (TextView) mView.findViewById(R.id.state);
            finish = (TextView) mView.findViewById(R.id.finish);
        }
    }
}
