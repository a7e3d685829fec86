/*
 * Turns a list of SysCheckVolun records into RecyclerView rows built from the
 * adapter_sys_check_volun layout. onCreateViewHolder inflates a row and wraps it in ViewHolder,
 * which looks up the row's eight TextViews once. onBindViewHolder then takes the record at the
 * bound position from mList and writes its fields into those cached views; mList and cxt are
 * inherited from BaseAdapter. Rows are recycled, so every bind sets every view instead of leaving
 * earlier values in place.
 */
package cn.brilelix.partybuild.admin.adapter.wish;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.data.SysCheckVolun;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

public class SysCheckVolunAdapter extends BaseAdapter {

    /**
     * The list is raw, but every element must be a SysCheckVolun. onBindViewHolder casts each one,
     * so an element of another type fails with ClassCastException when its row is bound, not here.
     */
    public SysCheckVolunAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_sys_check_volun));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A null element passes the cast but throws NullPointerException at the first getter call
        // below.
        final SysCheckVolun sysCheckVolun = (SysCheckVolun) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each text field is written when StringUtil.isNotNull accepts it. Otherwise the TextView
        // is cleared, so a reused row shows nothing of another applicant.
        if ( StringUtil.isNotNull( sysCheckVolun.getVolName() ) ) {
            viewHolder.name.setText(sysCheckVolun.getVolName());
        } else {
            viewHolder.name.setText("");
        }
        if ( StringUtil.isNotNull( sysCheckVolun.getVolSex() ) ) {
            // Only the exact, case-sensitive value "femal" shows 女; any other accepted value, such
            // as "male", shows 男.
            viewHolder.sex.setText("femal".equals(sysCheckVolun.getVolSex())?"女":"男");
        } else {
            viewHolder.sex.setText("");
        }
        if ( StringUtil.isNotNull( sysCheckVolun.getPoliticalStatus() ) ) {
            viewHolder.politicalStatus.setText(sysCheckVolun.getPoliticalStatus());
        } else {
            viewHolder.politicalStatus.setText("");
        }
        if ( StringUtil.isNotNull( sysCheckVolun.getPhonenum() ) ) {
            viewHolder.phone.setText(sysCheckVolun.getPhonenum());
        } else {
            viewHolder.phone.setText("");
        }
        if ( StringUtil.isNotNull( sysCheckVolun.getOrgName() ) ) {
            viewHolder.partyOrganization.setText(sysCheckVolun.getOrgName());
        } else {
            viewHolder.partyOrganization.setText("");
        }
        if ( StringUtil.isNotNull( sysCheckVolun.getVolTime() ) ) {
            viewHolder.period.setText(sysCheckVolun.getVolTime());
        } else {
            viewHolder.period.setText("");
        }
        // Unlike the text fields, status has no empty case. 0 shows 未审核 in colorRed, and every
        // other value, such as 1 or -1, shows 已审核 in color666. Each branch sets both text and
        // colour, so a recycled row never keeps the other state's colour.
        if(sysCheckVolun.getIsApprove()==0){
            viewHolder.state.setText("未审核");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt,R.color.colorRed));
        }else{
            viewHolder.state.setText("已审核");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt,R.color.color666));
        }
        if ( StringUtil.isNotNull( sysCheckVolun.getVolServiceSpeName() ) ) {
            viewHolder.specialty.setText(sysCheckVolun.getVolServiceSpeName());
        } else {
            viewHolder.specialty.setText("");
        }
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row rather than on each bind.
     * If the layout lacks one of these ids, that field stays null and the matching setText in
     * onBindViewHolder throws.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, sex, politicalStatus, phone, partyOrganization, period,
                state, specialty;

        public ViewHolder(View mView) {
            super(mView);
            name = (TextView) mView.findViewById(R.id.name);
            sex = (TextView) mView.findViewById(R.id.sex);
            politicalStatus = (TextView) mView.findViewById(R.id.political_status);
            phone = (TextView) mView.findViewById(R.id.phone);
            partyOrganization = (TextView) mView.findViewById(R.id.party_organization);
            period = (TextView) mView.findViewById(R.id.period);
            state = (TextView) mView.findViewById(R.id.state);
            specialty = (TextView) mView.findViewById(R.id.specialty);
        }
    }
}
