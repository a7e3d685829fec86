/*
 * Fetches the signed-in member's archive record from the server and fills one read-only text view
 * per field. setUpView sets the bar title and starts loadData; loadData makes the blocking request
 * and hands a non-empty reply to parseMessages, which copies each key of the "data" object into
 * the view of the same name. An interrupted request ends the flow silently, and onDestroy cancels
 * the pending load so no work outlives the page.
 */
package cn.brilelix.partybuild.activity.personal;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人档案。
 * No AndroidAnnotations here: the hand-written ArchivesActivity_ binds the views, calls setUpView
 * and runs loadData in the background and parseMessages on the UI thread.
 */
public class ArchivesActivity extends ToolBarBaseActivity {

    /**
     * Each text view shows the "data" key spelled like its field; parseMessages is the only code
     * here that writes them.
     */
    TextView name;
    TextView sex;
    TextView nation;
    TextView nativePlace;
    TextView maritalStatus;
    TextView telephone;
    TextView idNumber;
    TextView birthday;
    TextView postalAddress;
    TextView presentAddress;
    TextView graduationSchool;
    TextView educationName;
    TextView degreeName;
    TextView professionalName;
    TextView graduationTime;
    TextView occupation;
    TextView post;
    TextView workingHours;
    TextView workingUnit;
    TextView operatingPost;
    TextView partyBranch;
    TextView partyMembershipTime;
    TextView partyClassification;
    TextView mobilePartyMembers;
    TextView partyMembership;
    TextView membersType;
    TextView partyInstructor;
    TextView reportingCommunity;
    TextView partyRepresentative;
    TextView difficultMember;
    LinearLayout layout1;

    void setUpView() {
        setBarTitle("个人档案", Gravity.CENTER);
        loadData();
    }

    /**
     * This is a blocking network call, so it must not run on the UI thread.
     */
    void loadData() {
        String servData = NetHelper.getNoField("http://partybuild.example/mobile/partyMember/getArchives", getRetrofit());
        // INTERRUPTED means the request was cut off, so neither an error nor a parse follows; an
        // empty reply goes to loadError instead.
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
            }
        }
    }

    void parseMessages(String servData) {
        // Stops once isDestroy is set, so the views of a finished page are never written.
        if (isDestroy) return;
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A non-zero status counts as success; 0 or a missing status falls through to the
            // toast with the reply's "desc" text.
            if (0 != jsonObject.optInt("status")) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing or non-object "data" leaves every view unchanged; optString gives ""
                // for an absent key, so an incomplete record blanks only those views.
                if (data != null) {
                    name.setText(data.optString("name"));
                    sex.setText(data.optString("sex"));
                    nation.setText(data.optString("nation"));
                    nativePlace.setText(data.optString("nativePlace"));
                    maritalStatus.setText(data.optString("maritalStatus"));
                    telephone.setText(data.optString("telephone"));
                    idNumber.setText(data.optString("idNumber"));
                    birthday.setText(data.optString("birthday"));
                    postalAddress.setText(data.optString("postalAddress"));
                    presentAddress.setText(data.optString("presentAddress"));
                    graduationSchool.setText(data.optString("graduationSchool"));
                    educationName.setText(data.optString("educationName"));
                    degreeName.setText(data.optString("degreeName"));
                    professionalName.setText(data.optString("professionalName"));
                    graduationTime.setText(data.optString("graduationTime"));
                    occupation.setText(data.optString("occupation"));
                    post.setText(data.optString("post"));
                    workingHours.setText(data.optString("workingHours"));
                    workingUnit.setText(data.optString("workingUnit"));
                    operatingPost.setText(data.optString("operatingPost"));
                    partyBranch.setText(data.optString("partyBranch"));
                    partyMembershipTime.setText(data.optString("partyMembershipTime"));
                    partyClassification.setText(data.optString("partyClassification"));
                    mobilePartyMembers.setText(data.optString("mobilePartyMembers"));
                    partyMembership.setText(data.optString("partyMembership"));
                    membersType.setText(data.optString("membersType"));
                    partyInstructor.setText(data.optString("partyInstructor"));
                    reportingCommunity.setText(data.optString("reportingCommunity"));
                    partyRepresentative.setText(data.optString("partyRepresentative"));
                    difficultMember.setText(data.optString("difficultMember"));
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and the views keep whatever they showed before.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the task queued under this id, interrupting it if it is already running, before
        // the base class tears the page down.
        BackgroundExecutor.cancelAll("ArchivesActivity_loadData", true);
        super.onDestroy();
    }
}
