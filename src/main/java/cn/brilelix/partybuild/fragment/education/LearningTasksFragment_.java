/*
 * Extends LearningTasksFragment to tie its fields and methods into the fragment lifecycle through
 * AndroidAnnotations. During onCreate it registers itself with its own view-change notifier and
 * copies the "_url" argument into _url. onCreateView keeps or inflates the content view, and
 * onViewCreated fires the notifier, which looks up three views and calls setUpViews. Overrides
 * move loadData and receiveServ onto BackgroundExecutor, and move loadError, refreshView,
 * parseMessages and parseReceiveServ onto UiThreadExecutor. FragmentBuilder_ builds instances
 * whose arguments bundle is read back in onCreate.
 */
package cn.brilelix.partybuild.fragment.education;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LearningTasksFragment_
    extends LearningTasksFragment
    implements HasViews, OnViewChangedListener
{

    public final static String URL_ARG = "_url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier so the registration inside init_ lands
        // on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so _url already holds the argument when the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores a view and after onDestroyView clears it. The
        // cast is unchecked, so a view of another type at that id fails with ClassCastException at
        // the caller's assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; R.layout.xrecycleview is inflated only when the parent returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.xrecycleview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference means a later internalFindViewById returns null instead of
        // reaching a destroyed view.
        contentView_ = null;
        xrecycleview = null;
        buffer = null;
        noData = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notifyViewChanged calls onViewChanged on the registered listener, which is this
        // fragment, after the parent's own onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LearningTasksFragment_.FragmentBuilder_ builder() {
        return new LearningTasksFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        // setUpViews runs only after all three view fields are assigned.
        setUpViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, _url keeps its current value, as when the builder's _url was never
            // called.
            if (args_.containsKey(URL_ARG)) {
                _url = args_.getString(URL_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // The parent's loadError is reached through two nested UiThreadExecutor tasks, each with
        // an empty id and zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        LearningTasksFragment_.super.loadError();
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    protected void refreshView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LearningTasksFragment_.super.refreshView();
            }

        }
        , 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // servData is final so the posted runnable can pass it to the parent's parseMessages on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LearningTasksFragment_.super.parseMessages(servData);
            }

        }
        , 0L);
    }

    @Override
    void parseReceiveServ(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LearningTasksFragment_.super.parseReceiveServ(servData);
            }

        }
        , 0L);
    }

    @Override
    protected void loadData() {
        // The task id lets BackgroundExecutor.cancelAll with the same string cancel it. Any
        // Throwable from the parent's loadData goes to the default uncaught exception handler
        // instead of being lost on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LearningTasksFragment_loadData", 0L, "") {


            @Override
            public void execute() {
                try {
                    LearningTasksFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void receiveServ(final String url, final Map<String, Object> map) {
        // url and map are captured as final and handed to the parent's receiveServ on a background
        // thread, with the same error routing as loadData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LearningTasksFragment_receiveServ", 0L, "") {


            @Override
            public void execute() {
                try {
                    LearningTasksFragment_.super.receiveServ(url, map);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LearningTasksFragment_.FragmentBuilder_, LearningTasksFragment>
    {


        @Override
        public LearningTasksFragment build() {
            LearningTasksFragment_ fragment_ = new LearningTasksFragment_();
            // Attaching the inherited args bundle here is what injectFragmentArguments_ later
            // reads in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the value under URL_ARG and returns the builder for chaining, as in
         * builder()._url(u).build().
         */
        public LearningTasksFragment_.FragmentBuilder_ _url(String _url) {
            args.putString(URL_ARG, _url);
            return this;
        }

    }

}
