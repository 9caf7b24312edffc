/*
 * Keeps a shared RGB color that callers step darker or brighter one channel at a time or pick at
 * random. It also loads and saves the app's settings and station list as one-value-per-line text
 * files in internal storage. Settings and stations live in static fields of main: the loaders fill
 * them in place, and the savers write them out in the same order the loaders read them back. Each
 * loader checks for its file first and falls back to the built-in defaults when the file is absent
 * or a line fails to parse. The color methods share the three level fields and currentColor, which
 * _process_globals sets to zero.
 */
package radio.clock.lite;

import android.media.AudioManager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;

public class mdlaux {
    private static mdlaux mostCurrent = new mdlaux();
    /**
     * Last color built from the three levels; every fade or randomize call replaces it.
     */
    public static int currentColor = 0;
    /**
     * Per-channel levels that the fade methods keep within 0..255. Fading always drains or fills
     * red before green, and green before blue.
     */
    public static int redLevel = 0;
    public static int greenLevel = 0;
    public static int blueLevel = 0;
    public Common __c = null;
    public main _main = null;
    public mdlalarmset _mdlalarmset = null;
    public mdlstations _mdlstations = null;
    public starter _starter = null;
    public serviceplayer _serviceplayer = null;
    public mdlmenu _mdlmenu = null;
    public httputils2service _httputils2service = null;

