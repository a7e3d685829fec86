/*
 * Base for the app's RecyclerView adapters: it keeps the backing list and the hosting page, counts
 * the rows, inflates row layouts and loads resized images. Subclasses bind their own views after
 * calling super.onBindViewHolder, which is what attaches the row click.
 */
package cn.brilelix.partybuild.adapter.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.activity.base.BaseActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * RecyclerView 适配器基类：持有列表与所在页面，点击一行回调 AdapterItemClickListen（参数为该行数据）
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected BaseActivity cxt;
    protected List mList;
    protected AdapterItemClickListen mAdapterItemClickListen;

    public BaseAdapter(Context context, List list) {
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        this.cxt = (BaseActivity) context;
        this.mList = list;
    }

    public void setAdapterItemClickListen(AdapterItemClickListen adapterItemClickListen) {
        this.mAdapterItemClickListen = adapterItemClickListen;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Without a listener rows get no click handler at all, so setAdapterItemClickListen must
        // run before rows are bound for taps to register.
        if (mAdapterItemClickListen != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapterItemClickListen.onAdapterItemClickListen(mList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving 0 rows.
        return mList == null ? 0 : mList.size();
    }

    protected View inflateViewLayout(ViewGroup parent, int layoutRes) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        return LayoutInflater.from(cxt).inflate(layoutRes, parent, false);
    }

    /**
     * 按指定尺寸解码显示图片
     */
    protected void load(Uri uri, SimpleDraweeView view, int width, int height) {
        // The image is decoded at width by height, e.g. 200×200, instead of at its full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }

    public interface AdapterItemClickListen {
        void onAdapterItemClickListen(Object o);
    }
}
