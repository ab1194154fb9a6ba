/*
 * Holds one entry's observable columns and, for links, turns the link into downloadable streams.
 * getVideoId extracts the 11-character id. getStreams fetches the site's form-encoded video info
 * for that id, maps a refusal to a restriction exception, and builds MetaVideo entries from both
 * stream lists. SimpleYoutubeThread fills the properties as the work progresses, and the audio
 * flag decides which formats count.
 */
package com.tellatro.youtubedownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * One entry of the download and downloaded tables: a video link, or a local file's path for a
 * conversion, with the details shown in the tables. Its properties are bound to table cells, so
 * they are changed on the JavaFX application thread only.
 */
public class YoutubeUrl
{
    /**
     * The id follows ?v= or &v= anywhere in the query, or youtu.be/, and exactly 11 characters
     * other than & ? # / are taken. "watch?v=short" has only 5, so it gives no match; a longer run
     * yields just its first 11 characters.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/)([^&?#/]{11})");

    private final String url;
    private final StringProperty title = new SimpleStringProperty("");
    private final StringProperty statusInfo = new SimpleStringProperty("Queued");
    private final StringProperty size = new SimpleStringProperty("");
    private final StringProperty percentage = new SimpleStringProperty("");
    private final StringProperty extension = new SimpleStringProperty("");
    private final StringProperty speed = new SimpleStringProperty("");
    private final StringProperty eta = new SimpleStringProperty("");
    private final StringProperty toSaveDirectory = new SimpleStringProperty("");
    /**
     * Read by getStreams and SimpleYoutubeThread to choose audio-only streams.
     */
    private boolean audio;
    /**
     * Volatile because the worker thread writes it while the UI thread reads it.
     */
    private volatile boolean downloading;

    public YoutubeUrl(String url)
    {
        this.url = url;
        // The table shows the link itself until the stream list provides the real title.
        title.set(url);
    }

    /**
     * The 11-character video id of a link, or null when the link holds none.
     */
    public static String getVideoId(String url)
    {
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Reads the video's details from the site and returns its streams whose itag is a known
     * format, audio-only streams included when this entry is in audio mode. Each carries the
     * stream's url and the video's title.
     */
    public List<MetaVideo> getStreams()
            throws IOException, AgeRestrictException, CountryRestrictException, PrivateRestrictException
    {
        String id = getVideoId(url);
        if (id == null)
            throw new IOException("No video id in " + url);
        // Read on every call, so changing youtube.host redirects later lookups. The tests use it
        // to point at a local stub.
        String host = System.getProperty("youtube.host", "https://www.youtube.com");
        Map<String, String> info;
        try (InputStream in = new URL(host + "/get_video_info?video_id=" + id).openStream())
        {
            info = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Any status other than "ok", including a missing one, counts as a refusal.
        if (!"ok".equals(info.get("status")))
        {
            String reason = info.getOrDefault("reason", "The video is not available");
            String lower = reason.toLowerCase();
            // The keywords are tried in the order age, country, private, and the first hit wins. A
            // reason matching none becomes a plain IOException carrying the reason, such as "This
            // video has been removed by the uploader.".
            if (lower.contains("age"))
                throw new AgeRestrictException(reason);
            if (lower.contains("country"))
                throw new CountryRestrictException(reason);
            if (lower.contains("private"))
                throw new PrivateRestrictException(reason);
            throw new IOException(reason);
        }
        // Without a title the id is used, and it then becomes the saved file's name.
        String videoTitle = info.getOrDefault("title", id);
        LinkedHashMap<String, MetaVideo> formats = MetaVideo.getAllYoutubeSupportedFormat(audio);
        List<MetaVideo> streams = new ArrayList<>();
        // The first list is scanned before the adaptive one, so when both offer an itag the first
        // list's stream comes first. A missing or empty list is skipped.
        for (String list : new String[]{info.get("url_encoded_fmt_stream_map"), info.get("adaptive_fmts")})
        {
            if (list == null || list.isEmpty())
                continue;
            for (String entry : list.split(","))
            {
                // Each comma-separated entry is its own form, so its url is decoded a second time
                // here, after the outer parse.
                Map<String, String> stream = parseForm(entry);
                MetaVideo format = formats.get(stream.get("itag"));
                // The result can be empty, and chooseStream then reports that no stream matched.
                if (format != null)
                    streams.add(new MetaVideo(format.num, format.ext, format.type, stream.get("url"), videoTitle));
            }
        }
        return streams;
    }

    private static Map<String, String> parseForm(String form)
    {
        Map<String, String> values = new HashMap<>();
        // Pairs without '=' or with an empty name are dropped, and a repeated name keeps its last
        // value. URLDecoder turns "+" into a space and "%2C" into a comma.
        for (String pair : form.split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    public StringProperty titleProperty()
    {
        return title;
    }

    public StringProperty statusInfoProperty()
    {
        return statusInfo;
    }

    public StringProperty sizeProperty()
    {
        return size;
    }

    public StringProperty percentageProperty()
    {
        return percentage;
    }

    public StringProperty extensionProperty()
    {
        return extension;
    }

    public StringProperty speedProperty()
    {
        return speed;
    }

    public StringProperty etaProperty()
    {
        return eta;
    }

    public StringProperty toSaveDirectoryProperty()
    {
        return toSaveDirectory;
    }

    public String getToSaveDirectory()
    {
        return toSaveDirectory.get();
    }

    public void setToSaveDirectory(String directory)
    {
        toSaveDirectory.set(directory);
    }

    /**
     * The Boolean argument is unboxed, so null throws NullPointerException.
     */
    public void setISAudio(Boolean audio)
    {
        this.audio = audio;
    }

    public boolean isAudio()
    {
        return audio;
    }

    public boolean isDownloading()
    {
        return downloading;
    }

    /**
     * Package-private; SimpleYoutubeThread sets it on each status change.
     */
    void setDownloading(boolean downloading)
    {
        this.downloading = downloading;
    }

    /**
     * True while the entry's download can still be stopped, which is while it is downloading.
     */
    public boolean getDownloadStop()
    {
        return downloading;
    }
}
