/*
 * Runs a background service that owns one shared stream player and passes lifecycle and player
 * events to handler methods that are looked up by name. onCreate builds the process-wide BA once,
 * runs main's process globals and loads the handlers, then raises service_create, which sets up
 * the player and the stream map. onStartCommand runs service_start at once, or queues create and
 * start together until the starter service is ready. Player callbacks reach the
 * _pndaudioexoplayer1_ methods; media-session play, pause and stop go to _play and _stop. All
 * player state is static, and _play and the metadata handler read through mostCurrent, so they
 * need a live instance.
 */
package radio.clock.lite;

import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.reflect.Method;

public class serviceplayer extends android.app.Service {
	/**
	 * Forwards every broadcast it receives to the service, keeping the original intent as an extra
	 * so the start handler can receive it.
	 */
	public static class serviceplayer_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (serviceplayer) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, serviceplayer.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
				(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; static handlers that dereference it throw
     * NullPointerException when no instance is alive.
     */
    static serviceplayer mostCurrent;
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
public static com.quadania.pndexoplayer.wrapper.PndExoPlayerWrap _player = null;
public static String _trackname = "";
public static anywheresoftware.b4a.objects.collections.Map _streams = null;
public static int _index = 0;
public anywheresoftware.b4a.keywords.Common __c = null;
public radio.clock.lite.main _main = null;
public radio.clock.lite.mdlaux _mdlaux = null;
public radio.clock.lite.mdlalarmset _mdlalarmset = null;
public radio.clock.lite.mdlstations _mdlstations = null;
public radio.clock.lite.starter _starter = null;
public radio.clock.lite.mdlmenu _mdlmenu = null;
public radio.clock.lite.httputils2service _httputils2service = null;

    public static Class<?> getObject() {
		return serviceplayer.class;
	}

    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Runs only on the first creation in the process; a recreated service reuses the existing
        // processBA and its loaded handlers.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "radio.clock.lite", "radio.clock.lite.serviceplayer");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                // Main's process globals must exist before any handler runs; a reflection failure
                // is rethrown so creation aborts instead of continuing with unset statics.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "radio.clock.lite.serviceplayer", processBA, _service, Common.Density);
		}
        // When this is false, service_create is not raised here; the deferred runnable in
        // onStartCommand raises it just before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (serviceplayer) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

