/*
 * Shows condition choices as single text rows, with the tag given at construction choosing both
 * the layout and how each item becomes text. With "add" the items are strings in the
 * adapter_organ_life_condition layout. Every other tag uses the plain textview layout, which the
 * ViewHolder restyles as a full-width row. "type" items are strings, while "parentList" and
 * "childList" items are OrganLifeLevelModel, shown by short name or by full name. The tag is
 * compared on every create and bind, so it must not be null.
 */
package cn.brilelix.partybuild.adapter.organlife;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.organlife.OrganLifeLevelModel;
import cn.brilelix.partybuild.util.DensityUtil;

import java.util.List;

public class OrganLifeConditionAdapter extends BaseAdapter {

    /**
     * Fixed at construction; a value other than the four handled ones gives rows in the textview
     * layout with empty text.
     */
    private String tag;

    public OrganLifeConditionAdapter(Context context, List list, String tag) {
        super(context, list);
        this.tag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return tag.equals("add") ?
                new ViewHolder(inflateViewLayout(parent, R.layout.adapter_organ_life_condition)) :
                new ViewHolder(inflateViewLayout(parent, R.layout.textview));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Other tags keep the condition selector their ViewHolder set.
        if (tag.equals("add"))
            holder.itemView.setBackground(ContextCompat.getDrawable(cxt, R.drawable.white_bg_gray_selector));
        // Stays empty when the tag matches no branch or the item is not an OrganLifeLevelModel, so
        // the row is blanked rather than left with old text.
        String s = "";
        if (tag.equals("type") || tag.equals("add")) {
            // For "type" and "add" every item must be a String, or this cast fails.
            s = (String) mList.get(position);
        }
        if (tag.equals("parentList") && mList.get(position) instanceof OrganLifeLevelModel) {
            s = ((OrganLifeLevelModel) mList.get(position)).getShortName();
        }
        if (tag.equals("childList") && mList.get(position) instanceof OrganLifeLevelModel) {
            s = ((OrganLifeLevelModel) mList.get(position)).getName();
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.textview.setText(s);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textview;

        public ViewHolder(View view) {
            super(view);
            textview = (TextView) view.findViewById(R.id.textview);
            // Rows for tags other than "add" are restyled here: full width, wrap-content height,
            // the condition selector background, and padding of 10dp left and right and 8dp top
            // and bottom, converted to pixels by DensityUtil.
            if (!tag.equals("add")) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                textview.setLayoutParams(layoutParams);
                textview.setBackgroundResource(R.drawable.condition_adapter_item_selector);
                textview.setPadding(DensityUtil.dip2px(cxt, 10), DensityUtil.dip2px(cxt, 8), DensityUtil.dip2px(cxt, 10), DensityUtil.dip2px(cxt, 8));
            }
        }

    }
}
