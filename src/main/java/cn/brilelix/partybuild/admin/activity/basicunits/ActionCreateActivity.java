/*
 * Screen for creating a record that is posted to the deepRootUnits save endpoint. setViews fills
 * the leader name from the stored user and today's date, then starts a background fetch of
 * dictionary data. parseMessages turns that data into branch and form lists for the two pickers.
 * submit checks the subject, on-site personnel and leader fields before starting the upload.
 * addOtherData puts the chosen ids and texts into the request map, posts it, and passes the reply
 * to parseCreateRecord, which closes the screen on success. onDestroy closes the Realm handle and
 * cancels the fetch.
 */
package cn.brilelix.partybuild.admin.activity.basicunits;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BasePicActivity;
import cn.brilelix.partybuild.admin.data.basicunits.BranchBean;
import cn.brilelix.partybuild.admin.data.basicunits.FormBean;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_action_create)
public class ActionCreateActivity extends BasePicActivity {
    @ViewById(R.id.branch)
    TextView tvBranch;
    @ViewById(R.id.form)
    TextView tvForm;
    @ViewById(R.id.time)
    TextView tvTime;
    @ViewById(R.id.onSitePersonnel)
    EditText etOnSitePersonnel;
    @ViewById(R.id.subject)
    EditText etSubject;
    @ViewById(R.id.leaderName)
    EditText leaderName;
    /**
     * This is created in setViews and closed in onDestroy, so every Realm query on this screen
     * must happen between those two calls.
     */
    private UserServer mUserServer;
    private List<BranchBean> mBranchBeans = new ArrayList<>();
    private List<FormBean> mFormBeans = new ArrayList<>();
    /**
     * This is set only by the branch picker; if the user never picks a branch it stays 0 and is
     * sent as organId 0.
     */
    private int branchId;
    /**
     * This is set only by the form picker and stays null until a form is chosen.
     */
    private String formCode;
    private String time;
    private String onSitePersonnel;
    private String subject;
    private String myLeaderName;

    @Override
    protected void setViews() {
        setBarTitle("创建活动", Gravity.CENTER);
        mUserServer = new UserServer();
        User user = mUserServer.queryUserFromRealm();
        // The leader name is prefilled only when a user is stored and the name is not blank after
        // trimming; otherwise the user has to type it.
        if (null != user && !TextUtils.isEmpty(user.getPersonName().trim())) {
            Loger.d(user.getPersonName());
            leaderName.setText(user.getPersonName());
        }

        initTime();
        loadDictData();
        super.setViews();
    }

    /**
     * This id is the one cancelAll uses in onDestroy, so a fetch still running when the screen
     * closes is cancelled.
     */
    @Background(id = "ActionCreateActivity_loadDictData")
    void loadDictData() {
        String servData = NetHelper.getNoField("http://partybuild.example/mobile/deepRootUnits/getDataDicts", getRetrofit());
        // A result equal to NetHelper.INTERRUPTED is dropped without an error. An empty result
        // calls loadError, and anything else is parsed.
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
            }
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<BranchBean> branchBeans = new MSaveList<>();
        List<FormBean> formBeans = new MSaveList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A non-zero status counts as success; a status of 0 shows the server's desc text
            // instead.
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                if (null != data) {
                    Gson gson = new Gson();
                    // The DYBM array feeds the branch picker and the DYXS array feeds the form
                    // picker, both read from the same data object.
                    String branchData = new JSONObject(data).optString("DYBM");
                    Type branchType = new TypeToken<List<BranchBean>>() {
                    }.getType();
                    List<BranchBean> beanList = gson.fromJson(branchData, branchType);
                    branchBeans.addAll(beanList);
                    String formData = new JSONObject(data).optString("DYXS");
                    Type formType = new TypeToken<List<FormBean>>() {
                    }.getType();
                    List<FormBean> formList = gson.fromJson(formData, formType);
                    formBeans.addAll(formList);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // The stored lists are replaced even after a failed status or a parse error, which leaves
        // them empty so the next picker tap fetches again.
        mBranchBeans.clear();
        mBranchBeans.addAll(branchBeans);
        mFormBeans.clear();
        mFormBeans.addAll(formBeans);
    }

