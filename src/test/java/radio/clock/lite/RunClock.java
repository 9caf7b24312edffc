/*
 * Starts the app and lets three seconds of looper time pass. It then prints the B4A log, any
 * dialog still showing, and the text of each visible TextView among main's layout children.
 * Finally it draws the top window's decor view into target/clock.png.
 */
package radio.clock.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/** The start command (not a test): runs the clock for a few seconds, prints its labels and writes a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class RunClock {
    @Test
    public void run() throws Exception {
        Host host = Host.start();
        host.run(3000);
        ShadowLog.getLogsForTag("B4A").forEach(l -> System.out.println("log: " + l.msg));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        View root = host.top().getWindow().getDecorView();
        // Only direct children of main's layout are listed, each named by its resource entry name.
        for (int i = 0; i < main.mostCurrent.layout.getChildCount(); i++) {
            View v = main.mostCurrent.layout.getChildAt(i);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                System.out.println(v.getResources().getResourceEntryName(v.getId()) + ": \"" + ((TextView) v).getText() + "\"");
            }
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the quality of 100 has no effect
        // because PNG is lossless.
        try (FileOutputStream out = new FileOutputStream("target/clock.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/clock.png");
    }
}
