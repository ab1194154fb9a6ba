/*
 * End-to-end tests of the download pane against a local HTTP stub of the video site. A temp folder
 * holds one subfolder per video id, with its title, an optional refusal reason, and stream files
 * named by itag; the youtube.host property points YoutubeUrl at the stub. The tests drive the real
 * controllers through Fx.call on the application thread and wait for background results with
 * Fx.await. The panes and servers are shared statics, so any test that changes the host or the
 * audio mode restores it in a finally block.
 */
package com.tellatro.youtubedownloader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.youtube.YoutubeStub;

/**
 * PartOneDownloadTest extends this class and inherits every test.
 */
class DownloadTest
{
    @TempDir
    static Path site;
    @TempDir
    static Path saveTo;
    static HttpServer server;
    static HttpServer slowServer;
    static DownloadPaneController pane;
    static DownloadedPaneController downloaded;

    @BeforeAll
    static void startSiteAndPanes() throws Exception
    {
        // The ids are 11 characters long because YoutubeUrl accepts only ids of exactly that
        // length.
        video("firstvideo1", "First clip");
        // Itag 18 is served from 18.mp4. A copy named 140.m4a gives the video a second stream
        // file, for itag 140.
        Fx.video(site.resolve("firstvideo1/18.mp4").toFile());
        Files.copy(site.resolve("firstvideo1/18.mp4"), site.resolve("firstvideo1/140.m4a"));
        video("slowvideo01", "Slow clip");
        // Random bytes from a fixed seed, so the content repeats between runs. A missing or
        // doubled chunk after a resume would break the byte comparison.
        byte[] bytes = new byte[300_000];
        new Random(1).nextBytes(bytes);
        Files.write(site.resolve("slowvideo01/18.mp4"), bytes);
        video("slowvideo02", "Second slow clip");
        Files.write(site.resolve("slowvideo02/18.mp4"), bytes);
        // Each reason's wording selects one restriction exception, and the last reason matches
        // none of them.
        restricted("agerestrict", "Sign in to confirm your age");
        restricted("countryonly", "The uploader has not made this video available in your country.");
        restricted("privatevide", "This video is private.");
        restricted("removedvide", "This video has been removed by the uploader.");
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = YoutubeStub.start(0, site.toFile(), 0);
        // The tests switch to this second stub when a download must stay running long enough to
        // pause, stop or select it.
        slowServer = YoutubeStub.start(0, site.toFile(), 100);
        System.setProperty("youtube.host", "http://127.0.0.1:" + server.getAddress().getPort());
        // The toolkit must start before the panes are loaded from FXML.
        Fx.start();
        pane = Fx.show("/fxml/DownloadPane.fxml");
        downloaded = Fx.show("/fxml/DownloadedPane.fxml");
    }

    @AfterAll
    static void stopSite()
    {
        server.stop(0);
        slowServer.stop(0);
    }

    static void video(String id, String title) throws IOException
    {
        Files.createDirectories(site.resolve(id));
        Files.writeString(site.resolve(id + "/title.txt"), title);
    }

    static void restricted(String id, String reason) throws IOException
    {
        // A restricted video's title is its own id.
        video(id, id);
        Files.writeString(site.resolve(id + "/reason.txt"), reason);
    }

    /** Starts a download through the pane as the Download button does and returns its row. */
    static SimpleYoutubeThread download(String id, String format) throws Exception
    {
        // Rows are added from another thread through runLater, so the list is thread-safe and
        // polled.
        List<SimpleYoutubeThread> added = new CopyOnWriteArrayList<>();
        ListChangeListener<SimpleYoutubeThread> listener = change -> {
            while (change.next())
                added.addAll(change.getAddedSubList());
        };
        Fx.call(() -> {
            pane.getDownloadVideoList().addListener(listener);
            pane.txtUrl.setText("https://www.youtube.com/watch?v=" + id);
            pane.txtToSaveDirectory.setText(saveTo.toString());
            // Selects the combo entry whose num equals the itag. get throws if the pane does not
            // offer that format.
            pane.videoComboBox.getSelectionModel().select(pane.videoComboBox.getItems().stream()
                    .filter(item -> ((MetaVideo) item).num.equals(format)).findFirst().get());
            pane.checkDownload();
            return null;
        });
        Fx.await(() -> !added.isEmpty(), 10);
        // Removed on the application thread, the thread where the list is changed.
        Platform.runLater(() -> pane.getDownloadVideoList().removeListener(listener));
        // Assumes the click added exactly this one row.
        return added.get(0);
    }

    /** Ticks or unticks Audio only as the check box does, with the first audio preset chosen. */
    static void audioOnly(boolean on) throws Exception
    {
        Fx.call(() -> {
            pane.checkBoxAudio.setSelected(on);
            pane.handleCheckBoxAudio();
            // Index 0 is the first audio preset. The call runs on the application thread, as a
            // real click would.
            pane.audioComboBox.getSelectionModel().select(0);
            return null;
        });
    }

