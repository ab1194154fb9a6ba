// Stand-in for the JAVE conversion library (it.sauronsoftware.jave): a small working replacement
// over Debian's ffmpeg, with only the members this program calls.
package it.sauronsoftware.jave;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts a file by running ffmpeg (found on the PATH) with the given attributes.
 */
public class Encoder {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public void encode(File source, File target, EncodingAttributes attributes, EncoderProgressListener listener)
            throws IllegalArgumentException, EncoderException {
        // ffmpeg is taken from the PATH here, whereas JAVE runs the ffmpeg executable it ships in
        // its own jar.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-hide_banner", "-y",
                "-i", source.getAbsolutePath()));
        VideoAttributes video = attributes.videoAttributes;
        if (video == null) {
            command.add("-vn");
        } else {
            add(command, "-c:v", video.codec);
            add(command, "-b:v", video.bitRate);
            add(command, "-r", video.frameRate);
            if (video.size != null) {
                add(command, "-s", video.size.width + "x" + video.size.height);
            }
        }
        AudioAttributes audio = attributes.audioAttributes;
        if (audio == null) {
            command.add("-an");
        } else {
            add(command, "-c:a", audio.codec);
            add(command, "-b:a", audio.bitRate);
            add(command, "-ac", audio.channels);
            add(command, "-ar", audio.samplingRate);
        }
        add(command, "-f", attributes.format);
        command.add(target.getAbsolutePath());

        Deque<String> lastLines = new ArrayDeque<>();
        try {
            Process ffmpeg = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            long duration = -1;
            // ffmpeg ends its progress lines with '\r' and its other lines with '\n'.
            try (Reader err = new InputStreamReader(ffmpeg.getErrorStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                for (int c = err.read(); c != -1; c = err.read()) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    Matcher matcher = DURATION.matcher(line);
                    if (duration < 0 && matcher.find()) {
                        duration = millis(matcher);
                        if (listener != null) {
                            listener.sourceInfo(new MultimediaInfo(duration));
                        }
                    }
                    matcher = TIME.matcher(line);
                    if (matcher.find()) {
                        if (listener != null && duration > 0) {
                            listener.progress((int) Math.min(1000, millis(matcher) * 1000 / duration));
                        }
                    } else if (line.length() > 0) {
                        lastLines.addLast(line.toString());
                        if (lastLines.size() > 3) {
                            lastLines.removeFirst();
                        }
                    }
                    line.setLength(0);
                }
            }
            if (ffmpeg.waitFor() != 0) {
                throw new EncoderException(String.join("\n", lastLines));
            }
        } catch (IOException ex) {
            throw new EncoderException(ex.getMessage());
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new EncoderException("Encoding interrupted");
        }
        if (listener != null) {
            listener.progress(1000);
        }
    }

    private static void add(List<String> command, String option, Object value) {
        if (value != null) {
            command.add(option);
            command.add(value.toString());
        }
    }

    private static long millis(Matcher matcher) {
        return (long) ((Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3))) * 1000);
    }
}
