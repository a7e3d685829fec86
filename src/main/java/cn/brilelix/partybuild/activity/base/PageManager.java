/*
 * Tracks list paging state: nextPage and reset move pageIndex, setPageCount records the server
 * total and marks the current page as loaded, and pageLoaded or pageFailed then update the list
 * views, with pageFailed rolling pageIndex back to the last loaded page.
 */
package cn.brilelix.partybuild.activity.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 分页状态：页码从 0 开始，pageCount 为服务器返回的总页数
 */
public class PageManager {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private int pageIndex;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int pageCount;
    // 列表已显示到的页（最近一次加载成功的页）
    private int loadedIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // Callers set this after parsing a page, so the requested page becomes the one pageFailed
        // falls back to.
        loadedIndex = pageIndex;
    }

    /**
     * 回到第一页（刷新）
     */
    public void reset() {
        pageIndex = 0;
    }

    /**
     * 翻到下一页（加载更多）
     */
    public void nextPage() {
        pageIndex++;
    }

    /**
     * 一页加载完：隐藏加载中，结束刷新/加载更多，列表为空时显示暂无数据，到最后一页时不再加载更多
     */
    public void pageLoaded(XRecyclerView list, View buffer, View noData, RecyclerView.Adapter adapter) {
        if (buffer != null) buffer.setVisibility(View.GONE);
        list.refreshComplete();
        list.loadMoreComplete();
        adapter.notifyDataSetChanged();
        if (noData != null) noData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        list.setNoMore(!hasMore());
    }

    /**
     * 加载失败（加载更多或刷新）：退回列表已显示到的页，下次加载更多接着它加载；隐藏加载中并结束刷新/加载更多
     */
    public void pageFailed(XRecyclerView list, View buffer) {
        // E.g. page 1 is shown, load more moves to 2 and fails: pageIndex returns to 1, so the
        // next load more asks for 2 again.
        pageIndex = loadedIndex;
        if (buffer != null) buffer.setVisibility(View.GONE);
        if (list != null) {
            list.refreshComplete();
            list.loadMoreComplete();
        }
    }

    /**
     * 当前页之后是否还有数据
     */
    public boolean hasMore() {
        // With pageCount 3, index 1 gives 2 < 3 (more) and index 2 gives 3 < 3 (no more);
        // pageCount 0 means no more at all.
        return pageIndex + 1 < pageCount;
    }
}
