package cn.brilelix.partybuild;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.brilelix.partybuild.activity.home.ColumnActivity;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.adapter.base.TabPageAdapter;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.data.voluntaryservice.VoluServiceContainer;
import cn.brilelix.partybuild.server.StubServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the server stand-in on a free port, points the app at it (partybuild.server) and runs the
 * app's background tasks on a pool the tests can wait for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    private ScheduledThreadPoolExecutor pool;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("partybuild.server", server.url());
        pool = new ScheduledThreadPoolExecutor(4);
        BackgroundExecutor.setExecutor(pool);
    }

    /**
     * The app keeps the chosen home entries in statics; a new app process starts without them. The
     * member has allowed storage when the login screen first asked.
     */
    @Before
    public void freshProcessState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Article.selectedArticleList.clear();
        Article.unselectedArticleList.clear();
        Article.selectedArticleListSys.clear();
        Article.unselectedArticleListSys.clear();
        ColumnActivity.changed = false;
    }

    @After
    public void stopServer() {
        pool.shutdownNow();
        server.stop();
        System.clearProperty("partybuild.server");
    }

    /** A gateway that answers the app's next request with the body; later ones reach the server. */
    protected HttpServer answerNextRequest(String body) throws IOException {
        return answerNextRequest("/", body);
    }

    /**
     * The same for the next request whose path starts with the given one; requests to other paths
     * meanwhile are passed on to the server, so a screen that loads two things at once answers the
     * chosen one whichever is asked first.
     */
    protected HttpServer answerNextRequest(String path, String body) throws IOException {
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> {
            byte[] bytes;
            if (ex.getRequestURI().getPath().startsWith(path)) {
                System.setProperty("partybuild.server", server.url());
                bytes = body.getBytes(StandardCharsets.UTF_8);
            } else {
                Request.Builder passed = new Request.Builder().url(server.url() + ex.getRequestURI());
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                if (cookie != null) passed.header("Cookie", cookie);
                bytes = new OkHttpClient().newCall(passed.build()).execute().body().bytes();
            }
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        gateway.start();
        System.setProperty("partybuild.server", "http://127.0.0.1:" + gateway.getAddress().getPort());
        return gateway;
    }

    /** Runs the main looper and the background pool until both have nothing left to do. */
    protected void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent());
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), c);
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(c, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen as a user would; returns the screen the app opens next. */
    protected Activity login(String uid, String password, boolean manager) {
        Activity login = start(LoginActivity_.class);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the first-start intro; not part of logging in
        }
        ((TextView) login.findViewById(R.id.account)).setText(uid);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.manager_login)).setChecked(manager);
        login.findViewById(R.id.login).performClick();
        settle();
        return next(login);
    }

    protected Activity loginMember() {
        return login("testuser", "PASSWORD_PLACEHOLDER", false);
    }

    protected Activity loginAdmin() {
        return login("admin", "admin123", true);
    }

    /** The visible text view showing exactly this text (null when none). */
    protected static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest view around it that takes clicks gets one. */
    protected void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!v.isClickable() && !v.hasOnClickListeners()) {
            if (!(v.getParent() instanceof View)) throw new AssertionError("nothing takes a tap on " + text);
            v = (View) v.getParent();
        }
        // a disabled view ignores the touch
        if (v.isEnabled()) v.performClick();
        settle();
    }

    protected void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The page of the tab shown now. */
    protected static View page(Activity a) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        return ((TabPageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** A new row of the screen's list bound to item first, then (as the list reuses rows) to item then. */
    @SuppressWarnings("unchecked")
    protected static View reused(Activity a, int first, int then) {
        RecyclerView list = a.findViewById(R.id.xrecycleview);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(first));
        adapter.onBindViewHolder(holder, first);
        adapter.onBindViewHolder(holder, then);
        return holder.itemView;
    }

    /** The hub's carousel row, bound with its last entry left out and then again with all: it stays on the page it is sent to. */
    protected static void assertReboundCarouselKeepsItsPage(Activity hub) {
        RecyclerView rows = hub.findViewById(R.id.recycleview);
        RecyclerView.Adapter adapter = rows.getAdapter();
        List<VoluService> entries = ReflectionHelpers.<List<VoluServiceContainer>>getField(adapter, "mList").get(0).getVoluService();
        VoluService last = entries.remove(entries.size() - 1);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        entries.add(last);
        adapter.onBindViewHolder(holder, 0);
        ViewPager carousel = holder.itemView.findViewById(R.id.viewPager);
        carousel.setCurrentItem(entries.size());
        assertEquals(entries.size(), carousel.getCurrentItem());
    }

    /** The stored object of the array whose field has the value, or null. */
    protected JsonObject stored(String array, String field, String value) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray(array)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && value.equals(o.get(field).getAsString())) return o.deepCopy();
            }
        }
        return null;
    }

    /** Leaves the screen and comes back to it, as after a screen opened over it closes. */
    protected void comeBack(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected JsonObject data() {
        return server.data();
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
