/*
 * Lets the user pick local pictures from a 4-column grid and returns the picks to the caller.
 * setViews sets up the grid and then either loads at once or asks for permission to read storage.
 * onRequestPermissionsResult then either loads or shows an empty grid. loadPictures walks the
 * Pictures and DCIM folders on a background thread, sorts the files newest first and passes
 * PicItem rows to showPictures on the UI thread. Taps toggle items in mSelItems, which both the
 * confirm label and the checkboxes read; onDestroy cancels a load that is still running.
 */
package cn.brilelix.partybuild.picture.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.DensityUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

/**
 * 选择本地图片：列出相册目录（Pictures、DCIM，含子目录）中的 jpg/jpeg/png，可多选，
 * 点“确定”以 RESULT_OK 返回所选图片（extra mSelItems，ArrayList&lt;PicItem&gt;）
 */
@EActivity(R.layout.activity_photo_folder_select)
public class PhotoFolderSelectActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {
    /**
     * Matched in onRequestPermissionsResult to find this screen's request.
     */
    private static final int READ_STORAGE_REQUEST_CODE = 1;

    @ViewById
    RecyclerView recycleview;
    @ViewById
    TextView noData, confirm;

    //目录中的全部图片
    private List<PicItem> mPicItems = new ArrayList<>();
    //已选图片，按选择的先后
    private ArrayList<PicItem> mSelItems = new ArrayList<>();
    /**
     * Created in setViews and shared by the permission, load and tap paths.
     */
    private PhotoSelectAdapter mAdapter;

    @AfterViews
    void setViews() {
        setBarTitle("选择图片", Gravity.CENTER);
        recycleview.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new PhotoSelectAdapter(this, mPicItems);
        mAdapter.setAdapterItemClickListen(this);
        recycleview.setAdapter(mAdapter);
        // Sets the label before any selection, so it reads 确定 from the start.
        showSelCount();
        // The check comes after the adapter is set, so both the load and the refusal path find
        // mAdapter ready.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_REQUEST_CODE) {
            // An empty grantResults, as when the request is cancelled, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPictures();
            } else {
                showToastInUI("没有读取图片的权限");
                // An empty list shows the no-data view, so the grid is not left blank without a
                // reason.
                showPictures(new ArrayList<PicItem>());
            }
        }
    }

    /**
     * The id lets onDestroy cancel this task.
     */
    @Background(id = "PhotoFolderSelectActivity_loadPictures")
    void loadPictures() {
        List<File> files = new ArrayList<>();
        // Pictures is searched before DCIM; the sort below sets the final order either way.
        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        // 新的在前
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // The long difference is reduced to -1, 0 or 1 instead of being cast to int, which
                // could overflow. With f1 at 1000 and f2 at 2000, d is 1000 and gives 1, so f2,
                // the newer file, comes first.
                long d = f2.lastModified() - f1.lastModified();
                return d > 0 ? 1 : d < 0 ? -1 : 0;
            }
        });
        List<PicItem> list = new ArrayList<>();
        for (File file : files) {
            list.add(new PicItem(file.getName(), file.getAbsolutePath()));
        }
        showPictures(list);
    }

    /**
     * 递归查找目录下的图片文件（跳过隐藏目录，如 .thumbnails）
     */
    private void findPictures(File dir, List<File> files) {
        // A missing root or one that is not a directory, such as storage that is not mounted, adds
        // nothing.
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        // listFiles returns null when the directory cannot be read or an I/O error occurs.
        if (children == null) return;
        for (File child : children) {
            // A leading dot skips hidden files as well as hidden folders.
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) {
                findPictures(child, files);
            } else {
                // Lower-casing lets the extension check match IMG.JPG as well as img.jpg.
                String name = child.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    files.add(child);
                }
            }
        }
    }

    @UiThread
    void showPictures(List<PicItem> list) {
        // A result that lands after destroy is dropped, so a closed screen's adapter is never
        // touched.
        if (isDestroy) return;
        // Changes the contents in place rather than reassigning mPicItems, because the adapter was
        // built with this list object.
        mPicItems.clear();
        mPicItems.addAll(list);
        mAdapter.notifyDataSetChanged();
        showView(noData, mPicItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        // contains, remove and indexOf rely on PicItem equality; tapping the same item twice
        // removes it again.
        PicItem picItem = (PicItem) o;
        if (mSelItems.contains(picItem)) {
            mSelItems.remove(picItem);
        } else {
            mSelItems.add(picItem);
        }
        // Redraws only the tapped cell, whose checkbox reads mSelItems in onBindViewHolder.
        mAdapter.notifyItemChanged(mPicItems.indexOf(picItem));
        showSelCount();
    }

    private void showSelCount() {
        // For example, 3 picks show 确定(3).
        confirm.setText(mSelItems.isEmpty() ? "确定" : "确定(" + mSelItems.size() + ")");
    }

    @Click
    void confirm() {
        Intent intent = new Intent();
        // Sends the picks in the order they were chosen; with none picked, an empty list still
        // goes back with RESULT_OK.
        intent.putParcelableArrayListExtra("mSelItems", mSelItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // true interrupts a load that is still running; showPictures also returns early once
        // isDestroy is set.
        BackgroundExecutor.cancelAll("PhotoFolderSelectActivity_loadPictures", true);
        super.onDestroy();
    }

    /**
     * 图片表格，已选的格子打勾
     */
    class PhotoSelectAdapter extends BaseAdapter {

        PhotoSelectAdapter(Context context, List<PicItem> list) {
            super(context, list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_photo_select));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Calls super first, then loads a 90 dp square thumbnail, converted to pixels, for
            // this cell.
            super.onBindViewHolder(holder, position);
            PicItem picItem = (PicItem) mList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            int size = DensityUtil.dip2px(cxt, 90);
            load(PhotoMiniAdapter.toUri(picItem.getPath()), viewHolder.pic, size, size);
            // Set on every bind, so a recycled cell never keeps the previous item's check state.
            viewHolder.check.setChecked(mSelItems.contains(picItem));
        }

        /**
         * Looks up the picture and the checkbox once per cell, so binding does not repeat
         * findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView pic;
            CheckBox check;

            ViewHolder(View mView) {
                super(mView);
                pic = (SimpleDraweeView) mView.findViewById(R.id.pic);
                check = (CheckBox) mView.findViewById(R.id.check);
            }
        }
    }
}
