// Stand-in for the B4A runtime: the size that a layout script lays out.
package anywheresoftware.b4a.keywords;

public class LayoutValues {
    public final int Width;
    public final int Height;
    public final float Scale;

    public LayoutValues(int width, int height, float scale) {
        Width = width;
        Height = height;
        Scale = scale;
    }
}
