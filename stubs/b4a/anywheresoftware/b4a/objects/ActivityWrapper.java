// Stand-in for the B4A runtime: the activity's root layout as B4A code sees it.
package anywheresoftware.b4a.objects;


import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    private BA ba;

    public ActivityWrapper(BA ba, String eventName) {
        reinitializeForShell(ba, eventName);
    }

    public void reinitializeForShell(BA ba, String eventName) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void LoadLayout(String layoutFile, BA ba) throws Exception {
        // Nothing is returned here, unlike B4A, whose LoadLayout returns the LayoutValues.
        LayoutBuilder.loadLayout(layoutFile, ba, getObject());
    }

    public void Finish() {
        ba.activity.finish();
    }
}
