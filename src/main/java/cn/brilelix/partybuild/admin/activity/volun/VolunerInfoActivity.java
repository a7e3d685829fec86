/*
 * Shows the full profile of one volunteer for the admin side. After the views are bound, setUpView
 * sets the title, shows a progress dialog and starts loadData on a background thread. loadData
 * fetches the record for the volId extra and hands a non-empty reply to parseMessages on the UI
 * thread. parseMessages closes the dialog and copies each present field into its TextView. The
 * background task carries an id so that onDestroy can cancel it, with interruption, when the
 * screen goes away.
 */
package cn.brilelix.partybuild.admin.activity.volun;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_voluner_info)
public class VolunerInfoActivity extends ToolBarBaseActivity {

    /**
     * Filled from the launching intent's extra of the same name, and sent unchanged as the volId
     * query field.
     */
    @Extra
    int volId;

    /**
     * Each view below is bound after layout inflation, by field name or by the given id. Any view
     * whose field the server leaves out keeps its layout text.
     */
    @ViewById
    TextView name;
    @ViewById
    TextView sex;
    @ViewById
    TextView nation;
    @ViewById(R.id.native_place)
    TextView nativePlace;
    @ViewById
    TextView birthday;
    @ViewById
    TextView telephone;
    @ViewById
    TextView occupation;
    @ViewById(R.id.postal_address)
    TextView postalAddress;
    @ViewById(R.id.present_address)
    TextView presentAddress;
    @ViewById(R.id.marital_status)
    TextView maritalStatus;
    @ViewById(R.id.id_number)
    TextView idNumber;
    @ViewById(R.id.working_unit)
    TextView workingUnit;
    @ViewById(R.id.party_branch)
    TextView partyBranch;
    @ViewById(R.id.party_membership_time)
    TextView partyMembershipTime;
    @ViewById(R.id.political_visage)
    TextView politicalVisage;
    @ViewById(R.id.party_member_status)
    TextView partyMemberStatus;
    @ViewById(R.id.become_volunteers)
    TextView becomeVolunteers;
    @ViewById(R.id.service_time)
    TextView serviceTime;
    @ViewById(R.id.service_expertise)
    TextView serviceExpertise;

    @AfterViews
    void setUpView(){
        super.setBarTitle("志愿者信息", Gravity.CENTER);
        showProgressDialog(R.string.please_wait,R.string.loding);
        loadData();
    }

    /**
     * This id string must match the one in onDestroy, or cancelAll would not stop this request.
     */
    @Background(id="VolunerInfoActivity_loadData")
    void  loadData(){
        Map<String,Object> map = new HashMap<>();
        map.put("volId",volId);
        String servData = NetHelper.getByFieldMap("http://app.example/mobile/volunteer/getVolunteerInfo",getRetrofit(),map);
        // An interrupted call returns without touching the UI, and an empty reply is treated as a
        // failure and goes to loadError.
        if(NetHelper.INTERRUPTED.equals(servData)){
            return;
        }
        if(TextUtils.isEmpty(servData)){
            loadError();
        }else{
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData){
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any nonzero status is taken as success. Status 0, or a missing status that optInt
            // reads as 0, shows the server's desc text instead.
            if(0 != jsonObject.optInt("status")) {
                jsonObject = jsonObject.optJSONObject("data");
                // Each field is set only when checkIsNull passes, so a missing key (an empty
                // string) or a null value leaves that view as it was.
                if(!checkIsNull(jsonObject.optString("volName"))) name.setText(jsonObject.optString("volName"));
                // Only the exact value "femal" shows 女; any other non-empty value, such as "male",
                // shows 男.
                if(!checkIsNull(jsonObject.optString("volSex"))) sex.setText("femal".equals(jsonObject.optString("volSex"))?"女":"男");
                if(!checkIsNull(jsonObject.optString("familyName"))) nation.setText(jsonObject.optString("familyName"));
                if(!checkIsNull(jsonObject.optString("nativePlace"))) nativePlace.setText(jsonObject.optString("nativePlace"));
                if(!checkIsNull(jsonObject.optString("maritalStatus"))) maritalStatus.setText(jsonObject.optString("maritalStatus"));
                if(!checkIsNull(jsonObject.optString("phonenum"))) telephone.setText(jsonObject.optString("phonenum"));
                if(!checkIsNull(jsonObject.optString("idCard"))) idNumber.setText(jsonObject.optString("idCard"));
                if(!checkIsNull(jsonObject.optString("birthday"))) birthday.setText(jsonObject.optString("birthday"));
                if(!checkIsNull(jsonObject.optString("postalAddrss"))) postalAddress.setText(jsonObject.optString("postalAddrss"));
                if(!checkIsNull(jsonObject.optString("residence"))) presentAddress.setText(jsonObject.optString("residence"));
                if(!checkIsNull(jsonObject.optString("occupation"))) occupation.setText(jsonObject.optString("occupation"));
                if(!checkIsNull(jsonObject.optString("workUnit"))) workingUnit.setText(jsonObject.optString("workUnit"));
                if(!checkIsNull(jsonObject.optString("orgName"))) partyBranch.setText(jsonObject.optString("orgName"));
                if(!checkIsNull(jsonObject.optString("joinPartyDate"))) partyMembershipTime.setText(jsonObject.optString("joinPartyDate"));
                if(!checkIsNull(jsonObject.optString("politicalStatus"))) politicalVisage.setText(jsonObject.optString("politicalStatus"));
                if(!checkIsNull(jsonObject.optString("partyMemStatus"))) partyMemberStatus.setText(jsonObject.optString("partyMemStatus"));
                // Unlike the other fields, this one is always set: applyToVol 1 shows 是, while 0,
                // a missing key or any other number shows 否.
                becomeVolunteers.setText(1==jsonObject.optInt("applyToVol")?"是":"否");
                if(!checkIsNull(jsonObject.optString("volTime"))) serviceTime.setText(jsonObject.optString("volTime"));
                if(!checkIsNull(jsonObject.optString("volServiceSpeName"))) serviceExpertise.setText(jsonObject.optString("volServiceSpeName"));
            } else{
                 showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is logged and then handled like an empty reply.
            Loger.e("json parse error-->>"+e.getMessage());
            loadError();
        }
    }

    /**
     * True for an empty string or for the literal text "null", the two forms a missing or
     * JSON-null value can take after optString.
     */
    private boolean checkIsNull(String s){
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    @Override
    protected void onDestroy() {
        // Cancels the fetch started in setUpView, interrupting it if it is already running, before
        // the base class tears down.
        BackgroundExecutor.cancelAll("VolunerInfoActivity_loadData",true);
        super.onDestroy();
    }
}
