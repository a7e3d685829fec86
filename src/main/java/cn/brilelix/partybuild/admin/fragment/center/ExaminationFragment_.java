/*
 * Adds the AndroidAnnotations wiring around ExaminationFragment. During onCreate it reads the
 * isShowTitle argument. In onCreateView it inflates fragment_examination when the parent returns
 * no view, and in onViewCreated it binds seven view fields and seven click targets, then calls
 * setViews. Methods that fetch data (getStatis and the get*Statis family) run the parent's body on
 * BackgroundExecutor, while parseStatis, parseStatisScore and loadError run the parent's body on
 * the main thread. Calls follow the lifecycle order onCreate, onCreateView, onViewCreated,
 * onDestroyView, and instances are built through builder().
 */
package cn.brilelix.partybuild.admin.fragment.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.view.MyRatingBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExaminationFragment_
    extends ExaminationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's isShowTitle setter and injectFragmentArguments_, so
     * writer and reader always agree on it.
     */
    public final static String IS_SHOW_TITLE_ARG = "isShowTitle";
    /**
     * Root view used by internalFindViewById; it is null before onCreateView and after
     * onDestroyView, and lookups then return null.
     */
    private View contentView_;
    /**
     * Per-instance notifier whose only listener is this fragment, registered during onCreate and
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a static slot, so the registration inside init_ lands on this
        // instance's notifier; restoring the previous one afterwards keeps later registrations
        // elsewhere off this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate so the parent's onCreate already sees
        // isShowTitle.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExaminationFragment_.FragmentBuilder_ builder() {
        return new ExaminationFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the layout is inflated only when super returns null, with
        // attachToRoot false because the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_examination, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent's teardown every bound view is dropped, so no stale views outlive the
        // view hierarchy; onViewChanged rebinds them on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        title = null;
        name = null;
        label = null;
        toolbar = null;
        branch = null;
        ratingBar = null;
        score = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the HasViews source; contentView_ was set by
        // onCreateView just before.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException at its
        // assignment, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    /**
     * Any id missing from the layout leaves its field null or skips its listener; setViews runs
     * last so it sees every bound field.
     */
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        label = ((TextView) hasViews.internalFindViewById(R.id.label));
        toolbar = ((LinearLayout) hasViews.internalFindViewById(R.id.toolbar));
        branch = ((TextView) hasViews.internalFindViewById(R.id.branch));
        ratingBar = ((MyRatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        View view_reward = hasViews.internalFindViewById(R.id.reward);
        View view_recognize = hasViews.internalFindViewById(R.id.recognize);
        View view_team = hasViews.internalFindViewById(R.id.team);
        View view_education = hasViews.internalFindViewById(R.id.education);
        View view_fee = hasViews.internalFindViewById(R.id.fee);
        View view_life = hasViews.internalFindViewById(R.id.life);
        View view_serve = hasViews.internalFindViewById(R.id.serve);
        // All seven click targets forward to the same reward handler, passing the tapped View.
        if (view_reward!= null) {
            view_reward.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            });
        }
        if (view_recognize!= null) {
            view_recognize.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            });
        }
        if (view_team!= null) {
            view_team.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            });
        }
        if (view_education!= null) {
            view_education.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            });
        }
        if (view_fee!= null) {
            view_fee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            });
        }
        if (view_life!= null) {
            view_life.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            });
        }
        if (view_serve!= null) {
            view_serve.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            });
        }
        setViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments or no key, isShowTitle keeps its current field value.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(IS_SHOW_TITLE_ARG)) {
                isShowTitle = args_.getBoolean(IS_SHOW_TITLE_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Posts the parent's loadError to the main thread with zero delay, so callers on any
        // thread get its work run there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationFragment_.super.loadError();
            }

        }, 0L);
    }

    @Override
    void parseStatisScore(final String servData, final int scope) {
        // Same main-thread hop; servData and scope are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationFragment_.super.parseStatisScore(servData, scope);
            }

        }, 0L);
    }

    @Override
    void parseStatis(final String servData, final int scope) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationFragment_.super.parseStatis(servData, scope);
            }

        }, 0L);
    }

    @Override
    void getRewardStatis() {
        // Runs the parent's request on BackgroundExecutor with no delay; any Throwable is passed
        // to the default uncaught handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ExaminationFragment_reward", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getRewardStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getEducationStatis() {
        // Same background pattern as the reward request, under its own task id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ExaminationFragment_education", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getEducationStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getFeeStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ExaminationFragment_fee", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getFeeStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getLifeStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ExaminationFragment_life", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getLifeStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getServeStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ExaminationFragment_serve", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getServeStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getStatis(final int scope) {
        // scope is captured as final and passed to the parent unchanged on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ExaminationFragment_getStatis", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getStatis(scope);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Stores arguments in the inherited args Bundle; build() attaches them to a new
     * ExaminationFragment_, so injectFragmentArguments_ finds them in onCreate. Example:
     * builder().isShowTitle(true).build() produces a fragment whose isShowTitle becomes true.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ExaminationFragment_.FragmentBuilder_, ExaminationFragment>
    {


        @Override
        public ExaminationFragment build() {
            ExaminationFragment_ fragment_ = new ExaminationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExaminationFragment_.FragmentBuilder_ isShowTitle(boolean isShowTitle) {
            args.putBoolean(IS_SHOW_TITLE_ARG, isShowTitle);
            return this;
        }

    }

}
