/*
 * A daemon worker for one table row. For a link, run fetches the stream list, picks the stream for
 * the chosen format or for audio mode, and streams it to a file; for a local file it starts from
 * that file instead. It then optionally converts the file with the preset, and finally moves the
 * row to the downloaded table or reports a failure. The status field is shared with UI-thread
 * callers: pause, resume and stop change it under the object's monitor. The download loop polls
 * the status between reads and waits on the same monitor while paused. The object also acts as the
 * converter's progress listener.
 */
package com.tellatro.youtubedownloader;

import it.sauronsoftware.jave.EncoderProgressListener;
import it.sauronsoftware.jave.MultimediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Label;

/**
 * Downloads one video (or its audio) and converts it with a preset, or only converts a local
 * file. The entry is a row of the download table while it runs and moves to the downloaded table
 * when it is done. Every change to a table or a control goes through Platform.runLater.
 */
public class SimpleYoutubeThread extends Thread implements EncoderProgressListener
{
    /**
     * The constant names are shown as they are in the status column through setStatus.
     */
    public enum Statuses {Queued, Downloading, Paused, Stopped, Converting, Completed, Failed}

    private final YoutubeUrl youtubeUrl;
    private final MetaVideo videoFormat;
    private final ConverterContainer converterContainer;
    private final Label messageLabel;
    private final boolean deleteSource;
    private final File sourceFile;
    /**
     * Volatile because the worker reads it in the read loop while UI-thread calls change it.
     * Checks that must not interleave run under synchronized.
     */
    private volatile Statuses downloadStatus = Statuses.Queued;

    public SimpleYoutubeThread(YoutubeUrl youtubeUrl, MetaVideo videoFormat, ConverterContainer converterContainer,
            Label messageLabel, boolean deleteSource, File sourceFile)
    {
        this.youtubeUrl = youtubeUrl;
        this.videoFormat = videoFormat;
        this.converterContainer = converterContainer;
        this.messageLabel = messageLabel;
        this.deleteSource = deleteSource;
        this.sourceFile = sourceFile;
        // Daemon, so a download that is still running does not keep the JVM from exiting.
        setDaemon(true);
        // A local file shows its name at once. A download row keeps showing the link until the
        // stream list supplies the title.
        if (sourceFile != null)
            show(youtubeUrl.titleProperty(), sourceFile.getName());
        // The row joins the download table from the constructor, even if start is never called.
        Platform.runLater(() -> DownloadPaneController.addYoutubeUrlToTable(this));
    }

    @Override
    public void run()
    {
        try
        {
            // A non-null source file skips the download branch, so local conversions need neither
            // videoFormat nor the network.
            File file = sourceFile;
            if (file == null)
            {
                // A stop that arrived before this point makes begin return false, and the row ends
                // without any network access.
                if (!begin())
                    return;
                MetaVideo stream = chooseStream(youtubeUrl.getStreams());
                // Example: an audio stream with num 171 is saved as .webm and other audio streams
                // as .m4a. A video stream uses its ext in lower case, so MP4 becomes mp4.
                String extension = "AUDIO".equals(stream.ext) ? ("171".equals(stream.num) ? "webm" : "m4a")
                        : stream.ext.toLowerCase();
                // Characters not allowed in Windows file names are replaced, so the title "a/b:
                // c?" becomes "a_b_ c_". An existing file of that name is overwritten.
                file = new File(youtubeUrl.getToSaveDirectory(),
                        stream.title.replaceAll("[\\\\/:*?\"<>|]", "_") + "." + extension);
                show(youtubeUrl.titleProperty(), stream.title);
                show(youtubeUrl.extensionProperty(), extension);
                flash("Downloading " + stream.title);
                // A false result leaves the row Stopped, with the partial file already deleted and
                // no dialog shown.
                if (!download(stream.url, file))
                    return;
            }
            if (converterContainer != null)
            {
                File target = convert(file);
                // The source is deleted only after convert returned normally. A conversion
                // exception skips this step and keeps the source.
                if (deleteSource)
                    file.delete();
                file = target;
            }
            complete(file);
        }
        catch (AgeRestrictException | CountryRestrictException | PrivateRestrictException ex)
        {
            fail("The video is restricted", ex.getMessage());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            fail("The download or conversion failed", ex.getMessage());
        }
    }

    /**
     * Synchronized with stopDownload, so a stop cannot slip between the check and the switch to
     * Downloading.
     */
    private synchronized boolean begin()
    {
        if (downloadStatus == Statuses.Stopped)
            return false;
        setStatus(Statuses.Downloading);
        return true;
    }