    /** Checked on the application thread. */
    static boolean inDownloadedTable(File file)
    {
        // complete() replaces the entry's save directory with the finished file's full path, so
        // the row is found by that path.
        return downloaded.downloadedVideoTable.getItems().stream()
                .anyMatch(url -> url.getToSaveDirectory().equals(file.getAbsolutePath()));
    }

    @Test
    void downloadEndsInDownloadedTable() throws Exception
    {
        // The file name is the stub's title plus the lowercased extension of itag 18.
        File saved = saveTo.resolve("First clip.mp4").toFile();
        SimpleYoutubeThread thread = download("firstvideo1", "18");
        Fx.await(() -> inDownloadedTable(saved), 20);
        // Byte equality proves the whole stream was written once and in order.
        assertArrayEquals(Files.readAllBytes(site.resolve("firstvideo1/18.mp4")), Files.readAllBytes(saved.toPath()));
        assertEquals(SimpleYoutubeThread.Statuses.Completed, thread.getDownloadStatus());
        // The row must have left the download table.
        assertFalse(Fx.call(() -> pane.downloadVideoTable.getItems().contains(thread)));
        assertEquals("mp4", thread.getYoutubeUrl().extensionProperty().get());
    }

    @Test
    void audioOnlyDownloadIsConvertedToTheChosenPreset() throws Exception
    {
        File converted = saveTo.resolve("First clip.mp3").toFile();
        audioOnly(true);
        try
        {
            // The video combo still selects itag 18, but audio mode ignores it when choosing a
            // stream.
            download("firstvideo1", "18");
            Fx.await(() -> inDownloadedTable(converted), 30);
        }
        finally
        {
            audioOnly(false);
        }
        assertEquals("audio mp3", Fx.probe(converted));
        // The intermediate .m4a download must not remain beside the converted file.
        assertFalse(saveTo.resolve("First clip.m4a").toFile().exists());
    }

    @Test
    void localFilesInAudioModeAreConvertedToTheAudioPreset() throws Exception
    {
        File source = Fx.video(saveTo.resolve("local.mp4").toFile());
        File converted = saveTo.resolve("local.mp3").toFile();
        // The private field is set by reflection because the file dialog normally fills it.
        Field selectedVideo = DownloadPaneController.class.getDeclaredField("selectedVideo");
        selectedVideo.setAccessible(true);
        audioOnly(true);
        Fx.call(() -> {
            // What the file dialog leaves behind once a file is picked; no convert format is chosen.
            selectedVideo.set(pane, new ArrayList<>(List.of(source)));
            pane.setDownloadMode(false);
            pane.checkBoxDeleteSource.setSelected(false);
            pane.checkBoxConvert.setSelected(true);
            pane.txtToSaveDirectory.setText(saveTo.toString());
            pane.checkDownload();
            return null;
        });
        try
        {
            // The local file skips the download and goes straight to the audio preset.
            Fx.await(() -> inDownloadedTable(converted), 30);
        }
        finally
        {
            audioOnly(false);
        }
        assertEquals("audio mp3", Fx.probe(converted));
        // After the conversion, the button label is back to Download.
        assertEquals("Download", Fx.call(() -> pane.btnDownload.getText()));
    }

    @Test
    void pausePlayIsEnabledAgainAfterAConvertingRowWasSelected() throws Exception
    {
        // ffmpeg waits on the empty pipe, so the row stays Converting until the pipe is closed.
        File pipe = saveTo.resolve("waiting.mp4").toFile();
        // mkfifo exists only on Unix-like systems, so this test needs one.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        YoutubeUrl local = new YoutubeUrl(pipe.getPath());
        local.setToSaveDirectory(saveTo.toString());
        // The worker is built and started directly rather than through the pane, with the first
        // preset reading from the pipe.
        SimpleYoutubeThread converting = new SimpleYoutubeThread(local, null,
                ConverterContainer.getAllConverterContainer().get(0), null, false, pipe);
        converting.start();
        // Switched to the slow stub, so the second row is still Downloading when it is selected.
        System.setProperty("youtube.host", "http://127.0.0.1:" + slowServer.getAddress().getPort());
        try
        {
            Fx.await(() -> converting.getDownloadStatus() == SimpleYoutubeThread.Statuses.Converting, 10);
            SimpleYoutubeThread downloading = download("slowvideo02", "18");
            Fx.await(() -> downloading.getDownloadStatus() == SimpleYoutubeThread.Statuses.Downloading, 10);
            Fx.call(() -> {
                pane.downloadVideoTable.getSelectionModel().select(converting);
                return null;
            });
            // Selecting the Converting row must disable the pause/play toggle, and selecting the
            // Downloading row must enable it again.
            Fx.await(() -> pane.togglePlayPause.isDisabled(), 5);
            Fx.call(() -> {
                pane.downloadVideoTable.getSelectionModel().select(downloading);
                return null;
            });
            Fx.await(() -> !pane.togglePlayPause.isDisabled(), 5);
            // Stops the slow download so it does not outlive the test.
            downloading.stopDownload();
        }
        finally
        {
            System.setProperty("youtube.host", "http://127.0.0.1:" + server.getAddress().getPort());
            // Opening and closing the pipe for writing gives the converter end of input, so the
            // waiting conversion thread can finish.
            new FileOutputStream(pipe).close();
        }
    }

