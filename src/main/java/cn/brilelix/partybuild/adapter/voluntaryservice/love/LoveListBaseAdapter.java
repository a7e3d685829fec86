/*
 * Base for ranking adapters, with one holder shape for both row and grid layouts and a helper that
 * shows a head photo. Subclasses create and bind the holder; num, name, time and headPic are
 * looked up by id from whichever layout they inflate.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 排行榜（爱心榜、学习积分）适配器基类：一行为名次、头像、姓名、数值（adapter_love_list / adapter_grid_love_list）
 */
public abstract class LoveListBaseAdapter extends BaseAdapter {

    public LoveListBaseAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * 显示头像，地址为空时显示默认头像
     */
    public void showPic(String uri, SimpleDraweeView view) {
        // A null or empty address shows the local default_header image; otherwise Fresco loads the
        // address parsed as a Uri.
        if (TextUtils.isEmpty(uri)) {
            view.setActualImageResource(R.drawable.default_header);
        } else {
            view.setImageURI(Uri.parse(uri));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView num;
        public TextView name;
        /**
         * Holds the ranked value with its unit, such as hours or a count, not only times.
         */
        public TextView time;
        public SimpleDraweeView headPic;

        public ViewHolder(View mView) {
            super(mView);
            num = (TextView) mView.findViewById(R.id.num);
            name = (TextView) mView.findViewById(R.id.name);
            time = (TextView) mView.findViewById(R.id.time);
            headPic = (SimpleDraweeView) mView.findViewById(R.id.headPic);
        }
    }
}
