/*
 * Binds each TestingCentre exam record to a RecyclerView row. Whether the record has a score
 * decides which of two layouts the row shows: a "not taken" layout with a start button, or a
 * "taken" layout with result, analysis and retake actions. Every button passes a caption and one
 * of the record's URLs to the HandleClickListener given at construction, so the host screen
 * decides where to go. Each ViewHolder looks up its views once and is reused across binds.
 */
package cn.brilelix.partybuild.adapter.education;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.TestingCentre;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

public class TestingCentreAdapter extends BaseAdapter {

    /**
     * Set once in the constructor and shared by the buttons of every row.
     */
    private HandleClickListener mHandleClickListener;

    public TestingCentreAdapter(Context context, List list, HandleClickListener mHandleClickListener) {
        super(context, list);

        this.mHandleClickListener = mHandleClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row inflates the same layout.
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_testing_centre));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each element of mList is cast to TestingCentre, so any other element type throws
        // ClassCastException here.
        final TestingCentre testingCentre = (TestingCentre) mList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

//        考试名 状态 时间 时长 得分 可得考试积分 已获考试积分
//        开始考试 考试结果 查看解析 再考一次
        viewHolder.name.setText(testingCentre.getName());

//        有得分即已参加考试
        if(StringUtil.isNotNull(testingCentre.getScore())){
            viewHolder.startExam.setVisibility(View.GONE);
            viewHolder.hasExamLy.setVisibility(View.VISIBLE);
            viewHolder.botLy.setVisibility(View.VISIBLE);
            viewHolder.state.setText("已参加");
            viewHolder.state.setBackgroundColor(ContextCompat.getColor(cxt, R.color.colorYellow));
        }else{
            viewHolder.state.setText("未参加");
            viewHolder.startExam.setVisibility(View.VISIBLE);
            viewHolder.hasExamLy.setVisibility(View.GONE);
            viewHolder.botLy.setVisibility(View.GONE);
            viewHolder.state.setBackgroundColor(ContextCompat.getColor(cxt, R.color.colorRed));
        }

        // The two dates are joined with "~" as they come; a null date prints as "null" through
        // string concatenation.
        viewHolder.time.setText(testingCentre.getStartDate() + "~" + testingCentre.getEndDate());
        // Appending "" turns each value into text. If a getter returns an int, this also keeps
        // setText from reading the number as a string resource id.
        viewHolder.length.setText(testingCentre.getDuration() + "");
        // The score is written even when the taken layout is hidden.
        viewHolder.score.setText(testingCentre.getScore() + "");
        viewHolder.integral.setText(testingCentre.getIntegralNum() + "");
        viewHolder.getintegral.setText(testingCentre.getGetIntegralNum() + "");

        // Listeners are set again on every bind so that they capture this position's final
        // testingCentre rather than an earlier record.
        viewHolder.startExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面处理
                mHandleClickListener.onHandleClickListener("开始考试", testingCentre.getExamUrl());
            }
        });

        viewHolder.lookRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面处理
                mHandleClickListener.onHandleClickListener("考试结果", testingCentre.getResultUrl());
            }
        });

        viewHolder.lookAnalyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面处理
                mHandleClickListener.onHandleClickListener("查看解析", testingCentre.getDetailUrl());
            }
        });

        // The retake button sends the same exam URL as start; only the caption passed differs.
        viewHolder.examAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面处理
                mHandleClickListener.onHandleClickListener("再考一次", testingCentre.getExamUrl());
            }
        });
    }

    /**
     * Implemented by the host; name is the tapped button's caption and url comes from the record.
     */
    public interface HandleClickListener {
        void onHandleClickListener(String name, String url);
    }

    /**
     * The casts assume each id in adapter_testing_centre belongs to a widget of the matching type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView state;
        TextView time;
        TextView length;
        TextView integral;
        TextView score;
        TextView getintegral;
        TextView startExam;
        LinearLayout hasExamLy;
        LinearLayout botLy;
        TextView lookRes;
        TextView lookAnalyze;
        TextView examAgain;

        public ViewHolder(View itemView) {
            super(itemView);

            this.name = (TextView) itemView.findViewById(R.id.name);
            this.state = (TextView) itemView.findViewById(R.id.state);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.length = (TextView) itemView.findViewById(R.id.length);
            this.integral = (TextView) itemView.findViewById(R.id.integral);
            this.score = (TextView) itemView.findViewById(R.id.score);
            this.getintegral = (TextView) itemView.findViewById(R.id.getintegral);
            this.startExam = (TextView) itemView.findViewById(R.id.startExam);
            this.hasExamLy = (LinearLayout) itemView.findViewById(R.id.hasExamLy);
            this.botLy = (LinearLayout) itemView.findViewById(R.id.botLy);
            this.lookRes = (TextView) itemView.findViewById(R.id.lookRes);
            this.lookAnalyze = (TextView) itemView.findViewById(R.id.lookAnalyze);
            this.examAgain = (TextView) itemView.findViewById(R.id.examAgain);
        }
    }
}