    /**
     * The module is used only through its static members, so asking for an instance object always
     * throws.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    // Darkens the current color one step: red first, then green, then blue.
    public static String _fadeout(BA _ba) throws Exception {
        try {
            if (redLevel > 0) {
                // Steps of 10 stop at zero (255 -> 5 -> 0) before the next channel starts fading.
                redLevel = Math.max(redLevel - 10, 0);
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            } else if (greenLevel > 0) {
                greenLevel = Math.max(greenLevel - 10, 0);
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            } else if (blueLevel > 0) {
                blueLevel = Math.max(blueLevel - 10, 0);
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            } else {
                // Reached only when all three levels are already 0 on entry, for example right
                // after _process_globals, so the fade restarts from white.
                redLevel = 255;
                greenLevel = 255;
                blueLevel = 255;
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            }
            // A step that empties the last channel yields (0,0,0), which is never kept but turned
            // back into white. Repeated calls therefore cycle from white down to dark blue and
            // back to white.
            if (currentColor == Colors.Black) {
                redLevel = 255;
                greenLevel = 255;
                blueLevel = 255;
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            }
        } catch (Exception e) {
            (_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
            // The error is recorded on the process BA and logged, and the method still returns an
            // empty string.
            Common.LogImpl("62949151", "error4", 0);
        }
        return "";
    }

    // Brightens the current color one step: red first, then green, then blue.
    public static String _fadein(BA _ba) throws Exception {
        try {
            if (redLevel < 255) {
                // Steps of 10 stop at 255 (250 -> 255) before the next channel starts.
                redLevel = Math.min(redLevel + 10, 255);
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            } else if (greenLevel < 255) {
                greenLevel = Math.min(greenLevel + 10, 255);
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            } else if (blueLevel < 255) {
                blueLevel = Math.min(blueLevel + 10, 255);
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            } else {
                // From full white the cycle wraps to black, which the check below then lifts to
                // (1,0,0).
                redLevel = 0;
                greenLevel = 0;
                blueLevel = 0;
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            }
            // Keeps fade-in from ever resting on pure black. Starting from all zero never gets
            // here, because the first branch raises red to 10.
            if (currentColor == Colors.Black) {
                redLevel = 1;
                greenLevel = 0;
                blueLevel = 0;
                currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
            }
        } catch (Exception e) {
            (_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
            Common.LogImpl("62883615", "error3", 0);
        }
        return "";
    }

    public static String _randomizecolor(BA _ba) throws Exception {
        // Rnd excludes its upper bound, so each channel falls in 0..254.
        redLevel = Common.Rnd(0, 255);
        greenLevel = Common.Rnd(0, 255);
        blueLevel = Common.Rnd(0, 255);
        currentColor = Colors.RGB(redLevel, greenLevel, blueLevel);
        return "";
    }

    // Reads the settings file line by line; falls back to defaults when it is missing or unreadable.
    public static String _loadsettings(BA _ba) throws Exception {
        // Whether the file exists also decides the welcome flag set below.
        if (File.Exists(File.getDirInternal(), "RadioClock.stg")) {
            try {
                // Fifteen lines are read in exactly the order _saveconfig writes them, so a change
                // to the order in one method must be mirrored in the other.
                main._textreader.Initialize(File.OpenInput(File.getDirInternal(), "RadioClock.stg").getObject());
                // Each value goes through parseDouble before the int cast, so a line such as 6.0
                // also loads. A missing line makes ReadLine return null, and the parse then
                // throws.
                main._alarmsethour = (int) Double.parseDouble(main._textreader.ReadLine());
                main._alarmsetminute = (int) Double.parseDouble(main._textreader.ReadLine());
                main._weekdayflags = main._textreader.ReadLine();
                main._alarmduration = (int) Double.parseDouble(main._textreader.ReadLine());
                main._alarmstationindex = (int) Double.parseDouble(main._textreader.ReadLine());
                main._targetvolume = (int) Double.parseDouble(main._textreader.ReadLine());
                main._directoryurl = main._textreader.ReadLine();
                // The boolean is read back from the text form that _saveconfig writes with
                // ObjectToString.
                main._alarmringing = BA.ObjectToBoolean(main._textreader.ReadLine());
                main._titlecolor = (long) Double.parseDouble(main._textreader.ReadLine());
                main._timecolor = (long) Double.parseDouble(main._textreader.ReadLine());
                main._textsize = (int) Double.parseDouble(main._textreader.ReadLine());
                main._titlefontindex = (int) Double.parseDouble(main._textreader.ReadLine());
                main._timefontindex = (int) Double.parseDouble(main._textreader.ReadLine());
                main._timeformat = main._textreader.ReadLine();
                main._layoutmode = (int) Double.parseDouble(main._textreader.ReadLine());
            } catch (Exception e) {
                (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
                // Defaults overwrite every field, including those already read before the failing
                // line.
                _setdefaultsettings(_ba);
            }
            // Closing after the catch releases the file even when parsing failed, and the welcome
            // screen is skipped in that case too.
            main._textreader.Close();
            main._showwelcome = false;
        } else {
            _setdefaultsettings(_ba);
            main._showwelcome = true;
        }
        return "";
    }

    // Starts from the built-in station list, then overrides it from the stations file if present.
    public static String _loadstations(BA _ba) throws Exception {
        // Defaults are set first so slots past the file's count keep their built-in entries. For
        // example, a count of 5 replaces slots 1..5 and leaves 6..12 as they were.
        _setdefaultstations(_ba);
        if (File.Exists(File.getDirInternal(), "RadioClock.txt")) {
            try {
                main._textreader.Initialize(File.OpenInput(File.getDirInternal(), "RadioClock.txt").getObject());
                int count = (int) Double.parseDouble(main._textreader.ReadLine());
                // Slots are numbered from 1, and slot 0 is neither read nor written here.
                for (int i = 1; i <= count; i++) {
                    main._stationnames[i] = main._textreader.ReadLine();
                    main._stationurls[i] = main._textreader.ReadLine();
                }
            } catch (Exception e) {
                (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
                // A bad count or a short file restores all twelve defaults, discarding any pairs
                // already read.
                _setdefaultstations(_ba);
            }
            main._textreader.Close();
        }
        return "";
    }

    public static String _process_globals() throws Exception {
        // Resets the shared color and levels to black, which the fade methods treat as their
        // starting state.
        currentColor = 0;
        redLevel = 0;
        greenLevel = 0;
        blueLevel = 0;
        return "";
    }

    public static String _saveconfig(BA _ba) throws Exception {
        // Passing false for append truncates the file, so each save replaces the previous settings
        // entirely.
        main._textwriter.Initialize(File.OpenOutput(File.getDirInternal(), "RadioClock.stg", false).getObject());
        main._textwriter.WriteLine(BA.NumberToString(main._alarmsethour));
        main._textwriter.WriteLine(BA.NumberToString(main._alarmsetminute));
        main._textwriter.WriteLine(main._weekdayflags);
        main._textwriter.WriteLine(BA.NumberToString(main._alarmduration));
        main._textwriter.WriteLine(BA.NumberToString(main._alarmstationindex));
        main._textwriter.WriteLine(BA.NumberToString(main._targetvolume));
        main._textwriter.WriteLine(main._directoryurl);
        main._textwriter.WriteLine(BA.ObjectToString(main._alarmringing));
        main._textwriter.WriteLine(BA.NumberToString(main._titlecolor));
        main._textwriter.WriteLine(BA.NumberToString(main._timecolor));
        main._textwriter.WriteLine(BA.NumberToString(main._textsize));
        main._textwriter.WriteLine(BA.NumberToString(main._titlefontindex));
        main._textwriter.WriteLine(BA.NumberToString(main._timefontindex));
        main._textwriter.WriteLine(main._timeformat);
        main._textwriter.WriteLine(BA.NumberToString(main._layoutmode));
        main._textwriter.Close();
        return "";
    }

    // Writes the station count followed by name/URL pairs.
    public static String _savestations(BA _ba) throws Exception {
        main._textwriter.Initialize(File.OpenOutput(File.getDirInternal(), "RadioClock.txt", false).getObject());
        // Always writes twelve pairs, and _loadstations reads this count back as its first line.
        main._textwriter.WriteLine(BA.NumberToString(12));
        for (int i = 1; i <= 12; i++) {
            main._textwriter.WriteLine(main._stationnames[i]);
            main._textwriter.WriteLine(main._stationurls[i]);
        }
        main._textwriter.Close();
        return "";
    }

    /**
     * Assigns every field that _loadsettings reads, so it can stand in for a missing file or for a
     * load that failed partway.
     */
    public static String _setdefaultsettings(BA _ba) throws Exception {
        main._alarmsethour = 6;
        main._alarmsetminute = 0;
        main._weekdayflags = "0111110";
        main._alarmduration = 30;
        main._alarmstationindex = 1;
        // Half of the music stream's maximum volume.
        main._targetvolume = (int) (Phone.GetMaxVolume(AudioManager.STREAM_MUSIC) / 2.0);
        main._directoryurl = "http://de1.api.radio-browser.info";
        main._alarmringing = true;
        main._titlecolor = Colors.Green;
        main._timecolor = -7864321L;
        main._textsize = 265;
        main._titlefontindex = 1;
        main._timefontindex = 0;
        main._timeformat = "24";
        main._layoutmode = 1;
        return "";
    }

