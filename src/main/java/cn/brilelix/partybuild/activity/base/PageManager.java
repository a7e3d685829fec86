package cn.brilelix.partybuild.activity.base;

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
     * 加载失败（加载更多或刷新）时退回列表已显示到的页，下次加载更多接着它加载
     */
    public void previousPage() {
        pageIndex = loadedIndex;
    }

    /**
     * 当前页之后是否还有数据
     */
    public boolean hasMore() {
        return pageIndex + 1 < pageCount;
    }
}
