/*
 * Lets the user tick meeting participants from a list sent by the server. setViews attaches the
 * adapter to mMeetingJoiners and starts loadData in the background. parseMessages, on the UI
 * thread, decodes the reply and sorts it by sortKey. It then rebuilds the adapter's checked
 * positions from the people given earlier through setSelMeetingJoiner. Taps flip one position, and
 * confirm gathers the checked rows and passes them to the listener. setSelMeetingJoiner and
 * setSleJoinerListener should be called before the list arrives, because earlier choices are
 * applied only while parsing.
 */
package cn.brilelix.partybuild.admin.fragment.organlife;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.adapter.organlife.MeetingJoinerAdapter;
import cn.brilelix.partybuild.admin.data.MeetingJoiner;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择参会人员: the participants of a meeting type, grouped by letter, with a checkbox each.
 * "确定" hands the checked ones to the listener and closes the picker.
 */
@EFragment(R.layout.fragment_meet_joiner)
public class MeetJoinerFragment extends BaseFragment implements BaseAdapter.AdapterItemClickListen {
    public static final String TAG = MeetJoinerFragment.class.getName();

    /**
     * This is sent to the server as the "type" parameter and chooses which participants are
     * listed.
     */
    @FragmentArg
    String type;

    @ViewById
    RecyclerView recycleview;
    @ViewById
    TextView noData;

    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than replaced.
     */
    private List<MeetingJoiner> mMeetingJoiners = new ArrayList<>();
    /**
     * This list is used only to re-check rows when the list loads.
     */
    private List<MeetingJoiner> mSelMeetingJoiners = new ArrayList<>();
    private MeetingJoinerAdapter mMeetingJoinerAdapter;
    private SleJoinerListener mSleJoinerListener;

    @AfterViews
    void setViews() {
        recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMeetingJoinerAdapter = new MeetingJoinerAdapter(getActivity(), mMeetingJoiners);
        mMeetingJoinerAdapter.setAdapterItemClickListen(this);
        recycleview.setAdapter(mMeetingJoinerAdapter);
        loadData();
    }

    @Background(id = "MeetJoinerFragment_loadData")
    void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        String servData = NetHelper.getByFieldMap("http://party-app.example/mobile/organLife/getJoinerList", ((BaseActivity) getActivity()).getRetrofit(), map);
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        // The reply may arrive after the fragment or its views are gone.
        if (isDestroy || recycleview == null) {
            return;
        }
        List<MeetingJoiner> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any non-zero status counts as success; zero shows the server's desc.
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<MeetingJoiner>>() {
                }.getType();
                List<MeetingJoiner> ts = gson.fromJson(data, listType);
                // A null decode adds no rows.
                if (ts != null) {
                    list.addAll(ts);
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // After a parse failure the list below becomes empty and the noData view is shown.
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // The adapter's letter headers need the rows grouped by letter: A..Z, then "#".
        Collections.sort(list, new Comparator<MeetingJoiner>() {
            @Override
            public int compare(MeetingJoiner o1, MeetingJoiner o2) {
                return sortKey(o1).compareTo(sortKey(o2));
            }
        });
        mMeetingJoiners.clear();
        mMeetingJoiners.addAll(list);

        // Rows chosen before are checked again.
        SparseBooleanArray isSelected = new SparseBooleanArray();
        // Checked positions index the sorted list, so they are rebuilt after sorting. A fresh
        // array drops checks left from an earlier load.
        for (int i = 0; i < mMeetingJoiners.size(); i++) {
            if (isChosen(mMeetingJoiners.get(i))) {
                isSelected.put(i, true);
            }
        }
        mMeetingJoinerAdapter.setIsSelected(isSelected);
        mMeetingJoinerAdapter.notifyDataSetChanged();
        // The empty view is shown exactly when no participant came back.
        noData.setVisibility(mMeetingJoiners.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String sortKey(MeetingJoiner joiner) {
        // A missing letter counts as "#", and upper-casing puts "b" in the same group as "B".
        String letters = joiner.getSortLetters() == null ? "#" : joiner.getSortLetters().toUpperCase();
        // Any key starting with "#" sorts after all letters.
        return letters.startsWith("#") ? "\uffff" : letters;
    }

    /**
     * Matching uses the id, because the chosen objects may come from an earlier load and are not
     * the same instances.
     */
    private boolean isChosen(MeetingJoiner joiner) {
        for (MeetingJoiner sel : mSelMeetingJoiners) {
            if (sel.getId() == joiner.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        // MeetingJoiner does not override equals, so indexOf finds only the same instance held in
        // mMeetingJoiners.
        int position = mMeetingJoiners.indexOf(o);
        if (position < 0) {
            return;
        }
        SparseBooleanArray isSelected = mMeetingJoinerAdapter.getIsSelected();
        // SparseBooleanArray.get returns false for a position never set, so the first tap checks
        // the row.
        isSelected.put(position, !isSelected.get(position));
        // Only the tapped row is redrawn.
        mMeetingJoinerAdapter.notifyItemChanged(position);
    }

    @Click
    void confirm() {
        List<MeetingJoiner> list = new ArrayList<>();
        SparseBooleanArray isSelected = mMeetingJoinerAdapter.getIsSelected();
        // Positions are walked in list order, so the result follows the sorted order, not the
        // order of the taps.
        for (int i = 0; i < mMeetingJoiners.size(); i++) {
            if (isSelected.get(i)) {
                list.add(mMeetingJoiners.get(i));
            }
        }
        // With no listener the picks are lost, but the picker still closes.
        if (mSleJoinerListener != null) {
            mSleJoinerListener.OnSleJoinerListener(list);
        }
        // The host pops this fragment and hides its container on back.
        getActivity().onBackPressed();
    }

    public void setSleJoinerListener(SleJoinerListener sleJoinerListener) {
        mSleJoinerListener = sleJoinerListener;
    }

    /**
     * The participants chosen so far; they are checked when the list arrives.
     */
    public void setSelMeetingJoiner(List<MeetingJoiner> meetingJoiners) {
        // A copy is kept, so later changes to the caller's list do not affect it; a null argument
        // throws.
        mSelMeetingJoiners = new ArrayList<>(meetingJoiners);
    }

    @Override
    public void onDestroy() {
        // Interrupting the load stops its reply from being handled after the fragment is
        // destroyed.
        BackgroundExecutor.cancelAll("MeetJoinerFragment_loadData", true);
        super.onDestroy();
    }

    /**
     * The callback receives the checked participants, which may be an empty list.
     */
    public interface SleJoinerListener {
        void OnSleJoinerListener(List<MeetingJoiner> list);
    }
}
