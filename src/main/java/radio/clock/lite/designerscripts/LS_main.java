/*
 * Lays out a clock screen inside a width by height area. Views are first passed to
 * LayoutBuilder.scaleAll at a scale rate of 0.3, and the setters below then overwrite the position
 * and size of each named view. Title and artist labels split the height, the time label fills the
 * area, and a small square label sits in the bottom-right corner. A top control row and a bottom
 * row both take their height from spnsleep, so spnsleep must be sized before any view that reads
 * it.
 */
package radio.clock.lite.designerscripts;

import java.util.Map;

public class LS_main{

public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View view, anywheresoftware.b4a.keywords.LayoutValues lv, 
    Map Rebuild, Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> props,  int width, int height, float scale) throws Exception { 
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(props);
props.get("lbltitle").vw.setHeight((int)((height * 0.5d)));
 
// lblartist starts where lbltitle ends, so lbltitle's height must be set first.
props.get("lblartist").vw.setTop(props.get("lbltitle").vw.getHeight());
props.get("lblartist").vw.setHeight((int)((height * 0.5d)));
 
// lbltime covers the whole area, overlapping the title and artist labels.
props.get("lbltime").vw.setTop((int)(0));
props.get("lbltime").vw.setHeight((int)((height * 1.0d)));
 
props.get("lbltime").vw.setWidth((int)((width * 1.0d)));
 
// The corner label is a square of one tenth of the width, and its top, height and left read this
// width. For example, width 800 and height 480 give side 80, top 400 and left 720.
props.get("lblcorner").vw.setWidth((int)((width * 0.1d)));
 
props.get("lblcorner").vw.setTop((int)(((height * 1.0d) - (props.get("lblcorner").vw.getWidth() * 1.0d))));
props.get("lblcorner").vw.setHeight((int)(props.get("lblcorner").vw.getWidth()*1d));
 
props.get("lblcorner").vw.setLeft((int)(((width * 1.0d) - (props.get("lblcorner").vw.getWidth() * 1.0d))));
 
props.get("lblday").vw.setTop((int)(0));
props.get("lblday").vw.setHeight((int)(((height * 1.0d) / 8)));
 
props.get("spnsleep").vw.setTop((int)(0));
props.get("spnsleep").vw.setLeft((int)(0));
props.get("spnsleep").vw.setWidth((int)((width * 1.0d * 0.25d)));
// The row height is 0.09375 of the width, so width 800 gives 75; the buttons and checkboxes below
// reuse it.
props.get("spnsleep").vw.setHeight((int)((width * 1.0d * 0.09375d)));
 
props.get("spnlayout").vw.setTop((int)(0));
// Placed right after spnsleep, so the two quarter-width spinners fill the left half of the top
// row.
props.get("spnlayout").vw.setLeft((int)(props.get("spnsleep").vw.getWidth()));
props.get("spnlayout").vw.setWidth((int)((width * 1.0d * 0.25d)));
props.get("spnlayout").vw.setHeight((int)(props.get("spnsleep").vw.getHeight()));
 
props.get("btncolordown").vw.setTop((int)(0));
// Four eighth-width buttons start at 0.5, 0.625, 0.75 and 0.875 of the width and run to the right
// edge. Width 800 gives lefts 400, 500, 600 and 700, each 100 wide.
props.get("btncolordown").vw.setLeft((int)((width * 1.0d * 0.5d)));
props.get("btncolordown").vw.setWidth((int)((width*1.0d)/8d));
props.get("btncolordown").vw.setHeight((int)(props.get("spnsleep").vw.getHeight()));
 
props.get("btncolorchange").vw.setTop((int)(0));
props.get("btncolorchange").vw.setLeft((int)((width * 1.0d * 0.625d)));
props.get("btncolorchange").vw.setWidth((int)((width*1.0d)/8d));
props.get("btncolorchange").vw.setHeight((int)(props.get("spnsleep").vw.getHeight()));
 
props.get("btncolorup").vw.setTop((int)(0));
props.get("btncolorup").vw.setLeft((int)((width * 1.0d * 0.75d)));
props.get("btncolorup").vw.setWidth((int)((width*1.0d)/8d));
props.get("btncolorup").vw.setHeight((int)(props.get("spnsleep").vw.getHeight()));
 
props.get("btnfontchange").vw.setTop((int)(0));
props.get("btnfontchange").vw.setLeft((int)((width * 1.0d * 0.875d)));
props.get("btnfontchange").vw.setWidth((int)((width*1.0d)/8d));
props.get("btnfontchange").vw.setHeight((int)(props.get("spnsleep").vw.getHeight()));
 
// The alarm button takes the right half of the bottom row.
props.get("btnalarm").vw.setWidth((int)(((width*1.0d)/2)));
props.get("btnalarm").vw.setTop((int)(((height * 1.0d) - (props.get("spnsleep").vw.getHeight() * 1.0d))));
props.get("btnalarm").vw.setHeight((int)(props.get("spnsleep").vw.getHeight()));
props.get("btnalarm").vw.setLeft((int)((width*1.0d)/2));
 
props.get("chktimeformat").vw.setWidth((int)((width * 1.0d * 0.25d)));
// The two checkboxes share the bottom-left quarter, each half a row tall. A row of 75 gives 37
// after truncation.
props.get("chktimeformat").vw.setHeight((int)((props.get("spnsleep").vw.getHeight() * 1.0d)/2));
 
props.get("chktimeformat").vw.setTop((int)(((height * 1.0d) - (props.get("spnsleep").vw.getHeight() * 1.0d))));
props.get("chktimeformat").vw.setLeft((int)(0));
 
props.get("chkday").vw.setWidth((int)((width * 1.0d * 0.25d)));
props.get("chkday").vw.setHeight((int)((props.get("spnsleep").vw.getHeight() * 1.0d)/2));
 
// chkday is aligned to the bottom edge by its own height, while chktimeformat sits one row height
// up. Height 480 gives tops 443 and 405.
props.get("chkday").vw.setTop((int)(((height * 1.0d) - (props.get("chkday").vw.getHeight() * 1.0d))));
props.get("chkday").vw.setLeft((int)(0));
 
props.get("btnhelp").vw.setWidth((int)((width * 1.0d * 0.125d)));
 
props.get("btnhelp").vw.setTop((int)(((height * 1.0d) - (props.get("spnsleep").vw.getHeight() * 1.0d))));
props.get("btnhelp").vw.setHeight((int)(props.get("spnsleep").vw.getHeight()));
 
// The help button spans from 25% to 37.5% of the width in the bottom row.
props.get("btnhelp").vw.setLeft((int)((width * 1.0d * 0.25d)));
 
}
}
