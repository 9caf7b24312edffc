/*
 * Tests playing stations through serviceplayer's ExoPlayer wrapper against a loopback radio
 * server. It covers menu choice, song labels, stopping on pause or on a click, and the layout,
 * volume and sleep options. It also covers a dead stream falling back to the internal alarm, media
 * session and player events, HLS, and the broadcast receiver. Before each test, a two-station file
 * is written, with slot 1 live and slot 2 on a closed port, and the app is started. Playback runs
 * on real threads, so checks poll with runUntil for up to 20 seconds of looper time.
 */
package radio.clock.lite;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.quadania.pndexoplayer.wrapper.PndExoPlayerWrap;

import anywheresoftware.b4a.phone.Phone;

import loopback.RadioServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;

/** Jobs 8-12, 16, 17 and 19: the stations menu, playing through serviceplayer and ExoPlayer, and its controls. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Each test gets its own loopback server, closed in close().
     */
    RadioServer radio = new RadioServer(0);
    Host host;

    @Before
    public void stationsOnTheLoopbackRadio() throws Exception {
        // Binding port 0 and closing the socket at once leaves a port that refuses connections,
        // which serves as the dead station.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Files.writeString(Host.file("RadioClock.txt").toPath(), "2\nLoopback Rock\n" + radio.url("/stream/rock")
                + "\nNowhere\nhttp://127.0.0.1:" + closed + "/stream\n");
        host = Host.start();
    }

    @After
    public void close() {
        radio.close();
    }

    /**
     * Opens the menu with a click on the time, then clicks the menu button for the 1-based slot.
     */
    void play(int slot) throws Exception {
        host.click(main.mostCurrent._lbltime.getObject());
        host.click(mdlmenu._buttons()[slot - 1].getObject());
    }

    boolean playing() {
        return serviceplayer._player.IsPlaying();
    }

    @Test
    public void aStationClickedInTheMenuPlaysAndItsSongFillsTheLabels() throws Exception {
        host.click(main.mostCurrent._lbltime.getObject());
        mdlmenu menu = (mdlmenu) host.top();
        assertEquals("Loopback Rock", menu._button1.getText());
        // Slots past the file's two entries keep their default names.
        assertEquals("Radio Paradise - Main Mix", menu._button12.getText());
        host.click(menu._button1.getObject());
        // The click closes the menu, so main is on top again.
        assertSame(main.mostCurrent, host.top());
        // The title appears only once the stream's song metadata arrives, which needs real
        // playback time.
        assertTrue(host.runUntil(() -> main.mostCurrent._lbltitle.getText().startsWith("Song"), 20000));
        assertTrue(main.mostCurrent._lblartist.getText().matches("Rock Artist \\d+"));
        assertTrue(playing());
        assertEquals(radio.url("/stream/rock"), serviceplayer._player.getObject().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void tildeSplitsArtistTitleAndExtra() throws Exception {
        // A tick splits the tilde-separated song: the second part becomes the title, and the
        // first, third and fourth fill the artist label.
        main._currentsong = "Artist~Title~Album~2024";
        host.run(1100);
        assertEquals("Title", main.mostCurrent._lbltitle.getText());
        assertEquals("Artist\nAlbum - 2024", main.mostCurrent._lblartist.getText());
    }

    @Test
    public void aClickOnTheTitleStopsThePlayerAndOpensTheMenu() throws Exception {
        play(1);
        assertTrue(host.runUntil(this::playing, 20000));
        // A click on the artist label stops the player, returns to CLOCK mode and opens the menu.
        host.click(main.mostCurrent._lblartist.getObject());
        assertFalse(playing());
        assertEquals("CLOCK", main._displaymode);
        assertTrue(host.top() instanceof mdlmenu);
    }

    @Test
    public void playbackStopsOnPauseAndResumesWithTheActivity() throws Exception {
        play(1);
        assertTrue(host.runUntil(this::playing, 20000));
        // Pausing main stops playback, and resuming starts it again.
        host.activities.peek().pause();
        host.settle();
        assertFalse(playing());
        host.activities.peek().resume();
        assertTrue(host.runUntil(this::playing, 20000));
    }

    @Test
    public void playOptionsSwitchTheLayoutSleepAndVolume() throws Exception {
        play(1);
        main m = main.mostCurrent;
        host.longClick(m._lbltitle.getObject());
        assertTrue(m._spnlayout.getVisible() && m._spnsleep.getVisible() && m._seekbarvolume.getVisible());
        // Layout selection 1 is stored as layout mode 2, which shows both the time and the title.
        m._spnlayout.getObject().setSelection(1);
        host.settle();
        assertEquals(2, main._layoutmode);
        assertTrue(m._lbltime.getVisible() && m._lbltitle.getVisible());
        // The seek bar sets the music stream volume directly.
        m._seekbarvolume.getObject().setProgress(5);
        assertEquals(5, Phone.GetVolume(AudioManager.STREAM_MUSIC));
        // Sleep selection 1 enables the sleep timer, which stops playback and returns to CLOCK
        // within 60 seconds of looper time.
        m._spnsleep.getObject().setSelection(1);
        host.settle();
        assertTrue(main._timersleep.getEnabled());
        assertTrue(host.runUntil(this::playing, 20000));
        host.run(60000);
        assertFalse(playing());
        assertEquals("CLOCK", main._displaymode);
    }

    @Test
    public void aDeadStreamShowsStreamErrorAndDuringAnAlarmPlaysTheInternalAlarm() throws Exception {
        play(2);
        // A little over ten seconds lets the refused connection surface as a player error.
        host.run(10100);
        assertEquals("Stream Error", main.mostCurrent._lblartist.getText());
        assertTrue(logged("OnPlayerError"));
        // With the alarm ringing, the same failure plays the internal alarm player instead.
        main._alarmringing = true;
        main._playstation();
        host.run(10100);
        assertEquals("Stream Error - Playing internal alarm", main.mostCurrent._lblartist.getText());
        assertTrue(main._alarmplayer.IsPlaying());
    }

    /** The session's own part, reached as the system's media session service (not run here) would reach it. */
    static Object session(String field) throws Exception {
        // The wrapper's private mediaSession field is read first; o holds the Field and then that
        // field's value.
        Object o = PndExoPlayerWrap.class.getDeclaredField("mediaSession");
        ((Field) o).setAccessible(true);
        o = ((Field) o).get(serviceplayer._player);
        // Then mImpl and the requested field are looked up in turn, walking up the superclasses
        // because each may be declared in a parent class; a name found in no class ends in a
        // NullPointerException.
        for (String name : new String[] {"mImpl", field}) {
            Class<?> c = o.getClass();
            while (!java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
                c = c.getSuperclass();
            }
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
        }
        return o;
    }

    /**
     * serviceplayer's events are logged under the B4A tag, so the start of each message shows
     * which event ran.
     */
    static boolean logged(String start) {
        return ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void theMediaSessionAndPlayerEventsReachServiceplayer() throws Exception {
        play(1);
        // Waiting for OnMetadata as well means the session exists before its callback is taken.
        assertTrue(host.runUntil(() -> playing() && logged("OnMetadata"), 20000));
        MediaSessionCompat.Callback session = (MediaSessionCompat.Callback) session("mCallback");
        session.onPause();
        assertTrue(host.runUntil(() -> !playing(), 5000));
        session.onPlay();
        assertTrue(host.runUntil(this::playing, 20000));
        session.onStop();
        assertTrue(host.runUntil(() -> !playing(), 5000));
        // A media-button intent carrying a NEXT key-up event, expected to log MediaSessionOnButton
        // NEXT.
        session.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        // Changing the player's audio session id fires the audio-session event checked below.
        serviceplayer._player.getObject().setAudioSessionId(5);
        host.settle();
        for (String event : new String[] {"MediaSessionOnButton NEXT", "OnIsPlayingChanged IsPlaying: true",
                "OnPlaybackStateChanged PlaybackState: 3", "OnAudioSessionIdChanged AudioSessionId: 5"}) {
            assertTrue(event, logged(event));
        }
    }

    @Test
    public void theWrapperPlaysHlsAndSetsTheSessionAndVolume() throws Exception {
        PndExoPlayerWrap player = serviceplayer._player;
        // An HLS source on the loopback server instead of a plain stream.
        player.HlsMediaSource(radio.url("/hls/news.m3u8"));
        player.Play();
        assertTrue(host.runUntil(player::IsPlaying, 20000));
        // A 2 by 2 bitmap serves as artwork, and the title is read back from the session's
        // metadata.
        player.UpdateMediaSession("Title", "Artist", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        host.settle();
        assertEquals("Title", ((MediaMetadataCompat) session("mMetadata")).getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        player.setVolume(0.25f);
        assertEquals(0.25f, player.getVolume(), 0);
        assertEquals(player.getObject().getAudioSessionId(), player.AudioSessionId());
    }

    @Test
    public void theReceiverStartsThePlayerService() throws Exception {
        // A booted process without main: the broadcast alone must bring up starter and
        // serviceplayer, which settle builds from the started service intents.
        host = Host.boot();
        host.app.sendBroadcast(new Intent(host.app, serviceplayer.serviceplayer_BR.class));
        host.settle();
        assertNotNull(starter.mostCurrent);
        assertNotNull(serviceplayer.mostCurrent);
    }
}
