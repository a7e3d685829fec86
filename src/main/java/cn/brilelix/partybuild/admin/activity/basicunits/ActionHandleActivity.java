/*
 * Loads one record by the id extra, fills five text fields and the picture list from it, and posts
 * the edited record back. loadData fetches on a background thread and hands the JSON to
 * parseMessages on the UI thread, which also keeps server fields in mMap. submit checks the
 * fields, stores their trimmed text and calls the base class's subDataToServe. The addOtherData
 * override then merges mMap, the id and those texts into the request map, and parseCreateRecord
 * reads the reply.
 */
package cn.brilelix.partybuild.admin.activity.basicunits;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BasePicActivity;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.HashMap;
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

@EActivity(R.layout.activity_action_handle)
public class ActionHandleActivity extends BasePicActivity {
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
     * Record id passed in by the caller; it is sent both when loading and when saving.
     */
    @Extra
    int id;


    /**
     * Server fields from the loaded record that the form doesn't show; addOtherData copies them
     * into the save request so they go back with it.
     */
    private Map<String, Object> mMap = new HashMap<>();
    /**
     * Trimmed form texts saved by submit for addOtherData to read when it builds the request.
     */
    private String togetherPerson, surveyContent, findQuestion, resolveQuestion, fillPerson;

    @Override
    protected void setViews() {
        setBarTitle("创建活动", Gravity.CENTER);

        // loadData runs on a background thread, so this returns before the record arrives.
        loadData();

        super.setViews();
    }

    /**
     * Task id cancelled in onDestroy; the two must stay equal.
     */
    @Background(id = "loadData")
    void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        String result = NetHelper.getByFieldMap("http://partyservice.example/mobile/deepRootUnits/getDeepRootUnitsById", getRetrofit(), map);
        // An INTERRUPTED result is dropped with no error; an empty one counts as a failed load.
        if (!NetHelper.INTERRUPTED.equals(result)) {
            if (TextUtils.isEmpty(result)) {
                loadError();
            } else {
                parseMessages(result);
            }
        }
    }

    @UiThread
    void parseMessages(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Any non-zero status is success; zero shows the server's desc text as a toast.
            if (0 != obj.optInt("status")) {
                String dataJson = obj.optString("data");
                JSONObject data = new JSONObject(dataJson);
                // 保存发布信息所需数据
                mMap.put("createUserId", data.opt("createUserId"));
                mMap.put("createOrganId", data.opt("createOrganId"));
                    mMap.put("organId", data.opt("organId"));
                mMap.put("updateUserId", data.opt("updateUserId"));
                mMap.put("createUserId", data.opt("createUserId"));
                mMap.put("surveyDate", data.opt("surveyDate"));
                mMap.put("surveyTypeCode", data.opt("surveyTypeCode"));
                mMap.put("surveyTitle", data.opt("surveyTitle"));
                mMap.put("spotPerson", data.opt("spotPerson"));
                mMap.put("leaderName", data.opt("leaderName"));

                // Each field is filled only when the server value passes StringUtil.isNotNull, so
                // the layout's own text stays otherwise.
                if (StringUtil.isNotNull(data.optString("togetherPerson"))) {
                    etFollowPeople.setText(data.optString("togetherPerson"));
                }
                if (StringUtil.isNotNull(data.optString("surveyContent"))) {
                    etContent.setText(data.optString("surveyContent"));
                }
                if (StringUtil.isNotNull(data.optString("findQuestion"))) {
                    etFindQuestion.setText(data.optString("findQuestion"));
                }
                if (StringUtil.isNotNull(data.optString("resolveQuestion"))) {
                    etResolveQuestion.setText(data.optString("resolveQuestion"));
                }
                if (StringUtil.isNotNull(data.optString("fillPerson"))) {
                    etCompletedBy.setText(data.optString("fillPerson"));
                }

               // Replaces the picture list with the record's files; when handleFiles is absent the
               // list is left as it was.
               if (data.optJSONArray("handleFiles") != null) {
                   JSONArray msgArray = data.optJSONArray("handleFiles");

                    miniPicItem.clear();
                    for (int i = 0; i < msgArray.length(); i++) {
                        String thumbUrl = msgArray.getJSONObject(i).optString("uri");
                        if (!thumbUrl.startsWith("http://partyservice.example/")){
                            thumbUrl = "http://partyservice.example/" + thumbUrl;
                        }
                        String fileName = msgArray.getJSONObject(i).optString("fileName");
                        int fileId = msgArray.getJSONObject(i).optInt("fileId");
                        PicItem picItem = new PicItem(fileName, thumbUrl);
                        picItem.setFileId(fileId);
                        miniPicItem.add(picItem);
                    }
                    setDefaultSelector();
                    Loger.d(miniPicItem);
                    // The adapter must be told after the list changes, or the grid keeps showing
                    // the old pictures.
                    mPhotoMiniAdapter.notifyDataSetChanged();
                }

            } else {
                showToastInUI(obj.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Click
    void submit() {
        // Checks run in this order and stop at the first empty field, and trim makes a field of
        // only spaces count as empty.
        if (TextUtils.isEmpty(etFollowPeople.getText().toString().trim())) {
            showToastInUI("请填写随行人员！");
        } else if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            showToastInUI("请填写调研内容！");
        } else if (TextUtils.isEmpty(etFindQuestion.getText().toString().trim())) {
            showToastInUI("请填写发现问题！");
        } else if (TextUtils.isEmpty(etResolveQuestion.getText().toString().trim())) {
            showToastInUI("请填写解决问题！");
        } else if (TextUtils.isEmpty(etCompletedBy.getText().toString().trim())) {
            showToastInUI("请填写填表人！");
        } else {
            // 信息提交
            togetherPerson = etFollowPeople.getText().toString().trim();
            surveyContent = etContent.getText().toString().trim();
            findQuestion = etFindQuestion.getText().toString().trim();
            resolveQuestion = etResolveQuestion.getText().toString().trim();
            fillPerson = etCompletedBy.getText().toString().trim();

            showProgressDialog(R.string.please_wait, R.string.submiting);
            subDataToServe();
        }
    }

    @Override
    protected void addOtherData(Map<String, Object> map) {
        // mMap goes in first so the id and form values put after it win on any shared key.
        map.putAll(mMap);
        map.put("id", id);
        map.put("togetherPerson", togetherPerson);
        map.put("surveyContent", surveyContent);
        map.put("resolveQuestion", resolveQuestion);
        map.put("findQuestion", findQuestion);
        map.put("fillPerson", fillPerson);

        Loger.d(map);
        String result = NetHelper.postByFieldMap("http://partyservice.example/mobile/deepRootUnits/saveDeepRootUnites", getRetrofit(), map);
        // An empty reply counts as failure; any other text, including one that isn't JSON, goes to
        // parseCreateRecord.
        if (TextUtils.isEmpty(result)) {
            loadError();
        } else {
            parseCreateRecord(result);
        }
    }

    @Override
    public String[] getPreData() {
        return new String[]{"DeepRootUnits", "handleFileIds"};
    }

    @UiThread
    void parseCreateRecord(String result) {
        // Dismissed before parsing so the dialog closes on every reply this method handles.
        dismissProgressDialog();
        try {
            JSONObject obj = new JSONObject(result);
            if (0 != obj.optInt("status")) {
                showToastInUI("提交成功！");
                // Closes the screen only on success; on failure the form stays for another try.
                finish();
            } else {
                showToastInUI(obj.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
    }

    @Override
    protected void onDestroy() {
        // true also interrupts a load already running.
        BackgroundExecutor.cancelAll("loadData", true);
        super.onDestroy();
    }

}
