// Stand-in for the B4A runtime: the device's volumes, its SDK version, and keeping the screen on.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

import anywheresoftware.b4a.BA;

public class Phone {
    private static AudioManager audio() {
        return (AudioManager) BA.applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int GetVolume(int stream) {
        return audio().getStreamVolume(stream);
    }

    public static int GetMaxVolume(int stream) {
        return audio().getStreamMaxVolume(stream);
    }

    public static void SetVolume(int stream, int volume, boolean showUI) {
        audio().setStreamVolume(stream, volume, showUI ? AudioManager.FLAG_SHOW_UI : 0);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static class PhoneWakeState {
        private static PowerManager.WakeLock wakeLock;

        /** Keeps the screen on (bright or dimmed) until ReleaseKeepAlive. */
        @SuppressWarnings("deprecation")
        public static void KeepAlive(BA ba, boolean brightScreen) {
            if (wakeLock != null && wakeLock.isHeld()) return;
            PowerManager pm = (PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock((brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    : PowerManager.SCREEN_DIM_WAKE_LOCK) | PowerManager.ACQUIRE_CAUSES_WAKEUP, "B4A:KeepAlive");
            wakeLock.acquire();
        }

        public static void ReleaseKeepAlive() {
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        }
    }
}
