/*
 * Lists a home section's articles, each row a title, a date and a divider line. The divider is
 * judged at bind time against getItemCount: with 5 articles only position 4 hides it, and
 * positions 0 to 3 show it.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

/**
 * 首页栏目的文章列表：标题 + 日期
 */
public class HomeActicleAdapter extends BaseAdapter {

    public HomeActicleAdapter(Context context, List<Article> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_acticle));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every item in the list must be an Article, or this cast fails.
        Article article = (Article) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(article.getTitle());
        // A date that StringUtil.isNotNull rejects becomes empty text, so a recycled row never
        // keeps an earlier article's date.
        viewHolder.date.setText(StringUtil.isNotNull(article.getDate()) ? article.getDate() : "");
        // 最后一行不显示分割线
        viewHolder.line.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        View line;

        /**
         * Title, date and divider are looked up once per holder and reused on each bind.
         */
        public ViewHolder(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
            date = (TextView) mView.findViewById(R.id.date);
            line = mView.findViewById(R.id.line);
        }
    }
}
