/*
 * Activity with twelve station buttons, one for each slot 1 to 12 of main._stationnames, whose
 * texts are refreshed from main on each resume. A click copies that slot's name and url into main,
 * sets main._playonresume and finishes. A long click stores the slot in mdlstations._slot and
 * starts mdlstations. Android lifecycle calls become B4A events through the static processBA, with
 * mostCurrent linking the static handlers to the live instance. WaitForLayout delays creation
 * until the layout has a width, and ResumeMessage raises resume on later resumes.
 */
package radio.clock.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.ref.WeakReference;

// The stations menu: a click plays a station, a long click finds another for that slot.
public class mdlmenu extends Activity implements B4AActivity {
    /**
     * The instance the static handlers act on. It is set in onCreate and onResume and cleared in
     * onPause.
     */
    public static mdlmenu mostCurrent;
    static boolean afterFirstLayout;
    static boolean isFirst = true;
    BALayout layout;
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    public ButtonWrapper _button1 = null;
    public ButtonWrapper _button2 = null;
    public ButtonWrapper _button3 = null;
    public ButtonWrapper _button4 = null;
    public ButtonWrapper _button5 = null;
    public ButtonWrapper _button6 = null;
    public ButtonWrapper _button7 = null;
    public ButtonWrapper _button8 = null;
    public ButtonWrapper _button9 = null;
    public ButtonWrapper _button10 = null;
    public ButtonWrapper _button11 = null;
    public ButtonWrapper _button12 = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // Built once per process, because processBA is static; later instances of the menu reuse
        // it.
        if (processBA == null) {
            (processBA = new BA(getApplicationContext(), null, null, "radio.clock.lite", "radio.clock.lite.mdlmenu"))
                    .loadHtSubs(getClass());
        }
        // Events are held as paused until afterFirstLayout raises create and resume.
        processBA.setActivityPaused(true);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.layout = new BALayout(this));
        afterFirstLayout = false;
        WaitForLayout layout = new WaitForLayout();
        // The runnable that waits for layout is posted only when startFromActivity returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, layout, false)) {
            BA.handler.postDelayed(layout, 5L);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have become current while this one waited; the stale one then stops
        // here.
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, mdlmenu.processBA, "radio.clock.lite", "radio.clock.lite.mdlmenu");
        mdlmenu.processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        main.initializeProcessGlobals();
        // The globals event creates the button wrappers before activity_create loads the layout.
        initializeGlobals();
        BA.LogInfo("** Activity (mdlmenu) Create " + (isFirst ? "(first time)" : "") + " **");
        mdlmenu.processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // mostCurrent is checked again because the create handler may have finished or replaced
        // this instance.
        if (this != mostCurrent) {
            return;
        }
        mdlmenu.processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (mdlmenu) Resume **");
        mdlmenu.processBA.raiseEvent(null, "activity_resume");
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
    }

    public static Class<?> getObject() {
        return mdlmenu.class;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before the first layout _activity is null, so an early pause raises nothing.
        if (_activity == null || this != mostCurrent) {
            return;
        }
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (mdlmenu) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // _activity_pause is not defined in this class, so the raised pause has no handler here;
        // only the paused flag and mostCurrent change.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        // The first resume is raised by afterFirstLayout, and activityBA is null before it. Only
        // later resumes post a ResumeMessage, so resume is not raised twice.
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
            // The message may run after another instance has become current or after this one was
            // collected; both cases are skipped.
            if (mdlmenu.mostCurrent != null && mdlmenu.mostCurrent == activity.get()) {
                mdlmenu.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (mdlmenu) Resume **");
                mdlmenu.processBA.raiseEvent(mdlmenu.mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (mdlmenu.afterFirstLayout || mdlmenu.mostCurrent == null) {
                return;
            }
            // A width of 0 means the layout is not measured yet, so it checks again in 5 ms.
            if (mdlmenu.mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            mdlmenu.afterFirstLayout = true;
            mdlmenu.mostCurrent.afterFirstLayout();
        }
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    public static String _globals() throws Exception {
        // One wrapper per slot: button N belongs to slot N in _buttons, _playslot and _findslot.
        mostCurrent._button1 = new ButtonWrapper();
        mostCurrent._button2 = new ButtonWrapper();
        mostCurrent._button3 = new ButtonWrapper();
        mostCurrent._button4 = new ButtonWrapper();
        mostCurrent._button5 = new ButtonWrapper();
        mostCurrent._button6 = new ButtonWrapper();
        mostCurrent._button7 = new ButtonWrapper();
        mostCurrent._button8 = new ButtonWrapper();
        mostCurrent._button9 = new ButtonWrapper();
        mostCurrent._button10 = new ButtonWrapper();
        mostCurrent._button11 = new ButtonWrapper();
        mostCurrent._button12 = new ButtonWrapper();
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // Only the layout is loaded here. The texts are set in _activity_resume, so a name changed
        // in mdlstations shows when this activity resumes.
        mostCurrent._activity.LoadLayout("menu", mostCurrent.activityBA);
        return "";
    }

    // Each button shows the station of its slot; a station found by mdlstations shows on coming back.
    public static String _activity_resume() throws Exception {
        ButtonWrapper[] _buttons = _buttons();
        for (int _i = 1; _i <= 12; _i++) {
            // Array index i-1 holds the button for slot i; e.g. _buttons[0] shows
            // main._stationnames[1].
            _buttons[_i - 1].setText(BA.ObjectToCharSequence(main._stationnames[_i]));
        }
        return "";
    }

    public static ButtonWrapper[] _buttons() throws Exception {
        // The order of this array fixes which slot each button shows; moving an entry moves its
        // label.
        return new ButtonWrapper[] {mostCurrent._button1, mostCurrent._button2, mostCurrent._button3,
                mostCurrent._button4, mostCurrent._button5, mostCurrent._button6, mostCurrent._button7,
                mostCurrent._button8, mostCurrent._button9, mostCurrent._button10, mostCurrent._button11,
                mostCurrent._button12};
    }

    // Main plays the station when it resumes.
    public static String _playslot(int _slot) throws Exception {
        // The name and url come from the same slot index, so the two arrays must stay aligned slot
        // by slot.
        main._stationname = main._stationnames[_slot];
        main._streamurl = main._stationurls[_slot];
        // Only sets the flag; playback itself is left to main.
        main._playonresume = Common.True;
        // Finishing this activity hands control back, and the flag set above is read there.
        mostCurrent._activity.Finish();
        return "";
    }

    public static String _findslot(int _slot) throws Exception {
        // The slot is stored in a static field before the activity starts, because mdlstations
        // reads _slot in its activity_create.
        mdlstations._slot = _slot;
        Common.StartActivity(processBA, mdlstations.getObject());
        return "";
    }

    /**
     * Each button's click and long click call _playslot or _findslot with the button's own number;
     * the twelve pairs differ only in that number.
     */
    public static String _button1_click() throws Exception {
        return _playslot(1);
    }

    public static String _button1_longclick() throws Exception {
        return _findslot(1);
    }

    public static String _button2_click() throws Exception {
        return _playslot(2);
    }

    public static String _button2_longclick() throws Exception {
        return _findslot(2);
    }

    public static String _button3_click() throws Exception {
        return _playslot(3);
    }

    public static String _button3_longclick() throws Exception {
        return _findslot(3);
    }

    public static String _button4_click() throws Exception {
        return _playslot(4);
    }

    public static String _button4_longclick() throws Exception {
        return _findslot(4);
    }

    public static String _button5_click() throws Exception {
        return _playslot(5);
    }

    public static String _button5_longclick() throws Exception {
        return _findslot(5);
    }

    public static String _button6_click() throws Exception {
        return _playslot(6);
    }

    public static String _button6_longclick() throws Exception {
        return _findslot(6);
    }

    public static String _button7_click() throws Exception {
        return _playslot(7);
    }

    public static String _button7_longclick() throws Exception {
        return _findslot(7);
    }

    public static String _button8_click() throws Exception {
        return _playslot(8);
    }

    public static String _button8_longclick() throws Exception {
        return _findslot(8);
    }

    public static String _button9_click() throws Exception {
        return _playslot(9);
    }

    public static String _button9_longclick() throws Exception {
        return _findslot(9);
    }

    public static String _button10_click() throws Exception {
        return _playslot(10);
    }

    public static String _button10_longclick() throws Exception {
        return _findslot(10);
    }

    public static String _button11_click() throws Exception {
        return _playslot(11);
    }

    public static String _button11_longclick() throws Exception {
        return _findslot(11);
    }

    public static String _button12_click() throws Exception {
        return _playslot(12);
    }

    public static String _button12_longclick() throws Exception {
        return _findslot(12);
    }
}
