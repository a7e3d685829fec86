/*
 * Shows OnlineLectures items in one of three row styles, chosen for the whole list by the type
 * given to the constructor: a score tile for a grid, a title line with read count and date, or a
 * learning-task card with receive state, progress and points. getItemViewType maps that type to an
 * ITEM_TYPE ordinal, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches on the holder class. A task card reports a tap on its receive button to
 * HandleClickListener with the task id.
 */
package cn.brilelix.partybuild.adapter.education;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.OnlineLectures;
import cn.brilelix.partybuild.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 在线学习
 */
public class OnlineLecturesAdapter extends BaseAdapter {
    /**
     * Row style for every item: 1 grid tile, 2 title line, 3 learning task. Any other value falls
     * back to the title line.
     */
    private int type;
    /**
     * Set only by the four-argument constructor. Otherwise it stays null and the receive button
     * does nothing when tapped.
     */
    private HandleClickListener mHandleClickListener;

    public OnlineLecturesAdapter(Context context, List list, int type) {
        super(context, list);
        this.type = type;
    }

    public OnlineLecturesAdapter(Context context, List list, int type, HandleClickListener handleClickListener) {
        super(context, list);
        mHandleClickListener = handleClickListener;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on type, not on position, so all rows share one view type. Type 3 returns
        // ordinal 2, and type 0 falls through to the vertical ordinal 1.
        return type == 1 ?
                ITEM_TYPE.TYPE_RECY_GRID.ordinal() :
                type == 2 ?
                        ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal() :
                        type == 3 ?
                                ITEM_TYPE.TYPE_LEARNING_TASKS.ordinal() :
                                ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_RECY_VERTICAL reaches the last branch, as does any other view type.
        return viewType == ITEM_TYPE.TYPE_RECY_GRID.ordinal() ?
                new ViewHolderGrid(inflateViewLayout(parent, R.layout.adapter_education_grid)) :
                viewType == ITEM_TYPE.TYPE_LEARNING_TASKS.ordinal() ?
                        new ViewHolderLearningTasks(inflateViewLayout(parent, R.layout.adapter_learning_tasks)) :
                        new ViewHolderVertical(inflateViewLayout(parent, R.layout.adapter_online_lectures));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every element must be an OnlineLectures, or the cast throws.
        final OnlineLectures onlineLectures = (OnlineLectures) mList.get(position);
        if (holder instanceof ViewHolderGrid) {
            ViewHolderGrid viewHolderGrid = (ViewHolderGrid) holder;

            // Only the exact title 任务提醒 switches the unit label to 条. Any other title, including
            // null, gets 分.
            if ("任务提醒".equals(onlineLectures.getTitle())) {
                viewHolderGrid.label.setText("条");
            } else
                viewHolderGrid.label.setText("分");
            // Concatenating with an empty string turns the numeric scope into text for setText.
            viewHolderGrid.count.setText("" + onlineLectures.getScope());
            viewHolderGrid.title.setText(onlineLectures.getTitle());
        } else if (holder instanceof ViewHolderLearningTasks) {
            ViewHolderLearningTasks holderLearningTasks = (ViewHolderLearningTasks) holder;
            if (StringUtil.isNotNull(onlineLectures.getTitle()))
                holderLearningTasks.title.setText(onlineLectures.getTitle());
            else
                holderLearningTasks.title.setText("");
            // Only the exact status NoReceive counts as not received: the bottom progress area is
            // hidden and the button area shown. Any other status, null included, gets the received
            // layout and yellow badge.
            if ("NoReceive".equals(onlineLectures.getStatus())) {
                holderLearningTasks.state.setText("未领取");
                holderLearningTasks.botLy.setVisibility(View.GONE);
                holderLearningTasks.btnLy.setVisibility(View.VISIBLE);
                holderLearningTasks.state.setBackgroundColor(ContextCompat.getColor(cxt, R.color.colorRed));
            } else {
                holderLearningTasks.botLy.setVisibility(View.VISIBLE);
                holderLearningTasks.btnLy.setVisibility(View.GONE);
                holderLearningTasks.state.setText("已领取");
                holderLearningTasks.state.setBackgroundColor(ContextCompat.getColor(cxt, R.color.colorYellow));
            }
            if (StringUtil.isNotNull(onlineLectures.getPublicDate()))
                holderLearningTasks.time.setText(onlineLectures.getPublicDate());
            else
                holderLearningTasks.time.setText("");
            if (StringUtil.isNotNull(onlineLectures.getContent())) {
                holderLearningTasks.content.setText(onlineLectures.getContent());
            } else {
                holderLearningTasks.content.setText("");
            }
            // The bar measures watch hours against learn hours times 60. For example, learnHours 2
            // and watchHours 90 give 90 of 120, three quarters full.
            holderLearningTasks.progress.setMax(onlineLectures.getLearnHours() * 60);
            holderLearningTasks.progress.setProgress(onlineLectures.getWatchHours());
            // Multiplying by 1.00f makes the division float, so 30 * 100 / 120 gives 25.0 instead
            // of an integer result. With no learn hours the percent is 0.
            float percent = onlineLectures.getLearnHours() == 0 ? 0 : onlineLectures.getWatchHours() * 100 * 1.00f / (onlineLectures.getLearnHours() * 60);

            // Formats to one decimal place. With learnHours 1 and watchHours 20 the percent is
            // 2000 / 60 = 33.33, shown as 33.3%. A zero percent skips formatting and shows 0%
            // rather than 0.0%.
            DecimalFormat df = new DecimalFormat("0.0");
            String spercent = "0";
            if (percent != 0)
                spercent = df.format(percent);
            holderLearningTasks.percent.setText(spercent + "%");
            // Points earned and total points, each converted to plain text.
            holderLearningTasks.molecule.setText(onlineLectures.getMemberPoint() + "");
            holderLearningTasks.denominator.setText(onlineLectures.getPoints() + "");

            // The listener is replaced on every bind and captures this position's final item, so a
            // recycled card reports the id of the item it now shows.
            holderLearningTasks.receiveTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHandleClickListener != null)
                        mHandleClickListener.onHandleClickListener(onlineLectures.getId());
                }
            });
        } else {
            ViewHolderVertical viewHolderVertical = (ViewHolderVertical) holder;
            viewHolderVertical.mTitle.setText(onlineLectures.getTitle());
            // The divider is hidden only under the last row. It is set visible again otherwise,
            // because a holder that once sat at the end can be reused higher up.
            if (position == getItemCount() - 1) {
                viewHolderVertical.line.setVisibility(View.GONE);
            } else
                viewHolderVertical.line.setVisibility(View.VISIBLE);

            // The read count appears with the 阅: prefix only when StringUtil.isNotNull accepts the
            // hit value; otherwise the field is blanked.
            if (StringUtil.isNotNull(onlineLectures.getHit())) {
                viewHolderVertical.readNum.setText("阅:" + onlineLectures.getHit());
            } else {
                viewHolderVertical.readNum.setText("");
            }

            if (StringUtil.isNotNull(onlineLectures.getPublicDate())) {
                viewHolderVertical.time.setText(onlineLectures.getPublicDate());
            } else {
                viewHolderVertical.time.setText("");
            }
        }
    }

    class ViewHolderVertical extends RecyclerView.ViewHolder {
        /**
         * line is the divider view below each row, toggled by position in onBindViewHolder.
         */
        public TextView mTitle, time, readNum, line;

        public ViewHolderVertical(View mView) {
            super(mView);
            mTitle = (TextView) mView.findViewById(R.id.title);
            time = (TextView) mView.findViewById(R.id.time);
            readNum = (TextView) mView.findViewById(R.id.read_num);
            line = (TextView) mView.findViewById(R.id.line);
        }
    }

    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        TextView label;
        TextView count;
        TextView title;

        public ViewHolderGrid(View mView) {
            super(mView);
            label = (TextView) mView.findViewById(R.id.label);
            count = (TextView) mView.findViewById(R.id.count);
            title = (TextView) mView.findViewById(R.id.title);
        }
    }

    /**
     * Ordinals are the view type ids: grid 0, vertical 1, learning tasks 2. Reordering the
     * constants changes those ids.
     */
    protected enum ITEM_TYPE {
        TYPE_RECY_GRID,
        TYPE_RECY_VERTICAL,
        TYPE_LEARNING_TASKS
    }

    class ViewHolderLearningTasks extends RecyclerView.ViewHolder {
        public TextView state, title, time, content, percent, molecule, denominator, receiveTask;
        public LinearLayout contentLy, botLy, btnLy;
        public ProgressBar progress;

        public ViewHolderLearningTasks(View mView) {
            super(mView);
            state = (TextView) mView.findViewById(R.id.state);
            title = (TextView) mView.findViewById(R.id.title);
            time = (TextView) mView.findViewById(R.id.time);
            contentLy = (LinearLayout) mView.findViewById(R.id.contentLy);
            content = (TextView) mView.findViewById(R.id.content);
            botLy = (LinearLayout) mView.findViewById(R.id.botLy);
            progress = (ProgressBar) mView.findViewById(R.id.progress);
            percent = (TextView) mView.findViewById(R.id.percent);
            molecule = (TextView) mView.findViewById(R.id.molecule);
            denominator = (TextView) mView.findViewById(R.id.denominator);
            btnLy = (LinearLayout) mView.findViewById(R.id.btnLy);
            receiveTask = (TextView) mView.findViewById(R.id.receiveTask);
        }
    }


    /**
     * Receives the id of the task whose receive button was tapped.
     */
    public interface HandleClickListener {
        void onHandleClickListener(int taskId);
    }
}
