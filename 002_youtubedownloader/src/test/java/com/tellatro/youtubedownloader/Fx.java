/*
 * Gives tests a running JavaFX platform and ways to act on it. start brings the toolkit up once
 * per JVM. call hands a task to the application thread and blocks the test thread until the task's
 * result arrives, and show and await are built on call. Nothing works before start, since
 * Platform.runLater refuses work until the toolkit is up. video and probe run ffmpeg and ffprobe
 * from the PATH to make and inspect media files.
 */
package com.tellatro.youtubedownloader;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Test helper: runs code on the JavaFX application thread and loads panes as the program does.
 */
final class Fx
{
    static void start()
    {
        try
        {
            // startup throws IllegalStateException when the platform is already running, as when a
            // second test class starts it in the same JVM, so that case is swallowed and every
            // class may call start.
            Platform.startup(() -> { });
        }
        catch (IllegalStateException alreadyStarted)
        {
        }
        // Without this, closing the last shown window would end the platform, and later calls
        // would fail.
        Platform.setImplicitExit(false);
    }

    static <T> T call(Callable<T> task) throws Exception
    {
        // The FutureTask keeps the task's result or exception, and get rethrows a task failure
        // wrapped in ExecutionException. Never call this from the application thread, which would
        // wait on itself until the timeout.
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // A stuck application thread gives a TimeoutException after 30 seconds instead of hanging
        // the test.
        return future.get(30, TimeUnit.SECONDS);
    }

    /** Loads an fxml file into a shown window and returns its controller. */
    static <T> T show(String fxml) throws Exception
    {
        return call(() -> {
            // A name without a leading slash is resolved against this package.
            FXMLLoader loader = new FXMLLoader(Fx.class.getResource(fxml));
            Parent root = loader.load();
            Stage stage = new Stage();
            stage.setScene(new Scene(root));
            stage.show();
            return loader.getController();
        });
    }

    /** Waits until the condition, checked on the application thread, holds. */
    static void await(Callable<Boolean> condition, int seconds) throws Exception
    {
        // With seconds 5 the deadline is now plus 5000 ms. The condition is checked first, so one
        // that already holds returns at once; after that it is checked about every 100 ms plus the
        // time each call takes.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!call(condition))
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out");
            Thread.sleep(100);
        }
    }

    /** A short video with sound made by ffmpeg. */
    static File video(File file) throws Exception
    {
        // Two generated inputs, a 160x120 test pattern at 15 frames per second and a 440 Hz tone,
        // are cut to one second by -t. The container follows the file's extension, -y overwrites
        // an existing file, and the merged output is discarded so no pipe can fill.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=15", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "1",
                "-c:v", "mpeg4", "-c:a", "aac", file.getAbsolutePath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (ffmpeg.waitFor() != 0)
            throw new AssertionError("ffmpeg could not make " + file);
        return file;
    }

    /** What ffprobe reads of a file: format name and codec types, e.g. "mp3 audio". */
    static String probe(File file) throws Exception
    {
        // Prints the format name and each stream's codec type, width and height as bare CSV. -v
        // error limits the log to errors, which join the same output.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=format_name:stream=codec_type,width,height", "-of", "csv=p=0", file.getAbsolutePath())
                .redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so ffprobe cannot stall on a full pipe.
        // Runs of whitespace, line breaks included, become single spaces, and the exit code is not
        // checked.
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim().replaceAll("\\s+", " ");
        ffprobe.waitFor();
        return out;
    }
}
