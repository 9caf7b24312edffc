package radio.clock.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.phone.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;

/** The host's part that Robolectric leaves out: it builds what the app starts and resumes what is uncovered. */
public class Host {
    /**
     * Activities form a stack; the visible one is at peek().
     */
    final ArrayDeque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * There is one controller per service class, so repeated starts reach the same instance, as
     * they would on a device.
     */
    final HashMap<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does, on a phone that has just booted it. */
    public static Host start() throws Exception {
        return boot().startMain();
    }

    public Host startMain() throws Exception {
        launch(new Intent(app, main.class));
        settle();
        return this;
    }

    /** A phone on which the app's process has not run yet; its clock shows the real time. */
    public static Host boot() throws Exception {
        // Earlier tests may have moved SystemClock, so it is put back to wall time.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Static fields outlive a test. Resetting them makes each boot look like a fresh process
        // for these classes.
        for (Class<?> c : new Class<?>[] {main.class, mdlmenu.class, mdlalarmset.class, mdlstations.class,
                serviceplayer.class, starter.class, xml2map.class, ServiceHelper.StarterHelper.class, Msgbox.class,
                Phone.PhoneWakeState.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                // Final fields cannot be reassigned, so collections held in them are emptied
                // instead.
                if (Modifier.isFinal(f.getModifiers())) {
                    if (f.get(null) instanceof Collection) ((Collection<?>) f.get(null)).clear();
                } else if (f.getType() == boolean.class) {
                    // Every boolean becomes false except isFirst, which becomes true, as on the
                    // first start in a new process.
                    f.set(null, f.getName().equals("isFirst"));
                } else if (!f.getType().isPrimitive()) {
                    // Reference fields are nulled. Non-boolean primitives keep their values.
                    f.set(null, null);
                }
            }
        }
        // Every media source reports a 2000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        return new Host();
    }

    void launch(Intent intent) throws ClassNotFoundException {
        // The activity being covered is paused first, as the system would do.
        if (!activities.isEmpty()) activities.peek().pause();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper until nothing more is due, doing what the app asked of the host meanwhile. */
    public void settle() throws Exception {
        boolean more = true;
        // Repeat until a whole pass delivers nothing, because a started service or activity can
        // post more work or start others.
        while (more) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            more = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> sc = services.get(cls);
                if (sc == null) services.put(cls, sc = Robolectric.buildService(cls, intent).create());
                // Every start reaches onStartCommand with flags 0 and startId 1.
                sc.withIntent(intent).startCommand(0, 1);
                more = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without a component (implicit ones) are dropped, since there is nothing
                // here to resolve them.
                if (intent.getComponent() == null) continue;
                launch(intent);
                more = true;
            }
            // A finishing top activity is torn down and the one it uncovers is resumed.
            if (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                if (!activities.isEmpty()) activities.peek().resume();
                more = true;
            }
        }
    }

    /** Lets time pass on the looper's clock, in steps, while the app's threads (the player) run for real. */
    public void run(long millis) throws Exception {
        // Time advances in 100 ms steps. Each step first settles, so intents raised in the
        // previous step are handled before time moves on.
        for (long t = 0; t < millis; t += 100) {
            settle();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // 5 ms of real time per step lets the player's threads progress. For example,
            // run(1000) takes 10 steps and about 50 ms of real time.
            Thread.sleep(5);
        }
        settle();
    }

    /** Runs until the condition holds, for at most millis on the looper's clock. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) throws Exception {
        // The condition is checked every 100 ms. The final check counts, so a condition that turns
        // true on the last step still passes.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) run(100);
        return condition.getAsBoolean();
    }

    public static java.io.File file(String name) {
        return new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    public Activity top() {
        return activities.peek().get();
    }

    public void click(View v) throws Exception {
        v.performClick();
        settle();
    }

    public void longClick(View v) throws Exception {
        v.performLongClick();
        settle();
    }
}
