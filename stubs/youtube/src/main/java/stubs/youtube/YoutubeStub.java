// Stand-in for the video site: a small HTTP server on a loopback port that answers
// get_video_info and serves the streams from a folder, for runs and tests that can't reach the site.
//
// The folder holds one subfolder per video id with <itag>.<ext> stream files, a title.txt, and
// optionally a reason.txt that makes the video unavailable with that reason.
// Start: java stubs/youtube/src/main/java/stubs/youtube/YoutubeStub.java PORT FOLDER [KB_PER_SECOND]
package stubs.youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class YoutubeStub {
    private static final List<String> AUDIO_EXTENSIONS = List.of("m4a", "mp3", "aac", "ogg", "opus", "weba");

    public static void main(String[] args) throws IOException {
        int rate = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), rate);
        System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port. A rate above 0 limits
     * each stream to that many KB per second.
     */
    public static HttpServer start(int port, File folder, int kilobytesPerSecond) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/get_video_info", exchange -> videoInfo(exchange, folder));
        server.createContext("/videoplayback", exchange -> stream(exchange, folder, kilobytesPerSecond));
        server.start();
        return server;
    }

    private static void videoInfo(HttpExchange exchange, File folder) throws IOException {
        String id = query(exchange).getOrDefault("video_id", "");
        File video = new File(folder, id);
        StringBuilder answer = new StringBuilder();
        File reason = new File(video, "reason.txt");
        if (id.isEmpty() || id.contains("..") || !video.isDirectory()) {
            answer.append("status=fail&reason=").append(encode("This video does not exist."));
        } else if (reason.isFile()) {
            answer.append("status=fail&reason=").append(encode(read(reason)));
        } else {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/videoplayback?id=" + encode(id);
            List<String> videos = new ArrayList<>();
            List<String> audios = new ArrayList<>();
            File[] files = video.listFiles();
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (dot < 1 || !name.substring(0, dot).matches("\\d+")) {
                    continue;
                }
                String itag = name.substring(0, dot);
                String extension = name.substring(dot + 1);
                boolean audio = AUDIO_EXTENSIONS.contains(extension);
                String entry = "itag=" + itag + "&type=" + encode((audio ? "audio/" : "video/") + extension)
                        + "&url=" + encode(base + "&itag=" + itag);
                (audio ? audios : videos).add(entry);
            }
            File title = new File(video, "title.txt");
            answer.append("status=ok&title=").append(encode(title.isFile() ? read(title) : id))
                    .append("&url_encoded_fmt_stream_map=").append(encode(String.join(",", videos)))
                    .append("&adaptive_fmts=").append(encode(String.join(",", audios)));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-www-form-urlencoded");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void stream(HttpExchange exchange, File folder, int kilobytesPerSecond) throws IOException {
        Map<String, String> query = query(exchange);
        String id = query.getOrDefault("id", "");
        String itag = query.getOrDefault("itag", "");
        File[] matches = id.contains("..") ? null
                : new File(folder, id).listFiles(file -> file.getName().startsWith(itag + "."));
        if (itag.isEmpty() || matches == null || matches.length == 0) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        File file = matches[0];
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            // Only the start of a byte range is used: an end offset is ignored and the body always
            // runs to the end of the file, while the site serves just the bytes asked for.
            from = Math.min(length, Long.parseLong(range.substring(6, range.indexOf('-'))));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(range != null ? 206 : 200, length - from == 0 ? -1 : length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[kilobytesPerSecond > 0 ? Math.max(1024, kilobytesPerSecond * 1024 / 10) : 65536];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
                if (kilobytesPerSecond > 0) {
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (IOException ex) {
            // The client closed the connection, as a paused or stopped download does.
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String read(File file) throws IOException {
        return Files.readString(file.toPath(), StandardCharsets.UTF_8).trim();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
