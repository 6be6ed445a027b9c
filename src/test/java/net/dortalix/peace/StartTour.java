package net.dortalix.peace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;

import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.LoginInfoEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.manager.CityManager;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.activity.LocalAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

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

    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<Class<?>, ServiceController<?>>();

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
                    // one instance per service, as on a device: an IntentService then handles its
                    // intents one after another on its one thread
                    ServiceController<?> service = services.get(cls);
                    if (service == null || service.get().getApplication() != RuntimeEnvironment.getApplication()) {
                        service = Robolectric.buildService((Class<? extends Service>) cls, next).create();
                        services.put(cls, service);
                    }
                    service.withIntent(next).startCommand(0, 1);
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

    /** An intent for one of the app's screens. */
    public static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The activity started next (anywhere in the app), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks a view as a person does: xUtils' @Event drops a click within 300 ms (real time) of the
     * one before, so each click waits that out first.
     */
    public static void click(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        idle(0);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the view with that id in the dialog on top. */
    public static void clickDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown text view (scrolled into sight or not) with that text, or null. */
    public static TextView find(View root, String shown) {
        if (root instanceof TextView && root.isShown() && shown.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(cls);
    }

    /** Signs a seeded user in as LoginBusiness.onLoginSuccess does, on the running server; returns the session id. */
    public static String signIn(int userId) {
        JsonObject user = ApiServer.get().store.find("users", "user_id", userId);
        String sid = ApiServer.get().store.openSession(user);
        JsonObject login = new JsonObject();
        login.addProperty("phone", user.get("phone").getAsString());
        login.addProperty("is_bind_phone", "Y");
        login.addProperty("is_pwd_exist", "Y");
        LoginManager.getInstance().saveLoginInfo(new Gson().fromJson(login, LoginInfoEntity.class));
        LoginManager.getInstance().saveUserInfo(new Gson().fromJson(user, UserInfoEntity.class));
        LoginManager.getInstance().setToken(sid);
        PushAgent.getInstance(HappyApp.getInstance()).addAlias(String.valueOf(userId), "dortalix");
        return sid;
    }

    /** Writes a small PNG under the app's cache folder ({@code name} may start with a folder); returns its path. */
    public static String png(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8B9CE9);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    /** Hands the screen the album's answer (as LocalAlbumActivity gives it) and waits for the upload. */
    public static void pickPhotos(Activity screen, BooleanSupplier uploaded, String... paths) {
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(AppKeys.IntentExtras.localFileList, new ArrayList<String>(Arrays.asList(paths))));
        waitFor(uploaded);
    }
}
