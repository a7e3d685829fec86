/*
 * Fills the home navigation grid: each cell shows an article's local icon and title, and a tap
 * passes that Article to the owner given to the constructor. An imgRes of 0 counts as no icon, so
 * 0 shows ic_jzbf while any other id is used as given.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.home.Article;

import java.util.List;

/**
 * 首页导航表格的格子：本地图标 + 标题，点击交给所在页面的监听
 */
public class HomeChildAdapter extends BaseAdapter {

    public HomeChildAdapter(Context context, AdapterItemClickListen owner, List<Article> list) {
        super(context, list);
        // Setting the listener here, before any bind, ensures every cell gets a click handler from
        // super.onBindViewHolder.
        setAdapterItemClickListen(owner);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_child));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every item in the list must be an Article, or this cast fails.
        Article article = (Article) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(article.getTitle());
        // 没有本地图标时用默认图标
        viewHolder.icon.setImageResource(article.getImgRes() != 0 ? article.getImgRes() : R.drawable.ic_jzbf);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        /**
         * Icon and title are looked up once per holder and reused on each bind.
         */
        public ViewHolder(View mView) {
            super(mView);
            icon = (ImageView) mView.findViewById(R.id.icon);
            title = (TextView) mView.findViewById(R.id.title);
        }
    }
}
