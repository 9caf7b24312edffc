// Stand-in for the B4A runtime: text measuring.
package anywheresoftware.b4a.objects;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {
    /** The height of the text wrapped to the label's width. */
    public int MeasureMultilineTextHeight(TextView label, CharSequence text) {
        int width = Math.max(1, label.getLayoutParams().width - label.getPaddingLeft() - label.getPaddingRight());
        return StaticLayout.Builder.obtain(text, 0, text.length(), label.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setIncludePad(true).build().getHeight();
    }
}
