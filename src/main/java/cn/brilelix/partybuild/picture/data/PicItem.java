/*
 * Holds one picture's name, path and fileId, and carries them through both Parcelable and
 * Serializable.
 */
package cn.brilelix.partybuild.picture.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一张图片：path 为本地文件路径或网络地址；fileId 为服务器上的文件 id（0 = 未上传）。
 * 名为 default_selector010 的一项是“添加图片”的占位格。
 * 列表经 openActivityForResult(Map) 以 Serializable 传递，结果以 ParcelableArrayList 返回，所以两者都实现。
 */
public class PicItem implements Parcelable, Serializable {
    /**
     * A fixed UID keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String path;
    /**
     * Neither constructor sets it, so it stays 0 until setFileId is called.
     */
    private int fileId;

    public PicItem() {
    }

    public PicItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Reads name, path, fileId in the same order writeToParcel writes them; changing one order
     * without the other shifts every field.
     */
    protected PicItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        fileId = in.readInt();
    }

    /**
     * Parcelable needs this so that getParcelableArrayListExtra can rebuild the items.
     */
    public static final Creator<PicItem> CREATOR = new Creator<PicItem>() {
        @Override
        public PicItem createFromParcel(Parcel in) {
            return new PicItem(in);
        }

        @Override
        public PicItem[] newArray(int size) {
            return new PicItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(fileId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    @Override
    public String toString() {
        return "PicItem{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", fileId=" + fileId +
                '}';
    }
}
