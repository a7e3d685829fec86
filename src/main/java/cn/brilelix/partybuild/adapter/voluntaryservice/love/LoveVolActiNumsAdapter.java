/*
 * Backs a RecyclerView of LoveVolActiNums records. getItemViewType marks one record as a nested
 * three-column grid built from the separate topThree list, and every other record as a plain row.
 * onCreateViewHolder and onBindViewHolder then inflate and fill the matching holder.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.voluntaryservice.LoveVolActiNums;

import java.util.List;

public class LoveVolActiNumsAdapter extends LoveListBaseAdapter {
	/**
	 * These are the grid's records, separate from the main list; they are passed to a new
	 * LoveVolActiNumsGridAdapter whenever the grid row is bound.
	 */
	private List<LoveVolActiNums> topThree;
	public LoveVolActiNumsAdapter(Context context, List list,List<LoveVolActiNums> topThree) {
		super(context, list);
		this.topThree=topThree;
	}
	/**
	 * 返回item类型
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		// A record whose personId equals -1092 gets ordinal 0, the grid row; any other personId
		// gets ordinal 1, the plain row.
		return -1092==((LoveVolActiNums) mList.get(position)).getPersonId()?ITEM_TYPE.TYPE_RECY_GRID.ordinal():ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == ITEM_TYPE.TYPE_RECY_GRID.ordinal() ? new ViewHolderGrid(inflateViewLayout(parent, R.layout.recy))
                : new ViewHolder(inflateViewLayout(parent,R.layout.adapter_love_list));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		if(holder instanceof ViewHolderGrid){
			ViewHolderGrid viewHolderGrid = (ViewHolderGrid)holder;
			// The grid row gets a new adapter and a three-column GridLayoutManager on every bind,
			// so it shows what topThree holds at that moment.
			LoveVolActiNumsGridAdapter loveVolActiNumsGridAdapter = new LoveVolActiNumsGridAdapter(cxt,topThree);
			viewHolderGrid.recycleview.setLayoutManager(new GridLayoutManager(cxt,3));
			viewHolderGrid.recycleview.setBackgroundResource(R.drawable.ranking_list_bg);
			viewHolderGrid.recycleview.setAdapter(loveVolActiNumsGridAdapter);

		}else{
            LoveVolActiNums loveVolActiNums = (LoveVolActiNums) mList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name.setText(loveVolActiNums.getName());
            // The count is followed by the 次 suffix, so a nums of 5 shows as 5次.
            viewHolder.time.setText(loveVolActiNums.getNums()+"次");
            String img = loveVolActiNums.getMemPhotoUri();
            // A null or empty photo URI uses the default header drawable and never reaches
            // showPic.
            if (img==null||img.isEmpty()) {
                viewHolder.headPic.setBackgroundResource(R.drawable.default_header);
            }else {
                showPic(img,viewHolder.headPic);
            }
        }
	}
	protected enum ITEM_TYPE {
		TYPE_RECY_GRID,
		TYPE_RECY_VERTICAL
	}

	protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        public RecyclerView recycleview;
		public ViewHolderGrid(View mView) {
			super(mView);
			recycleview = (RecyclerView) mView.findViewById(R.id.recycleview);
		}
	}
}
