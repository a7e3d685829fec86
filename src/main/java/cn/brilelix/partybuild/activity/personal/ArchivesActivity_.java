/*
 * Subclass of ArchivesActivity that fills in its preferences, intent extra and view fields, and
 * moves loadData onto a background thread and loadError and parseMessages onto the main thread.
 * onCreate puts this instance's notifier in place while init_ runs, so the listener registered
 * there lands on it. The later setContentView call fires that notifier, which runs onViewChanged
 * to look up every view and then call setToolbar and setUpView. IntentBuilder_ builds an intent
 * aimed at this class, with an optional pushTargetType extra, and starts it from a Context, a
 * framework Fragment or a support Fragment.
 */
package cn.brilelix.partybuild.activity.personal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArchivesActivity_
    extends ArchivesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.pushTargetType, so callers building the
     * intent by hand can use the same string.
     */
    public static final String PUSH_TARGET_TYPE_EXTRA = "pushTargetType";
    /**
     * Per-instance notifier; setContentView fires it, and it holds this activity as its only
     * listener once init_ has run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // one must be swapped in first; the previous one is restored right after super.onCreate so
        // other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call reaches onViewChanged, so anything in
        // super.onCreate that touches them sees null.
        setContentView(R.layout.activity_archives);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of the wrong type only fails at the caller's cast in
        // onViewChanged, and an absent id yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate runs, so the parent class can already read preferences
        // there.
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate as well, so pushTargetType is set when the
        // parent's onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the layout rebinds all fields and
        // reruns setToolbar and setUpView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building an intent; the overload chosen decides how startForResult launches
     * it.
     */
    public static ArchivesActivity_.IntentBuilder_ intent(Context context) {
        return new ArchivesActivity_.IntentBuilder_(context);
    }

    public static ArchivesActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ArchivesActivity_.IntentBuilder_(fragment);
    }

    public static ArchivesActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new ArchivesActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the current layout; an id missing from it leaves that field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        barTitle = ((TextView) hasViews.internalFindViewById(R.id.barTitle));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        sex = ((TextView) hasViews.internalFindViewById(R.id.sex));
        nation = ((TextView) hasViews.internalFindViewById(R.id.nation));
        nativePlace = ((TextView) hasViews.internalFindViewById(R.id.native_place));
        maritalStatus = ((TextView) hasViews.internalFindViewById(R.id.marital_status));
        telephone = ((TextView) hasViews.internalFindViewById(R.id.telephone));
        idNumber = ((TextView) hasViews.internalFindViewById(R.id.id_number));
        birthday = ((TextView) hasViews.internalFindViewById(R.id.birthday));
        postalAddress = ((TextView) hasViews.internalFindViewById(R.id.postal_address));
        presentAddress = ((TextView) hasViews.internalFindViewById(R.id.present_address));
        graduationSchool = ((TextView) hasViews.internalFindViewById(R.id.graduation_school));
        educationName = ((TextView) hasViews.internalFindViewById(R.id.education_name));
        degreeName = ((TextView) hasViews.internalFindViewById(R.id.degree_name));
        professionalName = ((TextView) hasViews.internalFindViewById(R.id.professional_name));
        graduationTime = ((TextView) hasViews.internalFindViewById(R.id.graduation_time));
        occupation = ((TextView) hasViews.internalFindViewById(R.id.occupation));
        post = ((TextView) hasViews.internalFindViewById(R.id.post));
        workingHours = ((TextView) hasViews.internalFindViewById(R.id.working_hours));
        workingUnit = ((TextView) hasViews.internalFindViewById(R.id.working_unit));
        operatingPost = ((TextView) hasViews.internalFindViewById(R.id.operating_post));
        partyBranch = ((TextView) hasViews.internalFindViewById(R.id.party_branch));
        partyMembershipTime = ((TextView) hasViews.internalFindViewById(R.id.party_membership_time));
        partyClassification = ((TextView) hasViews.internalFindViewById(R.id.party_classification));
        mobilePartyMembers = ((TextView) hasViews.internalFindViewById(R.id.mobile_party_members));
        partyMembership = ((TextView) hasViews.internalFindViewById(R.id.party_membership));
        membersType = ((TextView) hasViews.internalFindViewById(R.id.members_type));
        partyInstructor = ((TextView) hasViews.internalFindViewById(R.id.party_instructor));
        reportingCommunity = ((TextView) hasViews.internalFindViewById(R.id.reporting_community));
        partyRepresentative = ((TextView) hasViews.internalFindViewById(R.id.party_representative));
        difficultMember = ((TextView) hasViews.internalFindViewById(R.id.difficult_member));
        layout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout1));
        // Runs only after every field above is bound, so both methods can use the views.
        setToolbar();
        setUpView();
    }

    /**
     * The field is overwritten only when the key is present; for example, after setIntent with an
     * intent that lacks the key, pushTargetType keeps its earlier value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("pushTargetType")) {
                pushTargetType = extras_.getString("pushTargetType");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so pushTargetType follows the newly set intent.
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // Queues the parent's handling on the main thread with zero delay, so callers on a
        // background thread, such as loadData, can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArchivesActivity_.super.loadError();
            }

        }
        , 0);
    }

    @Override
    void parseMessages(final String servData) {
        // servData is captured by the Runnable, hence final; the parent parses it on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ArchivesActivity_.super.parseMessages(servData);
            }

        }
        , 0);
    }

    @Override
    void loadData() {
        // The task id names this work inside BackgroundExecutor; the parent's loadData runs off
        // the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ArchivesActivity_loadData", 0, ""){
            @SuppressWarnings("all")
            @Override
            public void execute() {
                try {
                    ArchivesActivity_.super.loadData();
                } catch (Throwable e) {
                    // Hands any failure in the parent's loadData to the process-wide default
                    // handler instead of letting it end inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ArchivesActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, chosen by constructor; both stay null for the Context
         * constructor.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ArchivesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as context, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), ArchivesActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ArchivesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment goes first, then the framework fragment, then an Activity
            // context, then any other context. For example, a builder made from an Application
            // context reaches startActivity, so requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so the caller can chain calls after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key that injectExtras_ reads on the receiving side.
         */
        public ArchivesActivity_.IntentBuilder_ pushTargetType(String pushTargetType) {
            return super.extra("pushTargetType", pushTargetType);
        }

    }
}
