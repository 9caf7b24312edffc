// Stand-in for the B4A runtime: the keywords a module calls (start, call a sub, wait for an event, dialogs).
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Field;
import java.util.Random;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = 1;
    private static final Random random = new Random();

    public static class KeyCodes {
        public static final int KEYCODE_MEDIA_NEXT = 87;
        public static final int KEYCODE_MEDIA_PREVIOUS = 88;
    }

    public static boolean Not(boolean b) {
        return !b;
    }

    /** A random integer from min (included) to max (excluded). */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static void LogImpl(String id, String msg, int color) {
        // The colour is ignored here, unlike B4A, which shows the line in that colour in the IDE
        // log.
        Log.i("B4A", msg);
    }

    public static Object LastException(BA ba) {
        return (ba.processBA == null ? ba : ba.processBA).getLastException();
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (percent / 100 * ba.vg.getWidth());
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (percent / 100 * ba.vg.getHeight());
    }

    /** The context to start from: the module's visible activity where there is one. */
    private static Context from(BA ba) {
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return activityBA != null && activityBA.activity != null ? activityBA.activity : ba.context;
    }

    private static Intent intentOf(Context context, Object component) {
        Intent intent = component instanceof Intent ? (Intent) component : new Intent(context, (Class<?>) component);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void StartActivity(BA ba, Object activity) {
        Context context = from(ba);
        context.startActivity(intentOf(context, activity));
    }

    public static void StartService(BA ba, Object service) {
        Context context = from(ba);
        context.startService(intentOf(context, service));
    }

    /** Calls a module's sub by name; a service or activity that is not running answers "". */
    public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
        Class<?> module = (Class<?>) component;
        try {
            Field current = module.getDeclaredField("mostCurrent");
            current.setAccessible(true);
            if (current.get(null) == null) return "";
        } catch (NoSuchFieldException codeModule) {
            // a code module is always there
        }
        return module.getMethod("_" + sub.toLowerCase(BA.cul)).invoke(null);
    }

    /** Resumes rs when the event is raised on ba's module. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        // The sender is ignored here, so any raise of the event resumes rs, unlike B4A, which can
        // wait only for that sender.
        ba.waitFor(event, rs);
    }

    /** Shows a dialog with the buttons that have a text; a click raises msgbox_result with the response. */
    public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
        DialogInterface.OnClickListener click = (d, which) -> ba.raiseEvent(null, "msgbox_result", which);
        AlertDialog.Builder b = new AlertDialog.Builder(from(ba)).setTitle(title).setMessage(message)
                .setCancelable(cancelable);
        if (!positive.isEmpty()) b.setPositiveButton(positive, click);
        if (!cancel.isEmpty()) b.setNeutralButton(cancel, click);
        if (!negative.isEmpty()) b.setNegativeButton(negative, click);
        if (icon.IsInitialized()) b.setIcon(new BitmapDrawable(from(ba).getResources(), icon.getObject()));
        b.setOnCancelListener(d -> ba.raiseEvent(null, "msgbox_result", DialogResponse.CANCEL));
        // Nothing is returned here, unlike B4A, whose Msgbox2Async returns the dialog for use as a
        // Wait For sender filter.
        Msgbox.show(b.create());
    }
}
