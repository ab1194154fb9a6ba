/*
 * Inherits and reruns every DownloadTest case, and adds one check on where the three part 1
 * classes were loaded from.
 */
package com.tellatro.youtubedownloader;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Part 2's download, conversion and error tests, run through part 1's DownloadPaneController and
 * DialogBox.
 */
class PartOneDownloadTest extends DownloadTest
{
    @Test
    void partOnesCopiesAreTheOnesLoaded()
    {
        // Reads each class's code-source location and fails, naming the class, if that path lacks
        // 001_youtubedownloader.
        for (Class<?> copy : new Class<?>[]{DownloadPaneController.class, DialogBox.class, TrialDailogBox.class})
            assertTrue(copy.getProtectionDomain().getCodeSource().getLocation().getPath()
                    .contains("001_youtubedownloader"), copy.getName());
    }
}
