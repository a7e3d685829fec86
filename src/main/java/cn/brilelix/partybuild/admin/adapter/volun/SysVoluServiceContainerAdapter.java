/*
 * Renders a vertical list of VoluServiceContainer sections, each holding VoluService entries shown
 * in one of three ways chosen by the container's type. Type 1 becomes a looping horizontal pager
 * of cards, type 2 a two-column grid, and any other value a vertical list. Grid and vertical
 * sections hand their entries to a nested VoluServiceAdapter (mode 1 or 2) and pass on this
 * adapter's click listener, while the pager builds its card views here and calls the listener
 * itself. Pager width comes from the screen width, measured once in the constructor and applied as
 * each pager holder is created.
 */
package cn.brilelix.partybuild.admin.adapter.volun;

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
import cn.brilelix.partybuild.adapter.voluntaryservice.VoluServiceAdapter;
import cn.brilelix.partybuild.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.data.voluntaryservice.VoluServiceContainer;
import cn.brilelix.partybuild.util.DensityUtil;
import cn.brilelix.partybuild.view.ClipViewPager;
import cn.brilelix.partybuild.view.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class SysVoluServiceContainerAdapter extends BaseAdapter {
    private int pageWidth;
    /**
     * Receives taps from pager cards and from the nested grid and list adapters; it stays null
     * with the two-argument constructor, and then pager taps are ignored.
     */
    private AdapterItemClickListen mAdapterItemClickListen;

    public SysVoluServiceContainerAdapter(Context context, List<VoluServiceContainer> list, AdapterItemClickListen adapterItemClickListen) {
        this(context, list);
        mAdapterItemClickListen = adapterItemClickListen;
    }

    public SysVoluServiceContainerAdapter(Context context, List<VoluServiceContainer> list) {
        super(context, list);
        WindowManager manager = cxt.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width less five 15dp steps; for example, a 1080px screen where 15dp is 45px gives
        // 1080 - 225 = 855px.
        pageWidth = outMetrics.widthPixels - DensityUtil.dip2px(cxt, 15) * 5;
    }

    @Override
    public int getItemViewType(int position) {

        // View types are enum ordinals: type 1 gives HORIZONTAL (0), type 2 gives GRID (1), and
        // anything else gives VERTICAL (2). Because onCreateViewHolder compares the same ordinals,
        // reordering the enum changes the numbers but not the mapping.
        return 1 == ((VoluServiceContainer) mList.get(position)).getType() ?
                ITEM_TYPE.TYPE_RECY_HORIZONTAL.ordinal() : 2 == ((VoluServiceContainer) mList.get(position)).getType() ?
                ITEM_TYPE.TYPE_RECY_GRID.ordinal() : ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Grid and vertical sections share the recy layout and differ only in holder setup and
        // binding.
        return viewType == ITEM_TYPE.TYPE_RECY_GRID.ordinal() ?
                new ViewHolderGrid(inflateViewLayout(parent, R.layout.recy)) :
                viewType == ITEM_TYPE.TYPE_RECY_HORIZONTAL.ordinal() ?
                        new ViewHolderHorizontal(inflateViewLayout(parent, R.layout.adapter_volu_service_pager)) :
                        new ViewHolderVertical(inflateViewLayout(parent, R.layout.recy));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VoluServiceContainer voluntaryServiceContainer = (VoluServiceContainer) mList.get(position);
        final List<VoluService> voluServices = voluntaryServiceContainer.getVoluService();
        if (holder instanceof ViewHolderGrid) {
            final ViewHolderGrid viewHolderGrid = (ViewHolderGrid) holder;
            // A fresh nested adapter is built on every bind, so nested rows follow the container's
            // current list.
            VoluServiceAdapter volActionServiceAdapter = new VoluServiceAdapter(cxt, voluServices, 1);
            viewHolderGrid.recycleview.setLayoutManager(new GridLayoutManager(cxt, 2));
            viewHolderGrid.recycleview.setAdapter(volActionServiceAdapter);
            viewHolderGrid.recycleview.setBackgroundColor(ContextCompat.getColor(cxt,R.color.colorWhite));
            volActionServiceAdapter.setAdapterItemClickListen(mAdapterItemClickListen);

        } else if (holder instanceof ViewHolderHorizontal) {
            final ViewHolderHorizontal viewHolderHorizontal = (ViewHolderHorizontal) holder;
            // setViewPager reads the last element and index 1, so an empty list must not reach it;
            // it only empties the pager.
            if (voluServices.size() > 0)
                setViewPager(viewHolderHorizontal.viewPager, voluServices);
            else
                viewHolderHorizontal.viewPager.setAdapter(null);

        } else {
            final ViewHolderVertical viewHolderVertical = (ViewHolderVertical) holder;
            VoluServiceAdapter volActivityServiceAdapter = new VoluServiceAdapter(cxt, voluServices, 2);
            viewHolderVertical.recycleview.setLayoutManager(new LinearLayoutManager(cxt));
            viewHolderVertical.recycleview.setAdapter(volActivityServiceAdapter);
            volActivityServiceAdapter.setAdapterItemClickListen(mAdapterItemClickListen);

        }

    }

    private void setViewPager(final ClipViewPager viewPager, final List<VoluService> listAll) {
        // The pager works on a copy, so the padding below never changes the container's own list.
        final List<VoluService> alls = new ArrayList<>();
        alls.clear();
        alls.addAll(listAll);
        viewPager.removeAllViews();
        // Pads both ends for looping: the last entry goes in front, then the original first entry,
        // now at index 1, is appended. [A, B, C] becomes [C, A, B, C, A], and a single [A] becomes
        // [A, A, A].
        alls.add(0, alls.get(alls.size() - 1));
        alls.add(alls.get(1));
        // Keeps every page, padding copies included, alive off screen.
        viewPager.setOffscreenPageLimit(alls.size());
        viewPager.setPageMargin(DensityUtil.dip2px(cxt, 15));
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        PagerAdapterImpl pagerAdapter = new PagerAdapterImpl(getViews(alls));
        viewPager.setAdapter(pagerAdapter);
        // Index 1 is the first real entry, past the front copy.
        viewPager.setCurrentItem(1);
        // A recycled holder's pager still has the listener of its earlier list.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                // Landing on a padding copy jumps without animation to the real page holding the
                // same entry. With [C, A, B, C, A], selecting 0 jumps to 3 (real C), and selecting
                // 4 jumps to 1 (real A).
                if (alls.size() > 1) {
                    if (position < 1) {
                        viewPager.setCurrentItem(alls.size() - 2, false);
                    } else if (position > alls.size() - 2) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    private ArrayList<View> getViews(final List<VoluService> listAll) {
        ArrayList<View> viewList = new ArrayList<View>();
        for (int i = 0; i < listAll.size(); i++) {
            final VoluService childData = listAll.get(i);
            // One card is inflated per padded entry, so the copies get their own views.
            View v = cxt.getLayoutInflater().inflate(R.layout.adapter_volu_horizontal, null);
            // Backgrounds come from four fixed titles; any other title keeps the layout's default
            // background.
            if("爱心榜".equals(childData.getTitle())){
                v.setBackgroundResource(R.drawable.love_list);
            } else if("收到的微心愿".equals(childData.getTitle())){
                v.setBackgroundResource(R.drawable.micro_aspiration);
            } else if("注册志愿者".equals(childData.getTitle())){
                v.setBackgroundResource(R.drawable.registered_volunteers);
            } else if("发起志愿活动".equals(childData.getTitle())){
                v.setBackgroundResource(R.drawable.volunteer_activities);
            }
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView count = (TextView) v.findViewById(R.id.count);
            title.setText(childData.getTitle());
            // A zero count hides the badge; any other number is shown as text.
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
            // The tag is the index in the padded list, not in the container's list.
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
            // The pager's parent must be a RelativeLayout for this cast; the pager is narrowed to
            // pageWidth, which is less than the screen width.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = pageWidth;
            viewPager.setLayoutParams(layoutParams);

            // Touches anywhere on page_container are replayed into the pager, so swipes outside
            // its narrowed bounds still turn pages; the pager's own result is returned.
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

    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        RecyclerView recycleview;

        public ViewHolderGrid(View mView) {
            super(mView);
            recycleview = (RecyclerView) mView.findViewById(R.id.recycleview);
            // The recycler's parent in recy must be a LinearLayout for this cast; only grid
            // sections get the 10dp bottom margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recycleview.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(cxt, 10);
            recycleview.setLayoutParams(layoutParams);
        }
    }

    /**
     * The ordinals of these constants serve as the adapter's view types.
     */
    protected enum ITEM_TYPE {
        TYPE_RECY_HORIZONTAL,//横向布局

        TYPE_RECY_GRID,//网格布局

        TYPE_RECY_VERTICAL,//竖向布局

    }
}
