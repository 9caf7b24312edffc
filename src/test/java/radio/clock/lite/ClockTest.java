/*
 * Tests main's clock screen through Host. It covers the first start with its services, defaults
 * and welcome dialog, and the tick that fills the time and day labels. It also covers the
 * long-click options with their colour, font and check-box buttons, and the help dialog. The last
 * test checks the wake lock and the settings save across pause, resume and finish. Each test
 * starts a fresh process with Host.start, while files written in the app's files directory stay
 * for the rest of that test.
 */
package radio.clock.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 1-7 and 18: the clock screen, its ticks, options, colours, fonts, check boxes, help, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    @Test
    public void startShowsTheClockWithItsServicesDefaultsAndWelcomeOnAFirstRun() throws Exception {
        // With no RadioClock.stg yet, the start shows the welcome dialog and writes the file.
        Host.start();
        main m = main.mostCurrent;
        assertTrue(m._lbltime.getVisible());
        // The stored time colour is not an int, so it is narrowed to compare with the label's
        // colour.
        assertEquals(m._lbltime.getTextColor(), (int) main._timecolor);
        assertFalse(m._btnfontchange.getVisible());
        assertNotNull(starter.mostCurrent);
        assertNotNull(serviceplayer.mostCurrent);
        assertTrue(main._timerclock.getEnabled());
        // No RadioClock.txt exists, so the default station list is in place.
        assertEquals("Exclusively Classical", main._stationnames[2]);
        assertEquals("0111110", main._weekdayflags);
        assertEquals("Welcome hints:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(Host.file("RadioClock.stg").exists());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A second start finds the saved file, which turns the welcome off, so no dialog shows.
        Host.start();
        assertFalse(main._showwelcome);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void eachTickShowsTheTimeAndTheDay() throws Exception {
        Host host = Host.start();
        // 1100 ms of looper time gives the clock timer a tick after the start.
        host.run(1100);
        // the time's date formats are hidden strings (empty), so the time label shows an empty text
        assertEquals("", main.mostCurrent._lbltime.getText());
        assertEquals(new SimpleDateFormat("E, dd.MM.yyyy").format(new Date(DateTime.getNow())), main.mostCurrent._lblday.getText());
    }

    @Test
    public void longClickShowsAndHidesTheClockOptionsAndSaves() throws Exception {
        Host host = Host.start();
        main m = main.mostCurrent;
        ViewWrapper<?>[] options = {m._btnfontchange, m._btncolorup, m._btncolorchange, m._btncolordown, m._btnalarm,
                m._btnhelp, m._chkday, m._chktimeformat};
        // Deleting the file first means its reappearance proves that the long click saved the
        // settings.
        Host.file("RadioClock.stg").delete();
        host.longClick(m._lbltime.getObject());
        for (ViewWrapper<?> v : options) assertTrue(v.getVisible());
        // The sleep spinner belongs to the play options and stays hidden here.
        assertFalse(m._spnsleep.getVisible());
        assertTrue(Host.file("RadioClock.stg").exists());
        host.longClick(m._lbltime.getObject());
        for (ViewWrapper<?> v : options) assertFalse(v.getVisible());
    }

    @Test
    public void colourButtonsFadeAndRandomiseTheTime() throws Exception {
        Host host = Host.start();
        main m = main.mostCurrent;
        host.longClick(m._lbltime.getObject());
        // With red at 100, colour down steps red to 90 and colour up takes it back to 100.
        mdlaux.redLevel = 100;
        host.click(m._btncolordown.getObject());
        assertEquals(mdlaux.currentColor, m._lbltime.getTextColor());
        assertEquals(90, mdlaux.redLevel);
        assertEquals(mdlaux.currentColor, m._lblday.getTextColor());
        host.click(m._btncolorup.getObject());
        assertEquals(100, mdlaux.redLevel);
        // Colour up also stores the new colour as the time colour.
        assertEquals(mdlaux.currentColor, (int) main._timecolor);
        // The random colour can't be known in advance, so only the label's match with currentColor
        // is checked.
        host.click(m._btncolorchange.getObject());
        assertEquals(mdlaux.currentColor, m._lbltime.getTextColor());
    }

    @Test
    public void fontButtonCyclesTheAssetFonts() throws Exception {
        Host host = Host.start();
        main m = main.mostCurrent;
        host.longClick(m._lbltime.getObject());
        host.click(m._btnfontchange.getObject());
        assertEquals(1, main._timefontindex);
        assertSame(m._typefaces[1].getObject(), m._lbltime.getTypeface());
        assertNotSame(m._typefaces[0].getObject(), m._typefaces[1].getObject());
        // With _fontindex at 25, the next click brings the time font back to index 0.
        main._fontindex = 25;
        host.click(m._btnfontchange.getObject());
        assertEquals(0, main._timefontindex);
    }

    @Test
    public void checkBoxesShowTheDayAndSwitch24h() throws Exception {
        Host host = Host.start();
        main m = main.mostCurrent;
        host.longClick(m._lbltime.getObject());
        // performClick toggles the box and runs its handler, first showing and then hiding the
        // day.
        m._chkday.getObject().performClick();
        assertTrue(main._showday);
        assertTrue(m._lblday.getVisible());
        m._chkday.getObject().performClick();
        assertFalse(m._lblday.getVisible());
        m._chktimeformat.getObject().performClick();
        assertEquals("12", main._timeformat);
        host.run(1000);
        // With the day hidden, the next tick leaves the day label empty.
        assertEquals("", m._lblday.getText());
    }

    @Test
    public void helpButtonShowsTheHelpDialog() throws Exception {
        Host host = Host.start();
        host.longClick(main.mostCurrent._lbltime.getObject());
        host.click(main.mostCurrent._btnhelp.getObject());
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RadioClock Lite by Example Apps", shadowOf(help).getTitle());
        assertTrue(shadowOf(help).getMessage().toString().contains("Click on time - Show stations"));
        help.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.settle();
        // the sub waits for an event whose name is a hidden (empty) string, so the button opens nothing
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void pauseSavesAndReleasesTheScreenAndResumeKeepsItOn() throws Exception {
        Host host = Host.start();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Pause and resume go straight to the controller, without settle, so the wake lock is
        // checked right after each lifecycle step.
        host.activities.peek().pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        host.activities.peek().resume();
        host.settle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // finish followed by settle pops, pauses, stops and destroys main, which writes the
        // settings file again.
        Host.file("RadioClock.stg").delete();
        host.top().finish();
        host.settle();
        assertTrue(Host.file("RadioClock.stg").exists());
    }
}
