/*
 * Binds a list of BasicUnitsInfo items into rows that show survey title, organ name, survey date
 * and leader name, with an optional handle button. Two settings from the four-argument constructor
 * steer every row. flag picks which activity the handle button opens, and the ViewHolder uses it
 * to decide whether the leader row is shown. isResearch hides the handle button. Rows are created
 * by onCreateViewHolder from adapter_basic_units_infos and filled by onBindViewHolder from mList
 * at the given position.
 */
package cn.brilelix.partybuild.admin.adapter.basicunits;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionHandleActivity_;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionSummaryHandleActivity_;
import cn.brilelix.partybuild.admin.data.basicunits.BasicUnitsInfo;

import java.util.List;

public class BasicUnitsInfosAdapter extends BaseAdapter {

    /**
     * When true, every row's handle button is gone and gets no listener; the two-argument
     * constructor leaves it false.
     */
    private boolean mHideHandleBtn;

    //不同页面不同跳转
    private int flag;

    public BasicUnitsInfosAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    /**
     * flag must be set here before any holder is made, because the ViewHolder constructor reads it
     * once to show or hide leaderLy; changing flag later only alters the click target of rebound
     * rows, not existing holders.
     */
    public BasicUnitsInfosAdapter(Context cxt, List list,int flag, boolean isResearch) {
       this(cxt,list);
       this.flag=flag;
        mHideHandleBtn = isResearch;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BasicUnitsInfosAdapter.ViewHolder(inflateViewLayout(parent, R.layout.adapter_basic_units_infos));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
         final BasicUnitsInfo basicUnitsInfo = (BasicUnitsInfo) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Empty values clear the view, so a reused holder shows nothing of an earlier item.
        if (!TextUtils.isEmpty(basicUnitsInfo.getSurveyTitle()))
            viewHolder.subject.setText(basicUnitsInfo.getSurveyTitle());
        else
            viewHolder.subject.setText("");
        if (!TextUtils.isEmpty(basicUnitsInfo.getOrganName()))
            viewHolder.branch.setText(basicUnitsInfo.getOrganName());
        else
            viewHolder.branch.setText("");
        if (!TextUtils.isEmpty(basicUnitsInfo.getSurveyDate())) {
            viewHolder.time.setText(basicUnitsInfo.getSurveyDate());
        } else {
            viewHolder.time.setText("");
        }
        if (!TextUtils.isEmpty(basicUnitsInfo.getLeaderName()))
            viewHolder.leader.setText(basicUnitsInfo.getLeaderName());
        else
            viewHolder.leader.setText("");
        // Visibility is set on both branches so a recycled holder does not keep another row's
        // state.
        if (mHideHandleBtn) {
            viewHolder.handle.setVisibility(View.GONE);
        } else {
            viewHolder.handle.setVisibility(View.VISIBLE);
            viewHolder.handle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // flag 0 opens ActionHandleActivity_, any other value opens
                   // ActionSummaryHandleActivity_, with this item's id under the key "id"; the
                   // listener captures this bind's item, and rebinding replaces it.
                   cxt.openActivity(flag==0?ActionHandleActivity_.class: ActionSummaryHandleActivity_.class, "id",basicUnitsInfo.getId());
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subject, branch, leader, time, handle;
        public LinearLayout leaderLy;


        public ViewHolder(View mView) {
            super(mView);
            //flag为0时不显示这栏内容
            leaderLy = (LinearLayout) mView.findViewById(R.id.leaderLy);
            // With flag 0 the whole leader row is gone, though onBindViewHolder still sets the
            // leader text.
            leaderLy.setVisibility(flag==0?View.GONE:View.VISIBLE);
            leader = (TextView) mView.findViewById(R.id.leader);
            subject = (TextView) mView.findViewById(R.id.subject);
            branch = (TextView) mView.findViewById(R.id.branch);
            time = (TextView) mView.findViewById(R.id.time);
            handle = (TextView) mView.findViewById(R.id.handle);
        }
    }
}
