/*
 * Wraps an ExoPlayer for a B4A script: Initialize stores the event prefix, user agent and redirect
 * flag, then builds the player, a data source factory and a media session linked to the player.
 * HlsMediaSource or ProgressiveMediaSource only turns a URL into a stored media source, and Play
 * hands that source to the player, prepares it and starts playback. Player and session callbacks
 * are forwarded as events named prefix plus a fixed suffix, raised only when the script has a sub
 * with that name. Release shuts down the session first and then the player.
 */
package com.quadania.pndexoplayer.wrapper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

@BA.Author("Author: Google - B4a Wrapper: Quadania")
@BA.ShortName("PndAudioExoPlayer")
@BA.Version(1.21f)
public class PndExoPlayerWrap extends AbsObjectWrapper<ExoPlayer> {

    /**
     * Built in Initialize2; both media source methods read it, so they only work after Initialize.
     */
    private DefaultDataSource.Factory dataSourceFactory;
    private MediaSessionCompat mediaSession;
    private MediaSessionConnector mediaSessionConnector;
    /**
     * Set in Initialize before Initialize2 runs, because every listener and session callback
     * builds its event name from bax and eventName.
     */
    BA bax;
    String eventName;

    public final void Initialize(BA ba, String EventName, String userAgent,  Boolean CanAudioFocus, Boolean allowCrossProtocolRedirects) {
        // Lower-cased with BA.cul so the names passed to subExists are lower case, e.g. "Player"
        // gives "player_onisplayingchanged".
        eventName = EventName.toLowerCase(BA.cul);
        // The user agent and redirect flag must be stored before Initialize2, since
        // MyDataSourceFactory reads them each time it creates a data source.
        bax = ba; userAgent1 = userAgent; allowCrossProtocolRedirect = allowCrossProtocolRedirects;
        Initialize2(CanAudioFocus);
    }

    String userAgent1; Boolean allowCrossProtocolRedirect;

