package com.welvabex;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welvabex.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: one backend replacement per test class loader, reset before each test,
 * with DataStatic pointed at it; helpers to wait for replies and to read screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static BackendServer server;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    protected static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("welvabex.server", "http://localhost:" + server.port() + "/");
        }
        return server;
    }

    /** Runs the action while the server is down, then starts it again on its port. */
    protected static void withServerDown(Runnable action) {
        int port = server().port();
        server.stop();
        try {
            action.run();
        } finally {
            server = BackendServer.start(port);
        }
    }

    @Before
    public void startServer() {
        server().reset();
        // Robolectric's Android clock starts in 1970; the app's dates (android.icu) read it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Ends what a test started, so no screen of it stays subscribed to EventBus. */
    @After
    public void closeActivities() {
        launched.forEach(ActivityController::close);
        launched.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * WeChat covers the asking screen, answers through WXEntryActivity with an authorization code,
     * and the asking screen comes back to the front.
     */
    protected static void weChatAnswers(Activity asking, String code) {
        covered(asking, () -> {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = code;
            launch(WXEntryActivity.class).onResp(resp);
        });
    }

    /** Another screen covers the given one while the action runs, then it comes back to the front. */
    protected static void covered(Activity screen, Runnable meanwhile) {
        ActivityController<?> controller = launched.stream().filter(c -> c.get() == screen).findFirst().get();
        controller.pause().stop();
        meanwhile.run();
        controller.restart().resume();
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the server and stores the token as the login screens do. */
    protected static String login() throws Exception {
        JSONObject body = new JSONObject().put("username", "merchant01").put("password", "123456789");
        String token = call("merchant/login", null, body.toString()).getString("body");
        context().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        return token;
    }

    /** A direct POST to the server, to check what it keeps. */
    protected static JSONObject call(String path, String token, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server().port() + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(context(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return started(type, intent).get();
    }

    /** A started activity's controller, to take it further through its life. */
    protected static <T extends Activity> ActivityController<T> started(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller.setup();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest dialog, once one whose view shows the given text is up. */
    protected static AlertDialog dialogShowing(String shown) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shownText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(shown));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the activity to start another screen, and gives its intent. */
    protected static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        // Permission requests are passed over.
        waitUntil(() -> (started[0] = nextStarted(activity)) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started[0].getAction()));
        return started[0];
    }

    /** Row i of a list, bound by its adapter as the list would bind it. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The view of the main screen's page i. */
    protected static View page(AppCompatActivity main, int i) {
        // FragmentPagerAdapter tags each page's fragment with the pager's id and the position.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    protected static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every shown text under the view, in layout order. */
    protected static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
