/*
 * Builds the learning-centre screen as a recycler list of three sections: a head row, a three-cell
 * grid of counts, and a vertical list of lectures, all filled from one server request. loadData
 * fetches the data and passes the response to parseMessages, which rebuilds the section list in
 * place and then calls refreshView. EducationFragment_ binds title, toolbar and the recycler view
 * before it calls setUpViews. Clicks on a grid cell open a fixed screen chosen by the cell's
 * title, and any other item opens its detail page in a web view.
 */
package cn.brilelix.partybuild.fragment.education;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.education.EducationInfoActivity_;
import cn.brilelix.partybuild.activity.education.LearningTasksActivity_;
import cn.brilelix.partybuild.activity.education.TestingCentreActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.OnlineLecturesContainerAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.education.OnlineLectures;
import cn.brilelix.partybuild.data.education.OnlineLecturesContainer;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationFragment extends BaseRecycleFragment {
    public static final String TAG = EducationFragment.class.getName();

    /**
     * Filled from the "isHide" fragment argument by EducationFragment_; it stays false when the
     * argument is absent, and true hides the toolbar in setUpViews.
     */
    boolean isHide;

    private UserServer mUserServer;
    String personName;

    TextView title;

    LinearLayout toolbar;

    private User user;

    /**
     * The same list object is handed to the adapter in setBaAdapter and is only ever cleared and
     * refilled, never replaced. mGridList and mList are placed inside its containers, so clearing
     * them also empties those sections.
     */
    List<OnlineLecturesContainer> mOnlineLecturesContainers = new MSaveList<>();
    List<OnlineLectures> mList = new MSaveList<>();
    List<OnlineLectures> mGridList = new MSaveList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UserServer stays open for the fragment's lifetime; onDestroy closes its Realm.
        mUserServer = new UserServer();
        user = mUserServer.queryUserFromRealm();
        personName = user.getPersonName();

    }

    @Override
    protected void setUpViews() {
        super.setUpViews();

        title.setText("学习中心");

        toolbar.setVisibility(isHide ? View.GONE : View.VISIBLE);

        xrecycleview.setBackgroundResource(R.color.colorEaeaea);

        setNoMoreFooter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new OnlineLecturesContainerAdapter(getActivity(), mOnlineLecturesContainers, this, personName);
    }

    @Override
    protected void loadData() {
        String url = "http://app-server.example/mobile/onlineClass/getOnlineClassList";

        String servData = NetHelper.getNoField(url, ((BaseActivity) getActivity()).getRetrofit());
        // The INTERRUPTED marker skips both the error path and parsing, so nothing is redrawn. An
        // empty response goes to loadError.
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
            }
        }
    }

    void parseMessages(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any non-zero status counts as success; zero shows the server's "desc" text as a
            // toast instead.
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                // optString returns an empty string rather than null for a missing key, and an
                // empty or non-object value makes the next line throw JSONException, which the
                // catch below logs.
                if (data != null) {
                    JSONObject dataObject = new JSONObject(data);

                    // Sections are rebuilt in a fixed order on every successful load: head first,
                    // then grid, then the vertical lecture list.
                    mOnlineLecturesContainers.clear();
                    mOnlineLecturesContainers.add(new OnlineLecturesContainer(OnlineLecturesContainer.TYPE_HEAD));

                    mGridList.clear();
                    // These three titles must match the cases in onAdapterItemClickListen, which
                    // routes clicks by title. Each count is 0 when its key is missing.
                    mGridList.add(new OnlineLectures("考试中心", dataObject.optInt("integralNum")));
                    mGridList.add(new OnlineLectures("学习任务", dataObject.optInt("memberPoint")));
                    mGridList.add(new OnlineLectures("任务提醒", dataObject.optInt("unReadNum")));

                    mOnlineLecturesContainers.add(new OnlineLecturesContainer(OnlineLecturesContainer.TYPE_GRID, mGridList));

                    String name = dataObject.optString("title");
                    String url = dataObject.optString("url");

                    mList.clear();
                    // "list" holds a JSON array as text; it is trimmed and decoded by
                    // parseOnlineLectures, and an empty value leaves the section with no items.
                    mList.addAll(parseOnlineLectures(dataObject.optString("list").trim()));
                    mOnlineLecturesContainers.add(new OnlineLecturesContainer(OnlineLecturesContainer.TYPE_VERTICAL, mList, name, url));
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Runs on every path, including a failure status and a parse error, so the view is redrawn
        // even when the data did not change.
        refreshView();
    }

    /**
     * Returns a new list, empty when the text is empty or when Gson decodes it to null, so callers
     * can addAll without a null check.
     */
    private List<OnlineLectures> parseOnlineLectures(String data) {
        List<OnlineLectures> list = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<OnlineLectures>>() {
            }.getType();
            List<OnlineLectures> lectures = gson.fromJson(data, listType);
            if (lectures != null) list.addAll(lectures);
        }
        return list;
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        OnlineLectures onlineLectures = (OnlineLectures) object;
        Loger.d(onlineLectures.getTitle());

        // Grid cells are recognised only by their title text. Any other title is treated as a
        // lecture, and its id and classId are put into the detail URL opened in WebViewActivity_.
        switch (onlineLectures.getTitle()) {
            case "考试中心":
                openActivity(TestingCentreActivity_.class, getActivity());
                break;
            case "学习任务":
                openActivity(LearningTasksActivity_.class, getActivity());
                break;
            case "任务提醒":
                openActivity(EducationInfoActivity_.class, getActivity());
                break;
            default:
                Map<String, Object> map = new HashMap<>();
                map.put("_title", onlineLectures.getTitle());
                map.put("_url", "http://app-server.example"
                        + "/mobile/onlineClass/onlineClassDetail?id=" + onlineLectures.getId()
                        + "&classId=" + onlineLectures.getClassId());
                openActivity(WebViewActivity_.class, getActivity(), map);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The task id matches the one EducationFragment_.loadData runs under; passing true also
        // interrupts a request already in progress.
        BackgroundExecutor.cancelAll("EducationFragment_loadData", true);
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
