/*
 * Builds the home page list from HomeData sections. Each section's showType picks its row: a
 * four-column grid of child articles, an auto-playing image carousel, or a titled article list
 * with a "more" link. The nested HomeChildAdapter and HomeActicleAdapter get the inherited
 * mAdapterItemClickListen value held at bind time, while carousel slides read it when tapped. The
 * "more" link opens one of two screens through the context's openActivity.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.home.MoreArticlesActivity_;
import cn.brilelix.partybuild.activity.infomation.InformationActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.application.App;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.home.HomeData;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends BaseAdapter implements BaseAdapter.AdapterItemClickListen {

    /**
     * The view-type ids are these constants' ordinals; getItemViewType and onCreateViewHolder both
     * use ordinal(), so reordering the constants keeps them consistent.
     */
    protected enum ITEM_TYPE {
        TYPE_GRID,//类别布局
        TYPE_CAROUSEL,//活动轮播
        TYPE//新闻列表
    }

    public HomeAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * This adapter is passed to HomeChildAdapter's constructor; calls through this method do
     * nothing here.
     */
    @Override
    public void onAdapterItemClickListen(Object data) {

    }

    @Override
    public int getItemViewType(int position) {
        // A showType of 1 maps to the grid and 2 to the carousel; any other value, such as 0 or 3,
        // falls through to the titled list.
        return 1 == ((HomeData) mList.get(position)).getShowType() ? ITEM_TYPE.TYPE_GRID.ordinal() : 2 == ((HomeData) mList.get(position)).getShowType() ? ITEM_TYPE.TYPE_CAROUSEL.ordinal() : ITEM_TYPE.TYPE.ordinal();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The carousel layout's root view is the SliderLayout itself, which ViewHolderPager casts
        // directly.
        return viewType == ITEM_TYPE.TYPE_GRID.ordinal() ? new ViewHolderGrid(inflateViewLayout(parent, R.layout.adapter_home_grid)) : viewType == ITEM_TYPE.TYPE_CAROUSEL.ordinal() ? new ViewHolderPager(inflateViewLayout(parent, R.layout.daimajia_sliderlayout)) : new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_title));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeData homeData = (HomeData) mList.get(position);
        // Binding dispatches on the holder class; it agrees with the view type because
        // onCreateViewHolder chose the class from that type.
        if (holder instanceof ViewHolderGrid) {

            ViewHolderGrid viewHolder = (ViewHolderGrid) holder;
            // Every bind creates a new layout manager and child adapter, replacing those of the
            // recycled view.
            viewHolder.recy.setLayoutManager(new GridLayoutManager(cxt, 4));

            List<Article> childDatas = homeData.getMobileVOs();
            if (childDatas != null) {
                HomeChildAdapter homeChildAdapter = new HomeChildAdapter(cxt, HomeAdapter.this, childDatas);
                viewHolder.recy.setAdapter(homeChildAdapter);
                homeChildAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
            }
        } else if (holder instanceof ViewHolderPager) {
            ViewHolderPager holderPager = (ViewHolderPager) holder;
            // getMobileVOs() is dereferenced without a null check. An empty list leaves the slider
            // as it was; otherwise all slides are removed first, so rebinding a recycled holder
            // does not add duplicates.
            if (homeData.getMobileVOs().size() > 0) {
                holderPager.sliderLayout.removeAllSliders();
                for (final Article article : homeData.getMobileVOs()) {
                    TextSliderView textSliderView = new TextSliderView(cxt);
                    // Slides load images through the Picasso instance held by App, so
                    // cxt.getApplication() must return an App.
                    textSliderView.setPicasso(((App) cxt.getApplication()).getPicasso());
                    textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                    textSliderView.description(article.getTitle());
                    String imgUrl = article.getImg();
                    if (imgUrl != null) {
                        // 相对路径补全为完整地址
                        if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                            imgUrl = "http://news-portal.example/" + imgUrl;
                        }
                        textSliderView.image(imgUrl);
                        // Shown if loading fails; a null path shows the same drawable directly.
                        textSliderView.error(R.drawable.ic_partybuilding);
                    } else {
                        textSliderView.image(R.drawable.ic_partybuilding);
                    }
                    //关联文章
                    textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // The listener is read when the slide is tapped, not when it is bound.
                            HomeAdapter.this.mAdapterItemClickListen.onAdapterItemClickListen(article);
                        }
                    });
                    holderPager.sliderLayout.addSlider(textSliderView);
                }
                // Replaces the Accordion preset set in the holder. For p = -0.3 the pivot is the
                // left edge and scaleX is 0.7; for p = 0.3 the pivot is the right edge and scaleX
                // is also 0.7. With a single slide, no scaling is applied.
                holderPager.sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float p) {
                        if (homeData.getMobileVOs().size() > 1) {
                            ViewHelper.setPivotX(view, p < 0 ? 0 : view.getWidth());
                            ViewHelper.setScaleX(view, p < 0 ? 1 + p : 1 - p);
                        }
                    }
                });
                // Overrides the Right_Bottom indicator set in the constructor.
                holderPager.sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(homeData.getTitle());

            List<Article> childDatas = homeData.getMobileVOs();
            if (childDatas != null) {
                //不加载list的图片
                for (Article article : childDatas) {
                    // Nulls img on the shared Article objects themselves, so the list shows no
                    // images and later binds of the same data also see null.
                    article.setImg(null);
                }
                HomeActicleAdapter homeActicleAdapter = new HomeActicleAdapter(cxt, childDatas);
                //线性布局排列
                viewHolder.recy.setLayoutManager(new LinearLayoutManager(cxt));
                viewHolder.recy.setAdapter(homeActicleAdapter);
                homeActicleAdapter.setAdapterItemClickListen(mAdapterItemClickListen);

                // Made visible only when there are children; nothing in this method hides it
                // again.
                viewHolder.moree.setVisibility(View.VISIBLE);
                viewHolder.moree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "党建资讯" section opens InformationActivity_ with its title under
                        // "_title"; any other section opens MoreArticlesActivity_ with its title
                        // and url in a map.
                        if ("党建资讯".equals(homeData.getTitle())) {
                            cxt.openActivity(InformationActivity_.class, "_title", homeData.getTitle());
                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("title", homeData.getTitle());
                            map.put("url", homeData.getUrl());
                            cxt.openActivity(MoreArticlesActivity_.class, map);
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds the carousel row. Its preset transformer, indicator, description animation and slide
     * duration of 4000 are set once per holder.
     */
    class ViewHolderPager extends RecyclerView.ViewHolder {

        private SliderLayout sliderLayout;

        public ViewHolderPager(View mView) {
            super(mView);
            sliderLayout=(SliderLayout) mView;
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            sliderLayout.setCustomAnimation(new DescriptionAnimation());
            sliderLayout.setDuration(4000);
        }
    }


    protected class ViewHolderGrid extends RecyclerView.ViewHolder {

        RecyclerView recy;

        public ViewHolderGrid(View mView) {
            super(mView);
            recy = (RecyclerView) mView.findViewById(R.id.recy);
        }
    }

    /**
     * Holds the titled section row: the heading, the nested article list and the "moree" link.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView recy;
        TextView moree;
        LinearLayout more;

        public ViewHolder(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
            recy = (RecyclerView) mView.findViewById(R.id.recy);
            moree = (TextView) mView.findViewById(R.id.moree);
            more = (LinearLayout) mView.findViewById(R.id.more);
        }
    }
}
