/*
 * Runs Converter on sample clips in a temp folder and checks the output with Fx.probe: a video
 * preset, the AVI preset, and an input that is not media. The JavaFX toolkit is started once
 * because SimpleYoutubeThread posts its updates through Platform.runLater.
 */
package com.tellatro.youtubedownloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.sauronsoftware.jave.EncoderException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConversionTest
{
    @TempDir
    Path folder;

    @BeforeAll
    static void startFx()
    {
        Fx.start();
    }

    /**
     * Presets are numbered from 1 but the list is 0-based, so preset(8) is element 7.
     */
    static ConverterContainer preset(int id)
    {
        return ConverterContainer.getAllConverterContainer().get(id - 1);
    }

    @Test
    void converterWritesThePresetsFormatAndReportsProgress() throws Exception
    {
        File source = Fx.video(folder.resolve("clip.mp4").toFile());
        File target = folder.resolve("clip-ipod.mp4").toFile();
        // The thread is never started and serves only as the progress listener. Its constructor
        // still posts a row to the download table.
        SimpleYoutubeThread listener = new SimpleYoutubeThread(new YoutubeUrl(source.getPath()), null, preset(8),
                null, false, source);
        new Converter().convert(source, target, preset(8), listener);
        assertEquals("video,640,480 audio \"mov,mp4,m4a,3gp,3g2,mj2\"", Fx.probe(target));
        // Progress reaches the row through runLater, so the final "100%" is awaited rather than
        // read at once.
        Fx.await(() -> "100%".equals(listener.getYoutubeUrl().percentageProperty().get()), 5);
    }

    @Test
    void aviPresetWritesAnAviFileWithItsMp3Sound() throws Exception
    {
        File source = Fx.video(folder.resolve("clip.mp4").toFile());
        File target = folder.resolve("clip.avi").toFile();
        // With no listener, the conversion must still run to completion.
        new Converter().convert(source, target, preset(5), null);
        assertEquals("video,160,120 audio avi", Fx.probe(target));
    }

    @Test
    void unreadableInputRaisesEncoderException() throws Exception
    {
        File source = folder.resolve("broken.mp4").toFile();
        // Plain text under a video extension, so the converter cannot read it.
        Files.writeString(source.toPath(), "no video here");
        EncoderException ex = assertThrows(EncoderException.class, () -> new Converter().convert(source,
                folder.resolve("out.mp3").toFile(), preset(1), null));
        assertEquals(true, ex.getMessage().contains("Invalid data"), ex.getMessage());
    }
}