    /**
     * 支部选择
     */
    @Click(R.id.branch)
    void branch() {
        // An empty list means the dictionary is not loaded yet, so the tap fetches again instead
        // of opening an empty picker.
        if (mBranchBeans.isEmpty()) {
            showToastInUI("重新获取数据");
            loadDictData();
        } else {
            //条件选择器
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = mBranchBeans.get(options1).getName();
                    // options1 indexes mBranchBeans, the same list given to setPicker, so the
                    // shown name and the stored id come from one entry.
                    branchId = mBranchBeans.get(options1).getId();
                    tvBranch.setText(tx);
                }
            }).build();
            pvOptions.setPicker(mBranchBeans);//一级选择器
            pvOptions.show();
        }
    }

    @Click(R.id.form)
    void form() {
        if (mFormBeans.isEmpty()) {
            showToastInUI("重新获取数据");
            loadDictData();
        } else {
            //条件选择器
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = mFormBeans.get(options1).getText();
                    // The form's value, not its displayed text, is what is sent as surveyTypeCode.
                    formCode = mFormBeans.get(options1).getValue();
                    tvForm.setText(tx);
                }
            }).build();
            pvOptions.setPicker(mFormBeans);//一级选择器
            pvOptions.show();
        }
    }

    /**
     * 时间默认格式化
     */
    private void initTime() {
        Calendar cal = Calendar.getInstance();
        // The default date uses the year-month-day pattern, the same text time() passes back to
        // the picker dialog as its start value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        tvTime.setText(sdf.format(cal.getTime()));
    }

    @Override
    protected void onDestroy() {
        // Realm is closed before the background fetch is cancelled, and super.onDestroy runs last.
        mUserServer.closeRealm();
        BackgroundExecutor.cancelAll("ActionCreateActivity_loadDictData", true);
        super.onDestroy();
    }

    @Click(R.id.time)
    void time() {
        // The dialog opens at the date currently shown and writes the picked value back into
        // tvTime, which submit reads later.
        ViewDateTimePickDialog viewDateTimePickDialog = new ViewDateTimePickDialog(this, true, false, tvTime.getText().toString().trim());
        viewDateTimePickDialog.dateTimePicKDialog(tvTime);
    }

    @Click
    void submit() {
        // The checks run in order: subject, then on-site personnel, then leader name. Only the
        // first empty field is reported.
        if (TextUtils.isEmpty(etSubject.getText().toString().trim())) {
            showToastInUI("请填写调研主题！");
        } else if (TextUtils.isEmpty(etOnSitePersonnel.getText().toString().trim())) {
            showToastInUI("请填写现场人员！");
        } else if (TextUtils.isEmpty(leaderName.getText().toString().trim())) {
            showToastInUI("请填写发文领导！");
        } else {
            // The trimmed texts are copied into fields here because addOtherData reads those
            // fields, not the views.
            subject = etSubject.getText().toString().trim();
            myLeaderName = leaderName.getText().toString().trim();
            onSitePersonnel = etOnSitePersonnel.getText().toString().trim();
            time = tvTime.getText().toString().trim();
            showProgressDialog(R.string.please_wait, R.string.submiting);
            // The progress dialog shown just before this call is dismissed by parseCreateRecord.
            subDataToServe();
        }
    }

    @Override
    protected void addOtherData(Map<String, Object> map) {
        // The keys are the server's parameter names; the branch and form come from picker state,
        // the rest from the values captured in submit.
        map.put("surveyTypeCode", formCode);
        map.put("organId", branchId);
        map.put("surveyTitle", subject);
        map.put("surveyDate", time);
        map.put("spotPerson", onSitePersonnel);
        map.put("leaderName", myLeaderName);
        Loger.d(map);
        // An empty response calls loadError without going to parseCreateRecord.
        String servData = NetHelper.postByFieldMap("http://partybuild.example/mobile/deepRootUnits/saveDeepRootUnites", getRetrofit(), map);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseCreateRecord(servData);
        }
    }

    @Override
    public String[] getPreData() {
        return new String[]{"DeepRootUnits", "ledgerFileIds"};
    }

    @UiThread
    void parseCreateRecord(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // As with the dictionary fetch, a non-zero status means the record was saved and the
            // screen finishes; otherwise desc is shown and the form stays open.
            if (0 != jsonObject.optInt("status")) {
                showToastInUI("提交成功！");
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // A reply that isn't valid JSON is logged and reported through loadError.
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
    }
}
