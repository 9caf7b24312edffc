/*
 * Arranges twelve buttons in a grid of four columns and three rows, each a quarter of the width
 * and a third of the height. Each button after the first in a row is placed at the previous
 * button's left plus width. Each new row starts at the previous row's top plus height, so the
 * buttons must be set in this order.
 */
package radio.clock.lite.designerscripts;

import anywheresoftware.b4a.BA;

import java.util.Map;

public class LS_menu{

public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View view, anywheresoftware.b4a.keywords.LayoutValues lv, 
    Map Rebuild, Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> props,  int width, int height, float scale) throws Exception { 
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(props);
// Width and height are turned into text here, and each size below parses them back with
// Double.parseDouble before dividing and truncating to int.
String width_ = BA.NumberToString((1.0d*width));
String height_ = BA.NumberToString((1.0d*height));
 
props.get("button1").vw.setTop((int)(0));
props.get("button1").vw.setLeft((int)(0));
// For example, width 800 and height 480 give buttons 200 wide and 160 tall.
props.get("button1").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
props.get("button1").vw.setHeight((int)((Double.parseDouble(height_)) / 3));
 
props.get("button2").vw.setTop((int)(0));
props.get("button2").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
// The truncated widths are added up, so with width 802 each button is 200 wide and the fourth ends
// at 800.
props.get("button2").vw.setLeft((int)((props.get("button1").vw.getLeft() + props.get("button1").vw.getWidth())));
// Every height is copied from button1, so all rows match it.
props.get("button2").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
props.get("button3").vw.setTop((int)(0));
props.get("button3").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
props.get("button3").vw.setLeft((int)((props.get("button2").vw.getLeft() + props.get("button2").vw.getWidth())));
props.get("button3").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
props.get("button4").vw.setTop((int)(0));
props.get("button4").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
props.get("button4").vw.setLeft((int)((props.get("button3").vw.getLeft() + props.get("button3").vw.getWidth())));
// button4 completes the first row; with width 800 its left is 600.
props.get("button4").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
// The second row starts below button1, at 160 for height 480, and buttons 6 to 8 copy button5's
// top.
props.get("button5").vw.setTop((int)((props.get("button1").vw.getTop() + props.get("button1").vw.getHeight())));
props.get("button5").vw.setLeft((int)(0));
props.get("button5").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
props.get("button5").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
props.get("button6").vw.setTop((int)(props.get("button5").vw.getTop()));
props.get("button6").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
// Lefts chain along the row as in the first row, giving 200, 400 and 600 for width 800.
props.get("button6").vw.setLeft((int)((props.get("button5").vw.getLeft() + props.get("button5").vw.getWidth())));
props.get("button6").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
props.get("button7").vw.setTop((int)(props.get("button5").vw.getTop()));
props.get("button7").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
props.get("button7").vw.setLeft((int)((props.get("button6").vw.getLeft() + props.get("button6").vw.getWidth())));
props.get("button7").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
props.get("button8").vw.setTop((int)(props.get("button5").vw.getTop()));
props.get("button8").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
props.get("button8").vw.setLeft((int)((props.get("button7").vw.getLeft() + props.get("button7").vw.getWidth())));
props.get("button8").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
// The third row starts below button8, at 320 for height 480.
props.get("button9").vw.setTop((int)((props.get("button8").vw.getTop() + props.get("button8").vw.getHeight())));
props.get("button9").vw.setLeft((int)(0));
props.get("button9").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
props.get("button9").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
props.get("button10").vw.setTop((int)(props.get("button9").vw.getTop()));
props.get("button10").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
// Buttons 10 to 12 share button9's top and chain their lefts across the row.
props.get("button10").vw.setLeft((int)((props.get("button9").vw.getLeft() + props.get("button9").vw.getWidth())));
props.get("button10").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
props.get("button11").vw.setTop((int)(props.get("button9").vw.getTop()));
props.get("button11").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
props.get("button11").vw.setLeft((int)((props.get("button10").vw.getLeft() + props.get("button10").vw.getWidth())));
props.get("button11").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
props.get("button12").vw.setTop((int)(props.get("button9").vw.getTop()));
props.get("button12").vw.setWidth((int)((Double.parseDouble(width_)) / 4));
 
props.get("button12").vw.setLeft((int)((props.get("button11").vw.getLeft() + props.get("button11").vw.getWidth())));
props.get("button12").vw.setHeight((int)((props.get("button1").vw.getHeight())));
 
}
}
