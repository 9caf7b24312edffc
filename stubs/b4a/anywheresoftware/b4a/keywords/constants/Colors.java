// Stand-in for the B4A runtime: colours as ARGB integers.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Color;

public class Colors {
    public static final int Black = Color.BLACK;
    public static final int Green = Color.GREEN;

    public static int RGB(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }
}
