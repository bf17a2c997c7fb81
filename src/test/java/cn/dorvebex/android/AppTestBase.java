package cn.dorvebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.server.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against a fresh stand-in server (stubs/server): every server host that the
 * code names is pointed at it through the setting dorvebex.server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    private Thread watchdog;

    @Before
    public void startServer() throws Exception {
        // a screen that lays itself out for ever would hang the whole run: name it and stop
        final String test = getClass().getName();
        watchdog = new Thread(() -> {
            try {
                Thread.sleep(120_000);
                System.err.println("HANGING TEST: " + test);
                System.exit(3);
            } catch (InterruptedException done) {
                // the test ended in time
            }
        });
        watchdog.setDaemon(true);
        watchdog.start();
        System.setProperty("dorvebex.server", StandInServer.start(0));
        server = StandInServer.running();
    }

    @After
    public void stopServer() {
        watchdog.interrupt();
        if (server != null) {
            server.stop();
        }
        System.clearProperty("dorvebex.server");
        forgetAppStatics();
    }

    /**
     * Drops what the app keeps in statics from this test's app (its databases, the reader's context, the event bus
     * whose subscribers are this test's screens, the application, whose late messages are not the next test's), as a
     * fresh start has none: the next test's AppApplication.onCreate
     * (which runs before @Before) then sets them up anew.
     */
    private static void forgetAppStatics() {
        try {
            java.lang.reflect.Field dao = cn.dorvebex.android.branch.DatabaseManager.class.getDeclaredField("instance");
            dao.setAccessible(true);
            dao.set(null, null);
            java.lang.reflect.Field reader = util.DbManager.class.getDeclaredField("helper");
            reader.setAccessible(true);
            reader.set(util.DbManager.getInstance(), null);
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.dramelor.sdk.admin.DramelorManager.mContext = null;
        cn.dorvebex.android.AppApplication.instance = null;
    }

    /** Lets time pass on the main looper (100 ms a step) and waits for background work until the condition holds (30 s at most, for a loaded machine). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the loads that the app queued (AsyncTask.execute, or on AsyncTask's pool) have ended and what they
     * brought shows, so that a list no longer changes under the finger (a row's tap reads the list that was there when
     * it was bound), nor a load that one of them started brings another list after the tap.
     */
    public static void loadsDone(View root) {
        List<String> before = null;
        for (int round = 0; round < 10; round++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown); // runs after every load queued before it
            try {
                if (!done.await(30, java.util.concurrent.TimeUnit.SECONDS)) {
                    throw new AssertionError("loads still running after 30 s");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            poolIdle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            List<String> now = texts(root);
            if (now.equals(before) && poolIdle()) {
                return;
            }
            before = now;
        }
    }

    /**
     * Waits (30 s at most) until no thread of AsyncTask's pool runs a task or is starting to (a load sent with
     * executeOnExecutor queues behind nothing that the serial queue could wait for): each idle one waits in getTask for
     * work. Whether the pool was idle from the start.
     */
    private static boolean poolIdle() {
        for (long end = System.currentTimeMillis() + 30_000, tries = 0; ; tries++) {
            boolean busy = Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getName().startsWith("AsyncTask #")
                    && java.util.Arrays.stream(t.getValue()).noneMatch(f -> "getTask".equals(f.getMethodName())));
            if (!busy || System.currentTimeMillis() > end) {
                return tries == 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Touches the view as a finger does: a press and a lift at the middle of its seen part, sent through its window's
     * root, so that whatever lies on top there takes the touch (a list takes it for its row). A view out of sight is
     * first brought into sight as a finger would: a pager swiped to its page, a list or scroll view scrolled to it.
     */
    public static void touch(View v) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || v.isLayoutRequested()) {
            shadowOf(Looper.getMainLooper()).idle(); // a view just made to show is laid out first; one in sight is touched as it is
        }
        settle(v.getRootView()); // a pager still moving on (no frames are drawn between taps) would take the finger for a drag
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError(v + " is not seen: " + v.getWidth() + "x" + v.getHeight());
        }
        android.graphics.Rect seen = new android.graphics.Rect();
        for (int tries = 0; !v.getGlobalVisibleRect(seen); tries++) {
            if (tries == 10) {
                throw new AssertionError(v + " can't be brought into sight");
            }
            androidx.viewpager.widget.ViewPager pager = null;
            View page = v;
            for (View up = v; up.getParent() instanceof View; up = (View) up.getParent()) {
                if (up.getParent() instanceof androidx.viewpager.widget.ViewPager) {
                    pager = (androidx.viewpager.widget.ViewPager) up.getParent();
                    page = up;
                    if (page.getLeft() != pager.getScrollX()) {
                        break;
                    }
                    pager = null;
                }
            }
            if (pager != null) {
                swipe(pager, page.getLeft() > pager.getScrollX());
            } else {
                v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        long t = android.os.SystemClock.uptimeMillis();
        send(v.getRootView(), t, t, android.view.MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY());
        send(v.getRootView(), t, t, android.view.MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY());
        // a list's row takes its tap once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration() + 25));
        settle(v.getRootView());
    }

    /**
     * Lets the screen draw its frames until nothing on it scrolls any more (a pager or scroll view that a tap or a
     * swipe set moving settles in them): Robolectric draws no frames, and a draw is what moves such a view on
     * (View.computeScroll), so each frame here asks every shown view to.
     */
    static void settle(View root) {
        for (int frame = 0, still = 0; frame < 100 && still < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            still = scrollFrame(root) ? 0 : still + 1;
        }
    }

    /** One frame's computeScroll on every shown view; whether any of them moved. */
    private static boolean scrollFrame(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        int x = v.getScrollX();
        int y = v.getScrollY();
        v.computeScroll();
        boolean moved = x != v.getScrollX() || y != v.getScrollY();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            moved |= scrollFrame(((ViewGroup) v).getChildAt(i));
        }
        return moved;
    }

    /** Touches the row at that position of a list (or grid), the list first scrolled to it as a finger drags it. */
    public static void touchRow(android.widget.AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int tries = 0; position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition(); tries++) {
            if (tries == 50 || list.getChildCount() == 0) {
                throw new AssertionError("row " + position + " of " + list + " can't be brought into sight");
            }
            list.scrollListBy(position < list.getFirstVisiblePosition() ? -list.getHeight() / 2 : list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Drags a finger across the pager to its next page (leftwards) or its previous one, and lets the page settle. */
    public static void swipe(View pager, boolean toNext) {
        drag(pager, toNext ? 0.9f : 0.1f, 0.5f, toNext ? 0.1f : 0.9f, 0.5f);
    }

    /** Drags a finger across the view's seen part from one point to another (fractions of its width and height), and lets it settle. */
    public static void drag(View v, float fromX, float fromY, float toX, float toY) {
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect at = new android.graphics.Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(at)) {
            throw new AssertionError(v + " is not seen");
        }
        float x = at.left + at.width() * fromX, y = at.top + at.height() * fromY;
        float dx = at.width() * (toX - fromX), dy = at.height() * (toY - fromY);
        long t = android.os.SystemClock.uptimeMillis();
        send(v.getRootView(), t, t, android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 8; step++) {
            send(v.getRootView(), t, t + step * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * step / 8, y + dy * step / 8);
        }
        send(v.getRootView(), t, t + 90, android.view.MotionEvent.ACTION_UP, x + dx, y + dy);
        settle(v.getRootView());
    }

    private static void send(View root, long down, long time, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Starts the activity that the app started last (as Android would; once it has started one), and returns it. */
    public static <T extends Activity> T startNext(Class<T> type) {
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) { // one started after a load
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        ActivityController<T> c = Robolectric.buildActivity(type, next);
        c.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The texts that the view shows, in order (visible views only). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Lets an ActivityGroup's LocalActivityManager start its pages: Robolectric's activity thread starts them only with
     * the SDK-sandbox check off (it has no system context for that check).
     */
    public static void hostEmbeddedPages() {
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Takes the phone off the network (as in flight mode: the app sees no active connection), or back onto a Wi-Fi one. */
    public static void online(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
