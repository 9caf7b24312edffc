// Stand-in for the B4A runtime (not served anywhere): raises subs by name on Android's own classes.
package anywheresoftware.b4a;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    public static Context applicationContext;
    public static String packageName;

    public final Context context;
    public final Object eventsTarget;
    public final BA processBA;
    public final SharedProcessBA sharedProcessBA;
    public final String className;
    public final BALayout vg;
    public android.app.Activity activity;
    public android.app.Service service;
    public HashMap<String, Method> htSubs;
    private Exception lastException;

    /** The state that a module's BAs share: paused or not, its visible activity and what waits for an event. */
    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        boolean isActivityPaused = true;
        final HashMap<String, ResumableSub> waitingFor = new HashMap<>();
    }

    public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
        this.context = context;
        applicationContext = context.getApplicationContext();
        packageName = applicationContext.getPackageName();
        this.vg = vg;
        this.processBA = processBA;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.eventsTarget = null;
        this.className = className;
        if (context instanceof android.app.Activity) activity = (android.app.Activity) context;
        if (processBA != null) htSubs = processBA.htSubs;
    }

    /** A class module's BA: its subs are instance methods of eventsTarget. */
    public BA(BA ba, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = ba.context;
        this.vg = ba.vg;
        this.activity = ba.activity;
        this.processBA = ba.processBA == null ? ba : ba.processBA;
        this.sharedProcessBA = ba.sharedProcessBA;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
        this.className = className;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing,
            Object... params) {
        event = event.toLowerCase(cul);
        if (!allowDuringPause && isActivityPaused()) {
            LogInfo("ignoring event: " + event);
            return null;
        }
        ResumableSub waiting = sharedProcessBA.waitingFor.remove(event);
        if (waiting != null) {
            try {
                waiting.resume(this, params);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return null;
        }
        Method m = htSubs == null ? null : htSubs.get(event);
        if (m == null) {
            if (throwErrorIfMissing) throw new RuntimeException("Sub " + event + " was not found.");
            return null;
        }
        senderHolder.set(sender);
        try {
            return m.invoke(eventsTarget, params);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(null);
        }
    }

    public void raiseEventFromUI(Object sender, String event, Object... params) {
        handler.post(() -> raiseEvent(sender, event, params));
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
            boolean allowDuringPause, Object[] params) {
        handler.post(() -> raiseEvent2(sender, allowDuringPause, event, false, params));
    }

    /** Resumes rs when the event is raised on this module. */
    public void waitFor(String event, ResumableSub rs) {
        sharedProcessBA.waitingFor.put(event.toLowerCase(cul), rs);
    }

    public boolean isActivityPaused() {
        return sharedProcessBA.isActivityPaused;
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.isActivityPaused = paused;
    }

    /** No hooks are registered in this runtime, so nothing takes an event over. */
    public boolean runHook(String name, Object target, Object[] args) {
        return false;
    }

    /**
     * Only logs here, whereas the B4A runtime hands the result on to the object that started the
     * activity with that request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogInfo("activity result " + requestCode + ": " + resultCode);
    }

    public void setLastException(Exception e) {
        lastException = e;
        if (e != null) Log.w("B4A", e);
    }

    public Exception getLastException() {
        return lastException;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    public static String NumberToString(double d) {
        return d == (long) d ? Long.toString((long) d) : Double.toString(d);
    }

    public static String NumberToString(long l) {
        return Long.toString(l);
    }

    public static String NumberToString(float f) {
        return NumberToString((double) f);
    }

    public static String NumberToString(int i) {
        return Integer.toString(i);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (test instanceof Number && values[i] instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) values[i]).doubleValue() : values[i].equals(test)) {
                return i;
            }
        }
        return -1;
    }

    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (java.lang.reflect.Field f : o.getClass().getFields()) {
            try {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }

    /** A sub that waits: resume continues it from state. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Author {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ShortName {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Version {
        float value();
    }
}