	@Override
	public void onStart(Intent intent, int startId) {
		// The legacy start path delegates with zero flags and startId, so both entry points share
		// one flow.
		onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	// If the starter is not ready, handleStart is skipped now, and the queued runnable raises
    	// create and then start in that order, so the player is initialized before service_start
    	// runs.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}) == false) {
            // the starter service has not finished yet, so creation and start are deferred
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (serviceplayer) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system does not recreate this service on its own after killing it.
		return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (serviceplayer) Start **");
    	// If no service_start handler exists, nothing runs; if it declares a parameter, the
    	// incoming intent is wrapped and passed to it.
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (serviceplayer) Destroy **");
		// Raised before service and mostCurrent are cleared, so _service_destroy can still release
		// the player.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

public static boolean _isplayerplaying() throws Exception{
return _player.IsPlaying();
}
public static String  _play() throws Exception{
// Reads main's current stream URL on every call, so a changed station takes effect on the next
// play.
_player.ProgressiveMediaSource(mostCurrent._main._streamurl);
_player.Play();
return "";
}
public static String  _pndaudioexoplayer1_mediasessiononbutton(int _keycode) throws Exception{
// Previous and next are only logged; other key codes are ignored.
if (_keycode==Common.KeyCodes.KEYCODE_MEDIA_PREVIOUS) { 
Common.LogImpl("","MediaSessionOnButton PREVIOUS",0);
 }else if(_keycode==Common.KeyCodes.KEYCODE_MEDIA_NEXT) { 
Common.LogImpl("","MediaSessionOnButton NEXT",0);
 };
return "";
}
public static String  _pndaudioexoplayer1_mediasessiononpause() throws Exception{
Common.LogImpl("","MediaSessionOnPause",0);
// Pause from the media session stops playback, so a later play reloads the source through _play.
_stop();
return "";
}
public static String  _pndaudioexoplayer1_mediasessiononplay() throws Exception{
Common.LogImpl("","MediaSessionOnPlay",0);
_play();
return "";
}
public static String  _pndaudioexoplayer1_mediasessiononstop() throws Exception{
Common.LogImpl("","MediaSessionOnStop",0);
_stop();
return "";
}
public static String  _pndaudioexoplayer1_onaudiosessionidchanged(int _audiosessionid) throws Exception{
Common.LogImpl("","OnAudioSessionIdChanged AudioSessionId: "+BA.NumberToString(_audiosessionid),0);
return "";
}
public static String  _pndaudioexoplayer1_onisplayingchanged(boolean _isplaying) throws Exception{
Common.LogImpl("","OnIsPlayingChanged IsPlaying: "+BA.ObjectToString(_isplaying),0);
return "";
}
public static String  _pndaudioexoplayer1_onmetadata(String _metadata) throws Exception{
 int _startindex = 0;
 int _endindex = 0;
Common.LogImpl("","OnMetadata Metadata: "+_metadata,0);
try {
// skips past title= and the opening quote
_startindex = (int) (_metadata.indexOf("title=")+7);
// Example: for title="Abc" at position 0, the start is 7 and the closing quote is at 10, giving
// Abc. If no closing quote follows, indexOf gives -1, substring throws, and the catch logs it and
// leaves _currentsong as it was.
_endindex = _metadata.indexOf("\"",_startindex);
mostCurrent._main._currentsong = _metadata.substring(_startindex,_endindex);
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
public static String  _pndaudioexoplayer1_onplaybackstatechanged(int _playbackstate) throws Exception{
Common.LogImpl("","OnPlaybackStateChanged PlaybackState: "+BA.NumberToString(_playbackstate),0);
return "";
}
public static String  _pndaudioexoplayer1_onplayererror(String _error) throws Exception{
Common.LogImpl("","OnPlayerError Error: "+_error,0);
return "";
}
public static String  _pndaudioexoplayer1_ontracksinfochanged(String _tracksinfo) throws Exception{
 int _startindex = 0;
 int _endindex = 0;
Common.LogImpl("","OnTracksInfoChanged Metadata: "+_tracksinfo,0);
try {
// skips past name= and the opening quote
_startindex = (int) (_tracksinfo.indexOf("name=")+6);
// Same scheme with a six-character offset: for name="X" at position 0, the start is 6 and the end
// is 7, so _trackname becomes X.
_endindex = _tracksinfo.indexOf("\"",_startindex);
_trackname = _tracksinfo.substring(_startindex,_endindex);
_startindex = (int) (_tracksinfo.indexOf("genre=")+7);
_endindex = _tracksinfo.indexOf("\"",_startindex);
_startindex = (int) (_tracksinfo.indexOf("bitrate=")+8);
_endindex = _tracksinfo.indexOf(",",_startindex);
 } 
       catch (Exception e22) {
			processBA.setLastException(e22);
Common.LogImpl("",BA.ObjectToString(Common.LastException(processBA)),0);
 };
return "";
}
public static String  _process_globals() throws Exception{
_player = new com.quadania.pndexoplayer.wrapper.PndExoPlayerWrap();
_trackname = main.decodeString(new byte[]{}, 157403);
_streams = new anywheresoftware.b4a.objects.collections.Map();
// Starts at 1, the key under which _service_create stores the one stream entry.
_index = (int) (1);
return "";
}
public static String  _service_create() throws Exception{
// The event name given here is the prefix that the _pndaudioexoplayer1_ handler names are built
// from.
_player.Initialize(processBA,"PndAudioExoPlayer1","MyAppUserAgent/1.0",Common.True,Common.True);
_player.setVolume((float) (1.0));
// The map is reinitialized on each create, so after creation it holds exactly the entry put below
// under key 1.
_streams.Initialize();
_streams.Put((Object)(1),(Object)("https://metal-hammer.stream.laut.fm/metal-hammer"));
return "";
}
public static String  _service_destroy() throws Exception{
_player.Release();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Runs on every start, so the service leaves automatic foreground mode each time it is started.
mostCurrent._service.StopAutomaticForeground();
return "";
}
public static String  _setvolume(float _f) throws Exception{
_player.setVolume(_f);
// Logs the value read back from the player, not the argument, so the log shows what the player
// actually accepted.
Common.LogImpl("","Volume: "+BA.NumberToString(_player.getVolume()),0);
return "";
}
public static String  _stop() throws Exception{
_player.Stop();
return "";
}
}
