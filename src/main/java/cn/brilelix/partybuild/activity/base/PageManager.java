package cn.brilelix.partybuild.activity.base;

/**
 * 分页状态：页码从 0 开始，pageCount 为服务器返回的总页数
 */
public class PageManager {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private int pageIndex;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int pageCount;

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
     * 加载更多失败时退回上一页，下次仍加载同一页
     */
    public void previousPage() {
        if (pageIndex > 0) pageIndex--;
    }

    /**
     * 当前页之后是否还有数据
     */
    public boolean hasMore() {
        return pageIndex + 1 < pageCount;
    }
}
