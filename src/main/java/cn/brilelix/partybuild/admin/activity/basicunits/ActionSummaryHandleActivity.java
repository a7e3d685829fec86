/*
 * Edits and resubmits an activity-summary record identified by the id extra. The record is fetched
 * in the background, and its fields and two photo lists are shown; submit sends everything back.
 * Besides the base class's photo grid, this screen keeps a second "handle" grid whose list always
 * ends with a selector item for adding pictures from the album or camera. On submit, photos
 * already on the server contribute their file ids, while new local photos are uploaded first and
 * their returned ids are merged into handleFileIds before subDataToServe is called. Background
 * work is tagged by id so onDestroy can cancel it.
 */
package cn.brilelix.partybuild.admin.activity.basicunits;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BasePicActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_action_summaryh_handle)
public class ActionSummaryHandleActivity extends BasePicActivity {
    @ViewById(R.id.time)
    TextView tvTime;
    /**
     * Server id of the record; it is sent as "id" both when fetching the record and when saving
     * it.
     */
    @Extra
    int id;
    @ViewById(R.id.leaderName)
    TextView leaderName;
    @ViewById(R.id.branch)
    TextView branch;
    @ViewById(R.id.subject)
    EditText etSubject;
    @ViewById(R.id.followPeople)
    EditText etFollowPeople;
    @ViewById(R.id.content)
    EditText etContent;
    @ViewById(R.id.findQuestion)
    EditText etFindQuestion;
    @ViewById(R.id.resolveQuestion)
    EditText etResolveQuestion;
    @ViewById(R.id.completedBy)
    EditText etCompletedBy;

    /**
     * Request codes for the handle grid's album, camera and preview screens; onActivityResult
     * tells the results apart by these values.
     */
    private static final int IMAGE_REQUEST_CODE_HANDLE = 4;
    private static final int CAMERA_REQUEST_CODE_HANDLE = 5;
    private static final int PREVIEW_REQUEST_CODE_HANDLE = 6;

    /**
     * Items shown in the handle grid. The last entry is the selector placeholder, which every
     * update removes and re-adds so that it stays at the end.
     */
    private ArrayList<PicItem> miniPicItemHandle = new ArrayList<>();
    /**
     * Filled by submit with the items whose fileId is 0, meaning they are not yet on the server,
     * and read by addHandlePicToServer.
     */
    private ArrayList<PicItem> localPicItemHandle = new ArrayList<>();
    private PhotoMiniAdapter mPhotoHandleMiniAdapter;

    @ViewById(R.id.photo_recy_handle)
    RecyclerView photoRecyHandle;
    /**
     * Comma-separated file ids of the handle photos, e.g. "12,34". It is rebuilt on every submit
     * and sent as handleFileIds.
     */
    private StringBuilder handleFileIds = new StringBuilder();
    private String findQuestion;
    private String resolveQuestion;
    private String surveyContent;
    private String fillPerson;
    private String subject;
    private String togetherPerson;
    private String time;
    /**
     * Fields taken from the loaded record. addOtherData copies them first, so the edited values
     * put after them take precedence.
     */
    private Map<String, Object> mMap = new HashMap<>();

    @Override
    protected void setViews() {
        // loadData runs in the background, so its parse callback may fill the grids later. The
        // selector is added before the adapter is built so that the grid opens with it.
        setBarTitle("活动汇总", Gravity.CENTER);//设置标题
        initTime();
        loadData();
        setDefaultSelectorHandle();
        setPhotoRecyHandle();
        super.setViews();
    }

    /**
     * 处理图片的rvc
     */
    private void setPhotoRecyHandle() {
        // Uses four columns. The adapter is given miniPicItemHandle itself, and every later edit
        // to that list is followed by notifyDataSetChanged.
        photoRecyHandle.setLayoutManager(new GridLayoutManager(this, 4));
        mPhotoHandleMiniAdapter = new PhotoMiniAdapter(this, miniPicItemHandle);
        photoRecyHandle.setAdapter(mPhotoHandleMiniAdapter);
        photoRecyHandle.setPadding(3, 3, 3, 3);
        mPhotoHandleMiniAdapter.setAdapterItemClickListen(new HandleImageItemClickListen());
    }

