/*
 * Binds SysVoluner entries into rows of name, organ name, time and a Fresco head picture, using
 * the adapter_voluner_all layout. Empty text fields are set to empty strings, so a recycled row
 * shows nothing of an earlier entry. The row's operate view is hidden on every bind, and no click
 * listener is set, so rows take no action.
 */
package cn.brilelix.partybuild.admin.adapter.volun;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.data.SysVoluner;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VolunerAllAdapter extends BaseAdapter {
    public VolunerAllAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VolunerAllAdapter.ViewHolder(inflateViewLayout(parent, R.layout.adapter_voluner_all));
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final SysVoluner sysVoluner = (SysVoluner) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (!TextUtils.isEmpty(sysVoluner.getVolName()))
            viewHolder.name.setText(sysVoluner.getVolName());
        else
            viewHolder.name.setText("");
        if (!TextUtils.isEmpty(sysVoluner.getOrgName()))
            viewHolder.branch.setText(sysVoluner.getOrgName());
        else
            viewHolder.branch.setText("");
        if (!TextUtils.isEmpty(sysVoluner.getVolTime())) {
            viewHolder.date.setText(sysVoluner.getVolTime());
        } else {
            viewHolder.date.setText("");
        }
        String img = sysVoluner.getPhotoUri();
        if(TextUtils.isEmpty(img)){
            Uri uri = Uri.parse("res://"+cxt.getPackageName()+"/2130837630");
            load(uri,viewHolder.headPic,android.R.attr.width,android.R.attr.width);
        }else{
            Uri uri = Uri.parse(img);
            load(uri,viewHolder.headPic,android.R.attr.width,android.R.attr.width);
        }
         // Hidden on every bind, so a holder reused from any state still shows no operate label.
         viewHolder.operate.setVisibility(View.GONE);
    }

    /**
     * Looks up each view once when the row is created, so binding only sets content.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
       public SimpleDraweeView headPic;
        public TextView name, branch, date, operate;



        public ViewHolder(View mView) {
            super(mView);
            headPic = (SimpleDraweeView) mView.findViewById(R.id.head_pic);
            date = (TextView) mView.findViewById(R.id.date);
            name = (TextView) mView.findViewById(R.id.name);
            branch = (TextView) mView.findViewById(R.id.branch);
            operate = (TextView) mView.findViewById(R.id.operate);
        }
    }
    public interface OperInterface{
        void operate(SysVoluner v);
    }
}
