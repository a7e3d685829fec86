/*
 * Holds one section's worth of OnlineLectures together with a section type and an optional title
 * and url. The type is meant to be one of the three TYPE_ constants, and the constructors let a
 * section be made with just a type, a type and list, or all four values.
 */
package cn.brilelix.partybuild.data.education;

import java.util.List;

public class OnlineLecturesContainer {
    /**
     * Section type codes stored in type; nothing here checks that a given int is one of them.
     */
    public static final int TYPE_HEAD = 1;

    public static final int TYPE_GRID = 2;

    public static final int TYPE_VERTICAL = 3;

    private List<OnlineLectures> mOnlineLectures;

    private int type;

    private String title;

    private String url;

    public OnlineLecturesContainer(int type, List<OnlineLectures> onlineLectures,String title,String url) {
        mOnlineLectures = onlineLectures;
        this.type = type;
        this.title = title;
        this.url = url;
    }

    /**
     * List, title and url stay null, so getOnlineLectures returns null for containers built this
     * way.
     */
    public OnlineLecturesContainer(int type) {
        this.type = type;
    }

    /**
     * Title and url stay null here; only the four-argument constructor sets them.
     */
    public OnlineLecturesContainer(int type, List<OnlineLectures> onlineLectures) {
        this.type = type;
        mOnlineLectures = onlineLectures;
    }

    public List<OnlineLectures> getOnlineLectures() {
        return mOnlineLectures;
    }

    public void setOnlineLectures(List<OnlineLectures> onlineLectures) {
        mOnlineLectures = onlineLectures;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