    /**
     * Fills slots 1..12, the same range that _savestations writes.
     */
    public static String _setdefaultstations(BA _ba) throws Exception {
        main._stationnames[1] = "Exclusively 80\u2019s";
        main._stationurls[1] = "https://streaming.exclusive.radio/er/80s/icecast.audio";
        main._stationnames[2] = "Exclusively Classical";
        main._stationurls[2] = "http://streaming.exclusive.radio/er/classical/icecast.audio";
        main._stationnames[3] = "Classic Rock Live";
        main._stationurls[3] = "http://mp3channels.webradio.antenne.de:80/classic-rock-live";
        main._stationnames[4] = "Exclusively Dire Straits";
        main._stationurls[4] = "https://streaming.exclusive.radio/er/direstraits/icecast.audio";
        main._stationnames[5] = "Exclusive Radio \u2013 Queen";
        main._stationurls[5] = "https://streaming.exclusive.radio/er/queen/icecast.audio";
        main._stationnames[6] = "Epic Rock Radio";
        main._stationurls[6] = "https://securestreams6.autopo.st:2222/stream";
        main._stationnames[7] = "Radio Swiss Jazz";
        main._stationurls[7] = "http://stream.srg-ssr.ch/m/rsj/aacp_32";
        main._stationnames[8] = "Smooth Jazz";
        main._stationurls[8] = "https://live.radiospinner.com/smooth-jazz-96";
        main._stationnames[9] = "Jazz Radio Blues";
        main._stationurls[9] = "http://jazzblues.ice.infomaniak.ch/jazzblues-high.mp3";
        main._stationnames[10] = "Chante France";
        main._stationurls[10] = "https://chantefrance.ice.infomaniak.ch/chantefrance-128.mp3";
        main._stationnames[11] = "Radio Paradise - Rock Mix";
        main._stationurls[11] = "http://stream.radioparadise.com/rock-320";
        main._stationnames[12] = "Radio Paradise - Main Mix";
        main._stationurls[12] = "http://stream.radioparadise.com/aac-320";
        return "";
    }
}
