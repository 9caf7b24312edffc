/*
 * Activity that searches the station directory by name and writes one result into a slot of main's
 * station arrays. _btnsearch_click starts an asynchronous download through httputils2service. The
 * reply comes back as _jobdone, which parses the XML into the shared _found list and fills the
 * results spinner. Choosing an item stores its name and url for _slot, saves them and finishes.
 * The lifecycle plumbing matches the other activities: a static processBA, a mostCurrent instance,
 * WaitForLayout and ResumeMessage.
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
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

// Finds stations by name in the station directory and stores one in a slot of the menu.
public class mdlstations extends Activity implements B4AActivity {
    /**
     * Static handlers, including the asynchronous _jobdone, reach the views through this instance;
     * it is null while paused.
     */
    public static mdlstations mostCurrent;
    static boolean afterFirstLayout;
    static boolean isFirst = true;
    BALayout layout;
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    public EditTextWrapper _txtname = null;
    public ButtonWrapper _btnsearch = null;
    public LabelWrapper _lblstatus = null;
    public SpinnerWrapper _spnresults = null;
    /**
     * Set by mdlmenu._findslot before this activity starts, and used both for the status text and
     * as the index written to.
     */
    public static int _slot = 0;
    /**
     * Holds the parsed station elements of the last successful search; spinner position p refers
     * to element p-1.
     */
    public static List _found = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // Created and loaded with subs only for the first instance in the process.
        if (processBA == null) {
            (processBA = new BA(getApplicationContext(), null, null, "radio.clock.lite", "radio.clock.lite.mdlstations"))
                    .loadHtSubs(getClass());
        }
        processBA.setActivityPaused(true);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.layout = new BALayout(this));
        afterFirstLayout = false;
        WaitForLayout layout = new WaitForLayout();
        // Posted only when startFromActivity returns true; it then polls every 5 ms until layout.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, layout, false)) {
            BA.handler.postDelayed(layout, 5L);
        }
    }

    private void afterFirstLayout() {
        // A stale instance that was replaced while waiting does nothing.
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, mdlstations.processBA, "radio.clock.lite", "radio.clock.lite.mdlstations");
        mdlstations.processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        main.initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (mdlstations) Create " + (isFirst ? "(first time)" : "") + " **");
        mdlstations.processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // Resume is skipped if the create handler changed mostCurrent.
        if (this != mostCurrent) {
            return;
        }
        mdlstations.processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (mdlstations) Resume **");
        mdlstations.processBA.raiseEvent(null, "activity_resume");
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
    }

    public static Class<?> getObject() {
        return mdlstations.class;
    }

    @Override
    public void onPause() {
        super.onPause();
        // No pause event is raised before the first layout, since _activity is still null.
        if (_activity == null || this != mostCurrent) {
            return;
        }
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (mdlstations) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        // The first resume comes from afterFirstLayout; this path covers later resumes only.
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
            // Raises resume only if the instance that posted the message is still current.
            if (mdlstations.mostCurrent != null && mdlstations.mostCurrent == activity.get()) {
                mdlstations.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (mdlstations) Resume **");
                mdlstations.processBA.raiseEvent(mdlstations.mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (mdlstations.afterFirstLayout || mdlstations.mostCurrent == null) {
                return;
            }
            // It retries every 5 ms until the layout has been measured.
            if (mdlstations.mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            mdlstations.afterFirstLayout = true;
            mdlstations.mostCurrent.afterFirstLayout();
        }
    }

    public static String _process_globals() throws Exception {
        // Slot 1 is the default until mdlmenu sets one; _found starts as an empty list.
        _slot = (int) (1);
        _found = new List();
        return "";
    }

    public static String _globals() throws Exception {
        mostCurrent._txtname = new EditTextWrapper();
        mostCurrent._btnsearch = new ButtonWrapper();
        mostCurrent._lblstatus = new LabelWrapper();
        mostCurrent._spnresults = new SpinnerWrapper();
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("stations", mostCurrent.activityBA);
        // Reads main._stationnames[_slot], so _slot must be between 1 and 12 here.
        mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Find a station for slot " + BA.NumberToString(_slot)
                + " (now " + main._stationnames[_slot] + ")"));
        return "";
    }

    // Asks the station directory (line 7 of RadioClock.stg) for the stations whose name holds the text.
    public static String _btnsearch_click() throws Exception {
        // Leading and trailing spaces are dropped, so a name made only of spaces counts as empty.
        String _name = mostCurrent._txtname.getText().trim();
        if (_name.equals("")) {
            mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Enter a station name to search for"));
            return "";
        }
        mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Searching " + _name + " ..."));
        // URLEncoder turns spaces into "+", which the replace turns into "%20", so "Radio One"
        // becomes "Radio%20One". A typed "+" is already "%2B" and is left alone. The reply arrives
        // later as the jobdone event on processBA.
        httputils2service._download(processBA, main._directoryurl + "/xml/stations/byname/"
                + URLEncoder.encode(_name, "UTF8").replace("+", "%20"));
        return "";
    }

    // One station element gives a Map, several a List; each has its name and url as attributes.
    public static String _jobdone(boolean _success, String _text) throws Exception {
        // The text is the exception string from httputils2service, e.g. an HTTP status error.
        if (!_success) {
            mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Search failed: " + _text));
            return "";
        }
        try {
            xml2map _xmlparser = new xml2map();
            _xmlparser._initialize(processBA);
            Object _result = _xmlparser._parsetext(_text).Get("result");
            // Initialize empties _found before the new results are stored, so old stations are not
            // mixed in.
            _found.Initialize();
            // A result that is not a Map, or that has no "station" entry, leaves _found empty and
            // reports no station found.
            Object _stations = _result instanceof java.util.Map ? ((java.util.Map<?, ?>) _result).get("station") : null;
            if (_stations instanceof java.util.List) {
                _found.setObject((java.util.List<?>) _stations);
            } else if (_stations != null) {
                _found.Add(_stations);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Search failed: " + e));
            return "";
        }
        // Position 0 is a prompt line, so 3 stations give 4 entries and position p stands for
        // _found index p-1.
        mostCurrent._spnresults.Clear();
        mostCurrent._spnresults.Add("Choose one of " + BA.NumberToString(_found.getSize()) + " stations");
        for (int _i = 0; _i < _found.getSize(); _i++) {
            mostCurrent._spnresults.Add((String) _attributes(_i).get("name"));
        }
        mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(_found.getSize() == 0 ? "No station found"
                : "Choose a station for slot " + BA.NumberToString(_slot)));
        return "";
    }

    public static java.util.Map<?, ?> _attributes(int _index) throws Exception {
        // Each found element is a Map whose "Attributes" entry is itself a Map, read here for
        // "name" and "url".
        return (java.util.Map<?, ?>) ((java.util.Map<?, ?>) _found.Get(_index)).get("Attributes");
    }

    // Stores the chosen station in the slot and in RadioClock.txt, then goes back to the menu.
    public static String _spnresults_itemclick(int _position, Object _value) throws Exception {
        // Choosing the prompt line stores nothing.
        if (_position == 0) {
            return "";
        }
        // Subtracts 1 for the prompt line; e.g. position 2 reads _found index 1.
        main._stationnames[_slot] = (String) _attributes(_position - 1).get("name");
        main._stationurls[_slot] = (String) _attributes(_position - 1).get("url");
        // Saved only after both arrays are updated for the slot, so name and url stay paired.
        mdlaux._savestations(mostCurrent.activityBA);
        mostCurrent._activity.Finish();
        return "";
    }
}
