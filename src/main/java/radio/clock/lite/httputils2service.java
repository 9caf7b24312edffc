/*
 * Runs one HTTP request per _download call on a new thread and reads the whole body into memory.
 * The outcome goes back as a jobdone event on the BA passed in, so the calling module must handle
 * jobdone(success, text). _timeout is shared by all downloads and is set by _process_globals.
 */
package radio.clock.lite;

import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// The HTTP helper: fetches a url off the main thread and raises jobdone(success, text or error) on the caller.
public class httputils2service extends android.app.Service {
    public static int _timeout = 0;

    public static Class<?> getObject() {
        return httputils2service.class;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        // 30000 ms is used as both the connect and the read timeout, so each phase may wait up to
        // 30 s.
        _timeout = (int) (30000);
        return "";
    }

    public static String _download(final BA _caller, final String _link) throws Exception {
        new Thread(new Runnable() {
            public void run() {
                Object[] _result;
                try {
                    HttpURLConnection _c = (HttpURLConnection) new URL(_link).openConnection();
                    _c.setConnectTimeout(_timeout);
                    _c.setReadTimeout(_timeout);
                    // Any code but 200 fails, including other 2xx codes such as 204. The text then
                    // reads like "java.io.IOException: HTTP 404 Not Found".
                    if (_c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + _c.getResponseCode() + " " + _c.getResponseMessage());
                    }
                    ByteArrayOutputStream _out = new ByteArrayOutputStream();
                    try (InputStream _in = _c.getInputStream()) {
                        _in.transferTo(_out);
                    }
                    // The result is a two-element array: a Boolean success flag, then the body
                    // decoded as UTF-8 or the exception text.
                    _result = new Object[] {true, _out.toString("UTF8")};
                } catch (Exception e) {
                    _result = new Object[] {false, e.toString()};
                }
                _caller.raiseEventFromDifferentThread(null, null, 0, "jobdone", false, _result);
            }
        }).start();
        // Returns at once; the result arrives later through the event.
        return "";
    }
}
