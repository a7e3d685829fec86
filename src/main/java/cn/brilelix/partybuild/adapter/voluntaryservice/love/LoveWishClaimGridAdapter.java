/*
 * Feeds the top-three grid with claimed-wish counts: member name, count and member photo address.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;

import cn.brilelix.partybuild.data.voluntaryservice.LoveWishClaim;

import java.util.List;

/**
 * 认领心愿数前三名表格适配器
 */
public class LoveWishClaimGridAdapter extends LoveGridBaseAdapter<LoveWishClaim> {
    public LoveWishClaimGridAdapter(Context context, List<LoveWishClaim> list) {
        super(context, list);
    }

    @Override
    protected String name(LoveWishClaim item) {
        return item.getName();
    }

    @Override
    protected String value(LoveWishClaim item) {
        // A count of 3 shows as "3个".
        return item.getNums() + "个";
    }

    @Override
    protected String photo(LoveWishClaim item) {
        // An empty address falls back to the default head image.
        return item.getMemPhotoUri();
    }
}
