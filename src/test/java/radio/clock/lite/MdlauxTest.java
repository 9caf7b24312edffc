/*
 * Tests mdlaux's subs by calling them directly, with a BA built over the Robolectric application
 * rather than through a running screen. Before each test Host.boot clears the statics and
 * main._process_globals restores defaults. Each test then sets the colour levels or writes the
 * files itself. It checks the levels, currentColor and main's fields that each sub leaves behind.
 */
package radio.clock.lite;

import static org.junit.Assert.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/** mdlaux's rules: colour fades, random colours, settings and stations files. */
@RunWith(RobolectricTestRunner.class)
public class MdlauxTest {
    BA ba;

    @Before
    public void processGlobals() throws Exception {
        Host.boot();
        ba = new BA(RuntimeEnvironment.getApplication(), null, null, "radio.clock.lite", "radio.clock.lite.main");
        main._process_globals();
    }

    /**
     * Sets the three channel levels that the fade and random subs read and write.
     */
    static void levels(int r, int g, int b) {
        mdlaux.redLevel = r;
        mdlaux.greenLevel = g;
        mdlaux.blueLevel = b;
    }

    @Test
    public void fadeOutStepsRedThenGreenThenBlueAndWrapsToWhite() throws Exception {
        // Fade out takes 10 from the first channel above 0 and clamps at 0: red 5 becomes 0, then
        // green 100 becomes 90.
        levels(5, 100, 100);
        mdlaux._fadeout(ba);
        assertEquals(Colors.RGB(0, 100, 100), mdlaux.currentColor);
        mdlaux._fadeout(ba);
        assertEquals(90, mdlaux.greenLevel);
        // All black wraps to white, and so does a step that would reach black: red 10 falls to 0
        // and every channel ends at 255.
        levels(0, 0, 0);
        mdlaux._fadeout(ba);
        assertEquals(Colors.RGB(255, 255, 255), mdlaux.currentColor);
        levels(10, 0, 0);
        mdlaux._fadeout(ba);
        assertEquals(255, mdlaux.redLevel);
        assertEquals(Colors.RGB(255, 255, 255), mdlaux.currentColor);
    }

    @Test
    public void fadeInStepsUpAndSkipsBlack() throws Exception {
        // Fade in adds 10 to red and clamps at 255, so 250 becomes 255; once red is full, green
        // rises from 0 to 10, and all white wraps to 1,0,0 rather than to black.
        levels(250, 0, 0);
        mdlaux._fadein(ba);
        assertEquals(Colors.RGB(255, 0, 0), mdlaux.currentColor);
        mdlaux._fadein(ba);
        assertEquals(10, mdlaux.greenLevel);
        levels(255, 255, 255);
        mdlaux._fadein(ba);
        assertEquals(Colors.RGB(1, 0, 0), mdlaux.currentColor);
    }

    @Test
    public void randomColourChannelsStayBelow255() throws Exception {
        // 500 draws give the 0 to 254 channel range many chances to fail.
        for (int i = 0; i < 500; i++) {
            mdlaux._randomizecolor(ba);
            for (int c : new int[] {mdlaux.redLevel, mdlaux.greenLevel, mdlaux.blueLevel}) assertTrue(c >= 0 && c < 255);
            assertEquals(Colors.RGB(mdlaux.redLevel, mdlaux.greenLevel, mdlaux.blueLevel), mdlaux.currentColor);
        }
    }

    @Test
    public void settingsAreSavedAndReadBackOrDefaulted() throws Exception {
        // A fresh process has no settings file, so the defaults apply: welcome on and alarm hour
        // 6.
        mdlaux._loadsettings(ba);
        assertTrue(main._showwelcome);
        assertEquals(6, main._alarmsethour);
        main._alarmsethour = 7;
        main._weekdayflags = "1000001";
        main._directoryurl = "http://127.0.0.1:1";
        main._titlecolor = -16776961L;
        main._layoutmode = 3;
        mdlaux._saveconfig(ba);
        // Defaults are restored before loading again, so every checked value must come from the
        // saved file.
        main._process_globals();
        mdlaux._loadsettings(ba);
        assertFalse(main._showwelcome);
        assertEquals(7, main._alarmsethour);
        assertEquals("1000001", main._weekdayflags);
        assertEquals("http://127.0.0.1:1", main._directoryurl);
        assertEquals(-16776961L, main._titlecolor);
        assertEquals(3, main._layoutmode);

        // A two-line file falls back to the default hour and flags, while the welcome stays off.
        Files.writeString(Host.file("RadioClock.stg").toPath(), "7\nhalf\n");
        mdlaux._loadsettings(ba);
        assertEquals(6, main._alarmsethour);
        assertEquals("0111110", main._weekdayflags);
        assertFalse(main._showwelcome);
    }

    @Test
    public void stationsAreReadFromTheFileOrDefaultedOnABadCount() throws Exception {
        // A count of 2 fills slots 1 and 2 and leaves the defaults from slot 3 on.
        Files.writeString(Host.file("RadioClock.txt").toPath(), "2\nOne\nhttp://one\nTwo\nhttp://two\n");
        mdlaux._loadstations(ba);
        assertEquals("Two", main._stationnames[2]);
        assertEquals("http://two", main._stationurls[2]);
        assertEquals("Classic Rock Live", main._stationnames[3]);
        // A count of 20 with a single entry discards the file and keeps the whole default list.
        Files.writeString(Host.file("RadioClock.txt").toPath(), "20\nOne\nhttp://one\n");
        mdlaux._loadstations(ba);
        assertEquals("Exclusively 80\u2019s", main._stationnames[1]);
        // Slot 12 keeps its name through a save and a load.
        main._stationnames[12] = "Twelve";
        mdlaux._savestations(ba);
        main._stationnames[12] = "";
        mdlaux._loadstations(ba);
        assertEquals("Twelve", main._stationnames[12]);
    }
}
