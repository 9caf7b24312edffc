// Stand-in: a loopback server standing in for internet radio stations and the radio-browser
// station directory, which can't be reached here. Run it with `main` to try the app by hand.
package loopback;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class RadioServer {
    /** name, genre, path */
    public static final String[][] STATIONS = {
        {"Loopback Rock", "rock", "/stream/rock"},
        {"Loopback Jazz", "jazz", "/stream/jazz"},
        {"Loopback Classics", "classical", "/stream/classics"},
        {"Loopback HLS News", "news", "/hls/news.m3u8"},
    };
    static final int METAINT = 8192, FRAME_US = 1152 * 1_000_000 / 44100, SEGMENT_FRAMES = 77;
    static final long MAX_MS = 5 * 60_000, SONG_MS = 5_000, SEGMENT_MS = SEGMENT_FRAMES * FRAME_US / 1000;
    static final byte[] FRAME = new byte[417]; // MPEG1 layer 3, 128 kbit/s, 44.1 kHz, silent
    static { FRAME[0] = (byte) 0xFF; FRAME[1] = (byte) 0xFB; FRAME[2] = (byte) 0x90; FRAME[3] = 0x64; }

    private final ServerSocket server;
    private final long started = System.currentTimeMillis();

    public RadioServer(int port) {
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread t = new Thread(this::accept, "radio-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() { return server.getLocalPort(); }

    public String url(String path) { return "http://127.0.0.1:" + port() + path; }

    public void close() {
        try { server.close(); } catch (IOException ignored) { }
    }

    private void accept() {
        try {
            while (true) {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "radio-conn");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) { }
    }

    private void serve(Socket s) {
        try (s; InputStream in = s.getInputStream(); OutputStream out = new BufferedOutputStream(s.getOutputStream())) {
            String[] request = readLine(in).split(" ");
            boolean icy = false;
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in))
                icy |= h.toLowerCase().replace(" ", "").equals("icy-metadata:1");
            // Any query string is dropped before matching, so directory parameters such as a
            // result limit have no effect here, unlike the radio-browser service.
            String path = request.length > 1 ? request[1].split("\\?")[0] : "";
            String[] station = Arrays.stream(STATIONS).filter(st -> path.equals(st[2])).findFirst().orElse(null);
            if (path.startsWith("/xml/stations/byname/")) {
                directory(out, URLDecoder.decode(path.substring(21), StandardCharsets.UTF_8));
            } else if (station != null && path.startsWith("/stream/")) {
                stream(out, station, icy);
            } else if (station != null) {
                playlist(out, path.substring(0, path.length() - 5));
            } else if (path.matches("/hls/\\w+/\\d+\\.mp3")) {
                // The station name and segment number in the path are ignored: every segment is
                // the same 77 silent frames, where a real HLS station serves different audio in
                // each segment.
                ByteArrayOutputStream seg = new ByteArrayOutputStream();
                for (int i = 0; i < SEGMENT_FRAMES; i++) seg.write(FRAME);
                respond(out, "200 OK", "audio/mpeg", seg.toByteArray());
            } else {
                respond(out, "404 Not Found", "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            // client went away, or a malformed request
        }
    }

    private void directory(OutputStream out, String term) throws IOException {
        StringBuilder xml = new StringBuilder("<result>");
        // Every matching entry reports a fixed bitrate of 128, and the match is a case-insensitive
        // substring of the station name only, not each station's own data as a real directory
        // gives it.
        for (String[] st : STATIONS)
            if (st[0].toLowerCase().contains(term.toLowerCase()))
                xml.append("<station name=\"").append(esc(st[0])).append("\" url=\"").append(esc(url(st[2])))
                   .append("\" tags=\"").append(esc(st[1])).append("\" bitrate=\"128\"/>");
        respond(out, "200 OK", "text/xml", xml.append("</result>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void playlist(OutputStream out, String base) throws IOException {
        long now = (System.currentTimeMillis() - started) / SEGMENT_MS;
        StringBuilder m3u = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:")
            .append(now).append('\n');
        for (long seq = now; seq < now + 3; seq++)
            m3u.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n%s/%d.mp3\n", SEGMENT_MS / 1000.0, url(base), seq));
        respond(out, "200 OK", "application/vnd.apple.mpegurl", m3u.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void stream(OutputStream out, String[] station, boolean icy) throws IOException, InterruptedException {
        out.write(("HTTP/1.0 200 OK\r\ncontent-type: audio/mpeg\r\nicy-name: " + station[0] + "\r\nicy-genre: "
            + station[1] + "\r\nicy-br: 128\r\n" + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n")
            .getBytes(StandardCharsets.UTF_8));
        long start = System.currentTimeMillis();
        long sent = -3_000_000 / FRAME_US; // a 3 s burst, then real time
        int untilMeta = METAINT;
        String who = station[0].substring(station[0].lastIndexOf(' ') + 1);
        // The stream ends after MAX_MS (300000 ms, five minutes) of sending, whereas a real
        // station keeps sending audio until the client disconnects; the audio is silence
        // throughout.
        while (System.currentTimeMillis() - start < MAX_MS) {
            for (; sent < (System.currentTimeMillis() - start) * 1000 / FRAME_US; sent++) {
                int off = 0;
                while (icy && FRAME.length - off >= untilMeta) {
                    out.write(FRAME, off, untilMeta);
                    off += untilMeta;
                    untilMeta = METAINT;
                    long song = (System.currentTimeMillis() - started) / SONG_MS + 1;
                    byte[] text = ("StreamTitle='" + who + " Artist " + song + " - Song " + song + "';")
                        .getBytes(StandardCharsets.UTF_8);
                    byte[] block = new byte[1 + (text.length + 15) / 16 * 16];
                    block[0] = (byte) ((block.length - 1) / 16);
                    System.arraycopy(text, 0, block, 1, text.length);
                    out.write(block);
                }
                out.write(FRAME, off, FRAME.length - off);
                untilMeta -= FRAME.length - off;
            }
            out.flush();
            Thread.sleep(20);
        }
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\ncontent-type: " + type + "\r\ncontent-length: " + body.length
            + "\r\nconnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static void main(String[] args) throws InterruptedException {
        RadioServer radio = new RadioServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Loopback radio on " + radio.url("/") + "  directory: " + radio.url("/xml/stations/byname/<name>"));
        for (String[] st : STATIONS) System.out.println("  " + st[0] + ": " + radio.url(st[2]));
        Thread.currentThread().join();
    }
}
