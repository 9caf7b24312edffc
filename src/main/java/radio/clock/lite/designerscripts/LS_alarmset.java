/*
 * Designer script for the alarmset layout: when the layout loads it sets the scale rate to 0.3 and
 * then applies scaleAll to the views in props.
 */
package radio.clock.lite.designerscripts;

import java.util.Map;

public class LS_alarmset{

public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View view, anywheresoftware.b4a.keywords.LayoutValues lv, 
    Map Rebuild, Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> props,  int width, int height, float scale) throws Exception { 
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(props);
 
}
}
