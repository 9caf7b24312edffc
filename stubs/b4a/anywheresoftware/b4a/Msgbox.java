// Stand-in for the B4A runtime: keeps the open message boxes so that a pausing activity closes them.
package anywheresoftware.b4a;

import android.app.Dialog;

import java.util.ArrayList;

public class Msgbox {
    public static boolean isDismissing;
    static final ArrayList<Dialog> open = new ArrayList<>();

    public static void show(Dialog dialog) {
        open.add(dialog);
        dialog.setOnDismissListener(d -> open.remove(dialog));
        dialog.show();
    }

    public static void dismiss(boolean includeAsync) {
        isDismissing = true;
        for (Dialog d : new ArrayList<>(open)) d.dismiss();
        isDismissing = false;
    }
}
