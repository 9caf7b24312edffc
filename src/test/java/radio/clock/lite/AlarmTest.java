/*
 * Tests the alarm in two ways. The first drives the alarm settings screen through Host, then
 * resets main's statics and reloads the settings file to see what the screen stored. The other two
 * set main's alarm fields directly and put the clock one second before 7:00 on a Thursday. They
 * then let looper time pass to watch the alarm ring or stay silent. Host.start and Host.boot reset
 * the process statics, so each test begins from defaults.
 */
package radio.clock.lite;

import static org.junit.Assert.*;

import android.media.AudioManager;
import android.os.SystemClock;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.phone.Phone;

import loopback.RadioServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Calendar;

/** Jobs 13 and 14: the alarm settings screen, and the alarm ringing at its time. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    @Test
    public void theAlarmScreenStoresItsValuesAndTheCornerShowsTheAlarmIsOn() throws Exception {
        Host host = Host.start();
        host.longClick(main.mostCurrent._lbltime.getObject());
        host.click(main.mostCurrent._btnalarm.getObject());
        mdlalarmset screen = (mdlalarmset) host.top();
        // The hour spinner opens on index 6, the default alarm hour that loading settings with no
        // file gives.
        assertEquals(6, screen._spnhour.getSelectedIndex());
        screen._spnhour.getObject().setSelection(7);
        screen._spnminute.getObject().setSelection(30);
        // Spinner indices are not all stored as they are: hour 7 and minute 30 come back as 7 and
        // 30, but duration 4 is stored as 5 and station 2 as 3.
        screen._spnduration.getObject().setSelection(4);
        screen._spnstation.getObject().setSelection(2);
        screen._seekbarvolume.setValue(9);
        screen._chkday1.setChecked(true);
        screen._chkday2.setChecked(false);
        screen._chkalarm.setChecked(true);
        screen.finish();
        // settle pops the finishing screen and resumes main, and only then is the corner label
        // checked.
        host.settle();
        assertTrue(main.mostCurrent._lblcorner.getVisible());

        host.click(main.mostCurrent._btnalarm.getObject());
        screen = (mdlalarmset) host.top();
        assertEquals(30, screen._spnminute.getSelectedIndex());
        assertTrue(screen._chkday1.getChecked() && screen._chkalarm.getChecked());
        screen.finish();
        host.settle();

        // Resetting main's statics first means the values read below can only come from the saved
        // file.
        main._process_globals();
        mdlaux._loadsettings(new BA(host.app, null, null, "radio.clock.lite", "radio.clock.lite.main"));
        assertEquals(7, main._alarmsethour);
        assertEquals(30, main._alarmsetminute);
        // The default flags are 0111110; checking day 1 and clearing day 2 gives 1011110.
        assertEquals("1011110", main._weekdayflags);
        assertEquals(5, main._alarmduration);
        assertEquals(3, main._alarmstationindex);
        assertEquals(9, main._targetvolume);
    }

    /** Starts the clock a second before 7:00 next Thursday with the alarm set to 7:00 on the given days. */
    static Host armedFor(String weekdayFlags, RadioServer radio) throws Exception {
        // A one-line station list makes station index 1 the loopback rock stream.
        Files.writeString(Host.file("RadioClock.txt").toPath(), "1\nLoopback Rock\n" + radio.url("/stream/rock") + "\n");
        Host host = Host.boot();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateTime.getNow());
        // The do-while moves at least one day, so the chosen Thursday always lies ahead, even when
        // today is a Thursday.
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY);
        c.set(Calendar.HOUR_OF_DAY, 6);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        host.startMain();
        // The alarm fields are set after startMain, so the settings loaded at start do not replace
        // them.
        main._alarmsethour = 7;
        main._alarmsetminute = 0;
        main._weekdayflags = weekdayFlags;
        main._alarmduration = 1;
        main._alarmstationindex = 1;
        main._targetvolume = 4;
        main._alarmenabled = true;
        // Music volume starts at 7, so the tests can see the alarm take it to 0 and later restore
        // it.
        Phone.SetVolume(AudioManager.STREAM_MUSIC, 7, false);
        return host;
    }

    @Test
    public void theAlarmPlaysItsStationWithRisingVolumeAndStopsAfterItsDuration() throws Exception {
        RadioServer radio = new RadioServer(0);
        Host host = armedFor("0000100", radio);
        // One second of looper time carries the clock from 6:59:59 to 7:00.
        host.run(1000);
        assertTrue(main._alarmringing);
        assertEquals(radio.url("/stream/rock"), main._streamurl);
        // The volume starts at 0 and climbs to 2 five seconds later, then to the target 4 after
        // ten more.
        assertEquals(0, Phone.GetVolume(AudioManager.STREAM_MUSIC));
        assertTrue(host.runUntil(serviceplayer._player::IsPlaying, 4000));
        host.run(5000);
        assertEquals(2, Phone.GetVolume(AudioManager.STREAM_MUSIC));
        host.run(10000);
        assertEquals(4, Phone.GetVolume(AudioManager.STREAM_MUSIC));
        // About 56 to 60 seconds have passed since 7:00 by now (1 s, up to 4 s, 5 s, 10 s, 40 s),
        // so a duration of 1 still rings and ends within the next 10 s.
        host.run(40000);
        assertTrue(main._alarmringing);
        assertTrue(host.runUntil(() -> !main._alarmringing, 10000));
        assertFalse(serviceplayer._player.IsPlaying());
        assertEquals(7, Phone.GetVolume(AudioManager.STREAM_MUSIC));
        radio.close();
    }

    @Test
    public void noAlarmOnAnUnflaggedDay() throws Exception {
        RadioServer radio = new RadioServer(0);
        // Every flag but the fifth, the Thursday one, is set.
        Host host = armedFor("1111011", radio);
        host.run(2000);
        assertFalse(main._alarmringing);
        assertEquals(7, Phone.GetVolume(AudioManager.STREAM_MUSIC));
        radio.close();
    }
}