    /**
     * 设置默认选择器的图片
     */
    private void setDefaultSelectorHandle() {
        // The placeholder is recognised by its name in the click listener; the list-trimming code
        // simply assumes it is the last entry.
        PicItem picItem = new PicItem();
        picItem.setName(PhotoMiniAdapter.DEFAULT_SELECTOR);
        miniPicItemHandle.add(picItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: the selected items go in before the selector by removing the selector,
        // appending the items, then re-adding it.
        if (resultCode ==Activity.RESULT_OK && requestCode == IMAGE_REQUEST_CODE_HANDLE) {
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("mSelItems");
            miniPicItemHandle.remove(miniPicItemHandle.size() - 1);//移除默认图标
            miniPicItemHandle.addAll(mSelItems);
            setDefaultSelectorHandle();
            mPhotoHandleMiniAdapter.notifyDataSetChanged();
        } else if (resultCode ==Activity.RESULT_OK&& requestCode == CAMERA_REQUEST_CODE_HANDLE) {
            // The camera result carries only a thumbnail Bitmap in the "data" extra. It is written
            // as a JPEG at quality 80 under partybuild/image on external storage, named by a
            // yyyyMMddHHmmss timestamp, and the saved file becomes a local PicItem.
            Bitmap b = (Bitmap) data.getExtras().get("data"); //获取相机返回的数据，并转换为图片格式
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String name = format.format(new Date());
            String srcPath = Environment.getExternalStorageDirectory().toString() + File.separator +
                    "partybuild/image/" + name + ".jpg";
            File myCaptureFile = new File(srcPath);
            BufferedOutputStream bos = null;
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // mkdirs creates partybuild/image on first use; without it, opening the
                    // FileOutputStream below would throw FileNotFoundException.
                    if (!myCaptureFile.getParentFile().exists()) {
                        myCaptureFile.getParentFile().mkdirs();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                    b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                    PicItem picItem = new PicItem(name, srcPath);
                    miniPicItemHandle.remove(miniPicItemHandle.size() - 1);//移除默认图标
                    miniPicItemHandle.add(picItem);
                    setDefaultSelectorHandle();
                    mPhotoHandleMiniAdapter.notifyDataSetChanged();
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
                // Closes the stream when an exception left it open; on the normal path it was
                // already closed above.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode ==Activity.RESULT_OK&& requestCode == PREVIEW_REQUEST_CODE_HANDLE) {
            // Preview may remove pictures, so its returned list replaces the grid entirely. The
            // list sent to preview excluded the selector, so one is appended again.
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("miniPicItem");
            miniPicItemHandle.clear();
            miniPicItemHandle.addAll(mSelItems);
            setDefaultSelectorHandle();
            mPhotoHandleMiniAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tap handler for the handle grid: the selector opens an album-or-camera choice, and any other
     * picture opens the preview positioned at that picture.
     */
    class HandleImageItemClickListen implements BaseAdapter.AdapterItemClickListen {
        @Override
        public void onAdapterItemClickListen(Object o) {
            if (o instanceof PicItem) {
                final PicItem picItem = (PicItem) o;
                if (PhotoMiniAdapter.DEFAULT_SELECTOR.equals(picItem.getName())) {
                    new AlertDialog.Builder(ActionSummaryHandleActivity.this).setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: //从相册中选取
                                    openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE_HANDLE);
                                    break;
                                case 1: //相机拍照
                                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE_HANDLE);
                                    break;
                            }
                        }
                    }).show();
                } else {
                    // A copy without the trailing selector is passed so the preview sees only real
                    // pictures. The index falls back to 0 if the tapped item is not in the copy.
                    ArrayList<PicItem> selItems = new ArrayList<PicItem>();
                    selItems.addAll(miniPicItemHandle);
                    selItems.remove(selItems.size() - 1);
                    //布局图中点击图片
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("miniPicItem", selItems);
                    map.put("index", selItems.indexOf(picItem) < 0 ? 0 : selItems.indexOf(picItem));
                    openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE_HANDLE, map);
                }
            }
        }
    }

    /**
     * Runs off the UI thread under the id that onDestroy cancels. Items with an empty path are
     * skipped, the files are uploaded under the "DeepRootUnits" category, and an empty reply goes
     * to loadError.
     */
    @Background(id = "addHandlePicToServer")
    void addHandlePicToServer() {
        Loger.d("addHandlePicToServer");
        List<File> files = new MSaveList<>();
        for (PicItem picItem : localPicItemHandle) {
            if (!TextUtils.isEmpty(picItem.getPath())) {
                files.add(new File(picItem.getPath()));
            }
        }
        String url = "http://partybuild.example/mobile/fileUpload/uploadFile";
        String servData = NetHelper.postMultiPic(url, getRetrofit(), files, "DeepRootUnits");
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseAddHandlePic(servData);
        }
    }

    /**
     * Appends the new ids after those submit already wrote, each followed by a comma, then drops
     * the last comma. For example, an existing "12," plus new ids 34 and 56 gives "12,34,56," and
     * then "12,34,56". A status of 0 counts as failure here, as in the other parsers.
     */
    @UiThread
    void parseAddHandlePic(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                // A reply whose data is not a JSON array makes the parse throw, which ends in the
                // catch below.
                if (data != null) {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        handleFileIds.append(jo.optLong("fileId"));
                        handleFileIds.append(",");
                    }
                    if (handleFileIds.length() > 0) {
                        handleFileIds.deleteCharAt(handleFileIds.length() - 1);
                    }
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
                // Closes the dialog that submit opened, since no save follows.
                dismissProgressDialog();
                return;
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
            return;
        }
        // Reached only after a successful upload. When the upload reports status 0 or its reply
        // cannot be parsed, the error is shown and the record is not saved.
        subDataToServe();
    }

    /**
     * 初始时间
     */
    private void initTime() {
        // Defaults the date to today as yyyy-MM-dd; parseMessages replaces it with the stored
        // surveyDate when one is present.
        Calendar cal = Calendar.getInstance();//使用日历类
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        tvTime.setText(sdf.format(cal.getTime()));
    }

    /**
     * Fetches the record by id off the UI thread. A reply equal to NetHelper.INTERRUPTED is
     * dropped without parsing or error, and an empty reply goes to loadError.
     */
    @Background(id = "loadData")
    void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        String url = "http://partybuild.example/mobile/deepRootUnits/getDeepRootUnitsById";
        String servData = NetHelper.getByFieldMap(url, getRetrofit(), map);
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
            }
        }
    }

    @Click(R.id.time_layout)
    void time() {
        // The dialog starts from the date currently shown and writes the picked value back into
        // tvTime, which submit later reads as surveyDate.
        ViewDateTimePickDialog viewDateTimePickDialog = new ViewDateTimePickDialog(this,
                true, false,
                tvTime.getText().toString().trim());
        viewDateTimePickDialog.dateTimePicKDialog(tvTime);
    }

    /**
     * 解析数据
     */
    @UiThread
    void parseMessages(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                JSONObject object = new JSONObject(data);

                mMap.put("createUserId", object.opt("createUserId"));
                mMap.put("createOrganId", object.opt("createOrganId"));
                mMap.put("organId", object.opt("organId"));
                mMap.put("updateUserId", object.opt("updateUserId"));
                mMap.put("createUserId", object.opt("createUserId"));
                mMap.put("surveyDate", object.opt("surveyDate"));
                mMap.put("surveyTypeCode", object.opt("surveyTypeCode"));
                mMap.put("surveyTitle", object.opt("surveyTitle"));
                mMap.put("spotPerson", object.opt("spotPerson"));
                mMap.put("leaderName", object.opt("leaderName"));

                if (StringUtil.isNotNull(object.optString("leaderName"))) {
                    leaderName.setText(object.optString("leaderName"));
                }
                if (StringUtil.isNotNull(object.optString("organName"))) {
                    branch.setText(object.optString("organName"));
                }
                if (StringUtil.isNotNull(object.optString("surveyDate"))) {
                    tvTime.setText(object.optString("surveyDate"));
                }
                if (StringUtil.isNotNull(object.optString("surveyTitle"))) {
                    etSubject.setText(object.optString("surveyTitle"));
                }
                if (StringUtil.isNotNull(object.optString("togetherPerson"))) {
                    etFollowPeople.setText(object.optString("togetherPerson"));
                }
                if (StringUtil.isNotNull(object.optString("surveyContent"))) {
                    etContent.setText(object.optString("surveyContent"));
                }

                if (StringUtil.isNotNull(object.optString("findQuestion"))) {
                    etFindQuestion.setText(object.optString("findQuestion"));
                }
                if (StringUtil.isNotNull(object.optString("resolveQuestion"))) {
                    etResolveQuestion.setText(object.optString("resolveQuestion"));
                }
                if (StringUtil.isNotNull(object.optString("fillPerson"))) {
                    etCompletedBy.setText(object.optString("fillPerson"));
                }


                JSONArray jsonArray = object.optJSONArray("ledgerFiles");
                if (jsonArray != null) {
                    miniPicItem.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String pathUrl = jsonArray.getJSONObject(i).optString("uri");
                        if (!pathUrl.startsWith("http://partybuild.example/")) {
                            pathUrl = "http://partybuild.example/" + pathUrl;
                        }
                        String name = jsonArray.getJSONObject(i).optString("fileName");
                        // fileId marks the picture as already on the server. An entry lacking
                        // fileId reads as 0, so submit would treat it as local.
                        int fileId = jsonArray.getJSONObject(i).optInt("fileId");
                        PicItem picItem = new PicItem(name, pathUrl);
                        picItem.setFileId(fileId);
                        miniPicItem.add(picItem);
                    }
                    setDefaultSelector();
                    mPhotoMiniAdapter.notifyDataSetChanged();
                }

                JSONArray jsonArrayHandle = object.optJSONArray("handleFiles");
                if (jsonArrayHandle != null) {
                    miniPicItemHandle.clear();
                    for (int i = 0; i < jsonArrayHandle.length(); i++) {
                        String pathUrl = jsonArrayHandle.getJSONObject(i).optString("uri");
                        if (!pathUrl.startsWith("http://partybuild.example/")) {
                            pathUrl = "http://partybuild.example/" + pathUrl;
                        }
                        String name = jsonArrayHandle.getJSONObject(i).optString("fileName");
                        int fileId = jsonArrayHandle.getJSONObject(i).optInt("fileId");
                        PicItem picItem = new PicItem(name, pathUrl);
                        picItem.setFileId(fileId);
                        miniPicItemHandle.add(picItem);
                    }
                    // The list was cleared above, so the selector is re-added at the end.
                    setDefaultSelectorHandle();
                    Loger.d(miniPicItemHandle);

                    mPhotoHandleMiniAdapter.notifyDataSetChanged();
                }

            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    /**
     * Checks the six text fields in order and stops at the first blank one with a prompt. The date
     * is not checked, because initTime always sets one.
     */
    @Click
    void submit() {
        if (TextUtils.isEmpty(etFollowPeople.getText().toString().trim())) {
            showToastInUI("请填写随行人员！");
            return;
        }
        if (TextUtils.isEmpty(etSubject.getText().toString().trim())) {
            showToastInUI("请填写调研主题！");
            return;
        }
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            showToastInUI("请填写调研内容！");
            return;
        }
        if (TextUtils.isEmpty(etFindQuestion.getText().toString().trim())) {
            showToastInUI("请填写发现问题！");
            return;
        }
        if (TextUtils.isEmpty(etResolveQuestion.getText().toString().trim())) {
            showToastInUI("请填写解决问题！");
            return;
        }
        if (TextUtils.isEmpty(etCompletedBy.getText().toString().trim())) {
            showToastInUI("请填写填表人！");
            return;
        }

        // Snapshot of the trimmed inputs that addOtherData sends.
        time = tvTime.getText().toString().trim();
        subject = etSubject.getText().toString().trim();
        togetherPerson = etFollowPeople.getText().toString().trim();
        surveyContent = etContent.getText().toString().trim();
        findQuestion = etFindQuestion.getText().toString().trim();
        resolveQuestion = etResolveQuestion.getText().toString().trim();
        fillPerson = etCompletedBy.getText().toString().trim();

        // Both collections are reset so that a repeated submit keeps no ids or files from an
        // earlier attempt. Pictures with a fileId go straight into handleFileIds, each followed by
        // a comma.
        localPicItemHandle.clear();
        handleFileIds.delete(0, handleFileIds.length());
        for (PicItem picItem : miniPicItemHandle) {
            if (picItem.getFileId() == 0) {
                localPicItemHandle.add(picItem);
            } else {
                handleFileIds.append(picItem.getFileId());
                handleFileIds.append(",");
            }
        }
        showProgressDialog(R.string.please_wait, R.string.submiting);
        // the default selector item is always among the local items
        if (localPicItemHandle.size() > 1) {
            addHandlePicToServer();
        } else {
            // Without an upload parseAddHandlePic does not run, so its trailing comma is cut here.
            if (handleFileIds.length() > 0) {
                handleFileIds.deleteCharAt(handleFileIds.length() - 1);
            }
            subDataToServe();
        }

    }

    /**
     * Merges the loaded record fields with the edited ones and posts them to the save endpoint,
     * waiting for the reply. parseCreateRecord handles the reply on the UI thread, and an empty
     * reply goes to loadError.
     */
    @Override
    protected void addOtherData(Map<String, Object> map) {
        map.putAll(mMap);
        // These are put after putAll so they replace any matching keys from mMap; for example, the
        // loaded surveyDate is replaced by the date on screen.
        map.put("id", id);
        map.put("surveyDate", time);
        map.put("surveyTitle", subject);
        map.put("togetherPerson", togetherPerson);
        map.put("surveyContent", surveyContent);
        map.put("resolveQuestion", resolveQuestion);
        map.put("findQuestion", findQuestion);
        map.put("fillPerson", fillPerson);
        map.put("handleFileIds", handleFileIds.toString());

        Loger.d(handleFileIds.toString());
        Loger.d(map);

        String url = "http://partybuild.example/mobile/deepRootUnits/saveDeepRootUnites";
        String servData = NetHelper.postByFieldMap(url, getRetrofit(), map);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseCreateRecord(servData);
        }
    }

    @Override
    public String[] getPreData() {
        // The first entry is the same category string that addHandlePicToServer uses for uploads.
        return new String[]{"DeepRootUnits", "ledgerFileIds"};
    }

    /**
     * On any status other than 0, the record counts as saved and the screen closes. Otherwise the
     * server's desc is shown and the user can submit again.
     */
    @UiThread
    void parseCreateRecord(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                showToastInUI("提交成功！");
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
    }

    @Override
    protected void onDestroy() {
        // The ids match the @Background annotations, and true interrupts tasks that are already
        // running.
        BackgroundExecutor.cancelAll("loadData", true);
        BackgroundExecutor.cancelAll("addHandlePicToServer", true);
        super.onDestroy();
    }
}