    private void Initialize2(Boolean CanAudioFocus) {
        ExoPlayer exoPlayer = new ExoPlayer.Builder(bax.applicationContext).build(); //Build player
        exoPlayer.addListener(new MyPlayerListener());

        MyDataSourceFactory dataSF1 = new MyDataSourceFactory();
        // MyDataSourceFactory is passed as the base factory, so each data source it creates uses
        // the stored user agent and redirect flag.
        dataSourceFactory = new DefaultDataSource.Factory(bax.applicationContext, dataSF1);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        // The second argument tells the player whether to manage audio focus itself.
        exoPlayer.setAudioAttributes(audioAttributes, CanAudioFocus);

        setObject(exoPlayer); //Set the player object
        mediaSession = new MediaSessionCompat(bax.applicationContext, "MediaSessionCompSrvPlayer");
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // Links the session to the player so the connector can report the player state to the
        // session.
        mediaSessionConnector.setPlayer(getObject());
        // Stop, pause, play and play/pause
        mediaSessionConnector.setEnabledPlaybackActions(519);
        mediaSession.setActive(true);


        // A session holds one callback, so this one replaces any set earlier; play, pause and stop
        // requests then arrive here and go to the script as events.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                if (bax.subExists(eventName+"_mediasessiononplay")) {bax.raiseEventFromDifferentThread(null, null, 0, eventName + "_mediasessiononplay", false, null); }
            }
            @Override
            public void onPause() {
                super.onPause();
                if (bax.subExists(eventName+"_mediasessiononpause")) {bax.raiseEventFromDifferentThread(null, null, 0, eventName + "_mediasessiononpause", false, null); }
            }
            @Override
            public void onStop() {
                super.onStop();
                if (bax.subExists(eventName+"_mediasessiononstop")) {bax.raiseEventFromDifferentThread(null, null, 0, eventName + "_mediasessiononstop", false, null); }
            }
            //Media button events, e.g. from a wired headset; raised on key release
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                // The extra can be missing, which is why the null check follows.
                KeyEvent key_event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);  //get key
                // Only key release is reported, so one press and release gives one event instead
                // of two.
                if (null != key_event && KeyEvent.ACTION_UP == key_event.getAction()) {
                    int keyCode = key_event.getKeyCode();
                    if (bax.subExists(eventName+"_mediasessiononbutton")) {bax.raiseEventFromDifferentThread(null, null, 0, eventName + "_mediasessiononbutton", false, new Object[]{keyCode}); }
                }
                // Returns the base result, so the default media button handling still runs after
                // the event is raised.
                return super.onMediaButtonEvent(mediaButtonEvent);
            }
        });
    }

    /**
     * Uses whatever source was last stored, so a media source method must be called first; each
     * call sets and prepares that source again.
     */
    public final void Play() {
        getObject().setMediaSource(mediaSource);
        getObject().prepare();
        getObject().setPlayWhenReady(true);
        getObject().play();
    }
    /**
     * Stop does not keep the stored source from being reused; the next Play sets and prepares it
     * again.
     */
    public final void Stop() { getObject().stop(); }
    public final boolean IsPlaying() { return getObject().isPlaying(); }
    MediaSource mediaSource;
    /**
     * Builds the source only; nothing loads or plays until Play.
     */
    public final void HlsMediaSource(String audioUrl) { mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(audioUrl))); }
    public final void ProgressiveMediaSource(String audioUrl) { mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(audioUrl))); }
    public final void setVolume(Float Volume) { getObject().setVolume(Volume); }
    public final Float getVolume() { return getObject().getVolume(); }
    public final int AudioSessionId() { return getObject().getAudioSessionId(); }

    /**
     * The session teardown sits in a try so that a RuntimeException there still lets the player be
     * released.
     */
    public final void Release() {
        try {
            mediaSession.setActive(false); mediaSession.release();
        } catch (RuntimeException ignored) {}
        getObject().release();
    }
    /**
     * Each call builds fresh metadata, so the title, artist and album art of the previous call are
     * all replaced.
     */
    public final void UpdateMediaSession(String SongTitle, String SongArtist, Bitmap SongImageBitmap) {
        mediaSession.setMetadata((new MediaMetadataCompat.Builder()) .putText(MediaMetadataCompat.METADATA_KEY_TITLE, SongTitle)
                .putText(MediaMetadataCompat.METADATA_KEY_ARTIST, SongArtist) .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, SongImageBitmap).build());
    }

    /**
     * Creates a new DefaultDataSource on each request, reading the user agent and redirect flag as
     * they are at that moment.
     */
    private class MyDataSourceFactory implements DataSource.Factory {
        @Override
        public DataSource createDataSource() {
            return new DefaultDataSource(bax.applicationContext, userAgent1, allowCrossProtocolRedirect); //When enabled, the source follows cross-protocol redirects.
        }
    }
    // Listen to events
    private class MyPlayerListener implements Player.Listener {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) { Player.Listener.super.onIsPlayingChanged(isPlaying);
            if (bax.subExists(eventName+"_onisplayingchanged")) bax.raiseEventFromDifferentThread(null, null, 0, eventName+"_onisplayingchanged", false, new Object[]{isPlaying});
        }
        @Override
        public void onPlaybackStateChanged(int state) { Player.Listener.super.onPlaybackStateChanged(state);
            // state is one of the player's STATE constants, passed on as an int.
            if (bax.subExists(eventName+"_onplaybackstatechanged")) bax.raiseEventFromDifferentThread(null, null, 0, eventName+"_onplaybackstatechanged", false, new Object[]{state});
        }
        @Override
        public void onPlayerError(PlaybackException error) { Player.Listener.super.onPlayerError(error);
            // Joins code, code name and message into one string, e.g. "ErrorCode: 2001,
            // ErrorErrorCodeName: …, ErrorMessage: …".
            if (bax.subExists(eventName+"_onplayererror")) {String ERRORS = "ErrorCode: "+error.errorCode+", ErrorErrorCodeName: "+error.getErrorCodeName()+", ErrorMessage: "+error.getMessage();
                bax.raiseEventFromDifferentThread(null, null, 0, eventName+"_onplayererror", false, new Object[]{ERRORS});
            }
        }
        @Override
        public void onMetadata(Metadata metadata)
        {
            Player.Listener.super.onMetadata(metadata);
                // The metadata is sent as its toString text, not as an object.
                if (bax.subExists(eventName+"_onmetadata")) { bax.raiseEventFromDifferentThread(null, null, 0, eventName+"_onmetadata", false, new Object[]{metadata.toString()}); }
        }
        @Override
        public void onAudioSessionIdChanged(int audioSessionId)
        {
            Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            if (bax.subExists(eventName+"_onaudiosessionidchanged")) {bax.raiseEventFromDifferentThread(null, null, 0, eventName+"_onaudiosessionidchanged", false, new Object[]{audioSessionId}); }
        }
        @Override
        public void onTracksChanged(Tracks tracks)
        {
            // Scans only metadata track groups and raises one event for each format that carries
            // metadata; two such formats give two events.
            for (Tracks.Group group : tracks.getGroups()) {
                if (C.TRACK_TYPE_METADATA == group.getType()) {
                    TrackGroup trackGroup = group.getMediaTrackGroup();
                    for (int i = 0; i < trackGroup.length; i++) {
                        Format trackFormat = trackGroup.getFormat(i);
                        Metadata metadata = trackFormat.metadata;
                        // subExists is checked again for every format, and formats without
                        // metadata are skipped.
                        if (bax.subExists(eventName+"_ontracksinfochanged") && metadata != null)
                            bax.raiseEventFromDifferentThread(null, null, 0, eventName + "_ontracksinfochanged", false, new Object[]{metadata.toString()});
                    }
                }
            }
        }
    }
}
