// Stand-in for the B4A runtime: a view at an absolute position that raises its module's click subs.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    /** Raises [eventName]_click and _longclick where the module has those subs. */
    public void innerInitialize(BA ba, String eventName) {
        if (ba.subExists(eventName + "_click")) {
            getObject().setOnClickListener(v -> ba.raiseEvent(this, eventName + "_click"));
        }
        if (ba.subExists(eventName + "_longclick")) {
            getObject().setOnLongClickListener(v -> {
                ba.raiseEvent(this, eventName + "_longclick");
                return true;
            });
        }
    }

    private AbsoluteLayout.LayoutParams lp() {
        return (AbsoluteLayout.LayoutParams) getObject().getLayoutParams();
    }

    private void set(Runnable change) {
        change.run();
        getObject().requestLayout();
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getLeft() {
        return lp().x;
    }

    public void setLeft(int left) {
        set(() -> lp().x = left);
    }

    public int getTop() {
        return lp().y;
    }

    public void setTop(int top) {
        set(() -> lp().y = top);
    }

    public int getWidth() {
        return lp().width;
    }

    public void setWidth(int width) {
        set(() -> lp().width = width);
    }

    public int getHeight() {
        return lp().height;
    }

    public void setHeight(int height) {
        set(() -> lp().height = height);
    }

    public void Invalidate() {
        getObject().invalidate();
    }
}