    /**
     * The stream of the chosen format; in audio mode an audio-only stream, else a video stream to
     * take the audio from.
     */
    private MetaVideo chooseStream(List<MetaVideo> streams) throws IOException
    {
        for (MetaVideo stream : streams)
        {
            // Audio mode takes the first AUDIO stream and never reads videoFormat. Video mode
            // matches the itag number, so an entry from the first list getStreams scans wins over
            // an adaptive entry with the same num.
            if (youtubeUrl.isAudio() ? "AUDIO".equals(stream.ext) : stream.num.equals(videoFormat.num))
                return stream;
        }
        if (youtubeUrl.isAudio() && !streams.isEmpty())
            return streams.get(0);
        throw new IOException(youtubeUrl.isAudio() ? "The video has no stream to download"
                : "The video is not offered as " + videoFormat.ext + " " + videoFormat.type);
    }

    /**
     * Returns false when the download was stopped. A pause closes the connection; the download
     * goes on from where it was with a Range request.
     */
    private boolean download(String address, File file) throws IOException, InterruptedException
    {
        // done counts the bytes written across all rounds and becomes the Range start after a
        // pause. total stays -1 until a response reports a length.
        long done = 0;
        long total = -1;
        // The file stays open across pause rounds, so the bytes from a resumed connection are
        // appended right after the earlier ones.
        try (OutputStream out = new FileOutputStream(file))
        {
            while (true)
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                // Example: a download paused after 20_480 bytes asks for "bytes=20480-" on the
                // next round.
                if (done > 0)
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                try (InputStream in = connection.getInputStream())
                {
                    // Once the total is known it is kept, so a later Range response, whose length
                    // covers only the rest, does not replace it.
                    if (total < 0)
                    {
                        total = connection.getContentLengthLong();
                        show(youtubeUrl.sizeProperty(), readable(total));
                    }
                    // Speed is averaged per connection, so after a resume it reflects only the
                    // bytes read since reconnecting.
                    long roundStart = System.nanoTime();
                    long roundBytes = 0;
                    long shown = 0;
                    byte[] buffer = new byte[16384];
                    int read;
                    // Any status other than Downloading ends the loop at the next chunk and closes
                    // the connection. A read of -1 ends it at end of stream.
                    while (downloadStatus == Statuses.Downloading && (read = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, read);
                        done += read;
                        roundBytes += read;
                        long now = System.nanoTime();
                        // Refreshes the row at most about every 250 ms, and always when the last
                        // expected byte arrives.
                        if (now - shown > 250_000_000L || done == total)
                        {
                            shown = now;
                            // Example: 500_000 bytes in 0.5 s give 1_000_000 B/s, shown as "976.6
                            // KB/s". With 2_000_000 bytes left, the ETA is 2 s, shown as "0:02".
                            // Math.max prevents a division by zero on a zero interval.
                            long bytesPerSecond = roundBytes * 1_000_000_000L / Math.max(1, now - roundStart);
                            long seconds = bytesPerSecond > 0 ? (total - done) / bytesPerSecond : 0;
                            // With an unknown length (total -1), the percentage is left blank.
                            show(youtubeUrl.percentageProperty(), total > 0 ? done * 100 / total + "%" : "");
                            show(youtubeUrl.speedProperty(), readable(bytesPerSecond) + "/s");
                            show(youtubeUrl.etaProperty(), String.format("%d:%02d", seconds / 60, seconds % 60));
                        }
                    }
                }
                boolean paused;
                // Shares the monitor with pause, resume and stop, whose notifyAll wakes this wait.
                // The paused flag records whether this round must reconnect.
                synchronized (this)
                {
                    paused = downloadStatus == Statuses.Paused;
                    while (downloadStatus == Statuses.Paused)
                        wait();
                }
                // Covers a stop during reading and a stop while paused. out is closed before the
                // partial file is deleted.
                if (downloadStatus == Statuses.Stopped)
                {
                    out.close();
                    file.delete();
                    return false;
                }
                // Reaching this point unpaused means the stream ended. A round that was paused and
                // then resumed loops back to reconnect.
                if (!paused)
                    break;
            }
        }
        // A response that ends early counts as a failure: 150 KB of a reported 300 KB throws. The
        // check is skipped when no length was reported.
        if (total >= 0 && done < total)
            throw new IOException("The download ended after " + readable(done) + " of " + readable(total));
        return true;
    }

    private File convert(File file) throws Exception
    {
        // From here on the status is Converting, which stopDownload leaves alone.
        setStatus(Statuses.Converting);
        show(youtubeUrl.percentageProperty(), "0%");
        VideoFormat video = converterContainer.getVideoFormat();
        // A preset without a video part takes its extension from the audio format.
        String extension = video != null ? video.getType() : converterContainer.getAudioFormat().getType();
        // Strips only the last extension, so "First clip.m4a" becomes "First clip".
        String base = file.getName().replaceFirst("\\.[^.]*$", "");
        File target = new File(youtubeUrl.getToSaveDirectory(), base + "." + extension);
        // When the preset keeps the source's extension in the same folder, the target becomes, for
        // example, "clip-converted.mp4" instead of overwriting the input "clip.mp4".
        if (target.getAbsoluteFile().equals(file.getAbsoluteFile()))
            target = new File(youtubeUrl.getToSaveDirectory(), base + "-converted." + extension);
        flash("Converting " + file.getName());
        // Blocks until the conversion ends. Meanwhile this object receives the sourceInfo,
        // progress and message callbacks.
        new Converter().convert(file, target, converterContainer, this);
        return target;
    }

    private void complete(File file)
    {
        setStatus(Statuses.Completed);
        // A single runLater moves the row out of the download table and into the downloaded table
        // in the same UI pass.
        Platform.runLater(() -> {
            youtubeUrl.percentageProperty().set("100%");
            youtubeUrl.sizeProperty().set(readable(file.length()));
            // Greedy up to the last dot, so "First clip.mp3" leaves "mp3".
            youtubeUrl.extensionProperty().set(file.getName().replaceFirst(".*\\.", ""));
            // From here toSaveDirectory holds the finished file's full path rather than a folder.
            // The tests find the row by that path.
            youtubeUrl.setToSaveDirectory(file.getAbsolutePath());
            DownloadPaneController.removeYoutubeUrlFromTable(this);
            DownloadedPaneController.addYoutubeurlToTable(youtubeUrl);
            DownloadPaneController.showPopUp("Completed", youtubeUrl.titleProperty().get());
        });
    }

    private void fail(String header, String reason)
    {
        // The Failed status is queued before the dialog, so the row shows it even while the dialog
        // is open.
        setStatus(Statuses.Failed);
        Platform.runLater(() -> {
            DialogBox.showAndSendError("Error-" + Utility.APPLICATION_NAME, header,
                    youtubeUrl.titleProperty().get() + "\n" + reason);
        });
    }

    public Statuses getDownloadStatus()
    {
        return downloadStatus;
    }

    public YoutubeUrl getYoutubeUrl()
    {
        return youtubeUrl;
    }

    public String getTitle()
    {
        return youtubeUrl.titleProperty().get();
    }

    /**
     * Only a Downloading entry can be paused. The read loop notices the change at its next chunk.
     */
    public synchronized void pauseDownload()
    {
        if (downloadStatus == Statuses.Downloading)
            setStatus(Statuses.Paused);
    }

    public synchronized void resumeDownload()
    {
        if (downloadStatus == Statuses.Paused)
        {
            setStatus(Statuses.Downloading);
            // Wakes the download thread waiting in download(), which then reconnects.
            notifyAll();
        }
    }

    /**
     * Ends a queued, running or paused download; a conversion or a finished entry is left as it is.
     */
    public synchronized void stopDownload()
    {
        if (downloadStatus == Statuses.Queued || downloadStatus == Statuses.Downloading
                || downloadStatus == Statuses.Paused)
        {
            setStatus(Statuses.Stopped);
            notifyAll();
        }
    }

    /**
     * The entry counts as downloading, and so as stoppable, while it downloads or is paused.
     */
    private void setStatus(Statuses status)
    {
        // Runs on the worker thread: the flag is written directly, and the status text goes
        // through runLater.
        downloadStatus = status;
        youtubeUrl.setDownloading(status == Statuses.Downloading || status == Statuses.Paused);
        show(youtubeUrl.statusInfoProperty(), status.name());
    }

    @Override
    public void sourceInfo(MultimediaInfo info)
    {
        // Once the converter has read the source, the download speed and ETA no longer apply, so
        // they are cleared.
        show(youtubeUrl.etaProperty(), "");
        show(youtubeUrl.speedProperty(), "");
    }

    @Override
    public void progress(int permil)
    {
        // Progress arrives in thousandths: 537 shows "53%" and 1000 shows "100%".
        show(youtubeUrl.percentageProperty(), permil / 10 + "%");
    }

    @Override
    public void message(String message)
    {
        flash(message);
    }

    private void flash(String message)
    {
        Platform.runLater(() -> {
            try
            {
                // Touches the label only while it is part of a scene. Rows built without a label
                // pass null.
                if (messageLabel != null && messageLabel.getScene() != null)
                    DownloadPaneController.flash(messageLabel, message);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        });
    }

    private static void show(StringProperty property, String value)
    {
        Platform.runLater(() -> property.set(value));
    }

    private static String readable(long bytes)
    {
        // Binary units with one decimal: 1023 gives "1023 B", 1536 gives "1.5 KB" and 5_242_880
        // gives "5.0 MB".
        if (bytes < 1024)
            return bytes + " B";
        if (bytes < 1024 * 1024)
            return String.format("%.1f KB", bytes / 1024.0);
        return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
