/*
 * Activity that edits the alarm values kept in main. After the first layout it fills the spinners,
 * and on each resume it copies main's values into the views; on each pause it copies them back and
 * calls mdlaux._saveconfig. Android lifecycle calls become B4A events through the static
 * processBA, and the static mostCurrent ties the static handlers to the live instance.
 * WaitForLayout defers creation until the root layout has a width, and ResumeMessage raises resume
 * on later resumes.
 */
package radio.clock.lite;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.SeekBarWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.ref.WeakReference;

// The alarm settings: time, weekdays, duration, station, volume and alarm on.
public class mdlalarmset extends Activity implements B4AActivity {
    /**
     * The instance whose views the static handlers read. It is set on create and resume and
     * cleared on pause, so the handlers depend on it being the visible activity.
     */
    public static mdlalarmset mostCurrent;
    static boolean afterFirstLayout;
    static boolean isFirst = true;
    BALayout layout;
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    public SpinnerWrapper _spnhour = null;
    public SpinnerWrapper _spnminute = null;
    public SpinnerWrapper _spnduration = null;
    public SpinnerWrapper _spnstation = null;
    public SeekBarWrapper _seekbarvolume = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkalarm = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkday1 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkday2 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkday3 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkday4 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkday5 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkday6 = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkday7 = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // processBA is static, so it is built and its subs are loaded once per process; later
        // instances reuse it.
        if (processBA == null) {
            (processBA = new BA(getApplicationContext(), null, null, "radio.clock.lite", "radio.clock.lite.mdlalarmset"))
                    .loadHtSubs(getClass());
        }
        // Events stay marked paused until afterFirstLayout has raised create and resume.
        processBA.setActivityPaused(true);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.layout = new BALayout(this));
        afterFirstLayout = false;
        WaitForLayout layout = new WaitForLayout();
        // The layout runnable is posted only when startFromActivity returns true; it then polls
        // every 5 ms.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, layout, false)) {
            BA.handler.postDelayed(layout, 5L);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have taken over while this one waited for layout; the stale one
        // then does nothing.
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, mdlalarmset.processBA, "radio.clock.lite", "radio.clock.lite.mdlalarmset");
        mdlalarmset.processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        main.initializeProcessGlobals();
        // Globals are raised before activity_create, so the view fields are non-null when the
        // create handler fills them.
        initializeGlobals();
        BA.LogInfo("** Activity (mdlalarmset) Create " + (isFirst ? "(first time)" : "") + " **");
        mdlalarmset.processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // The create handler may have replaced or cleared mostCurrent; resume is raised only if
        // this instance is still current.
        if (this != mostCurrent) {
            return;
        }
        mdlalarmset.processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (mdlalarmset) Resume **");
        mdlalarmset.processBA.raiseEvent(null, "activity_resume");
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
    }

    public static Class<?> getObject() {
        return mdlalarmset.class;
    }

    @Override
    public void onPause() {
        super.onPause();
        // _activity is null until the first layout has run, so a pause before that raises no
        // event.
        if (_activity == null || this != mostCurrent) {
            return;
        }
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (mdlalarmset) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // isFinishing is passed as userclosed, but _activity_pause saves whether the screen is
        // closed or only covered.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        // activityBA is set only by afterFirstLayout, which raises the first resume itself.
        // Posting only for later resumes avoids a second resume event.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // The weak reference lets a finished activity be collected. Resume is raised only if
            // that same instance is still current when the message runs.
            if (mdlalarmset.mostCurrent != null && mdlalarmset.mostCurrent == activity.get()) {
                mdlalarmset.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (mdlalarmset) Resume **");
                mdlalarmset.processBA.raiseEvent(mdlalarmset.mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (mdlalarmset.afterFirstLayout || mdlalarmset.mostCurrent == null) {
                return;
            }
            // Width 0 means the first layout pass has not happened yet, so it tries again after 5
            // ms.
            if (mdlalarmset.mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            mdlalarmset.afterFirstLayout = true;
            mdlalarmset.mostCurrent.afterFirstLayout();
        }
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    public static String _globals() throws Exception {
        // Each new instance gets fresh wrappers here, replacing those held by an earlier instance.
        mostCurrent._spnhour = new SpinnerWrapper();
        mostCurrent._spnminute = new SpinnerWrapper();
        mostCurrent._spnduration = new SpinnerWrapper();
        mostCurrent._spnstation = new SpinnerWrapper();
        mostCurrent._seekbarvolume = new SeekBarWrapper();
        mostCurrent._chkalarm = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._chkday1 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._chkday2 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._chkday3 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._chkday4 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._chkday5 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._chkday6 = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._chkday7 = new CompoundButtonWrapper.CheckBoxWrapper();
        return "";
    }

    public static CompoundButtonWrapper.CheckBoxWrapper[] _daychecks() throws Exception {
        // Array index 0 to 6 matches character 0 to 6 of main._weekdayflags, both in resume and in
        // pause.
        return new CompoundButtonWrapper.CheckBoxWrapper[] {mostCurrent._chkday1, mostCurrent._chkday2, mostCurrent._chkday3, mostCurrent._chkday4, mostCurrent._chkday5, mostCurrent._chkday6, mostCurrent._chkday7};
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("alarmset", mostCurrent.activityBA);
        // The spinner index equals the hour (0 to 23), so resume and pause use the index as the
        // value.
        for (int _i = 0; _i <= 23; _i++) {
            mostCurrent._spnhour.Add(BA.NumberToString(_i));
        }
        for (int _i = 0; _i <= 59; _i++) {
            // Minutes under 10 get a leading zero, e.g. 5 shows as "05"; the index still equals
            // the minute.
            mostCurrent._spnminute.Add((_i < 10 ? "0" : "") + BA.NumberToString(_i));
        }
        // Durations run from 1 to 120 minutes, so index = minutes - 1; e.g. 15 min is index 14.
        for (int _i = 1; _i <= 120; _i++) {
            mostCurrent._spnduration.Add(BA.NumberToString(_i) + " min");
        }
        // Slots 1 to 12 of main._stationnames fill indexes 0 to 11; element 0 of the array is not
        // shown.
        for (int _i = 1; _i <= 12; _i++) {
            mostCurrent._spnstation.Add(main._stationnames[_i]);
        }
        // The seek bar runs up to the device's maximum music-stream volume, so main._targetvolume
        // is kept in that stream's volume steps.
        mostCurrent._seekbarvolume.setMax(Phone.GetMaxVolume(AudioManager.STREAM_MUSIC));
        return "";
    }

    // Shows the alarm values that main holds.
    public static String _activity_resume() throws Exception {
        mostCurrent._spnhour.setSelectedIndex(main._alarmsethour);
        mostCurrent._spnminute.setSelectedIndex(main._alarmsetminute);
        // The stored values are 1-based: duration 15 selects index 14, and station slot 3 selects
        // index 2.
        mostCurrent._spnduration.setSelectedIndex(main._alarmduration - 1);
        mostCurrent._spnstation.setSelectedIndex(main._alarmstationindex - 1);
        mostCurrent._seekbarvolume.setValue(main._targetvolume);
        CompoundButtonWrapper.CheckBoxWrapper[] _days = _daychecks();
        for (int _i = 0; _i <= 6; _i++) {
            // Character i set to "1" checks day i+1; e.g. "1111100" checks days 1 to 5.
            // main._weekdayflags must hold at least 7 characters, or substring throws.
            _days[_i].setChecked(main._weekdayflags.substring(_i, _i + 1).equals("1"));
        }
        mostCurrent._chkalarm.setChecked(main._alarmenabled);
        return "";
    }

    // Leaving the screen stores the values in main and in RadioClock.stg.
    public static String _activity_pause(boolean _userclosed) throws Exception {
        main._alarmsethour = mostCurrent._spnhour.getSelectedIndex();
        main._alarmsetminute = mostCurrent._spnminute.getSelectedIndex();
        // Adds back the 1 that resume subtracted; e.g. index 14 stores 15 minutes.
        main._alarmduration = mostCurrent._spnduration.getSelectedIndex() + 1;
        main._alarmstationindex = mostCurrent._spnstation.getSelectedIndex() + 1;
        main._targetvolume = mostCurrent._seekbarvolume.getValue();
        String _flags = "";
        // Builds a 7-character string in day order, with one "1" or "0" per box: the same form
        // that resume reads.
        for (CompoundButtonWrapper.CheckBoxWrapper _day : _daychecks()) {
            _flags = _flags + (_day.getChecked() ? "1" : "0");
        }
        main._weekdayflags = _flags;
        main._alarmenabled = mostCurrent._chkalarm.getChecked();
        // Saving comes after every main field is updated, so it works from the values just read
        // from the views.
        mdlaux._saveconfig(mostCurrent.activityBA);
        return "";
    }
}
