/*
 * Lists help records, showing for each the object helped, the date and the content text. Rows
 * respond to taps only if a listener is set through setAdapterItemClickListen, which this
 * constructor never does.
 */
package cn.brilelix.partybuild.adapter.help;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.help.HelpRecord;

import java.util.List;

/**
 * 帮扶记录列表
 */
public class HelpRecordAdapter extends BaseAdapter {

    public HelpRecordAdapter(Context context, List<HelpRecord> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_help_record));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // super attaches the row click handler when a listener is set, before the texts are
        // filled.
        super.onBindViewHolder(holder, position);
        // Every item in the list must be a HelpRecord, or this cast fails.
        HelpRecord helpRecord = (HelpRecord) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.helpObject.setText(helpRecord.getHelpObject());
        viewHolder.helpDate.setText(helpRecord.getHelpDate());
        viewHolder.content.setText(helpRecord.getContent());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView helpObject;
        TextView helpDate;
        TextView content;

        /**
         * The three views are looked up once per holder and reused each time the row is bound
         * again.
         */
        public ViewHolder(View mView) {
            super(mView);
            helpObject = (TextView) mView.findViewById(R.id.helpObject);
            helpDate = (TextView) mView.findViewById(R.id.helpDate);
            content = (TextView) mView.findViewById(R.id.content);
        }
    }
}
