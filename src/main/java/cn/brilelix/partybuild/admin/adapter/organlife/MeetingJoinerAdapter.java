/*
 * Lists MeetingJoiner entries as contacts grouped under letter headers, each row with a name, an
 * organ name and a checkbox whose state comes from isSelected. Grouping uses the SectionIndexer
 * methods: a section is the char code of an entry's first sort letter, and a row shows its header
 * only when it is the first row whose letter matches. The list must already be ordered by sort
 * letter for each letter to get a single header. Row taps go to the base class's item listener;
 * the checkbox is not clickable, so the caller changes selection only through isSelected.
 */
package cn.brilelix.partybuild.admin.adapter.organlife;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.data.MeetingJoiner;

import java.util.List;

public class MeetingJoinerAdapter extends BaseAdapter implements SectionIndexer {
    //储存列表状态
    private SparseBooleanArray isSelected;

    public MeetingJoinerAdapter(Context cxt, List list) {
        super(cxt, list);
        // Keys are adapter positions, and any position never put reads as unchecked; setIsSelected
        // swaps in the caller's array as the new store.
        isSelected = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_contact));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final MeetingJoiner contact = (MeetingJoiner) mList.get(position);
        //根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            // A header row hides the divider with INVISIBLE, keeping its space, while other rows
            // hide the header with GONE. Example with sort letters A, A, B: row 0 shows header A;
            // row 1 has section 65, which is first found at 0, so it shows the divider instead;
            // row 2 shows header B.
            holder.line.setVisibility(View.INVISIBLE);
            holder.catalog.setText(contact.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }
        // The first row never shows the divider line.
        if(position ==0){
            holder.line.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(contact.getName());
        if(TextUtils.isEmpty(contact.getOrganName())){
            holder.phone.setVisibility(View.INVISIBLE);
        }else{
            holder.phone.setVisibility(View.VISIBLE);
            holder.phone.setText(contact.getOrganName());
        }

        //根据isSelected来设置checkbox的选中状况
        holder.selector.setChecked(isSelected.get(position));
        // The box only mirrors isSelected; taps go to content, whose listener passes the item at
        // this bound position.
        holder.selector.setClickable(false);

        holder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mAdapterItemClickListen!=null)
                    mAdapterItemClickListen.onAdapterItemClickListen(mList.get(position));
            }
        });
    }
    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw char code of the first sort letter, for example 'B' gives 66; an empty
        // sort string throws here.
        return ((MeetingJoiner) mList.get(position)).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section objects are offered; only the two position mappings are used.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Linear scan from the top, so each bind costs up to one pass over the list; the letter is
        // upper-cased before comparing, and -1 means no entry starts with it.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = ((MeetingJoiner) mList.get(i)).getSortLetters();

            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, catalog,phone,line;
        CheckBox selector;
        LinearLayout content;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            catalog = (TextView) view.findViewById(R.id.catalog);
            phone = (TextView) view.findViewById(R.id.phone);
            selector = (CheckBox) view.findViewById(R.id.selector);
            line = (TextView) view.findViewById(R.id.line);
            content = (LinearLayout) view.findViewById(R.id.content);
        }

    }
}
