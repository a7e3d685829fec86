/*
 * Lets a screen collect pictures from the gallery or the camera, show them in a four-column grid
 * and submit them with a form. The grid list always ends with a plus entry: each result handler
 * removes that last entry, adds the new pictures and appends a fresh one. On submit, pictures that
 * already have a file id go into a comma list, local ones are uploaded first when needed, and the
 * returned ids join the same list. The map holding that list, keyed by a field name the subclass
 * supplies, is then handed to the subclass to complete and send.
 */
package cn.brilelix.partybuild.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：含有图片操作的基类
 */
@EActivity
public abstract class BasePicActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {

    //从本地图库取图片
    private static final int IMAGE_REQUEST_CODE = 0;
    //拍照
    private static final int CAMERA_REQUEST_CODE = 1;
    //预览返回
    private static final int PREVIEW_REQUEST_CODE = 2;


    @ViewById(R.id.photo_recy)
    protected RecyclerView photoRecy;

    protected PhotoMiniAdapter mPhotoMiniAdapter;
    //图片列表，默认有加号
    protected ArrayList<PicItem> miniPicItem = new ArrayList<>();
    //本地图片列表
    private ArrayList<PicItem> localPicItem = new ArrayList<>();
    //添加图片的选项
    protected String[] items = new String[]{"选择本地图片", "拍照"};
    /**
     * Both are set by subDataToServe from getPreData and read later by the upload and form tasks,
     * so they must be set before either task starts.
     */
    private String caseType, picField;
    /**
     * Comma-joined file ids for one submission; emptied at the start of subDataToServe so a second
     * submit does not repeat earlier ids.
     */
    private StringBuilder fileIds = new StringBuilder();

    @AfterViews
    protected void setViews() {
        // The plus entry is added before the adapter is built, so the grid opens showing only the
        // add button.
        setDefaultSelector();
        setPhotoRecy();
    }