    @Test
    void formatTheVideoDoesNotOfferFails() throws Exception
    {
        // This video has no file for itag 22, so chooseStream finds no match and the row fails.
        SimpleYoutubeThread thread = download("firstvideo1", "22");
        Fx.await(() -> "Failed".equals(thread.getYoutubeUrl().statusInfoProperty().get()), 20);
        assertEquals(SimpleYoutubeThread.Statuses.Failed, thread.getDownloadStatus());
    }

    @Test
    void pauseHoldsAndPlayGoesOnWhereItWas() throws Exception
    {
        System.setProperty("youtube.host", "http://127.0.0.1:" + slowServer.getAddress().getPort());
        try
        {
            File saved = saveTo.resolve("Slow clip.mp4").toFile();
            SimpleYoutubeThread thread = download("slowvideo01", "18");
            // Waits until the download is well into the stream before pausing.
            Fx.await(() -> saved.length() > 20_000, 10);
            thread.pauseDownload();
            // Gives the read loop time to finish its current chunk and close the connection. The
            // file size must then hold still for 600 ms.
            Thread.sleep(400);
            long held = saved.length();
            Thread.sleep(600);
            assertEquals(held, saved.length());
            assertEquals("Paused", thread.getYoutubeUrl().statusInfoProperty().get());
            // Resuming reconnects with a Range request that starts after the bytes already
            // written.
            thread.resumeDownload();
            Fx.await(() -> inDownloadedTable(saved), 20);
            assertArrayEquals(Files.readAllBytes(site.resolve("slowvideo01/18.mp4")), Files.readAllBytes(saved.toPath()));
            // A stop after completion must change nothing.
            thread.stopDownload();
            assertEquals(SimpleYoutubeThread.Statuses.Completed, thread.getDownloadStatus());

            // The same video and file name again, this time stopped while downloading.
            SimpleYoutubeThread stopped = download("slowvideo01", "18");
            Fx.await(() -> stopped.getDownloadStatus() == SimpleYoutubeThread.Statuses.Downloading, 10);
            stopped.stopDownload();
            Fx.await(() -> !stopped.isAlive(), 10);
            assertEquals("Stopped", stopped.getYoutubeUrl().statusInfoProperty().get());
            // Stopping clears the downloading flag, so the row no longer counts as stoppable.
            assertFalse(stopped.getYoutubeUrl().getDownloadStop());
        }
        finally
        {
            // Back to the fast stub for the other tests.
            System.setProperty("youtube.host", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    @Test
    void linkCheckAndVideoId() throws Exception
    {
        assertTrue(pane.checkInputFieldForYoutubeUrls("https://www.youtube.com/watch?v=firstvideo1"));
        // Links without a scheme are accepted too.
        assertTrue(pane.checkInputFieldForYoutubeUrls("youtu.be/firstvideo1"));
        assertFalse(pane.checkInputFieldForYoutubeUrls("https://example.com/watch?v=firstvideo1"));
        // An id shorter than 11 characters is rejected.
        assertFalse(pane.checkInputFieldForYoutubeUrls("https://www.youtube.com/watch?v=short"));
        // The v parameter does not have to come first in the query.
        assertEquals("firstvideo1", YoutubeUrl.getVideoId("https://www.youtube.com/watch?feature=share&v=firstvideo1"));
        assertEquals("firstvideo1", YoutubeUrl.getVideoId("https://youtu.be/firstvideo1"));
        assertNull(YoutubeUrl.getVideoId("https://www.youtube.com/"));
    }

    @Test
    void restrictionReasonsMapToTheirExceptions()
    {
        // Calls getStreams directly, without a worker thread or the panes.
        assertThrows(AgeRestrictException.class, () -> new YoutubeUrl("https://www.youtube.com/watch?v=agerestrict").getStreams());
        assertThrows(CountryRestrictException.class, () -> new YoutubeUrl("https://www.youtube.com/watch?v=countryonly").getStreams());
        assertThrows(PrivateRestrictException.class, () -> new YoutubeUrl("https://www.youtube.com/watch?v=privatevide").getStreams());
        IOException other = assertThrows(IOException.class, () -> new YoutubeUrl("https://www.youtube.com/watch?v=removedvide").getStreams());
        assertEquals("This video has been removed by the uploader.", other.getMessage());
    }
}
