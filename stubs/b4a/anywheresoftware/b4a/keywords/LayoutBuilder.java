// Stand-in for the B4A runtime: loads a layout file, binds its views to the module and runs its layout script.
package anywheresoftware.b4a.keywords;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutBuilder {
    private static double scaleRate;
    private static int width, height;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<View> vw;

        public ViewWrapperAndAnchor(ViewWrapper<View> vw) {
            this.vw = vw;
        }
    }

    /** Inflates res/layout/[name] into parent, binds each view to the field _[view name] of the activity. */
    @SuppressWarnings("unchecked")
    public static void loadLayout(String name, BA ba, ViewGroup parent) throws Exception {
        String file = name.toLowerCase(BA.cul);
        Resources res = ba.context.getResources();
        int first = parent.getChildCount();
        // This stub inflates an Android layout resource, unlike B4A, which loads its .bal layout
        // files from the assets.
        LayoutInflater.from(ba.context).inflate(res.getIdentifier(file, "layout", BA.packageName), parent, true);
        Map<String, ViewWrapperAndAnchor> props = new LinkedHashMap<>();
        for (int i = first; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            String viewName = res.getResourceEntryName(v.getId());
            ViewWrapper<View> vw = null;
            try {
                Field f = ba.activity.getClass().getField("_" + viewName);
                vw = (ViewWrapper<View>) f.get(ba.activity);
            } catch (NoSuchFieldException notBound) {
                // a view that the module doesn't name is laid out all the same
            }
            if (vw == null) vw = new ViewWrapper<>();
            vw.setObject(v);
            vw.innerInitialize(ba, viewName);
            props.put(viewName, new ViewWrapperAndAnchor(vw));
        }
        width = parent.getWidth();
        height = parent.getHeight();
        float scale = BALayout.getDeviceScale();
        Class.forName(BA.packageName + ".designerscripts.LS_" + file)
                .getMethod("LS_general", BA.class, View.class, LayoutValues.class, Map.class, Map.class, int.class,
                        int.class, float.class)
                .invoke(null, ba, parent, new LayoutValues(width, height, scale), new HashMap<>(), props, width, height,
                        scale);
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Scales every view by how much larger the screen is than the 320 x 480 that a layout is made for. */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> props) {
        double scale = 1 + scaleRate * ((width + height) / (BALayout.getDeviceScale() * (320 + 480)) - 1);
        for (ViewWrapperAndAnchor p : props.values()) {
            ViewWrapper<View> vw = p.vw;
            vw.setLeft((int) (vw.getLeft() * scale));
            vw.setTop((int) (vw.getTop() * scale));
            if (vw.getWidth() > 0) vw.setWidth((int) (vw.getWidth() * scale));
            if (vw.getHeight() > 0) vw.setHeight((int) (vw.getHeight() * scale));
        }
    }
}
