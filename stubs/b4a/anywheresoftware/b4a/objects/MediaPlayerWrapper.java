// Stand-in for the B4A runtime: Android's MediaPlayer playing a file or an asset.
package anywheresoftware.b4a.objects;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class MediaPlayerWrapper extends AbsObjectWrapper<MediaPlayer> {
    public void Initialize() {
        setObject(new MediaPlayer());
    }

    public void Load(String dir, String fileName) throws Exception {
        MediaPlayer mp = getObject();
        mp.reset();
        if (dir.equals(File.getDirAssets())) {
            try (AssetFileDescriptor fd = BA.applicationContext.getAssets().openFd(fileName)) {
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
        } else {
            mp.setDataSource(new java.io.File(dir, fileName).toString());
        }
        mp.prepare();
    }

    public void Play() {
        getObject().start();
    }

    /** Stops and rewinds, so that Play starts the sound again. */
    public void Stop() {
        // This stub only pauses and rewinds, so Play works again; B4A's Stop needs a new Load
        // before playing again.
        if (IsPlaying()) getObject().pause();
        getObject().seekTo(0);
    }

    public boolean IsPlaying() {
        return getObject().isPlaying();
    }
}
