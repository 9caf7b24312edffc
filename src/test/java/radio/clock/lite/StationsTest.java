/*
 * Tests the station finder. A settings file points the station directory at a loopback server or
 * at a closed port, and a long click on menu slot 5 opens mdlstations. A search either fills the
 * results spinner, stores the chosen station in RadioClock.txt and plays it after a restart, or
 * reports an empty name or a failed request and writes nothing. A last test checks the map shape
 * that xml2map builds from a small document.
 */
package radio.clock.lite;

import static org.junit.Assert.*;

import anywheresoftware.b4a.BA;

import loopback.RadioServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Job 15: finding stations in the directory and storing one in a slot of the menu. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {
    /** Starts with RadioClock.stg pointing the station directory at the given address, and opens the finder for slot 5. */
    static Host finder(String directory) throws Exception {
        // The directory address goes in as the seventh line of the settings file.
        Files.writeString(Host.file("RadioClock.stg").toPath(),
                "6\n0\n0111110\n30\n1\n7\n" + directory + "\nfalse\n-16711936\n-7864321\n265\n1\n0\n24\n1\n");
        Host host = Host.start();
        host.click(main.mostCurrent._lbltime.getObject());
        // A long click on a menu button opens the finder for that button's slot.
        host.longClick(mdlmenu.mostCurrent._button5.getObject());
        assertEquals(5, mdlstations._slot);
        return host;
    }

    @Test
    public void aStationFoundByNameIsStoredInItsSlotAndPlays() throws Exception {
        RadioServer radio = new RadioServer(0);
        Host host = finder(radio.url(""));
        mdlstations finder = (mdlstations) host.top();
        finder._txtname.setText("JAZZ");
        host.click(finder._btnsearch.getObject());
        // The search runs against the server, so the test polls until the spinner holds two
        // entries.
        assertTrue(host.runUntil(() -> finder._spnresults.getObject().getCount() == 2, 5000));
        // Selecting index 1 stores that station and closes the finder, back to the menu.
        finder._spnresults.getObject().setSelection(1);
        host.settle();
        assertSame(mdlmenu.mostCurrent, host.top());
        assertEquals("Loopback Jazz", mdlmenu.mostCurrent._button5.getText());
        assertTrue(Files.readString(Host.file("RadioClock.txt").toPath()).contains(radio.url("/stream/jazz")));

        // A fresh start reads the stations file again, so slot 5 and its stream come from disk.
        host = Host.start();
        assertEquals("Loopback Jazz", main._stationnames[5]);
        host.click(main.mostCurrent._lbltime.getObject());
        host.click(mdlmenu.mostCurrent._button5.getObject());
        assertTrue(host.runUntil(serviceplayer._player::IsPlaying, 20000));
        assertEquals(radio.url("/stream/jazz"), main._streamurl);
        radio.close();
    }

    @Test
    public void anEmptyNameOrAFailedRequestSaysSoAndStoresNothing() throws Exception {
        // A port that was bound and then released refuses connections, so the request fails.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Host host = finder("http://127.0.0.1:" + closed);
        mdlstations finder = (mdlstations) host.top();
        // Searching with an empty name is refused before any request is made.
        host.click(finder._btnsearch.getObject());
        assertEquals("Enter a station name to search for", finder._lblstatus.getText());
        finder._txtname.setText("jazz");
        host.click(finder._btnsearch.getObject());
        assertTrue(host.runUntil(() -> finder._lblstatus.getText().startsWith("Search failed: "), 5000));
        assertSame(finder, host.top());
        // The failed search wrote no stations file.
        assertFalse(Host.file("RadioClock.txt").exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void xml2mapKeepsAttributesCollectsRepeatedNamesAndGivesALeafItsText() throws Exception {
        xml2map x = new xml2map();
        x._initialize(new BA(RuntimeEnvironment.getApplication(), null, null, "radio.clock.lite", "radio.clock.lite.main"));
        // Attributes go under an Attributes map and repeated child names become a list. An element
        // with attributes but no text gets an empty Text, and an empty element becomes an empty
        // string.
        Map<String, Object> root = x._parsetext("<a id=\"1\"><b>one</b><b>two</b><c k=\"v\"/><d/></a>").getObject();
        Map<String, Object> a = (Map<String, Object>) root.get("a");
        assertEquals("1", ((Map<String, Object>) a.get("Attributes")).get("id"));
        assertEquals(List.of("one", "two"), a.get("b"));
        Map<String, Object> c = (Map<String, Object>) a.get("c");
        assertEquals("v", ((Map<String, Object>) c.get("Attributes")).get("k"));
        assertEquals("", c.get("Text"));
        assertEquals("", a.get("d"));
    }
}
