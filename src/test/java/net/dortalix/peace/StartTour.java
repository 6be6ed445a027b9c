package net.dortalix.peace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;

import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.manager.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

/**
 * The README's start command: runs the app under Robolectric from the manifest's launcher, follows
 * the screens it opens and prints each one with its visible text. A first run goes through the
 * guide (its last page's button), a second run through the splash screen. The stand-in server runs
 * in-process meanwhile.
 * Its name keeps it out of the plain test run: {@code mvn -B test -Dtest=StartTour}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    @Test
    public void start() {
        ApiServer.start();
        try {
            System.out.println("== first run");
            Activity guide = follow(launcher());
            waitFor(() -> ConfigManager.getInstance().getConfig() != null && CityManager.getInstance().getCityList() != null);
            System.out.println("stored config: " + new Gson().toJson(ConfigManager.getInstance().getConfig()));
            System.out.println("stored cities in service: " + new Gson().toJson(CityManager.getInstance().getCityList()));
            System.out.println("stored location: " + new Gson().toJson(CityManager.getInstance().getLocation()));
            clickLastGuidePage(guide);
            follow(guide);
            System.out.println("== second run");
            Activity next = follow(launcher());
            idle(5000);
            follow(next);
        } finally {
            ApiServer.stop();
        }
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        return start(main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
    }

    /** Starts the activity an intent names, lets its main-thread work run and prints it. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle(0);
            print(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows the activities and services started from {@code from} on, printing each activity and
     * running each service's start; returns the last activity.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Activity last = from;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                if (Service.class.isAssignableFrom(cls)) {
                    System.out.println("service " + cls.getSimpleName() + " " + next.getExtras());
                    Robolectric.buildService((Class<? extends Service>) cls, next).create().startCommand(0, 1);
                    idle(0);
                } else {
                    last = start(next);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return last;
    }

    /** Lets the main thread run until {@code done} holds (at most 10 s), e.g. an answer from the server. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main thread's queued work, {@code millis} of it ahead of now. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void clickLastGuidePage(Activity guide) {
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle(0);
        for (TextView text : texts(guide.getWindow().getDecorView())) {
            if (text.getId() == R.id.tv_guide_text) {
                text.performClick();
            }
        }
        idle(0);
    }

    /** The text views on screen (not hidden, not on a pager's other pages), in layout order. */
    public static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<TextView>();
        if (!root.isShown() || !root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return out;
        }
        if (root instanceof TextView) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** What a person sees of an activity: its name and its visible text. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        for (TextView text : texts(activity.getWindow().getDecorView())) {
            if (text.getText().length() > 0) {
                sb.append(" [").append(text.getText()).append(']');
            }
        }
        return sb.toString();
    }

    static void print(Activity activity) {
        System.out.println("screen " + screen(activity));
    }
}
