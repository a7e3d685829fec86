/*
 * Builds a points ranking list in which one special row holds a three-column grid fed from a
 * separate topThree list, and every other row shows one member's rank, name, points and photo.
 * getItemViewType marks that row by member id, onCreateViewHolder inflates the grid or list layout
 * for the type, and onBindViewHolder fills it. The grid row's nested adapter is rebuilt from
 * topThree each time that row is bound.
 */
package cn.brilelix.partybuild.adapter.education;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.voluntaryservice.love.LoveListBaseAdapter;
import cn.brilelix.partybuild.data.education.LearningIntegral;

import java.util.List;

/**
 * 学习积分
 */
public class LearningIntegralAdapter extends LoveListBaseAdapter {

    /**
     * Shown only inside the grid row; the field holds the caller's list reference, so later
     * changes to that list appear when the row is next bound.
     */
    private List<LearningIntegral> topThree;

    public LearningIntegralAdapter(Context context, List list, List<LearningIntegral> topThree) {
        super(context, list);
        this.topThree = topThree;
    }

    @Override
    public int getItemViewType(int position) {
        // An item whose party member id is exactly -2038 becomes the grid row, and every other
        // item is a ranked list row. The enum ordinals serve as the view type ids.
        return -2038 == ((LearningIntegral) mList.get(position)).getPartyMemberId() ?
                ITEM_TYPE.TYPE_RECY_GRID.ordinal() :
                ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE.TYPE_RECY_GRID.ordinal() ?
                new ViewHolderGrid(inflateViewLayout(parent, R.layout.recy)) :
                new ViewHolder(inflateViewLayout(parent, R.layout.adapter_love_list));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderGrid) {
            ViewHolderGrid viewHolderGrid = (ViewHolderGrid) holder;
            // A new nested adapter, a three-column layout manager and the background are set on
            // every bind of this row.
            LearningIntegralGridAdapter learningIntegralGridAdapter = new LearningIntegralGridAdapter(cxt, topThree);
            viewHolderGrid.recycleview.setLayoutManager(new GridLayoutManager(cxt, 3));
            viewHolderGrid.recycleview.setBackgroundResource(R.drawable.ranking_list_bg);
            viewHolderGrid.recycleview.setAdapter(learningIntegralGridAdapter);
        } else {
            final LearningIntegral learningIntegral = (LearningIntegral) mList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The rank text is position plus 3, so the item at position 1 shows 4.
            viewHolder.num.setText("" + (position + 3));
            viewHolder.name.setText(learningIntegral.getPartyMemberName());
            // The time view carries the points with the 分 suffix, so 120 points shows as 120分.
            viewHolder.time.setText(learningIntegral.getPoint() + "分");
            String img = learningIntegral.getPhotoUri();
            // A null or empty photo uri skips showPic and sets the default header drawable as the
            // view background.
            if (img != null && !img.isEmpty()) {
                showPic(img, viewHolder.headPic);
            } else {
                viewHolder.headPic.setBackgroundResource(R.drawable.default_header);
            }
        }
    }

    /**
     * Wraps the nested RecyclerView from R.layout.recy that displays topThree.
     */
    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        public RecyclerView recycleview;

        public ViewHolderGrid(View mView) {
            super(mView);
            recycleview = (RecyclerView) mView.findViewById(R.id.recycleview);
        }
    }

    /**
     * Ordinals are the view type ids: grid 0, vertical 1.
     */
    protected enum ITEM_TYPE {
        TYPE_RECY_GRID,
        TYPE_RECY_VERTICAL
    }
}
