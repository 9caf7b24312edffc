/*
 * Android service that the other modules wait for at startup. On first creation in the process it
 * builds processBA, runs main.initializeProcessGlobals through reflection, loads its own subs and
 * initializes ServiceHelper. It then lets StarterHelper decide when service_create is raised and
 * when onStartCommand raises service_start. Each lifecycle step also runs the matching hook.
 */
package radio.clock.lite;

import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

// The starter service: created before any other module runs, it lets the waiting activities and services go on.
public class starter extends android.app.Service {
    static starter mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static, so the process globals are set up only once per process, even if
        // the service is created again.
        if (processBA == null) {
            processBA = new BA(this, null, null, "radio.clock.lite", "radio.clock.lite.starter");
            try {
                // main is looked up by package name at run time, and any failure stops creation
                // with a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // service_create is raised only when startFromServiceCreate returns true.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // service_start is passed as a runnable, so StarterHelper decides when it runs.
        ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                BA.LogInfo("** Service (starter) Start **");
                processBA.raiseEvent(null, "service_start");
            }
        });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_NOT_STICKY: if the process is killed, the system does not restart this service
        // unless new start intents arrive.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
        processBA.service = null;
        mostCurrent = null;
        // Once the service is gone, events for this module are held as paused.
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        return "";
    }
}
