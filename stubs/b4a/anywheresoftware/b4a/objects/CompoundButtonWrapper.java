// Stand-in for the B4A runtime: a view that is checked or not and raises [name]_checkedchange(checked).
package anywheresoftware.b4a.objects;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import anywheresoftware.b4a.BA;

public class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {
    @Override
    public void innerInitialize(BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        if (ba.subExists(eventName + "_checkedchange")) {
            getObject().setOnCheckedChangeListener((b, checked) -> ba.raiseEvent(this, eventName + "_checkedchange", checked));
        }
    }

    public boolean getChecked() {
        return getObject().isChecked();
    }

    public void setChecked(boolean checked) {
        getObject().setChecked(checked);
    }

    public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
    }
}
