/*
 * Builds and submits a new meeting record for an organisation. On start it fills the date and
 * first-level type, and adds a trailing "add picture" placeholder to the photo grid. For the SHYK
 * and DGW types only, it also loads a second-level type list in the background. The user picks
 * pictures (gallery, camera or preview edits), attendees (through a fragment) and other fields.
 * Submit validates the form, copies the values into fields and starts a background chain. The
 * pictures are uploaded first, then the meeting is saved with the returned file ids, and the
 * screen closes on success.
 */
package cn.brilelix.partybuild.admin.activity.organlife;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.adapter.organlife.MeetType2Adapter;
import cn.brilelix.partybuild.admin.data.MeetingJoiner;
import cn.brilelix.partybuild.admin.data.MetType;
import cn.brilelix.partybuild.admin.fragment.organlife.MeetJoinerFragment;
import cn.brilelix.partybuild.admin.fragment.organlife.MeetJoinerFragment_;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click callback serves both the photo grid and the second-level type list, so
 * onAdapterItemClickListen tells them apart by the clicked item's class.
 */
@EActivity(R.layout.activity_new_meeting)
public class NewMeetingActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {
    @ViewById
    TextView addTime;
    @ViewById
    FrameLayout container;
    @ViewById
    TextView joiner,peoples;
    @ViewById
    EditText emcee, lecturers, mainText, meetTheme, address;
    @ViewById(R.id.isLearn)
    CheckBox checkBox;
    /**
     * 1 while the study checkbox is checked, else 0; it is only sent when the checkbox is enabled.
     */
    private int isStudy;

    /**
     * organId, typeName and typeCode come from the launching Intent; typeCode fixes the
     * first-level meeting type and decides whether a second-level type is offered and required.
     */
    @Extra
    int organId;
    @Extra
    String typeName, typeCode;

    @ViewById
    TextView meetType, meetType2;
    @ViewById
    RecyclerView meetType2Recy, photoRecy;
    @ViewById
    LinearLayout meetType2Root;

    /**
     * Backs meetType2Adapter; parseDictData refills it in place, so the adapter keeps seeing the
     * same list object.
     */
    private List<MetType> mMetTypes = new ArrayList<>();
    private MeetType2Adapter meetType2Adapter;
    /**
     * The current attendee selection; it is handed to the joiner fragment as preselection and
     * serialised to JSON on submit.
     */
    private List<MeetingJoiner> mJoiners = new ArrayList<>();

    @AfterViews
    void setViews() {
        setBarTitle("新增会议", Gravity.CENTER);
        this.meetingType = typeCode;
        meetType.setText(typeName);
        initTime();
        setDefaultSelector();
        setPhotoRecy();

        // For any other typeCode the second-level row is not made visible here and no type list is
        // requested.
        if(hasDict()){
            initMeetType2Recy();
            loadDictData();
            meetType2Root.setVisibility(View.VISIBLE);
        }
    }

    private void initMeetType2Recy() {
        meetType2Recy.setLayoutManager(new LinearLayoutManager(this));
        meetType2Adapter = new MeetType2Adapter(this, mMetTypes);
        meetType2Adapter.setAdapterItemClickListen(this);
        meetType2Recy.setAdapter(meetType2Adapter);
    }

    /**
     * A null or empty typeCode gives false; the comparison is exact and case-sensitive.
     */
    private boolean hasDict(){
        if(TextUtils.isEmpty(typeCode))
            return false;

        return typeCode.equals("SHYK") || typeCode.equals("DGW");
    }

    @CheckedChange
    void isLearn(boolean isChecked) {
        isStudy = isChecked ? 1 : 0;
    }

    private PhotoMiniAdapter mPhotoMiniAdapter;

