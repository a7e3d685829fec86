/*
 * Shows a full-screen pager over a list of PicItem passed in as an extra. Each page decodes one
 * image scaled to the screen, the toolbar title tracks "current/total", and delete removes the
 * shown item from the same list the adapter reads. That list is the one shared state:
 * PreviewAdapter reads its size and items, delete changes it, and setPreviewResult puts it into
 * the result intent. Back, confirm and deleting the last item all set RESULT_OK with the remaining
 * list before the activity finishes.
 */
package cn.brilelix.partybuild.picture.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 图片预览：从 index 开始左右翻看 miniPicItem，可删除当前图片；
 * 返回或点“完成”时以 RESULT_OK 带回剩下的列表（extra miniPicItem）
 */
@EActivity(R.layout.activity_select_preview)
public class SelectPreviewActivity extends ToolBarBaseActivity {

    /**
     * Injected from the launching intent and may arrive null; setViews replaces null with an empty
     * list so later size and isEmpty calls don't fail.
     */
    @Extra
    ArrayList<PicItem> miniPicItem;
    /**
     * Starting page; any value outside 1..size-1 leaves the pager on page 0.
     */
    @Extra
    int index;

    @ViewById
    ViewPager viewPager;

    private PreviewAdapter mPreviewAdapter;

    @AfterViews
    void setViews() {
        if (miniPicItem == null) {
            miniPicItem = new ArrayList<>();
        }
        mPreviewAdapter = new PreviewAdapter();
        viewPager.setAdapter(mPreviewAdapter);
        // Added before the jump to index; the showPosition call after the jump sets the title for
        // the starting page in every case, including index 0 where the page never changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition();
            }
        });
        // Example: with 3 items, index 5 is ignored and page 0 shows; index 0 needs no jump.
        if (index > 0 && index < miniPicItem.size()) {
            viewPager.setCurrentItem(index, false);
        }
        showPosition();
    }

    /**
     * 标题显示 当前/总数
     */
    private void showPosition() {
        // An empty list gives an empty title; otherwise the second of five pages reads "2/5".
        setBarTitle(miniPicItem.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + miniPicItem.size(), Gravity.CENTER);
    }

    @Click
    void delete() {
        if (miniPicItem.isEmpty()) return;
        // The item is removed from the shared list, and notifyDataSetChanged with POSITION_NONE
        // rebuilds every page. Deleting page 2 of 3 leaves 2 items, so min(2, 1) moves to the new
        // last page; deleting a middle page keeps the same position, which now shows the next
        // image.
        int position = viewPager.getCurrentItem();
        miniPicItem.remove(position);
        mPreviewAdapter.notifyDataSetChanged();
        // Nothing is left to preview, so the empty list is returned and the screen closes.
        if (miniPicItem.isEmpty()) {
            backWithResult();
            return;
        }
        viewPager.setCurrentItem(Math.min(position, miniPicItem.size() - 1), false);
        showPosition();
    }

    @Click
    void confirm() {
        backWithResult();
    }

    private void backWithResult() {
        setPreviewResult();
        finish();
    }

    private void setPreviewResult() {
        Intent intent = new Intent();
        // The result key matches the incoming extra name, and the list goes back as Parcelable,
        // which PicItem implements.
        intent.putParcelableArrayListExtra("miniPicItem", miniPicItem);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that system back also returns the edited list with
        // RESULT_OK.
        setPreviewResult();
        super.onBackPressed();
    }

    /**
     * 每页一张图片，按屏幕尺寸解码
     */
    class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return miniPicItem.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new drawee for each page; it must be added to the container and returned, because
            // isViewFromObject compares the page view with the returned object.
            SimpleDraweeView view = new SimpleDraweeView(SelectPreviewActivity.this);
            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // ResizeOptions at screen size stop large photos from being decoded at full
            // resolution; max with 1 keeps both sides positive.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(PhotoMiniAdapter.toUri(miniPicItem.get(position).getPath()))
                    .setResizeOptions(new ResizeOptions(Math.max(metrics.widthPixels, 1), Math.max(metrics.heightPixels, 1)))
                    .build();
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setImageRequest(request)
                    .build());
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 删除后全部页面重建
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
