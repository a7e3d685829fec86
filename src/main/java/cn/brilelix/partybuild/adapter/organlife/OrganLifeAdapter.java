/*
 * Binds a list of OrganLife records into adapter_organ_life rows, each showing theme, type name,
 * time and organ name. The list and context come from BaseAdapter, whose own onBindViewHolder runs
 * before the fields are filled. A fallback type text can be set through setDefaultTypes; it is
 * read at bind time, so rows bound before the call do not show it.
 */
package cn.brilelix.partybuild.adapter.organlife;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.organlife.OrganLife;

import java.util.List;

public class OrganLifeAdapter extends BaseAdapter {
    /**
     * Shown in the type view when a record's type name is null or empty; until setDefaultTypes is
     * called it is null, and the view then shows no text.
     */
    private String        defaultTypes;

    public OrganLifeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_organ_life));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every list item must be an OrganLife, or this cast fails.
        OrganLife organLife=(OrganLife)mList.get(position);
        ViewHolder _holder=(ViewHolder)holder;
        _holder.title.setText(organLife.getTheme());

        if(!TextUtils.isEmpty(organLife.getTypeName())){
           _holder.type.setText(organLife.getTypeName());
        }else {
            _holder.type.setText(defaultTypes);
        }
        _holder.date.setText(organLife.getTime());
        if(!TextUtils.isEmpty(organLife.getOrganName())) {
            _holder.organName.setText(organLife.getOrganName());
        }else {
            // Cleared explicitly so a reused row does not keep the organ name of an earlier
            // record.
            _holder.organName.setText("");
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView type;
        TextView organName;
        TextView date;
        public ViewHolder(View view){
            super(view);
            this.title=(TextView)view.findViewById(R.id.title);
            this.type=(TextView)view.findViewById(R.id.type);
            this.date=(TextView)view.findViewById(R.id.date);
            this.organName=(TextView)view.findViewById(R.id.organName);
        }
    }
    public void setDefaultTypes(String types){
        this.defaultTypes=types;
    }
}
