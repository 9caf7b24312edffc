// Stand-in for the B4A runtime: a service's helper, and StarterHelper, which holds every activity and service
// back until the starter service has been created.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** Services here are never put in the foreground automatically, so nothing is prepared for it. */
    public static void init() {
    }

    public void StopAutomaticForeground() {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static class StarterHelper {
        static boolean starterCreated;
        static final ArrayList<Runnable> waitingActivities = new ArrayList<>();
        static final ArrayList<Runnable> waitForLayout = new ArrayList<>();

        private static void startStarter(Context context) {
            try {
                context.startService(new Intent(context, Class.forName(BA.packageName + ".starter")));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /** True when the activity can go on now; else the starter is started and whenReady runs after it. */
        public static boolean startFromActivity(Activity activity, BA ba, Runnable whenReady, boolean isStarter) {
            if (starterCreated) return true;
            waitingActivities.add(whenReady);
            startStarter(activity);
            return false;
        }

        /** The starter marks itself created; any other service may create now only if the starter is. */
        public static boolean startFromServiceCreate(BA ba, boolean isStarter) {
            if (isStarter) {
                starterCreated = true;
                for (Runnable r : waitingActivities) BA.handler.post(r);
                waitingActivities.clear();
                for (Runnable r : new ArrayList<>(waitForLayout)) BA.handler.post(r);
                return true;
            }
            if (!starterCreated) startStarter(ba.context);
            return starterCreated;
        }

        /** Runs the start now if the starter is created; false means the caller has to wait for it. */
        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            if (!starterCreated) return false;
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waitForLayout.add(r);
        }

        /** The oldest deferred start has run. */
        public static void removeWaitForLayout() {
            if (!waitForLayout.isEmpty()) waitForLayout.remove(0);
        }

        /**
         * This stub ignores the foreground flag and always calls startService, unlike B4A, which
         * starts a foreground service when the flag is set.
         */
        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> notUsed) {
            if (!starterCreated) startStarter(context);
            context.startService(intent);
        }

        /** The intent that the service was started with, or the one that a receiver passed on in it. */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            IntentWrapper iw = new IntentWrapper();
            Intent inner = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent", Intent.class);
            iw.setObject(inner != null ? inner : intent);
            return iw;
        }
    }
}
