/*
 * Lays out an online-learning page from OnlineLecturesContainer sections: a head row with the
 * person's name, grid sections and titled list sections. Each section row builds its own nested
 * OnlineLecturesAdapter, style 1 for a grid and style 2 for a list, from that section's lectures.
 * It passes the shared item click listener down to that nested adapter. A list section's more link
 * opens MoreOnlineLecturesActivity_ with the section's title and url.
 */
package cn.brilelix.partybuild.adapter.education;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.education.MoreOnlineLecturesActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.OnlineLectures;
import cn.brilelix.partybuild.data.education.OnlineLecturesContainer;
import cn.brilelix.partybuild.util.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一些数据的容器
 */
public class OnlineLecturesContainerAdapter extends BaseAdapter {
    /**
     * Four fifths of the screen width in pixels, measured once in the constructor. A 1080 px wide
     * display gives 864.
     */
    private int pageWidth;
    private AdapterItemClickListen mAdapterItemClickListen;
    /**
     * Used only in the head row text. It stays null when the two-argument constructor is used.
     */
    private String personName;

    public OnlineLecturesContainerAdapter(Context context, List<OnlineLecturesContainer> list, final AdapterItemClickListen adapterItemClickListen, String personName) {
        // Delegates first so the width is measured, then stores the listener and name.
        this(context, list);
        mAdapterItemClickListen = adapterItemClickListen;
        this.personName = personName;
    }

    public OnlineLecturesContainerAdapter(Context context, List<OnlineLecturesContainer> list) {
        super(context, list);
        // Read from the default display at construction, so a later change in display width does
        // not update pageWidth.
        WindowManager manager = cxt.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        pageWidth = outMetrics.widthPixels * 4 / 5;
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_HEAD and TYPE_GRID containers get their own styles. Any other container type
        // becomes a titled list section.
        return OnlineLecturesContainer.TYPE_HEAD == ((OnlineLecturesContainer) mList.get(position)).getType() ?
                ITEM_TYPE.TYPE_HEAD.ordinal() : OnlineLecturesContainer.TYPE_GRID == ((OnlineLecturesContainer) mList.get(position)).getType() ?
                ITEM_TYPE.TYPE_GRID.ordinal() : ITEM_TYPE.TYPE_VERTICAL.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE.TYPE_GRID.ordinal() ?
                new ViewHolderGrid(inflateViewLayout(parent, R.layout.recy)) :
                viewType == ITEM_TYPE.TYPE_HEAD.ordinal() ?
                        new ViewHolderHead(inflateViewLayout(parent, R.layout.adapter_education_head)) :
                        new ViewHolderVertical(inflateViewLayout(parent, R.layout.adapter_home_title));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OnlineLecturesContainer onlineLecturesContainer = (OnlineLecturesContainer) mList.get(position);
        List<OnlineLectures> onlineLectures = onlineLecturesContainer.getOnlineLectures();
        if (holder instanceof ViewHolderGrid) {
            ViewHolderGrid viewHolderGrid = (ViewHolderGrid) holder;
            // A fresh nested adapter in style 1 is built on every bind, laid out three columns
            // wide on a white background.
            OnlineLecturesAdapter onlineLecturesAdapter = new OnlineLecturesAdapter(cxt, onlineLectures, 1);
            viewHolderGrid.recycleview.setLayoutManager(new GridLayoutManager(cxt, 3));
            viewHolderGrid.recycleview.setAdapter(onlineLecturesAdapter);
            viewHolderGrid.recycleview.setBackgroundColor(ContextCompat.getColor(cxt, R.color.colorWhite));
            // The same listener goes to every nested adapter. It is null when this adapter came
            // from the two-argument constructor.
            onlineLecturesAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
        } else if (holder instanceof ViewHolderHead) {
            ViewHolderHead viewHolderHead = (ViewHolderHead) holder;
            // The heading wraps personName in a fixed phrase.
            viewHolderHead.title.setText("党员" + personName + "在线学习积分");
        } else {
            ViewHolderVertical viewHolderVertical = (ViewHolderVertical) holder;
            // A fresh style 2 adapter in a vertical linear layout shows this section's lectures
            // under its title.
            OnlineLecturesAdapter onlineLecturesAdapter = new OnlineLecturesAdapter(cxt, onlineLectures, 2);
            viewHolderVertical.title.setText(onlineLecturesContainer.getTitle());
            viewHolderVertical.recy.setLayoutManager(new LinearLayoutManager(cxt));
            viewHolderVertical.recy.setAdapter(onlineLecturesAdapter);
            onlineLecturesAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
            // Made visible on every bind so each list section offers its more link.
            viewHolderVertical.moree.setVisibility(View.VISIBLE);
            viewHolderVertical.moree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The opened activity receives the section's title and url under the keys
                    // title and url. The container is captured as final, so the click uses the
                    // section this row showed when bound.
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", onlineLecturesContainer.getTitle());
                    map.put("url", onlineLecturesContainer.getUrl());
                    cxt.openActivity(MoreOnlineLecturesActivity_.class, map);
                }
            });
        }
    }

    class ViewHolderHead extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolderHead(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
        }
    }

    class ViewHolderVertical extends RecyclerView.ViewHolder {
        TextView title, moree;
        RecyclerView recy;
        LinearLayout more;

        public ViewHolderVertical(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
            moree = (TextView) mView.findViewById(R.id.moree);
            recy = (RecyclerView) mView.findViewById(R.id.recy);
            more = (LinearLayout) mView.findViewById(R.id.more);
        }
    }

    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        RecyclerView recycleview;

        public ViewHolderGrid(View mView) {
            super(mView);
            recycleview = (RecyclerView) mView.findViewById(R.id.recycleview);
            // The cast requires the recycleview's parent in R.layout.recy to be a LinearLayout,
            // otherwise it throws ClassCastException. A 10 dp bottom margin, converted to pixels
            // with DensityUtil.dip2px, spaces the grid from the next section.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recycleview.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(cxt, 10);
            recycleview.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ordinals are the view type ids: head 0, grid 1, vertical 2.
     */
    protected enum ITEM_TYPE {
        TYPE_HEAD,
        TYPE_GRID,
        TYPE_VERTICAL
    }
}
