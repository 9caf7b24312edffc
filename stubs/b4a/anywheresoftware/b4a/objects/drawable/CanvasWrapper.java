// Stand-in for the B4A runtime: a Canvas on a bitmap, used to measure text.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;

public class CanvasWrapper {
    private Canvas canvas;

    public void Initialize2(Bitmap bitmap) {
        canvas = new Canvas(bitmap);
    }

    /** The width of the text in pixels, at a size given in sp. */
    public float MeasureStringWidth(String text, Typeface typeface, float textSize) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(textSize * Common.Density);
        return paint.measureText(text);
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public void InitializeMutable(int width, int height) {
            setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
    }
}