    private void setPhotoRecy() {
        // Four columns per row, with 3 px padding around the grid.
        photoRecy.setLayoutManager(new GridLayoutManager(this, 4));
        mPhotoMiniAdapter = new PhotoMiniAdapter(this, miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        photoRecy.setPadding(3, 3, 3, 3);
        mPhotoMiniAdapter.setAdapterItemClickListen(this);
    }

    /**
     * The picked pictures, followed by a placeholder named DEFAULT_SELECTOR that has no path;
     * several places drop the last element, relying on it being that placeholder.
     */
    ArrayList<PicItem> miniPicItem = new ArrayList<>();

    /**
     * Appends without checking, so callers remove the old placeholder first or two add tiles would
     * appear.
     */
    private void setDefaultSelector() {
        PicItem picItem = new PicItem();
        picItem.setName(PhotoMiniAdapter.DEFAULT_SELECTOR);
        miniPicItem.add(picItem);
    }

    /**
     * The task id matches the one cancelled in onDestroy.
     */
    @Background(id = "NewMeetingActivity_loadDictData")
    void loadDictData() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", typeCode);
        String servData = NetHelper.postByFieldMap("http://party-app.example/mobile/organLife/getMetingTypeList", getRetrofit(), map);
        // An interrupted request returns without touching the UI.
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseDictData(servData);
        }
    }

    @UiThread
    void parseDictData(String servData) {
        List<MetType> list = new MSaveList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                Loger.d(data);
                if (data != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MetType>>() {
                    }.getType();
                    List<MetType> metTypes = gson.fromJson(data, listType);
                    list.addAll(metTypes);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        mMetTypes.clear();
        mMetTypes.addAll(list);
        meetType2Adapter.notifyDataSetChanged();
    }

    private void initTime() {
        Calendar cal = Calendar.getInstance();
        // Only the date part, e.g. "yyyy-MM-dd"; this text is later sent unchanged as timeStr.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        addTime.setText(sdf.format(cal.getTime()));
    }

    @Override
    protected void onDestroy() {
        // Cancelling with true interrupts running tasks; each of these tasks stops early when
        // NetHelper reports INTERRUPTED.
        BackgroundExecutor.cancelAll("NewMeetingActivity_loadDictData", true);
        BackgroundExecutor.cancelAll("NewMeetingActivity_addPicToServer", true);
        BackgroundExecutor.cancelAll("NewMeetingActivity_addVisitRecord", true);
        super.onDestroy();
    }

    /**
     * The three codes tell apart gallery, camera and preview results in onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PREVIEW_REQUEST_CODE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result is appended before the placeholder, e.g. [A, +] plus picks [B, C]
        // becomes [A, B, C, +]. Earlier picks stay.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("mSelItems");
            miniPicItem.remove(miniPicItem.size() - 1);
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            // Without an output extra, ACTION_IMAGE_CAPTURE returns only a small bitmap under
            // "data". It is written as JPEG at quality 80 to partybuild/image/<yyyyMMddHHmmss>.jpg
            // on external storage, then added like a gallery pick.
            Bitmap b = (Bitmap) data.getExtras().get("data");
            String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String srcPath = Environment.getExternalStorageDirectory().toString() + File.separator + "partybuild/image/" + name + ".jpg";
            File myCaptureFile = new File(srcPath);
            BufferedOutputStream bos = null;
            try {//这个是防止路径没有的被创建
                // When storage is not mounted nothing is written and the picture list stays
                // unchanged.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Creates partybuild/image on first use so the FileOutputStream can open.
                    if (!myCaptureFile.getParentFile().exists())
                        myCaptureFile.getParentFile().mkdirs();
                    bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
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
        } else if (resultCode == Activity.RESULT_OK && requestCode == PREVIEW_REQUEST_CODE) {
            // The preview gets the list without the placeholder and returns the edited list, so
            // the list is replaced wholesale and the placeholder re-added at the end.
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("miniPicItem");
            miniPicItem.clear();
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matches the switch below: index 0 opens the gallery picker, 1 the camera.
     */
    private String[] items = {"选择本地图片", "拍照"};

    @Override
    public void onAdapterItemClickListen(Object o) {
        if (o instanceof PicItem) {
            PicItem picItem = (PicItem) o;
            // The add tile opens the source chooser; any real picture opens the preview instead.
            if (PhotoMiniAdapter.DEFAULT_SELECTOR.equals(picItem.getName())) {
                new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                break;
                        }
                    }
                }).show();
            } else {
                // The copy drops the placeholder so the preview works only on real pictures; it
                // holds the same objects, so indexOf finds the tapped one.
                ArrayList<PicItem> selItems = new ArrayList<>();

                selItems.addAll(miniPicItem);
                selItems.remove(selItems.size() - 1);

                Map<String, Object> map = new HashMap<>();
                map.put("miniPicItem", selItems);
                map.put("index", selItems.indexOf(picItem));
                openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE, map);
            }
        }else if(o instanceof MetType){
            showView(meetType2Recy, View.GONE);
            MetType metType = (MetType) o;
            meetType2.setText(metType.getText());
            type = metType.getValue();

            // For the type whose text is "党课" the study box is unchecked and disabled, which sets
            // isStudy to 0 and keeps isStudy out of the save request. Other types re-enable it but
            // do not re-check it.
            if(metType.getText().equals("党课")){
                checkBox.setEnabled(false);
                checkBox.setChecked(false);
                checkBox.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTransparent58));
            }else{
                checkBox.setEnabled(true);
                checkBox.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTransparent));
            }
        }
    }

    @Click
    void meetType2Root(){
        // The list opens only after loadDictData has brought at least one type.
        if(!mMetTypes.isEmpty())
            showView(meetType2Recy,View.VISIBLE);
    }

    @Click(R.id.addTime)
    void addTime() {
        // The dialog starts from the date currently shown.
        ViewDateTimePickDialog viewDateTimePickDialog = new ViewDateTimePickDialog(NewMeetingActivity.this, true, false,
                addTime.getText().toString().trim());
        viewDateTimePickDialog.dateTimePicKDialog(addTime);
    }

    @Click
    void joiner(final View v) {
        // The container is made visible before the fragment is placed in it; onBackPressed hides
        // it again.
        showView(container, View.VISIBLE);
        MeetJoinerFragment fragment = new MeetJoinerFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("type", typeCode);
        fragment.setArguments(bundle);
        // The callback replaces the selection and shows the names comma-joined in the clicked view
        // and their count in peoples, e.g. attendees A and B give "A,B" and "2".
        fragment.setSleJoinerListener(new MeetJoinerFragment.SleJoinerListener() {
            @Override
            public void OnSleJoinerListener(List<MeetingJoiner> meetingJoiners) {
                mJoiners.clear();
                mJoiners.addAll(meetingJoiners);
                TextView tv = (TextView) v;
                String names = "";
                if (!meetingJoiners.isEmpty()) {
                    for (int i = 0; i < meetingJoiners.size(); i++) {
                        names += meetingJoiners.get(i).getName();
                        if (i != meetingJoiners.size() - 1) {
                            names += ",";
                        }
                    }
                }

                tv.setText(names);
                peoples.setText(""+meetingJoiners.size());
            }
        });
        // Passing the current list lets a reopened fragment show the earlier picks.
        fragment.setSelMeetingJoiner(mJoiners);
        showFragmentCanBackStack(R.id.container, fragment, MeetJoinerFragment.TAG);
    }

    @Click
    void submit() {
        // Checks run in this order and stop at the first empty field with its own toast; the
        // lecturer field is optional.
        if (TextUtils.isEmpty(meetTheme.getText().toString().trim())) {
            showToastInUI("请填写会议主题！");
            return;
        }
        if (TextUtils.isEmpty(address.getText().toString().trim())) {
            showToastInUI("请填写会议地点！");
            return;
        }
        if (TextUtils.isEmpty(emcee.getText().toString().trim())) {
            showToastInUI("请填写主持人！");
            return;
        }
        if (TextUtils.isEmpty(mainText.getText().toString().trim())) {
            showToastInUI("请填写正文！");
            return;
        }
        // Attendees are checked through the names text, which is empty when none are chosen.
        if (TextUtils.isEmpty(joiner.getText().toString().trim())) {
            showToastInUI("请选择参会者！");
            return;
        }

        // A second-level type is required only for the types that offer one.
        if(hasDict()){
            if(TextUtils.isEmpty(type)){
                showToastInUI("请选择会议类型！");
                return;
            }
        }

        // The form values are copied into fields here, on the UI thread, because addVisitRecord
        // reads them later from a background thread.
        theme = meetTheme.getText().toString().trim();
        place = address.getText().toString().trim();
        host = emcee.getText().toString().trim();
        lecturer = lecturers.getText().toString().trim();
        Gson gson = new Gson();
        receivers = gson.toJson(mJoiners);
        // The attendee count text set by the joiner callback.
        totalPerson = peoples.getText().toString().trim();
        time = addTime.getText().toString().trim();
        text = mainText.getText().toString().trim();
        // The dialog is dismissed by parseAddPic on a status-0 reply or by parseVisitRecord.
        showProgressDialog(R.string.please_wait, R.string.submiting);
        addPicToServer();
    }

    @Background(id = "NewMeetingActivity_addPicToServer")
    void addPicToServer() {
        fileIds.setLength(0);// 重新提交时不带上次上传的编号
        List<File> files = new MSaveList<>();
        // Only items with a path count, so the placeholder is skipped.
        for (PicItem picItem : miniPicItem) {
            if (!TextUtils.isEmpty(picItem.getPath())) {
                files.add(new File(picItem.getPath()));
            }
        }
        // At least one picture is required before anything is sent.
        if (files.isEmpty()) {
            showToastInUI("请选择上传图片！");
            return;
        }
        // All pictures go up in one multipart request tagged "PartyVisit".
        String servData = NetHelper.postMultiPic("http://party-app.example/mobile/fileUpload/uploadFile", getRetrofit(), files, "PartyVisit");
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseAddPic(servData);
        }
    }

    private StringBuilder fileIds = new StringBuilder();

    /**
     * Runs on the background thread of addPicToServer. It joins one fileId per array element, e.g.
     * [{fileId:5},{fileId:9}] gives "5,9"; an element without fileId adds 0.
     */
    private void parseAddPic(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                if (data != null) {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        fileIds.append(jo.optLong("fileId"));
                        fileIds.append(",");
                    }

                    // Strips the trailing comma; an empty array leaves fileIds empty.
                    if (fileIds.length() > 0)
                        fileIds.deleteCharAt(fileIds.length() - 1);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
                dismissProgressDialog();
                return;
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
            return;
        }
        // The meeting record is saved only after a successful upload, with the ids in fileIds. A
        // failed or unreadable upload reply shows its error and saves nothing.
        addVisitRecord();
    }

    /**
     * Filled by submit and read by addVisitRecord.
     */
    private String theme, place, type, receivers, host, lecturer, time, text, totalPerson, meetingType;

    /**
     * Called from parseAddPic, itself on a background thread; the annotation runs it as a separate
     * background task under its own id.
     */
    @Background(id = "NewMeetingActivity_addVisitRecord")
    void addVisitRecord() {

        Map<String, Object> map = new HashMap<>();
        map.put("meetingType", meetingType);
        map.put("organId", organId);
        map.put("theme", theme);
        // type is left out when no second-level type was picked.
        if(!TextUtils.isEmpty(type))
            map.put("type", type);
        // isStudy is left out while the box is disabled, i.e. after the "党课" type was chosen.
        if(checkBox.isEnabled())
            map.put("isStudy", isStudy);
        map.put("timeStr", time);
        map.put("place", place);
        map.put("host", host);
        map.put("lecturer", lecturer);
        map.put("receivers", receivers);
        map.put("totalPerson", totalPerson);
        map.put("text", text);
        // The comma-separated ids from the picture upload, linking the pictures to this meeting.
        map.put("fileIds", fileIds.toString());
        Loger.d(map);
        String servData = NetHelper.postByFieldMap("http://party-app.example/mobile/organLife/saveMeeting", getRetrofit(), map);
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseVisitRecord(servData);
        }
    }

    @UiThread
    void parseVisitRecord(String servData) {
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
    public void onBackPressed() {
        // Default back handling runs first; the joiner container is then hidden if it was showing.
        super.onBackPressed();
        if (container.getVisibility() == View.VISIBLE)
            showView(container, View.GONE);
    }
}
