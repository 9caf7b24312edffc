// Stand-in for the B4A runtime: a SeekBar that raises [name]_valuechanged(value, userchanged).
package anywheresoftware.b4a.objects;

import android.widget.SeekBar;

import anywheresoftware.b4a.BA;

public class SeekBarWrapper extends ViewWrapper<SeekBar> {
    @Override
    public void innerInitialize(BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        if (!ba.subExists(eventName + "_valuechanged")) return;
        getObject().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int value, boolean user) {
                ba.raiseEvent(SeekBarWrapper.this, eventName + "_valuechanged", value, user);
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public int getValue() {
        return getObject().getProgress();
    }

    public void setValue(int value) {
        getObject().setProgress(value);
    }

    public void setMax(int max) {
        getObject().setMax(max);
    }
}
