package cn.brilelix.partybuild.admin.fragment.wish;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.wish.MyWishAdapter;
import cn.brilelix.partybuild.fragment.voluntaryervice.MicroWishFragment;

import org.androidannotations.annotations.EFragment;

/**
 * 待审核微心愿: the wishes of `_url` (isApprove=0); a row opens the wish page.
 */
@EFragment(R.layout.xrecycleview)
public class SysMicroWishCheckFragment extends MicroWishFragment {

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyWishAdapter(getActivity(), mMicroWishs) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // 完成心愿 is the claimer's action, not the administrator's.
                holder.itemView.findViewById(R.id.finish).setVisibility(View.GONE);
            }
        };
    }
}