    protected void setPhotoRecy() {
        photoRecy.setLayoutManager(new GridLayoutManager(this, 4));
        mPhotoMiniAdapter = new PhotoMiniAdapter(this, miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        photoRecy.setPadding(3, 3, 3, 3);
        // Taps on any cell come back to onAdapterItemClickListen below.
        mPhotoMiniAdapter.setAdapterItemClickListen(this);
    }

    protected void setDefaultSelector() {
        PicItem picItem = new PicItem();
        picItem.setName(PhotoMiniAdapter.DEFAULT_SELECTOR);
        miniPicItem.add(picItem);
    }

    @Override
    protected void onDestroy() {
        // Cancels by the ids given in the @Background annotations below, so a pending upload or
        // form task stops when the screen closes.
        BackgroundExecutor.cancelAll("addPicToServer", true);
        BackgroundExecutor.cancelAll("addFormToServer",true);
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: drop the trailing plus entry, append the picks, then add the plus entry
        // back so it stays last, e.g. [A, +] with picks B and C becomes [A, B, C, +].
        if (resultCode == RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("mSelItems");
            miniPicItem.remove(miniPicItem.size() - 1);
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            // With no output location given, the camera returns only a small bitmap under the
            // "data" extra; it is saved as a JPEG here.
            Bitmap b = (Bitmap) data.getExtras().get("data");
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            // Current time to the second, 14 digits, used as both the file name and the item's
            // name.
            String name = df.format(new Date());
            String srcPath = Environment.getExternalStorageDirectory().toString() + File.separator + "partybuild/image/" + name + ".jpg";
            // 定义输出流
            FileOutputStream fos;
            BufferedOutputStream bos = null;
            File myCaptureFile = new File(srcPath);
            try {
                // Writing is tried only when external storage is mounted; missing parent folders
                // are created first.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = myCaptureFile.getParentFile();
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    fos = new FileOutputStream(myCaptureFile);
                    bos = new BufferedOutputStream(fos);
                    b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                    PicItem picItem = new PicItem(name, srcPath);
                    miniPicItem.remove(miniPicItem.size() - 1);
                    miniPicItem.add(picItem);
                    setDefaultSelector();
                    mPhotoMiniAdapter.notifyDataSetChanged();
                } else {
                    showToastInUI("保存失败，SD卡无效");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToastInUI("保存失败");
            } catch (IOException e) {
                e.printStackTrace();
                showToastInUI("保存失败");
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == PREVIEW_REQUEST_CODE) {
            // Preview result: the returned list carries no plus entry, so it replaces the whole
            // list and a new plus entry is appended.
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("miniPicItem");
            miniPicItem.clear();
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        if (o instanceof PicItem) {
            PicItem picItem = (PicItem) o;
            // Tapping the plus entry offers a choice; indexes 0 and 1 follow the order of the
            // items array, so reordering that array changes which action each row starts.
            if (PhotoMiniAdapter.DEFAULT_SELECTOR.equals(picItem.getName())) {
                new AlertDialog.Builder(this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE);
                                        break;
                                    case 1:
                                        //拍照
                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
            } else {
                // Any other entry opens the preview with a copy of the list minus the trailing
                // plus entry, plus the tapped item's position in that copy as found by indexOf.
                ArrayList<PicItem> selItems = new ArrayList<>();
                selItems.addAll(miniPicItem);
                selItems.remove(selItems.size() - 1);
                Map<String, Object> map = new HashMap<>();
                map.put("miniPicItem", selItems);
                map.put("index", selItems.indexOf(picItem));
                openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE, map);

            }
        }
    }

    /**
     * Entry point for submitting. getPreData must return at least two strings: the case type sent
     * with the upload, then the form field that receives the ids. Entries with a non-zero file id
     * are already on the server; the rest go into localPicItem.
     */
    protected void subDataToServe() {
        String[] preData = getPreData();
        caseType = preData[0];
        picField = preData[1];
        localPicItem.clear();
        fileIds.delete(0, fileIds.length());
        for (PicItem picItem : miniPicItem) {
            if (picItem.getFileId() == 0) {
                localPicItem.add(picItem);
            } else {
                // Each id is followed by a comma. The last one is removed before the form is sent,
                // by parseAddPic after the uploaded ids or below when nothing is uploaded.
                fileIds.append(picItem.getFileId());
                fileIds.append(",");
            }
        }
        // More than one local entry starts the upload, whose reply adds the new ids; otherwise the
        // form is sent with the existing ids only.
        if (localPicItem.size() > 1) {
            addPicToServer();
        } else {
            if (fileIds.length() > 0) {
                fileIds.deleteCharAt(fileIds.length() - 1);
            }
            addFormToServer();
        }
    }

    @Background(id = "addPicToServer")
    protected void addPicToServer() {
        // Runs as a background task; only entries with a non-empty path become files, so pathless
        // entries add nothing to the upload.
        List<File> files = new MSaveList<>();
        for (PicItem picItem : localPicItem) {
            if (!TextUtils.isEmpty(picItem.getPath())) {
                files.add(new File(picItem.getPath()));
            }
        }
        String servData = NetHelper.postMultiPic("http://partybuild.example/mobile/fileUpload/uploadFile", getRetrofit(), files, caseType);
        if (TextUtils.isEmpty(servData)) {
            // An empty reply counts as a failed request and the form is not sent.
            loadError();
        } else {
            parseAddPic(servData);
        }
    }

    private void parseAddPic(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A non-zero status means success. Returned ids follow the ids already on the server,
            // e.g. existing 12 and 15 plus uploaded 30 gives "12,15,30".
            if (0 != jsonObject.optInt("status")) {
                // optString gives an empty string, not null, when "data" is absent; JSONArray
                // rejects that, so such a reply ends in the catch below.
                String data = jsonObject.optString("data");
                if (null != data) {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        fileIds.append(jo.optLong("fileId"));
                        fileIds.append(",");
                    }
                    if (fileIds.length() > 0) {
                        fileIds.deleteCharAt(fileIds.length() - 1);
                    }
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
                // On a failed status the server's desc is shown and the progress dialog closed.
                dismissProgressDialog();
                return;
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
            return;
        }
        // Reached only after a successful upload. A failed or unreadable reply shows its error and
        // the form is not submitted, so the pictures are not lost without notice.
        addFormToServer();
    }

    @Background(id = "addFormToServer")
    protected void addFormToServer() {
        Map<String, Object> map = new HashMap<>();
        map.put(picField, fileIds.toString());
        addOtherData(map);
    }

    /**
     * Adds the subclass's own fields to the map and sends the form; called from a background task.
     */
    protected abstract void addOtherData(Map<String, Object> map);

    public abstract String[] getPreData();
}
