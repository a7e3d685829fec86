/*
 * Base for paged list pages: setUpViews wires the XRecyclerView to the subclass adapter and to the
 * pull-to-refresh and load-more gestures, then starts the first loadData; subclass loads read page
 * index and size from mPageManager and report back through refreshView or loadError, which run on
 * the UI thread and let PageManager update the loading view, empty view and footer.
 */
package cn.brilelix.partybuild.activity.base;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.util.Loger;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 分页列表页面基类：布局含 xrecycleview、buffer（加载中）、noData（暂无数据）。
 * 子类在 loadData 中按 mPageManager 取当前页，解析后 setPageCount 并调用 refreshView；失败调用 loadError
 */
@EActivity
public abstract class XrecycleviewActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {

    @ViewById
    protected XRecyclerView xrecycleview;

    @ViewById
    protected LinearLayout buffer;

    @ViewById
    protected TextView noData;

    protected PageManager mPageManager = new PageManager();

    protected BaseAdapter mBaseAdapter;

    @AfterViews
    protected void setUpViews() {
        xrecycleview.setLayoutManager(new LinearLayoutManager(this));
        // setBaAdapter runs here, after injection and before the first load, so a subclass must
        // have its backing list ready by then.
        mBaseAdapter = setBaAdapter();
        mBaseAdapter.setAdapterItemClickListen(this);
        xrecycleview.setAdapter(mBaseAdapter);
        xrecycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Gestures go through the activity's own onRefresh and onLoadMore so subclasses can
            // override them.
            @Override
            public void onRefresh() {
                XrecycleviewActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                XrecycleviewActivity.this.onLoadMore();
            }
        });
        showView(buffer, View.VISIBLE);
        showView(noData, View.GONE);
        loadData();
    }

    protected abstract BaseAdapter setBaAdapter();

    /**
     * 加载 mPageManager 当前页
     */
    protected abstract void loadData();

    @UiThread
    protected void refreshView() {
        mPageManager.pageLoaded(xrecycleview, buffer, noData, mBaseAdapter);
    }

    @UiThread
    @Override
    protected void loadError() {
        // PageManager rolls the page back before the base error handling runs.
        mPageManager.pageFailed(xrecycleview, buffer);
        super.loadError();
    }

    /**
     * 下拉刷新：回到第一页
     */
    public void onRefresh() {
        mPageManager.reset();
        loadData();
    }

    /**
     * 上拉加载下一页
     */
    public void onLoadMore() {
        mPageManager.nextPage();
        loadData();
    }

    /**
     * 条件改变后从第一页重新加载
     */
    public void reload() {
        mPageManager.reset();
        // Unlike a pull refresh, which shows its own header, a reload shows the buffer view.
        showView(buffer, View.VISIBLE);
        loadData();
    }

    /**
     * 重新登录后从第一页重新加载
     */
    @Override
    protected void refreshData() {
        reload();
    }

    /**
     * 不分页的列表关闭上拉加载
     */
    public void setNoMoreFooter() {
        // Needs the injected list, so call it from setUpViews or later.
        xrecycleview.setLoadingMoreEnabled(false);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        Loger.d(o);
    }
}
