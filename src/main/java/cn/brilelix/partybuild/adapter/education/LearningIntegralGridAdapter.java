/*
 * Fills the cells of the top-ranking grid that LearningIntegralAdapter nests in its grid row. Each
 * cell shows a member's name, points with the 分 suffix and photo, but no rank number.
 */
package cn.brilelix.partybuild.adapter.education;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.voluntaryservice.love.LoveListBaseAdapter;
import cn.brilelix.partybuild.data.education.LearningIntegral;

import java.util.List;

/**
 * 学习积分表格适配器
 */
public class LearningIntegralGridAdapter extends LoveListBaseAdapter {
    public LearningIntegralGridAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_grid_love_list));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every element must be a LearningIntegral. onCreateViewHolder only ever returns
        // ViewHolder, so this cast matches.
        final LearningIntegral learningIntegral = (LearningIntegral) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(learningIntegral.getPartyMemberName());
        viewHolder.time.setText(learningIntegral.getPoint() + "分");
        String img = learningIntegral.getPhotoUri();
        // A null or empty uri sets the default header drawable instead of loading a picture.
        if (img != null && !img.isEmpty()){
            showPic(img, viewHolder.headPic);
        } else {
            viewHolder.headPic.setBackgroundResource(R.drawable.default_header);
        }
    }
}
