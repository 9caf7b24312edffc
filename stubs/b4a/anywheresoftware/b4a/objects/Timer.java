// Stand-in for the B4A runtime: raises [name]_tick every interval while enabled, on the main looper.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String tickEvent;
    private long interval;
    private Runnable ticker;

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.tickEvent = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    public boolean getEnabled() {
        return ticker != null;
    }

    public void setEnabled(boolean enabled) {
        if (enabled == getEnabled()) return;
        if (!enabled) {
            BA.handler.removeCallbacks(ticker);
            ticker = null;
            return;
        }
        ticker = new Runnable() {
            public void run() {
                if (ticker != this) return;
                BA.handler.postDelayed(this, interval);
                ba.raiseEvent(Timer.this, tickEvent);
            }
        };
        BA.handler.postDelayed(ticker, interval);
    }
}
