/*
 * Builds a volunteer-service page from a list of VoluServiceContainer sections, each drawn as one
 * of three nested views chosen by the section's type. Type 1 becomes a looping carousel in a
 * ClipViewPager, type 2 a two-column grid and any other type a vertical list; the grid and the
 * list use VoluServiceAdapter with a mode of 1 or 2. The carousel width is computed once in the
 * constructor, and its pages are inflated here with a background picked by title. The one
 * AdapterItemClickListen given at construction goes to every nested adapter and every carousel
 * page, so all taps reach the same callback.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.PagerAdapterImpl;
import cn.brilelix.partybuild.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.data.voluntaryservice.VoluServiceContainer;
import cn.brilelix.partybuild.util.DensityUtil;
import cn.brilelix.partybuild.view.ClipViewPager;
import cn.brilelix.partybuild.view.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class VoluServiceContainerAdapter extends BaseAdapter {
    /**
     * May be null; nested VoluServiceAdapters receive it as it is, and carousel pages check for
     * null before calling it.
     */
    private AdapterItemClickListen mAdapterItemClickListen;
    /**
     * Carousel width in pixels, applied to each ViewPager when its ViewHolder is created.
     */
    private int pageWidth;

    /**
     * Only the ordinals are used, as the view-type ints that getItemViewType returns and
     * onCreateViewHolder compares.
     */
    protected enum ITEM_TYPE {
        TYPE_RECY_HORIZONTAL,//0 水平方向的ViewPager
        TYPE_RECY_GRID, //1 网格布局的RecyclerView
        TYPE_RECY_VERTICAL //2 没有分割线的recyclerView
    }

    public VoluServiceContainerAdapter(Context context, List<VoluServiceContainer> list) {
        super(context, list);
        WindowManager manager = cxt.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Four fifths of the screen width in integer math; a screen 1080 pixels wide gives 1080 *
        // 4 / 5 = 864.
        pageWidth = outMetrics.widthPixels * 4 / 5;
    }

    /**
     * Carousel page clicks call this listener; without one (the two-argument constructor) a tap
     * does nothing.
     */
    public VoluServiceContainerAdapter(Context context, List<VoluServiceContainer> list, AdapterItemClickListen adapterItemClickListen) {
        this(context, list);
        mAdapterItemClickListen = adapterItemClickListen;
    }

    @Override
    public int getItemViewType(int position) {
        // Section type 1 maps to the carousel, 2 to the grid, and every other value, 0 included,
        // to the vertical list.
        return 1 == ((VoluServiceContainer) mList.get(position)).getType() ? ITEM_TYPE.TYPE_RECY_HORIZONTAL.ordinal() :
                2 == ((VoluServiceContainer) mList.get(position)).getType() ? ITEM_TYPE.TYPE_RECY_GRID.ordinal() :
                        ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == ITEM_TYPE.TYPE_RECY_GRID.ordinal()) ?
                new ViewHolderGrid(inflateViewLayout(parent, R.layout.recy)) :
                (viewType == ITEM_TYPE.TYPE_RECY_HORIZONTAL.ordinal()) ?
                        new ViewHolderHorizontal(inflateViewLayout(parent, R.layout.adapter_volu_service_pager))
                        : new ViewHolderVertical(inflateViewLayout(parent, R.layout.recy));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoluServiceContainer voluntaryServiceContainer = (VoluServiceContainer) mList.get(position);
        final List<VoluService> voluServices = voluntaryServiceContainer.getVoluService();
        if (holder instanceof ViewHolderGrid) {
            ViewHolderGrid viewHolderGrid = (ViewHolderGrid) holder;
            // A new nested adapter is built on every bind, so a recycled holder always shows this
            // section's services.
            VoluServiceAdapter volActionServiceAdapter = new VoluServiceAdapter(cxt, voluServices, 1);
            viewHolderGrid.recycleview.setLayoutManager(new GridLayoutManager(cxt, 2));
            viewHolderGrid.recycleview.setAdapter(volActionServiceAdapter);
            viewHolderGrid.recycleview.setBackgroundColor(ContextCompat.getColor(cxt, R.color.colorWhite));
            volActionServiceAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
        } else if (holder instanceof ViewHolderHorizontal) {
            ViewHolderHorizontal viewHolderHorizontal = (ViewHolderHorizontal) holder;
            // An empty list only empties the pager, because setViewPager reads the first and last
            // items.
            if (voluServices.size() > 0) {
                setViewPager(viewHolderHorizontal.viewPager, voluServices);
            } else {
                viewHolderHorizontal.viewPager.setAdapter(null);
            }
        } else {
            ViewHolderVertical viewHolderVertical = (ViewHolderVertical) holder;
            VoluServiceAdapter volActivityServiceAdapter = new VoluServiceAdapter(cxt, voluServices, 2);
            viewHolderVertical.recycleview.setLayoutManager(new LinearLayoutManager(cxt));
            viewHolderVertical.recycleview.setAdapter(volActivityServiceAdapter);
            volActivityServiceAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
        }
    }

    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        RecyclerView recycleview;

        public ViewHolderGrid(View mView) {
            super(mView);
            recycleview = (RecyclerView) mView.findViewById(R.id.recycleview);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recycleview.getLayoutParams();
            // Adds a 10dp gap below the grid; the cast requires the recy layout to place the
            // RecyclerView inside a LinearLayout.
            layoutParams.bottomMargin = DensityUtil.dip2px(cxt, 10);
            recycleview.setLayoutParams(layoutParams);
        }
    }

    /**
     * Turns n services into n + 2 pages for wrap-around scrolling, putting a copy of the last
     * service first and a copy of the first one last. With services A, B, C the pages are C, A, B,
     * C, A; the pager opens on page 1 (A). Selecting page 0 jumps without animation to page 3 (C),
     * and selecting page 4 jumps to page 1. The caller's list is copied into alls and is not
     * changed.
     */
    private void setViewPager(ClipViewPager viewPager, List<VoluService> listAll) {
        final List<VoluService> alls = new ArrayList<VoluService>();
        alls.clear();
        alls.addAll(listAll);
        viewPager.removeAllViews();
        // After this insert, index 1 holds the caller's first service, which the next line appends
        // as the closing copy.
        alls.add(0, alls.get(alls.size() - 1));
        alls.add(alls.get(1));
        // A limit equal to the full page count keeps every page alive on both sides of the current
        // one.
        viewPager.setOffscreenPageLimit(alls.size());
        viewPager.setPageMargin(DensityUtil.dip2px(cxt, 15));
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        // getViews builds one view per entry, including the two copies, so each copy shows and
        // clicks like its original.
        PagerAdapterImpl pagerAdapter = new PagerAdapterImpl(getViews(alls));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);

        // A recycled holder's pager still has the listener of its earlier list.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                if (alls.size() > 1) {
                    if (position < 1) {// 首位之前，跳转到末尾（N）
                        viewPager.setCurrentItem(alls.size() - 2, false);
                    } else if (position > (alls.size() - 2)) { // 末位之后，跳转到首位（1）
                        viewPager.setCurrentItem(1, false);// false:不显示跳转过程的动画
                    }
                }
            }
        });
    }

    /**
     * Inflates one carousel page per service. The tag set on each page is its index in the padded
     * list, not in the caller's list.
     */
    private ArrayList<View> getViews(List<VoluService> listAll) {
        ArrayList<View> viewList = new ArrayList<View>();
        for (int i = 0; i < listAll.size(); i++) {
            final VoluService childData = listAll.get(i);
            View v = cxt.getLayoutInflater().inflate(R.layout.adapter_volu_horizontal, null);
            // Four known titles each pick a matching background drawable; any other title keeps
            // the layout's own background.
            if ("爱心榜".equals(childData.getTitle())) {
                v.setBackgroundResource(R.drawable.love_list);
            } else if ("收到的微心愿".equals(childData.getTitle())) {
                v.setBackgroundResource(R.drawable.micro_aspiration);
            } else if ("注册志愿者".equals(childData.getTitle())) {
                v.setBackgroundResource(R.drawable.registered_volunteers);
            } else if ("发起志愿活动".equals(childData.getTitle())) {
                v.setBackgroundResource(R.drawable.volunteer_activities);
            }
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView count = (TextView) v.findViewById(R.id.count);

            title.setText(childData.getTitle());
            // A count of zero hides the count view; any other value, negative ones included, is
            // shown as text.
            if (childData.getNums() == 0) {
                count.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.VISIBLE);
                count.setText(childData.getNums() + "");
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterItemClickListen != null)
                        mAdapterItemClickListen.onAdapterItemClickListen(childData);
                }
            });
            v.setTag(i);
            viewList.add(v);
        }
        return viewList;
    }

    class ViewHolderHorizontal extends RecyclerView.ViewHolder {
        ClipViewPager viewPager;

        public ViewHolderHorizontal(View mView) {
            super(mView);
            viewPager = (ClipViewPager) mView.findViewById(R.id.viewPager);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // Narrows the pager to pageWidth.
            layoutParams.width = pageWidth;
            viewPager.setLayoutParams(layoutParams);
            // Touches on the surrounding page_container are passed to the pager, so swipes outside
            // the narrower pager still move it.
            mView.findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        }
    }

    class ViewHolderVertical extends RecyclerView.ViewHolder {
        RecyclerView recycleview;

        public ViewHolderVertical(View mView) {
            super(mView);
            recycleview = (RecyclerView) mView.findViewById(R.id.recycleview);
        }
    }
}
