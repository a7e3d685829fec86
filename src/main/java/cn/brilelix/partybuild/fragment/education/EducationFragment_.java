/*
 * Subclass of EducationFragment in the AndroidAnnotations style that supplies the layout,
 * arguments, view binding and threading. It reads the isHide argument in onCreate, inflates
 * toolbar_xrecycleview when the base class gives no view, and after view creation looks up the
 * views and calls setUpViews. loadData is moved to a background task, while parseMessages,
 * refreshView and loadError are posted to the UI thread. Together they form a chain: network
 * request on the background thread, then parsing and redraw on the main thread. Instances come
 * from builder().isHide(...).build().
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EducationFragment_
        extends EducationFragment
        implements HasViews, OnViewChangedListener
{

    public static final String IS_HIDE_ARG = "isHide";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ go to
        // onViewChangedNotifier_; restoring the previous one afterwards leaves any outer notifier
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // at those times.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may provide its own view; the default layout is inflated only when it
        // returns null. attachToRoot is false because the fragment manager attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.toolbar_xrecycleview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every bound view drops references to the destroyed hierarchy; onViewChanged
        // finds them again when a new view is created.
        contentView_ = null;
        xrecycleview = null;
        buffer = null;
        noData = null;
        toolbar = null;
        title = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and then runs setUpViews, so setUpViews never
        // sees unbound fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EducationFragment_ .FragmentBuilder_ builder() {
        return new EducationFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null.
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        toolbar = ((LinearLayout) hasViews.internalFindViewById(R.id.toolbar));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        setUpViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The field keeps its default of false unless the argument was set through the
            // builder.
            if (args_.containsKey(IS_HIDE_ARG)) {
                isHide = args_.getBoolean(IS_HIDE_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // loadError is reached from the background loadData task, so the base method is moved onto
        // the UI thread here.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // posted a second time so the view work runs in a later UI-thread pass
                UiThreadExecutor.runTask("", new Runnable() {

                    @Override
                    public void run() {
                        EducationFragment_.super.loadError();
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    protected  void refreshView() {
        // Posted even when the caller is already on the UI thread, so a call from inside
        // parseMessages runs only after that method returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                EducationFragment_.super.refreshView();
            }

        }
        , 0);
    }

    @Override
    void  parseMessages(final String servData) {
        // servData is final so the posted Runnable can capture it; the parsing and list changes
        // then run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                EducationFragment_.super.parseMessages(servData);
            }

        }
        , 0);
    }

    @Override
    protected void loadData() {
        // The id "EducationFragment_loadData" is the one that onDestroy cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EducationFragment_loadData", 0, "") {

            @Override
            public void execute() {
                try {
                    EducationFragment_.super.loadData();
                }  catch (Throwable e) {
                    // A failure inside the task is passed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<EducationFragment_.FragmentBuilder_, EducationFragment>
    {


        @Override
        public EducationFragment build() {
            // The arguments collected by the builder are set before the fragment is returned, so
            // injectFragmentArguments_ can read them in onCreate.
            EducationFragment_ fragment_ = new EducationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EducationFragment_ .FragmentBuilder_ isHide(boolean isHide) {
            // Stored under IS_HIDE_ARG, the key that injectFragmentArguments_ reads back.
            args.putBoolean(IS_HIDE_ARG, isHide);
            return this;
        }

    }

}
