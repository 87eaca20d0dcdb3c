package com.nd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.stub.StubServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves to its user: start the stand-in servers, launch the
 * launcher activity, run the activities and services the app starts, and run the main looper
 * and its clock while background threads, sockets and timers work.
 */
public final class Host {

    /** Activities on screen, the top last. */
    public static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Intents for other apps (browser, camera, ...), as a launcher would hand them on. */
    public static final List<Intent> external = new ArrayList<>();
    /**
     * Services the app started, in start order; reset calls onDestroy on each.
     */
    public static final List<Service> services = new ArrayList<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the servers and the app as a launcher does; returns once the main screen shows. */
    public static Activity launch() {
        try {
            StubServers.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A device's network has a type name, which Robolectric's default one lacks: the IM counts its traffic by it.
        ReflectionHelpers.setField(app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo(), "mTypeName", "MOBILE");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Throws if the package declares no launcher activity.
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app(), launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        show(main);
        // The wait's result is ignored; after 15 s the top is returned even if it is not the main
        // activity.
        pumpUntil(() -> top() != null && top().getClass().getName().equals("com.nd.mybox.main.MainActivity"), 15000);
        return top();
    }

    public static Activity top() {
        // Null when nothing is on screen.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the main looper for about ms milliseconds of real and simulated time. */
    public static void pump(long ms) {
        // The condition never holds, so this always runs the whole ms.
        pumpUntil(() -> false, ms);
    }

    /** Runs the main looper, with its clock, and the started components until cond holds. */
    public static boolean pumpUntil(BooleanSupplier cond, long timeoutMs) {
        // The timeout is in real time, as background threads and sockets work in real time.
        long end = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // The looper's clock moves by the real time elapsed, at least 1 ms, so posted delays
            // fall due as they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            runStarted();
            // The condition is checked after each pump, so one more round runs after the deadline
            // before false is returned.
            if (cond.getAsBoolean()) {
                return true;
            }
            if (now > end) {
                return false;
            }
            try {
                // Gives background threads and sockets time between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a timeout.
                return false;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void runStarted() {
        Intent i;
        // Services are created and started before the activities the same round started.
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                services.add(Robolectric.buildService(c, i).create().startCommand(0, 1).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            show(i);
        }
        // Walks from the top down so that remove(k) shifts no index still to be visited.
        for (int k = screens.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> c = screens.get(k);
            if (c.get().isFinishing()) {
                screens.remove(k);
                c.pause().stop().destroy();
                // Only when the removed activity was the top does the one below it restart and
                // resume.
                if (k == screens.size() && k > 0) {
                    screens.get(k - 1).restart().resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void show(Intent i) {
        ResolveInfo r = app().getPackageManager().resolveActivity(i, 0);
        // Intents that resolve to nothing, or to another package, are recorded and not started.
        if (r == null || !app().getPackageName().equals(r.activityInfo.packageName)) {
            external.add(i);
            return;
        }
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(r.activityInfo.name);
            if (!screens.isEmpty()) {
                // The old top is paused and stopped before the new one is set up, as on a device.
                screens.get(screens.size() - 1).pause().stop();
            }
            screens.add(Robolectric.buildActivity(c, i).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views below v, in screen order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, and empty texts are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                collect(g.getChildAt(k), out);
            }
        }
    }

    /** Closes everything that the host started, for the next test. */
    public static void reset() {
        // Closes from the top down; a screen whose destroy throws is skipped.
        for (int k = screens.size() - 1; k >= 0; k--) {
            try {
                screens.get(k).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        screens.clear();
        external.clear();
        for (Service s : services) {
            s.onDestroy();
        }
        services.clear();
        // The servers stop last, after the services that may still use them.
        StubServers.stop();
    }
}
