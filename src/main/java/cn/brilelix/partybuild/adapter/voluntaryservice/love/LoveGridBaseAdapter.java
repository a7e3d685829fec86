/*
 * Binds a top-three ranking cell from any item type T; subclasses supply its name, its value with
 * unit and its photo address, and this class puts them into the shared holder.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;

import java.util.List;

/**
 * 爱心榜前三名表格适配器基类：子类给出一格的姓名、数值（含单位）和头像地址
 */
public abstract class LoveGridBaseAdapter<T> extends LoveListBaseAdapter {
    /**
     * Fills the top-three cells in list order; the parent's GridLayoutManager places three per
     * row.
     */
    public LoveGridBaseAdapter(Context context, List<T> list) {
        super(context, list);
    }

    protected abstract String name(T item);

    /**
     * The returned text goes into the holder's time view, so it carries the unit as well as the
     * number.
     */
    protected abstract String value(T item);

    protected abstract String photo(T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_grid_love_list));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast is unchecked, so the list must really hold T items for the subclass methods to
        // accept them.
        final T item = (T) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(name(item));
        viewHolder.time.setText(value(item));
        String img = photo(item);
        // A null or empty address sets default_header as the view's background; the num view is
        // never set in a grid cell.
        if (img != null && !img.isEmpty()) {
            showPic(img, viewHolder.headPic);
        } else {
            viewHolder.headPic.setBackgroundResource(R.drawable.default_header);
        }
    }
}
