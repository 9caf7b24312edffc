/*
 * Runs the main screen of a full-screen radio clock, where a large time label can give way to the
 * playing station's title and artist. Android lifecycle callbacks are passed to the BA runtime,
 * which then raises the underscore-prefixed event subs below by name. Those subs share
 * process-wide statics and five Timer objects: the clock ticks every second, the alarm every
 * minute, the stream check once after ten seconds, and the volume ramp every five seconds, while
 * the sleep timer takes its interval from the spinner. Playback is requested from the
 * serviceplayer service through CallSubNew, and settings, stations and colours go through mdlaux.
 * _process_globals and _globals must run before activity_create, because the layout load and every
 * handler use the wrappers they create.
 */
package radio.clock.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.SeekBarWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class main extends Activity implements B4AActivity {
    /**
     * The live activity instance, or null while paused; static subs reach views through it, and
     * callbacks compare it with this to ignore an instance that has been replaced.
     */
    public static main mostCurrent;
    /**
     * Set by WaitForLayout once the root layout has a real size, so afterFirstLayout runs only
     * once per onCreate.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create event has been raised in this process; it is passed to
     * that event as the first-time flag.
     */
    static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
    /**
     * Caches the first three key byte arrays used by decodeString across calls; slot 3 is rebuilt
     * on every call.
     */
    private static byte[][] keyParts;
    BALayout layout;
    /**
     * The BA shared by the whole process, created on the first onCreate and reused by later
     * instances, so statics survive activity recreation.
     */
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached result of looking up an activity_keypress sub, so the lookup happens once per
     * instance rather than on every key.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = false;
    /**
     * Holds the instance that paused without finishing, so that the next onCreate can finish it
     * and only one main stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When set, onPause raises the pause event but keeps mostCurrent and does not mark the process
     * BA as paused.
     */
    public static boolean dontPause;
    public static Phone.PhoneWakeState _phonewakestate = null;
    public static Phone _phone = null;
    public static File.TextReaderWrapper _textreader = null;
    public static File.TextWriterWrapper _textwriter = null;
    public static MediaPlayerWrapper _alarmplayer = null;
    public static Timer _timerclock = null;
    public static Timer _timeralarm = null;
    public static Timer _timerstream = null;
    public static Timer _timervolume = null;
    public static Timer _timersleep = null;
    public static int _targetvolume = 0;
    public static int _savedvolume = 0;
    public static int _volumestep = 0;
    public static int _currentminute = 0;
    public static int _currenthour = 0;
    public static int _dayofweek = 0;
    /**
     * One character per weekday, indexed by day-of-week minus one; "1" at a position enables the
     * alarm on that day.
     */
    public static String _weekdayflags = "";
    public static int _textsize = 0;
    public static int _timefontindex = 0;
    public static int _titlefontindex = 0;
    public static long _timecolor = 0L;
    public static long _titlecolor = 0L;
    public static String _streamurl = "";
    public static String[] _fontfiles = null;
    public static int _fontcount = 0;
    public static int _fontindex = 0;
    public static int _alarmsethour = 0;
    public static int _alarmsetminute = 0;
    public static boolean _alarmenabled = false;
    /**
     * Number of one-minute alarm ticks the alarm may last; zero ends it on the first alarm tick.
     */
    public static int _alarmduration = 0;
    public static boolean _showday = false;
    public static boolean _alarmringing = false;
    /**
     * Counts elapsed alarm minutes, starting at 1 when the alarm fires; compared with
     * _alarmduration on each alarm tick.
     */
    public static int _alarmticks = 0;
    public static int _alarmstationindex = 0;
    /**
     * Sleep timer interval in milliseconds, chosen by spinner position; 0 means no sleep timer.
     */
    public static int _sleepmillis = 0;
    public static int _sleepindex = 0;
    public static String _directoryurl = "";
    public static String[] _stationnames = null;
    public static String[] _stationurls = null;
    public static String _stationname = "";
    public static int _idlecounter = 0;
    public static boolean _playonresume = false;
    /**
     * Layout used in PLAY mode: 1 shows title and artist only, 2 shows clock above title and
     * artist, 3 shows the clock only.
     */
    public static int _layoutmode = 0;
    /**
     * "24" or "12"; set by the time-format checkbox and used by the clock tick and the options
     * panel.
     */
    public static String _timeformat = "";
    /**
     * "CLOCK" or "PLAY", written only at the end of _setdisplaymode, and used to pick which
     * options panel a long click opens.
     */
    public static String _displaymode = "";
    public static String _currentsong = "";
    public static boolean _showwelcome = false;
    public static int _typefacecount = 0;

    public Common __c = null;
    public LabelWrapper _lbltitle = null;
    public LabelWrapper _lblartist = null;
    public LabelWrapper _lbltime = null;
    public LabelWrapper _lblcorner = null;
    public EditTextWrapper _txtsong = null;
    public ButtonWrapper _btncolordown = null;
    public ButtonWrapper _btncolorchange = null;
    public ButtonWrapper _btncolorup = null;
    public ButtonWrapper _btnfontchange = null;
    public ButtonWrapper _btnalarm = null;
    public ButtonWrapper _btnhelp = null;
    public StringUtils _stringutils = null;
    public SpinnerWrapper _spnsleep = null;
    public LabelWrapper _lblday = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chkday = null;
    public SeekBarWrapper _seekbarvolume = null;
    public LabelWrapper _lblzvuk = null;
    public SpinnerWrapper _spnlayout = null;
    public CompoundButtonWrapper.CheckBoxWrapper _chktimeformat = null;
    /**
     * Thirty slots created in _globals; _applyfontsandcolors fills indexes 0 to 25 from the asset
     * fonts, and the font button cycles through them.
     */
    public TypefaceWrapper[] _typefaces = null;
    public mdlaux _mdlaux = null;
    public mdlalarmset _mdlalarmset = null;
    public mdlstations _mdlstations = null;
    public starter _starter = null;
    public serviceplayer _serviceplayer = null;
    public mdlmenu _mdlmenu = null;
    public httputils2service _httputils2service = null;

    @Override
    public void onCreate(Bundle bundle) {
        // The process BA is created only once; a second onCreate in the same process reuses it and
        // finishes any older instance still remembered in previousOne.
        super.onCreate(bundle);
        mostCurrent = this;
        if (processBA == null) {
            (processBA = new BA(getApplicationContext(), null, null, "radio.clock.lite", "radio.clock.lite.main"))
                    .loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else {
            WeakReference<Activity> previousOne = main.previousOne;
            if (previousOne != null) {
                Activity activity = previousOne.get();
                if (activity != null && activity != this) {
                    BA.LogInfo("Killing previous instance (main).");
                    activity.finish();
                }
            }
        }
        // Marks the activity paused until the first layout pass completes, so events are not
        // delivered to views that do not exist yet.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Requesting the no-title feature has to happen before setContentView, otherwise Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears the stale activity BA reference until afterFirstLayout creates a new one for this
        // instance.
        processBA.sharedProcessBA.activityBA = null;
        setContentView(this.layout = new BALayout(this));
        afterFirstLayout = false;
        WaitForLayout layout = new WaitForLayout();
        // If the starter service is already running, the layout wait is scheduled here; otherwise
        // StarterHelper is given the WaitForLayout runnable to run once the service is ready.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, layout, false)) {
            BA.handler.postDelayed(layout, 5L);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout was pending; in that case
        // nothing is set up.
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, main.processBA, "radio.clock.lite", "radio.clock.lite.main");
        main.processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        // Resets the view id counter so the views made by this layout load get ids from zero
        // again.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the runtime is told about the SHELL and CREATE events and the activity
        // wrapper is reinitialised for the shell.
        if (BA.isShellModeRuntimeCheck(main.processBA)) {
            if (isFirst) {
                main.processBA.raiseEvent2(null, true, "SHELL", false);
            }
            BA processBA = main.processBA;
            processBA.raiseEvent2(null, true, "CREATE", true, "radio.clock.lite.main", processBA, activityBA, _activity,
                    Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals are initialised once per process and view globals on every create, in
        // that order, before activity_create loads the layout into the fresh wrappers.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo(new StringBuilder().append("** Activity (main) Create ").append(isFirst ? "(first time)" : "")
                .append(" **").toString());
        main.processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // activity_create may have started another activity or finished this one, which changes
        // mostCurrent; the resume is skipped then.
        if (this != mostCurrent) {
            return;
        }
        main.processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        main.processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection so the menu is rebuilt from the items
        // added during create; it exists only from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only if an activity_actionbarhomeclick sub
            // exists; reflection keeps this working on platforms without ActionBar.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu completely; with no items added, false is
        // returned so no menu is shown.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            return true;
        }
        ArrayList<B4AMenuItem> menuItems = this.menuItems;
        if (menuItems == null) {
            return false;
        }
        for (B4AMenuItem item : menuItems) {
            MenuItem menuItem = menu.add(item.title);
            if (item.drawable != null) {
                menuItem.setIcon(item.drawable);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (item.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each item gets a listener that raises the item's lower-cased event name plus
            // "_click".
            menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button arrives as android.R.id.home and is turned into the
        // activity_actionbarhomeclick event.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The event is raised only when the sub exists, avoiding a lookup error on every focus
        // change.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        // Key handling order is: runtime hook first, then the activity_keypress sub, then the
        // default Activity handling.
        if (processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
            return true;
        }
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // From Jelly Bean MR2 on, the back key is handled on a later handler pass instead of
            // inside onKeyDown; the key is reported as consumed at once.
            if (kc == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed delayed = new HandleKeyDelayed();
                delayed.kc = kc;
                BA.handler.post(delayed);
                return true;
            }
            if (new HandleKeyDelayed().runDirectly(kc)) {
                return true;
            }
        }
        return super.onKeyDown(kc, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            // A null result, meaning the sub returned nothing, counts as handled just like true;
            // only an explicit false falls through to the default handling.
            Boolean handled = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (handled == null || handled) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause before afterFirstLayout created the wrapper, or on an instance no longer
        // current, raises no events.
        if (_activity == null) {
            return;
        }
        if (this != mostCurrent) {
            return;
        }
        // Open message boxes are dismissed before the pause event so their callbacks do not run
        // against a paused activity.
        Msgbox.dismiss(true);
        if (!dontPause) {
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        } else {
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        }
        if (mostCurrent != null) {
            // isFinishing is passed as the UserClosed flag, so activity_pause can tell closing
            // from a temporary pause.
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        }
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }
        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<>(this);
        }
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference so a later onCreate does not try to finish a destroyed instance.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // Until the first layout has run there is no activity BA; the first resume event is raised
        // from afterFirstLayout instead of here.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results go to the process BA first, which delivers them to the caller waiting on the
        // request code, then to the hook.
        processBA.onActivityResult(requestCode, resultCode, intent);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the globals sub, which creates the per-activity view wrappers in _globals.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // Raises one activity_permissionresult event per permission with a granted flag; the call
        // works from any thread.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
    }

    /**
     * True when any of the four activities has a current instance, that is, one that is created
     * and not paused.
     */
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
        vis = vis | (main.mostCurrent != null);
        vis = vis | (mdlalarmset.mostCurrent != null);
        vis = vis | (mdlstations.mostCurrent != null);
        vis = vis | (mdlmenu.mostCurrent != null);
        return vis;
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // Loads the layout on every create, binding the views to the wrappers made in _globals;
        // the rest of the first-time block runs once per process.
        mostCurrent._activity.LoadLayout("Main", mostCurrent.activityBA);
        if (_firsttime) {
            // Timers are given fixed intervals here (clock 1 s, alarm 60 s, stream check 10 s,
            // volume ramp 5 s), but only the clock timer is enabled below; the others are enabled
            // when playback or the alarm needs them.
            Common.StartService(processBA, mostCurrent._serviceplayer.getObject());
            _timerclock.Initialize(processBA, "TimerClock", (long) (1000));
            _timeralarm.Initialize(processBA, "TimerAlarm", (long) (60000));
            _timerstream.Initialize(processBA, "TimerStream", (long) (10000));
            _timervolume.Initialize(processBA, "TimerVolume", (long) (5000));
            mostCurrent._mdlaux._loadstations(mostCurrent.activityBA);
            // Remembers the current music volume so that alarm and sleep handling can restore it
            // later.
            _savedvolume = Phone.GetVolume(AudioManager.STREAM_MUSIC);
            _alarmplayer.Initialize();
            _alarmplayer.Load(File.getDirAssets(), "alarm.mp3");
            // On Ice Cream Sandwich and later, low-profile system UI is requested through
            // reflection, dimming the status and navigation bars.
            if (Phone.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Reflection _reflect = new Reflection();
                _reflect.Target = mostCurrent._activity.getObject();
                _reflect.RunMethod2("setSystemUiVisibility", BA.NumberToString(View.SYSTEM_UI_FLAG_LOW_PROFILE), "java.lang.int");
            }
            // Settings are loaded after the stations and the alarm sound, then the ringing,
            // play-on-resume and alarm-enabled flags are reset to false, so each process starts
            // with the alarm off.
            mostCurrent._mdlaux._loadsettings(mostCurrent.activityBA);
            _timerclock.setEnabled(Common.True);
            _alarmringing = Common.False;
            _playonresume = Common.False;
            _alarmenabled = Common.False;
            _alarmticks = (int) (1);
            _setdisplaymode("CLOCK");
            if (_showwelcome) {
                Common.Msgbox2Async(BA.ObjectToCharSequence("CLICK ON SCREEN: Radio Stations\nLONG CLICK: Options"),
                        BA.ObjectToCharSequence("Welcome hints:"), "", "", "",
                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                        (Bitmap) Common.Null), processBA, Common.True);
            }
        }
        // Fonts and colours are reapplied on every create, since the freshly loaded views start
        // with their layout defaults.
        _applyfontsandcolors();
        if (_showday) {
            mostCurrent._lblday.setVisible(Common.True);
        } else {
            mostCurrent._lblday.setVisible(Common.False);
        }
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // Releases the keep-alive taken in activity_resume so the screen can turn off while the
        // activity is paused.
        Phone.PhoneWakeState.ReleaseKeepAlive();
        if (_userclosed) {
            // The config is saved only when the user closes the activity; playback is stopped in
            // both cases.
            mostCurrent._mdlaux._saveconfig(mostCurrent.activityBA);
            Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "Stop");
        }
        Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "Stop");
        return "";
    }

    public static String _activity_resume() throws Exception {
        // Keeps the screen on while the clock is in front; released again in activity_resume's
        // counterpart, activity_pause.
        Phone.PhoneWakeState.KeepAlive(processBA, Common.True);
        // Playback restarts when play-on-resume is set or when the screen was last in PLAY mode;
        // in CLOCK mode only the alarm indicator is updated.
        if (_playonresume) {
            _playstation();
        } else if (_displaymode.equals("CLOCK")) {
            if (_alarmenabled) {
                mostCurrent._lblcorner.setVisible(Common.True);
            } else {
                mostCurrent._lblcorner.setVisible(Common.False);
            }
        } else {
            _playstation();
        }
        // _initlabels then resets label colours, size and fonts to their defaults, and the config
        // is saved right after.
        _initlabels();
        mostCurrent._mdlaux._saveconfig(mostCurrent.activityBA);
        return "";
    }

    public static String _applyfontsandcolors() throws Exception {
        TypefaceWrapper _titletypeface = null;
        TypefaceWrapper _timetypeface = null;
        // Asset font files are named "0" to "25", giving 26 fonts with index 25 as the last;
        // _fontcount holds that last index, not the count.
        _fontcount = 25;
        for (int _i = 0; _i <= 25; _i++) {
            _fontfiles[_i] = BA.NumberToString(_i) + "";
        }
        mostCurrent._lblartist.setTextColor((int) (_titlecolor));
        mostCurrent._lbltitle.setTextColor(mostCurrent._lblartist.getTextColor());
        mostCurrent._lbltime.setTextColor((int) (_timecolor));
        mostCurrent._lblday.setTextColor((int) (_timecolor));
        _typefacecount = _fontcount;
        // The inclusive bound loads all 26 typefaces into _typefaces[0..25], within the 30 slots
        // made in _globals.
        for (int _k = 0; _k <= _typefacecount; _k++) {
            mostCurrent._typefaces[_k] = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                    TypefaceWrapper.LoadFromAssets(_fontfiles[_k]));
        }
        // If a stored font index cannot be loaded, the exception is recorded and all font indexes
        // fall back to 0.
        try {
            _titletypeface = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                    TypefaceWrapper.LoadFromAssets(_fontfiles[_titlefontindex]));
            mostCurrent._lbltitle.setTypeface(_titletypeface.getObject());
            mostCurrent._lblartist.setTypeface(_titletypeface.getObject());
            _timetypeface = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                    TypefaceWrapper.LoadFromAssets(_fontfiles[_timefontindex]));
            mostCurrent._lbltime.setTypeface(_timetypeface.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            _fontindex = (int) (0);
            _titlefontindex = (int) (0);
            _timefontindex = (int) (0);
        }
        return "";
    }

    public static String _btnalarm_click() throws Exception {
        // Opens the alarm settings activity; this screen gets its resume event again when that
        // activity closes.
        Common.StartActivity(processBA, mostCurrent._mdlalarmset.getObject());
        return "";
    }

    public static String _btncolorchange_click() throws Exception {
        // After mdlaux picks a colour, the new mdlaux.currentColor is applied to whichever text is
        // on screen: the time and day labels when the clock is visible, otherwise title and
        // artist. The matching stored colour is updated too.
        mostCurrent._mdlaux._randomizecolor(mostCurrent.activityBA);
        if (mostCurrent._lbltime.getVisible() == Common.True) {
            mostCurrent._lbltime.setTextColor(mostCurrent._mdlaux.currentColor);
            mostCurrent._lblday.setTextColor(mostCurrent._mdlaux.currentColor);
            _timecolor = mostCurrent._lbltime.getTextColor();
        } else {
            mostCurrent._lbltitle.setTextColor(mostCurrent._mdlaux.currentColor);
            mostCurrent._lblartist.setTextColor(mostCurrent._mdlaux.currentColor);
            _titlecolor = mostCurrent._lbltitle.getTextColor();
        }
        return "";
    }

    public static String _btncolordown_click() throws Exception {
        // Same target choice as the colour-change button, but the colour comes from mdlaux's
        // fade-out step.
        mostCurrent._mdlaux._fadeout(mostCurrent.activityBA);
        if (mostCurrent._lbltime.getVisible() == Common.True) {
            mostCurrent._lbltime.setTextColor(mostCurrent._mdlaux.currentColor);
            mostCurrent._lblday.setTextColor(mostCurrent._mdlaux.currentColor);
            _timecolor = mostCurrent._lbltime.getTextColor();
        } else {
            mostCurrent._lbltitle.setTextColor(mostCurrent._mdlaux.currentColor);
            mostCurrent._lblartist.setTextColor(mostCurrent._mdlaux.currentColor);
            _titlecolor = mostCurrent._lbltitle.getTextColor();
        }
        return "";
    }

    public static String _btncolorup_click() throws Exception {
        // Same target choice as the colour-change button, but the colour comes from mdlaux's
        // fade-in step.
        mostCurrent._mdlaux._fadein(mostCurrent.activityBA);
        if (mostCurrent._lbltime.getVisible() == Common.True) {
            mostCurrent._lbltime.setTextColor(mostCurrent._mdlaux.currentColor);
            mostCurrent._lblday.setTextColor(mostCurrent._mdlaux.currentColor);
            _timecolor = mostCurrent._lbltime.getTextColor();
        } else {
            mostCurrent._lbltitle.setTextColor(mostCurrent._mdlaux.currentColor);
            mostCurrent._lblartist.setTextColor(mostCurrent._mdlaux.currentColor);
            _titlecolor = mostCurrent._lbltitle.getTextColor();
        }
        return "";
    }

    public static String _btnfontchange_click() throws Exception {
        // Cycles through indexes 0 to _fontcount, inclusive: with _fontcount 25, index 25 wraps to
        // 0 on the next click, so all 26 fonts are reachable.
        if (_fontindex >= _fontcount) {
            _fontindex = (int) (0);
        } else {
            _fontindex = (int) (_fontindex + 1);
        }
        // The new font goes to the clock when it is visible, otherwise to title and artist, and
        // the matching stored index is updated for saving.
        if (mostCurrent._lbltime.getVisible() == Common.True) {
            mostCurrent._lbltime.setTypeface(mostCurrent._typefaces[_fontindex].getObject());
            _timefontindex = _fontindex;
        } else {
            mostCurrent._lbltitle.setTypeface(mostCurrent._typefaces[_fontindex].getObject());
            mostCurrent._lblartist.setTypeface(mostCurrent._typefaces[_fontindex].getObject());
            _titlefontindex = _fontindex;
        }
        return "";
    }

    public static void _btnhelp_click() throws Exception {
        // The help dialog is asynchronous, so it runs as a resumable state machine started by one
        // resume call.
        ResumableSub_btnHelp_Click rsub = new ResumableSub_btnHelp_Click(null);
        rsub.resume(processBA, null);
    }

    /**
     * A state machine that shows the help dialog, waits for the answer, and opens the store page
     * if the Full Version button was pressed; catchState names the state to jump to when a step
     * throws.
     */
    public static class ResumableSub_btnHelp_Click extends BA.ResumableSub {
        public ResumableSub_btnHelp_Click(main parent) {
            this.parent = parent;
        }

        main parent;
        String _s = "";
        int _result = 0;
        IntentWrapper _googleplay = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;

                        // Builds the help text, shows it without blocking, and registers for the
                        // dialog result; state 11 continues when the result arrives.
                        case 0:
                            this.state = 1;
                            _s = "";
                            _s = "\n";
                            _s = "";
                            _s = _s + "Click on time - Show stations\n";
                            _s = _s + "Long click on time - Options: Font, Color, Mode, Alarm\n";
                            _s = _s + "";
                            _s = _s + "Click on station --> Play station\n";
                            _s = _s + "Long click on stations --> Find and store stations\n";
                            _s = _s + "";
                            _s = _s + "Click on song title --> Stop song and display time\n";
                            _s = _s + "Long click song title --> Options: Font, Color, Sleep, Mode, Volume\n";
                            _s = _s + "";
                            _s = _s + "Alarm will be activated ONLY if app is active and in the foreground (showing clock)\n";
                            _s = _s + "";
                            _s = _s + "Lite Version:\n";
                            _s = _s + "Options for fonts, colors and storing radio stations are available only in the Full version\n";
                            Common.Msgbox2Async(BA.ObjectToCharSequence(_s),
                                    BA.ObjectToCharSequence("RadioClock Lite by Example Apps"), "", "Full Version", "",
                                    (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                    (Bitmap) Common.Null), main.processBA, Common.True);
                            Common.WaitFor("", main.processBA, this, null);
                            this.state = 11;
                            return;

                        case 11:
                            this.state = 1;
                            // The first result value is the DialogResponse code of the button the
                            // user pressed.
                            _result = (Integer) result[0];
                            break;

                        case 1:
                            this.state = 10;
                            // The Full Version text is passed in the cancel button slot, so
                            // DialogResponse.CANCEL is the answer that opens the store; any other
                            // answer goes straight to the end.
                            if (_result == DialogResponse.CANCEL) {
                                this.state = 3;
                            }
                            break;

                        case 3:
                            this.state = 4;
                            _googleplay = new IntentWrapper();
                            break;

                        // Arms catchState 8 before the store intent is started, so an exception in
                        // state 6 moves to the fallback state instead of leaving the sub.
                        case 4:
                            this.state = 9;
                            this.catchState = 8;
                            this.state = 6;
                            break;

                        case 6:
                            this.state = 9;
                            this.catchState = 8;
                            // The first attempt uses the market scheme; the catch handler below
                            // switches to state 8 if no app can take it.
                            _googleplay.Initialize("android.intent.action.VIEW", "market://details?id=radio.clock");
                            Common.StartActivity(main.processBA, _googleplay.getObject());
                            break;

                        case 8:
                            // the market app could not be opened, fall back to the web store
                            this.state = 9;
                            this.catchState = 0;
                            _googleplay.Initialize("android.intent.action.VIEW",
                                    "https://play.google.com/store/apps/details?id=radio.clock");
                            Common.StartActivity(main.processBA, _googleplay.getObject());
                            break;

                        case 9:
                            this.state = 10;
                            this.catchState = 0;
                            break;

                        // Redraws the time label after the dialog is closed.
                        case 10:
                            this.state = -1;
                            main.mostCurrent._lbltime.Invalidate();
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // An exception is rethrown only when no catch state is armed; otherwise it is
                    // recorded and the loop continues at the catch state.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    this.state = this.catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    public static String _chkday_checkedchange(boolean _checked) throws Exception {
        // Turning the day on takes effect only while the clock is visible; with the clock hidden,
        // the check changes neither _showday nor the label.
        if (_checked) {
            if (mostCurrent._lbltime.getVisible()) {
                _showday = Common.True;
                mostCurrent._lblday.setVisible(Common.True);
            }
        } else {
            _showday = Common.False;
            mostCurrent._lblday.setVisible(Common.False);
        }
        return "";
    }

    public static String _chktimeformat_checkedchange(boolean _checked) throws Exception {
        // A checked box means 24-hour format; the clock tick and the options panel read this
        // string.
        if (_checked) {
            _timeformat = "24";
        } else {
            _timeformat = "12";
        }
        return "";
    }

    public static String _fillsleepspinner() throws Exception {
        // The 13 entries here must keep the same order as the cases in _spnsleep_itemclick, which
        // map positions 0 to 12 to milliseconds.
        mostCurrent._spnsleep.Clear();
        mostCurrent._spnsleep.Add("Never turn off music");
        mostCurrent._spnsleep.Add("Turn off music after 1 min");
        mostCurrent._spnsleep.Add("Turn off music after 2 min");
        mostCurrent._spnsleep.Add("Turn off music after 3 min");
        mostCurrent._spnsleep.Add("Turn off music after 4 min");
        mostCurrent._spnsleep.Add("Turn off music after 5 min");
        mostCurrent._spnsleep.Add("Turn off music after 10 min");
        mostCurrent._spnsleep.Add("Turn off music after 15 min");
        mostCurrent._spnsleep.Add("Turn off music after 20 min");
        mostCurrent._spnsleep.Add("Turn off music after 25 min");
        mostCurrent._spnsleep.Add("Turn off music after 30 min");
        mostCurrent._spnsleep.Add("Turn off music after 45 min");
        mostCurrent._spnsleep.Add("Turn off music after 60 min");
        // If no sleep timer is running, the selection shows "Never" whatever index was stored.
        if (_timersleep.getEnabled() == Common.False) {
            _sleepindex = (int) (0);
        }
        mostCurrent._spnsleep.setSelectedIndex(_sleepindex);
        return "";
    }

    /**
     * Reports whether the label's text would overflow at the given size, measuring width on a
     * scratch canvas and height with StringUtils. Multiline text checks height only, single-line
     * text checks both. As a side effect the label's text size is left at _size.
     */
    public static boolean _doestextoverflow(float _size, boolean _multiline, LabelWrapper _lbl) throws Exception {
        CanvasWrapper _cvs = null;
        CanvasWrapper.BitmapWrapper _bmp = null;
        _cvs = new CanvasWrapper();
        _bmp = new CanvasWrapper.BitmapWrapper();
        // The scratch bitmap is only 1% of the screen on each side; it just gives the canvas
        // something to measure against.
        _bmp.InitializeMutable(Common.PerXToCurrent((float) (1), mostCurrent.activityBA),
                Common.PerYToCurrent((float) (1), mostCurrent.activityBA));
        _cvs.Initialize2(_bmp.getObject());
        _lbl.setTextSize(_size);
        if (_multiline) {
            return mostCurrent._stringutils.MeasureMultilineTextHeight(_lbl.getObject(),
                    BA.ObjectToCharSequence(_lbl.getText())) > _lbl.getHeight();
        }
        return _cvs.MeasureStringWidth(_lbl.getText(), _lbl.getTypeface(), _size) > _lbl.getWidth()
                || mostCurrent._stringutils.MeasureMultilineTextHeight(_lbl.getObject(),
                BA.ObjectToCharSequence(_lbl.getText())) > _lbl.getHeight();
    }

    public static String _filllayoutspinner() throws Exception {
        mostCurrent._spnlayout.Clear();
        mostCurrent._spnlayout.Add("Show only Title while playing");
        mostCurrent._spnlayout.Add("Show Clock & Title while playing");
        mostCurrent._spnlayout.Add("Show only Clock while playing");
        // Spinner positions are 0-based while _layoutmode runs from 1 to 3, hence the minus one.
        mostCurrent._spnlayout.setSelectedIndex((int) (_layoutmode - 1));
        return "";
    }

    public static String _globals() throws Exception {
        // Fresh wrappers are made on every create, before LoadLayout binds each one to the view of
        // the same name.
        mostCurrent._lbltitle = new LabelWrapper();
        mostCurrent._lblartist = new LabelWrapper();
        mostCurrent._lbltime = new LabelWrapper();
        mostCurrent._lblcorner = new LabelWrapper();
        mostCurrent._txtsong = new EditTextWrapper();
        mostCurrent._btncolordown = new ButtonWrapper();
        mostCurrent._btncolorchange = new ButtonWrapper();
        mostCurrent._btncolorup = new ButtonWrapper();
        mostCurrent._btnfontchange = new ButtonWrapper();
        mostCurrent._btnalarm = new ButtonWrapper();
        mostCurrent._btnhelp = new ButtonWrapper();
        mostCurrent._stringutils = new StringUtils();
        mostCurrent._spnsleep = new SpinnerWrapper();
        mostCurrent._lblday = new LabelWrapper();
        mostCurrent._chkday = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._seekbarvolume = new SeekBarWrapper();
        mostCurrent._lblzvuk = new LabelWrapper();
        mostCurrent._spnlayout = new SpinnerWrapper();
        mostCurrent._chktimeformat = new CompoundButtonWrapper.CheckBoxWrapper();
        // Thirty typeface slots, each filled with an empty wrapper so every index is non-null
        // before fonts are loaded.
        mostCurrent._typefaces = new TypefaceWrapper[(int) (30)];
        {
            int d0 = mostCurrent._typefaces.length;
            for (int i0 = 0; i0 < d0; i0++) {
                mostCurrent._typefaces[i0] = new TypefaceWrapper();
            }
        }
        _typefacecount = (int) (0);
        return "";
    }

    /**
     * Hides all twelve option controls, closing whichever options panel is open.
     */
    public static String _hidecontrols() throws Exception {
        mostCurrent._btnfontchange.setVisible(Common.False);
        mostCurrent._btncolorup.setVisible(Common.False);
        mostCurrent._btncolorchange.setVisible(Common.False);
        mostCurrent._btncolordown.setVisible(Common.False);
        mostCurrent._btnalarm.setVisible(Common.False);
        mostCurrent._spnsleep.setVisible(Common.False);
        mostCurrent._spnlayout.setVisible(Common.False);
        mostCurrent._chkday.setVisible(Common.False);
        mostCurrent._chktimeformat.setVisible(Common.False);
        mostCurrent._btnhelp.setVisible(Common.False);
        mostCurrent._seekbarvolume.setVisible(Common.False);
        mostCurrent._lblzvuk.setVisible(Common.False);
        return "";
    }

    /**
     * Restores the default look: green title and artist, a fixed colour for time and day, time
     * size 265, font 0 for the time and font 1 for the title. The stored colour, size and font
     * indexes are updated to match.
     */
    public static String _initlabels() throws Exception {
        mostCurrent._lbltitle.setTextColor(Colors.Green);
        mostCurrent._lblartist.setTextColor(Colors.Green);
        _titlecolor = mostCurrent._lbltitle.getTextColor();
        mostCurrent._lbltime.setTextColor(-7864321);
        _timecolor = mostCurrent._lbltime.getTextColor();
        mostCurrent._lblday.setTextColor(mostCurrent._lbltime.getTextColor());
        mostCurrent._lbltime.setTextSize((float) (265));
        _textsize = (int) (mostCurrent._lbltime.getTextSize());
        mostCurrent._lbltime.setTypeface(TypefaceWrapper.LoadFromAssets(_fontfiles[(int) (0)]));
        _timefontindex = (int) (0);
        mostCurrent._lbltitle.setTypeface(TypefaceWrapper.LoadFromAssets(_fontfiles[(int) (1)]));
        mostCurrent._lblartist.setTypeface(mostCurrent._lbltitle.getTypeface());
        _titlefontindex = (int) (1);
        return "";
    }

    public static boolean _isplayerplaying(int _stream) throws Exception {
        // Asks the player service whether a stream is playing; the stream argument is not passed
        // on.
        return BA.ObjectToBoolean(Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "IsPlayerPlaying"));
    }

    public static String _lblartist_click() throws Exception {
        // With the options panel open, a click only closes it; otherwise playback and the alarm
        // are stopped and the screen goes back to the clock.
        if (mostCurrent._btnfontchange.getVisible()) {
            _hidecontrols();
        } else {
            _hidecontrols();
            _timerstream.setEnabled(Common.False);
            _timervolume.setEnabled(Common.False);
            Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "Stop");
            if (_alarmplayer.IsPlaying()) {
                _alarmplayer.Stop();
            }
            _setdisplaymode("CLOCK");
            // While the alarm is ringing, only the saved volume is restored; otherwise the clock
            // is shown and the menu activity is opened.
            if (_alarmringing) {
                Phone.SetVolume(AudioManager.STREAM_MUSIC, _savedvolume, Common.False);
            } else {
                mostCurrent._lbltime.setVisible(Common.True);
                if (_showday) {
                    mostCurrent._lblday.setVisible(Common.True);
                } else {
                    mostCurrent._lblday.setVisible(Common.False);
                }
                mostCurrent._lbltitle.setVisible(Common.False);
                mostCurrent._lblartist.setVisible(Common.False);
                mostCurrent._txtsong.setText(BA.ObjectToCharSequence(""));
                Common.StartActivity(processBA, mostCurrent._mdlmenu.getObject());
            }
        }
        return "";
    }

    public static String _lblartist_longclick() throws Exception {
        _lbltitle_longclick();
        return "";
    }

    public static String _lblday_click() throws Exception {
        _lbltime_click();
        return "";
    }

    public static String _lbltime_click() throws Exception {
        // With the options panel open, the click closes it through the long-click toggle;
        // otherwise playback stops and the menu activity is opened.
        if (mostCurrent._btnfontchange.getVisible()) {
            _lbltime_longclick();
        } else {
            _hidecontrols();
            _timerstream.setEnabled(Common.False);
            _timervolume.setEnabled(Common.False);
            Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "Stop");
            mostCurrent._txtsong.setText(BA.ObjectToCharSequence(""));
            _setdisplaymode("CLOCK");
            Common.StartActivity(processBA, mostCurrent._mdlmenu.getObject());
        }
        return "";
    }

    public static String _lbltime_longclick() throws Exception {
        // CLOCK mode toggles clock options (time format, help, font, day, colours, alarm), PLAY
        // mode toggles playback options (layout, font, colours, sleep, volume). Controls of the
        // other panel are forced hidden, and any other display mode changes nothing here.
        switch (BA.switchObjectToInt(_displaymode, "CLOCK", "PLAY")) {
            case 0: {
                // The checkbox is synced from the stored format before being shown, so it reflects
                // the current setting.
                if ((_timeformat).equals("24")) {
                    mostCurrent._chktimeformat.setChecked(Common.True);
                } else {
                    mostCurrent._chktimeformat.setChecked(Common.False);
                }
                mostCurrent._chktimeformat.setVisible(Common.Not(mostCurrent._chktimeformat.getVisible()));
                mostCurrent._spnlayout.setVisible(Common.False);
                mostCurrent._btnhelp.setVisible(Common.Not(mostCurrent._btnhelp.getVisible()));
                mostCurrent._btnfontchange.setVisible(Common.Not(mostCurrent._btnfontchange.getVisible()));
                mostCurrent._chkday.setVisible(Common.Not(mostCurrent._chkday.getVisible()));
                if (_showday) {
                    mostCurrent._chkday.setChecked(Common.True);
                } else {
                    mostCurrent._chkday.setChecked(Common.False);
                }
                mostCurrent._btncolorup.setVisible(Common.Not(mostCurrent._btncolorup.getVisible()));
                mostCurrent._btncolorchange.setVisible(Common.Not(mostCurrent._btncolorchange.getVisible()));
                mostCurrent._btncolordown.setVisible(Common.Not(mostCurrent._btncolordown.getVisible()));
                mostCurrent._spnsleep.setVisible(Common.False);
                mostCurrent._btnalarm.setVisible(Common.Not(mostCurrent._btnalarm.getVisible()));
                mostCurrent._seekbarvolume.setVisible(Common.False);
                mostCurrent._lblzvuk.setVisible(Common.False);
                break;
            }
            case 1: {
                mostCurrent._chktimeformat.setVisible(Common.False);
                mostCurrent._spnlayout.setVisible(Common.Not(mostCurrent._spnlayout.getVisible()));
                // The spinners are refilled each time the panel is toggled so their selection
                // reflects the current layout and sleep settings.
                _filllayoutspinner();
                mostCurrent._btnhelp.setVisible(Common.False);
                mostCurrent._btnfontchange.setVisible(Common.Not(mostCurrent._btnfontchange.getVisible()));
                mostCurrent._chkday.setVisible(Common.False);
                mostCurrent._btncolorup.setVisible(Common.Not(mostCurrent._btncolorup.getVisible()));
                mostCurrent._btncolorchange.setVisible(Common.Not(mostCurrent._btncolorchange.getVisible()));
                mostCurrent._btncolordown.setVisible(Common.Not(mostCurrent._btncolordown.getVisible()));
                mostCurrent._spnsleep.setVisible(Common.Not(mostCurrent._spnsleep.getVisible()));
                _fillsleepspinner();
                mostCurrent._btnalarm.setVisible(Common.False);
                mostCurrent._seekbarvolume.setVisible(Common.Not(mostCurrent._seekbarvolume.getVisible()));
                mostCurrent._lblzvuk.setVisible(Common.Not(mostCurrent._lblzvuk.getVisible()));
                _syncvolumeseekbar();
                break;
            }
        }
        // Settings are saved on every toggle, whether the panel was opened or closed.
        mostCurrent._mdlaux._saveconfig(mostCurrent.activityBA);
        return "";
    }

    public static String _lbltitle_click() throws Exception {
        _lblartist_click();
        return "";
    }

    public static String _lbltitle_longclick() throws Exception {
        _lbltime_longclick();
        return "";
    }

    public static String _playstation() throws Exception {
        // The station name goes into the title label first, so it shows until the first song
        // metadata arrives.
        _fittextsize(mostCurrent._lbltitle, _stationname);
        mostCurrent._lblartist.setText(BA.ObjectToCharSequence(""));
        _setdisplaymode("PLAY");
        try {
            // The stream timer is armed before Play is requested; ten seconds later its tick
            // checks whether the stream started.
            _timerstream.setEnabled(Common.True);
            Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "Play");
            mostCurrent._txtsong.setText(BA.ObjectToCharSequence(_currentsong));
            Common.LogImpl("", mostCurrent._txtsong.getText(), 0);
            _updatesonglabels();
        } catch (Exception e) {
            processBA.setLastException(e);
            _fittextsize(mostCurrent._lbltitle, "Stream Error");
            mostCurrent._lblartist.setText(BA.ObjectToCharSequence(""));
        }
        return "";
    }

    public static void initializeProcessGlobals() {
        // The flag makes this run once per process, even though afterFirstLayout calls it on every
        // create; each module resets its own process globals.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                mdlaux._process_globals();
                mdlalarmset._process_globals();
                mdlstations._process_globals();
                starter._process_globals();
                serviceplayer._process_globals();
                mdlmenu._process_globals();
                httputils2service._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    // XORs the bytes with the package name, version name, version code and a value derived from the key
    public static String decodeString(byte[] _b, int i) throws Exception {
        // The work is done in the instance initializer of an anonymous Runnable that is created
        // and dropped; run is never called. The bytes in _b are changed in place, so the same
        // array cannot be used for a second call.
        new Runnable() {
            {
                // The last key part comes from i: half of it plus a fixed offset, as four
                // big-endian bytes.
                int i2 = i / 2 + 786512;
                if (main.keyParts == null) {
                    main.keyParts = new byte[4][];
                    main.keyParts[0] = BA.packageName.getBytes("UTF8");
                    main.keyParts[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName
                            .getBytes("UTF8");
                    if (main.keyParts[1].length == 0) {
                        main.keyParts[1] = "".getBytes("UTF8");
                    }
                    // Only the low byte of the version code is kept, because of the cast to byte.
                    main.keyParts[2] = new byte[]{(byte) BA.applicationContext.getPackageManager()
                            .getPackageInfo(BA.packageName, 0).versionCode};
                }
                main.keyParts[3] = new byte[]{(byte) (i2 >>> 24), (byte) (i2 >>> 16), (byte) (i2 >>> 8), (byte) i2};
                // Four passes, one per key part; each byte is XORed with the key byte at its own
                // index modulo that part's length, so short keys repeat across the input.
                for (int i3 = 0; i3 < 4; i3++) {
                    int i4 = 0;
                    try {
                        for (; i4 < _b.length; i4++) {
                            _b[i4] ^= main.keyParts[i3][i4 % main.keyParts[i3].length];
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void run() {}
        };
        return new String(_b, "UTF8");
    }

    public static String _process_globals() throws Exception {
        // Resets every process static to its empty state; the timers are created here but get
        // their intervals and events only in activity_create.
        _phonewakestate = new Phone.PhoneWakeState();
        _phone = new Phone();
        _textreader = new File.TextReaderWrapper();
        _textwriter = new File.TextWriterWrapper();
        _alarmplayer = new MediaPlayerWrapper();
        _timerclock = new Timer();
        _timeralarm = new Timer();
        _timerstream = new Timer();
        _timervolume = new Timer();
        _timersleep = new Timer();
        _targetvolume = 0;
        _savedvolume = 0;
        _volumestep = 0;
        _currentminute = 0;
        _currenthour = 0;
        _dayofweek = 0;
        _textsize = 0;
        _timefontindex = 0;
        _titlefontindex = 0;
        _timecolor = 0L;
        _titlecolor = 0L;
        _fontfiles = new String[30];
        Arrays.fill(_fontfiles, "");
        _fontcount = 0;
        _fontindex = 0;
        _alarmsethour = 0;
        _alarmsetminute = 0;
        _weekdayflags = "";
        _alarmenabled = false;
        _alarmduration = 0;
        _showday = false;
        _alarmticks = 0;
        _alarmstationindex = 0;
        _sleepmillis = 0;
        _sleepindex = 0;
        _directoryurl = "";
        // Room for 17 stations; _alarmstationindex and station selections index into these two
        // parallel arrays.
        _stationnames = new String[17];
        Arrays.fill(_stationnames, "");
        _stationurls = new String[17];
        Arrays.fill(_stationurls, "");
        _alarmringing = false;
        _streamurl = "";
        _stationname = "";
        _idlecounter = 0;
        _playonresume = false;
        _layoutmode = 0;
        _timeformat = "";
        _displaymode = "";
        _currentsong = "";
        _showwelcome = false;
        return "";
    }

    public static String _seekbarvolume_valuechanged(int _value, boolean _userchanged) throws Exception {
        // The maximum is refreshed from the music stream on every change before the new value is
        // applied as the volume.
        mostCurrent._seekbarvolume.setMax(Phone.GetMaxVolume(AudioManager.STREAM_MUSIC));
        Phone.SetVolume(AudioManager.STREAM_MUSIC, _value, Common.False);
        return "";
    }

    /**
     * Positions the labels for CLOCK or PLAY mode. CLOCK gives the time label the full height;
     * PLAY splits the screen by _layoutmode, where 1 gives title and artist 50% each, 2 gives the
     * clock 50% and title and artist 25% each, and 3 gives the clock the full height. _displaymode
     * is updated last, even when the mode matched no case.
     */
    public static String _setdisplaymode(String _s) throws Exception {
        switch (BA.switchObjectToInt(_s, "CLOCK", "PLAY")) {
            case 0: {
                mostCurrent._lbltime.setTop((int) (0));
                mostCurrent._lbltime.setHeight(Common.PerYToCurrent((float) (100), mostCurrent.activityBA));
                mostCurrent._btnalarm.setVisible(Common.False);
                mostCurrent._lbltitle.setVisible(Common.False);
                mostCurrent._lblartist.setVisible(Common.False);
                mostCurrent._lbltime.setVisible(Common.True);
                if (_showday) {
                    mostCurrent._lblday.setVisible(Common.True);
                } else {
                    mostCurrent._lblday.setVisible(Common.False);
                }
                // In CLOCK mode the corner label shows only while an alarm is enabled.
                if (_alarmenabled) {
                    mostCurrent._lblcorner.setVisible(Common.True);
                } else {
                    mostCurrent._lblcorner.setVisible(Common.False);
                }
                break;
            }
            case 1: {
                // A layout mode outside 1 to 3 matches no case, and the label positions are left
                // as they were.
                switch (BA.switchObjectToInt(_layoutmode, (int) (Double.parseDouble("1")),
                        (int) (Double.parseDouble("2")), (int) (Double.parseDouble("3")))) {
                    case 0: {
                        mostCurrent._lbltitle.setTop((int) (0));
                        mostCurrent._lbltitle.setHeight(Common.PerYToCurrent((float) (50), mostCurrent.activityBA));
                        mostCurrent._lblartist.setTop(Common.PerYToCurrent((float) (50), mostCurrent.activityBA));
                        mostCurrent._lblartist.setHeight(Common.PerYToCurrent((float) (50), mostCurrent.activityBA));
                        mostCurrent._lbltitle.setVisible(Common.True);
                        mostCurrent._lblartist.setVisible(Common.True);
                        mostCurrent._lbltime.setVisible(Common.False);
                        mostCurrent._lblday.setVisible(Common.False);
                        break;
                    }
                    case 1: {
                        mostCurrent._lbltime.setTop((int) (0));
                        mostCurrent._lbltime.setHeight(Common.PerYToCurrent((float) (50), mostCurrent.activityBA));
                        mostCurrent._lbltitle.setTop(Common.PerYToCurrent((float) (50), mostCurrent.activityBA));
                        mostCurrent._lbltitle.setHeight(Common.PerYToCurrent((float) (25), mostCurrent.activityBA));
                        mostCurrent._lblartist.setTop(Common.PerYToCurrent((float) (75), mostCurrent.activityBA));
                        mostCurrent._lblartist.setHeight(Common.PerYToCurrent((float) (25), mostCurrent.activityBA));
                        mostCurrent._lbltitle.setVisible(Common.True);
                        mostCurrent._lblartist.setVisible(Common.True);
                        mostCurrent._lbltime.setVisible(Common.True);
                        mostCurrent._lblday.setVisible(Common.False);
                        break;
                    }
                    case 2: {
                        mostCurrent._lbltime.setTop((int) (0));
                        mostCurrent._lbltime.setHeight(Common.PerYToCurrent((float) (100), mostCurrent.activityBA));
                        mostCurrent._lbltitle.setVisible(Common.False);
                        mostCurrent._lblartist.setVisible(Common.False);
                        mostCurrent._lbltime.setVisible(Common.True);
                        mostCurrent._lblday.setVisible(Common.False);
                        break;
                    }
                }
                break;
            }
        }
        _displaymode = _s;
        return "";
    }

    public static String _spnlayout_itemclick(int _position, Object _value) throws Exception {
        // Maps spinner positions 0 to 2 to layout modes 1 to 3, then reapplies PLAY mode so the
        // change shows at once.
        switch (BA.switchObjectToInt(_position, (int) (0), (int) (1), (int) (2))) {
            case 0: {
                _layoutmode = (int) (1);
                break;
            }
            case 1: {
                _layoutmode = (int) (2);
                break;
            }
            case 2: {
                _layoutmode = (int) (3);
                break;
            }
        }
        _setdisplaymode("PLAY");
        return "";
    }

    public static String _spnsleep_itemclick(int _position, Object _value) throws Exception {
        // Positions map to minutes times 60000: position 6 is 10 minutes, 10 × 60000 = 600000 ms,
        // and position 12 is 60 minutes, 3600000 ms.
        switch (BA.switchObjectToInt(_position, (int) (0), (int) (1), (int) (2), (int) (3), (int) (4), (int) (5),
                (int) (6), (int) (7), (int) (8), (int) (9), (int) (10), (int) (11), (int) (12))) {
            case 0: {
                _sleepmillis = (int) (0);
                break;
            }
            case 1: {
                _sleepmillis = (int) (60000);
                break;
            }
            case 2: {
                _sleepmillis = (int) (120000);
                break;
            }
            case 3: {
                _sleepmillis = (int) (180000);
                break;
            }
            case 4: {
                _sleepmillis = (int) (240000);
                break;
            }
            case 5: {
                _sleepmillis = (int) (300000);
                break;
            }
            case 6: {
                _sleepmillis = (int) (600000);
                break;
            }
            case 7: {
                _sleepmillis = (int) (900000);
                break;
            }
            case 8: {
                _sleepmillis = (int) (1200000);
                break;
            }
            case 9: {
                _sleepmillis = (int) (1500000);
                break;
            }
            case 10: {
                _sleepmillis = (int) (1800000);
                break;
            }
            case 11: {
                _sleepmillis = (int) (2700000);
                break;
            }
            case 12: {
                _sleepmillis = (int) (3600000);
                break;
            }
        }
        _sleepindex = _position;
        // The timer is stopped before being reinitialised with the new interval, so choosing
        // another time restarts the countdown from now; position 0 just stops it.
        if (_position != 0) {
            _timersleep.setEnabled(Common.False);
            _timersleep.Initialize(processBA, "TimerSleep", (long) (_sleepmillis));
            _timersleep.setEnabled(Common.True);
        } else {
            _timersleep.setEnabled(Common.False);
        }
        // Calling the long-click toggle closes the playback options panel after a choice and also
        // saves the config.
        _lbltime_longclick();
        return "";
    }

    public static String _syncvolumeseekbar() throws Exception {
        // Pulls the current music volume into the seek bar when the playback panel opens.
        mostCurrent._seekbarvolume.setValue(Phone.GetVolume(AudioManager.STREAM_MUSIC));
        return "";
    }

    // Sets the text and searches for the largest text size that still fits the label
    public static String _fittextsize(LabelWrapper _lbl, String _txt) throws Exception {
        // Starting at size 2, the upper bound grows in 30-point steps until the text overflows,
        // then the range is halved until both halves are within 0.5. Example: if 2 and 32 fit and
        // 62 overflows, the search runs between 32 and 62, starting at 47. If size 2 already
        // overflows, lo 1 and hi 2 give mid 1.5, the loop is skipped, and the size set is 1.0.
        _lbl.setText(BA.ObjectToCharSequence(_txt));
        boolean _multiline = _lbl.getText().contains("\n");
        float _hi = 2.0F;
        float _lo = 1.0F;
        while (Common.Not(_doestextoverflow(_hi, _multiline, _lbl))) {
            _lo = _hi;
            _hi = 30.0F + _hi;
        }
        float _mid = (float) ((double) (_hi + _lo) / 2.0);
        while (_mid - _lo > 0.5F || _hi - _mid > 0.5F) {
            if (_doestextoverflow(_mid, _multiline, _lbl)) {
                _hi = _mid;
            } else {
                _lo = _mid;
            }
            _mid = (float) ((double) (_hi + _lo) / 2.0);
        }
        // Each probe changes the label's size, so the final size must be set explicitly; half a
        // point is taken off the midpoint to stay below the overflow boundary.
        _lbl.setTextSize(_mid - 0.5F);
        return "";
    }

    public static String _timeralarm_tick() throws Exception {
        // Runs once a minute while the alarm is active. With duration 3, the ticks move the count
        // 1→2 and 2→3, and the third tick matches and ends the alarm after three minutes; duration
        // 0 ends it on the first tick.
        if (_alarmticks == _alarmduration || _alarmduration == 0) {
            Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "Stop");
            if (_alarmplayer.IsPlaying()) {
                _alarmplayer.Stop();
            }
            // Ending the alarm restores the volume saved when it fired and resets the tick count
            // to 1 for the next alarm.
            Phone.SetVolume(AudioManager.STREAM_MUSIC, _savedvolume, Common.False);
            _setdisplaymode("CLOCK");
            _alarmringing = Common.False;
            _alarmticks = (int) (1);
            _timeralarm.setEnabled(Common.False);
        } else {
            _alarmticks = (int) (_alarmticks + 1);
            // On each tick before the end, the built-in alarm sound is started if it is not
            // already playing.
            if (_alarmplayer.IsPlaying() == Common.False) {
                _alarmplayer.Play();
            }
        }
        return "";
    }

    public static String _timerclock_tick() throws Exception {
        if (_timeformat.equals("24")) {
            DateTime.setDateFormat("");
        } else {
            DateTime.setDateFormat("");
        }
        if (!_displaymode.equals("CLOCK") && _layoutmode != Double.parseDouble("3")) {
            String _now = DateTime.Date(DateTime.getNow());
            _fittextsize(mostCurrent._lbltime, _now);
            mostCurrent._lbltime.setText(BA.ObjectToCharSequence(_now));
        } else {
            String _now = DateTime.Date(DateTime.getNow());
            _fittextsize(mostCurrent._lbltime, _now);
            mostCurrent._lbltime.setText(BA.ObjectToCharSequence(DateTime.Date(DateTime.getNow())));
        }
        if (_timeformat.equals("24")) {
            DateTime.setDateFormat("E, dd.MM.yyyy");
        } else {
            DateTime.setDateFormat("");
        }
        String _day = DateTime.Date(DateTime.getNow());
        _fittextsize(mostCurrent._lblday, _day);
        // The corner label is forced on while ringing and hidden when the clock is not visible;
        // otherwise it keeps whatever _setdisplaymode chose.
        if (_alarmringing) {
            mostCurrent._lblcorner.setVisible(Common.True);
        } else if (mostCurrent._lbltime.getVisible() == Common.False) {
            mostCurrent._lblcorner.setVisible(Common.False);
        }
        // Checked every second but guarded by _alarmringing, so a match fires once per alarm
        // rather than on every tick of that minute.
        if (_alarmenabled && !_alarmringing) {
            _dayofweek = DateTime.GetDayOfWeek(DateTime.getNow());
            _currenthour = DateTime.GetHour(DateTime.getNow());
            _currentminute = DateTime.GetMinute(DateTime.getNow());
            // Day-of-week is 1-based, so the flag for day 3 is the single character at index 2 of
            // _weekdayflags; hour and minute must also match exactly.
            if (_weekdayflags.substring(_dayofweek - 1, _dayofweek).equals("1") && _alarmsethour == _currenthour
                    && _alarmsetminute == _currentminute) {
                // The alarm saves the current volume, drops to 0 and starts the chosen station;
                // the volume timer then ramps up from step 1 every five seconds.
                _savedvolume = Phone.GetVolume(AudioManager.STREAM_MUSIC);
                Phone.SetVolume(AudioManager.STREAM_MUSIC, (int) (0), Common.False);
                _stationname = _stationnames[_alarmstationindex];
                _streamurl = _stationurls[_alarmstationindex];
                _playstation();
                _alarmringing = Common.True;
                _alarmticks = (int) (1);
                _timeralarm.setEnabled(Common.True);
                _volumestep = (int) (1);
                _timervolume.setEnabled(Common.True);
            }
        }
        if (mostCurrent._txtsong.getText().indexOf(_currentsong) != 1) {
            mostCurrent._txtsong.setText(BA.ObjectToCharSequence(_currentsong));
            _updatesonglabels();
        }
        return "";
    }

    public static String _timersleep_tick() throws Exception {
        // A one-shot timer: it disables itself, stops playback and the alarm sound, restores the
        // saved volume and returns to the clock; _sleepindex goes back to 0 so the spinner shows
        // "Never".
        _timersleep.setEnabled(Common.False);
        _timerstream.setEnabled(Common.False);
        _timervolume.setEnabled(Common.False);
        _sleepindex = (int) (0);
        Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "Stop");
        if (_alarmplayer.IsPlaying()) {
            _alarmplayer.Stop();
        }
        Phone.SetVolume(AudioManager.STREAM_MUSIC, _savedvolume, Common.False);
        _setdisplaymode("CLOCK");
        return "";
    }

    public static String _timerstream_tick() throws Exception {
        // One check ten seconds after playback starts; if nothing plays, the artist label shows an
        // error, and during an alarm the built-in alarm sound is played instead.
        if (_isplayerplaying(3) == Common.False) {
            Common.CallSubNew(processBA, mostCurrent._serviceplayer.getObject(), "Stop");
            _fittextsize(mostCurrent._lblartist, "Stream Error");
            if (_alarmringing) {
                _fittextsize(mostCurrent._lblartist, "Stream Error - Playing internal alarm");
                _alarmplayer.Play();
            }
        }
        // Disabled on every tick, so the check runs once per _playstation call.
        _timerstream.setEnabled(Common.False);
        return "";
    }

    public static String _timervolume_tick() throws Exception {
        // Raises the music volume by one step per tick until it reaches _targetvolume, then stops
        // the timer.
        if (_volumestep < _targetvolume) {
            _volumestep = (int) (_volumestep + 1);
            Phone.SetVolume(AudioManager.STREAM_MUSIC, _volumestep, Common.False);
        } else {
            _timervolume.setEnabled(Common.False);
        }
        return "";
    }

    public static String _txtsong_textchanged(String _old, String _new) throws Exception {
        // Any edit to the hidden song field, including those made by the clock tick and
        // _playstation, redraws the title and artist labels.
        _updatesonglabels();
        return "";
    }

    // Splits the stream metadata ("artist - title" or "artist~title~extra") into the two labels
    public static String _updatesonglabels() throws Exception {
        String _song = mostCurrent._txtsong.getText();
        int _dash = _song.indexOf(" - ");
        String _artist;
        String _title;
        // A dash separator is only used when it is not at position 0: "Artist - Song" gives artist
        // "Artist" and title "Song" (dash at 6, title from 6 + 3). Without it, both parts stay
        // empty.
        if (_dash > 0) {
            _artist = _song.substring(0, _dash);
            _title = _song.substring(_dash + 3);
        } else {
            _title = "";
            _artist = "";
        }
        int _tilde = _song.indexOf("~");
        String _extra;
        // A tilde form takes priority over the dash form. "A~T~X~Y" gives artist "A" and title
        // "T", and the remainder "X~Y" becomes the extra line "X - Y".
        if (_tilde > 0) {
            _artist = _song.substring(0, _tilde);
            _title = _song.substring(_tilde + 1);
            int _next = _title.indexOf("~");
            if (_next > 0) {
                String _tmp = _title.substring(_next + 1);
                _title = _title.substring(0, _next);
                _extra = _tmp.replace("~", " - ");
            } else {
                _extra = "";
            }
        } else {
            _extra = "";
        }
        // An empty title falls back to the station name, so the title label is never left blank
        // while playing.
        _fittextsize(mostCurrent._lbltitle, _title.equals("") ? _stationname : _title);
        _fittextsize(mostCurrent._lblartist, _artist);
        if (!_extra.equals("")) {
            // The extra part is added as a second line, which makes the fitting in _fittextsize
            // use the multiline height check.
            _fittextsize(mostCurrent._lblartist, mostCurrent._lblartist.getText() + "\n" + _extra);
        }
        return "";
    }

    public static boolean _activity_keypress(int _keycode) throws Exception {
        // Returning false tells HandleKeyDelayed the key was not handled, so the back key finishes
        // the activity.
        return false;
    }

    public static void _msgbox_result(int _result) throws Exception {}

    /**
     * Delivers the resume event on a later handler pass, and only if the same instance is still
     * current when it runs.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            main mostCurrent = main.mostCurrent;
            if (mostCurrent != null && mostCurrent == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                // Checked again after logging, since mostCurrent can change between the two reads.
                if (mostCurrent != main.mostCurrent) {
                    return;
                }
                main.processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    /**
     * Raises activity_keypress for a key code, either at once or later on the handler when posted
     * with kc set.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            Boolean handled = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, keyCode);
            // Only an explicit false counts as unhandled; then the back key finishes the activity
            // and other keys go to default handling, while null or true consume the key.
            if (handled != null && !handled) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    main.this.finish();
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item's title is passed as the event sender, and the event is raised as coming
            // from the UI thread.
            main.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Polls every 5 ms until the root layout has a non-zero width, so views can be sized
            // in percent of a measured screen. It stops if the layout is already done or no
            // instance is current.
            if (main.afterFirstLayout) {
                return;
            }
            if (main.mostCurrent == null) {
                return;
            }
            if (main.mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            // Fixes the layout params to the measured size, so the root keeps that size when views
            // are added later.
            main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
            main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
            main.afterFirstLayout = true;
            main.mostCurrent.afterFirstLayout();
        }
    }
}
