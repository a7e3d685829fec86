/*
 * Binds PicItem cells in a RecyclerView. A cell whose name is DEFAULT_SELECTOR or whose path is
 * empty shows the add icon, and every other cell loads its image at an 80dp square through the
 * inherited load. toUri is public and static, and SelectPreviewActivity calls it too, so both
 * screens turn paths into URIs the same way.
 */
package cn.brilelix.partybuild.picture.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.DensityUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片缩略图表格；名为 default_selector010 的一项显示为“添加图片”格，点击一格回调该 PicItem
 */
public class PhotoMiniAdapter extends BaseAdapter {
    public static final String DEFAULT_SELECTOR = "default_selector010";

    public PhotoMiniAdapter(Context context, ArrayList<PicItem> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_photo_mini));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PicItem picItem = (PicItem) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Both visibilities are set in each branch because a recycled holder keeps the state of
        // its previous item.
        if (DEFAULT_SELECTOR.equals(picItem.getName()) || TextUtils.isEmpty(picItem.getPath())) {
            viewHolder.pic.setVisibility(View.GONE);
            viewHolder.add.setVisibility(View.VISIBLE);
        } else {
            viewHolder.add.setVisibility(View.GONE);
            viewHolder.pic.setVisibility(View.VISIBLE);
            // The decode size equals the cell size in px; 80dp at density 2.0 is 160x160.
            int size = DensityUtil.dip2px(cxt, 80);
            load(toUri(picItem.getPath()), viewHolder.pic, size, size);
        }
    }

    /**
     * 网络地址直接解析，其它按本地文件路径处理
     */
    public static Uri toUri(String path) {
        if (path.startsWith("http:") || path.startsWith("https:") || path.startsWith("file:")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView pic;
        ImageView add;

        public ViewHolder(View mView) {
            super(mView);
            pic = (SimpleDraweeView) mView.findViewById(R.id.pic);
            add = (ImageView) mView.findViewById(R.id.add);
        }
    }
}
