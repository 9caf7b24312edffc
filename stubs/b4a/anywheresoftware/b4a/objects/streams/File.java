// Stand-in for the B4A runtime: files in the app's files dir, the assets dir's name, and text read or written by line.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class File {
    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    /**
     * Only the name is given here: Exists and OpenInput treat it as an ordinary relative path on
     * the file system, whereas B4A opens the app's packaged assets when this dir is passed.
     */
    public static String getDirAssets() {
        return "AssetsDir";
    }

    public static boolean Exists(String dir, String fileName) {
        return new java.io.File(dir, fileName).exists();
    }

    public static InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
        InputStreamWrapper in = new InputStreamWrapper();
        in.setObject(new FileInputStream(new java.io.File(dir, fileName)));
        return in;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        OutputStreamWrapper out = new OutputStreamWrapper();
        out.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
        return out;
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public void InitializeFromBytesArray(byte[] buffer, int start, int length) {
            setObject(new ByteArrayInputStream(buffer, start, length));
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
    }

    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
        public void Initialize(InputStream in) {
            setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }

        /** The next line, or null at the end. */
        public String ReadLine() throws IOException {
            return getObject().readLine();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
        public void Initialize(OutputStream out) {
            setObject(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        }

        public void WriteLine(String line) throws IOException {
            getObject().write(line + "\n");
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
