/*
 * Static helpers that read and write single string keys in this package's per-user preferences
 * node. Each setter writes the key and flushes at once; each getter returns null when its key was
 * never stored. The class also holds the trial length, the file chooser patterns, a random code
 * generator and a whole-day difference.
 */
package com.tellatro.youtubedownloader;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Application constants and the values kept between starts: install date, serial code, license
 * code and the last save directory. They are stored through java.util.prefs.
 */
public class Utility
{
    public static final String APPLICATION_NAME = "Video Downloader";
    public static final int TrialPeriodInDays = 30;
    /**
     * File chooser patterns of the video and audio files the conversion presets read.
     */
    public static String[] allowedAVType = {"*.mp4", "*.flv", "*.avi", "*.3gp", "*.webm", "*.mkv", "*.mov",
            "*.mpg", "*.wmv", "*.mp3", "*.ogg", "*.aac", "*.m4a", "*.wav"};

    private static final String INSTALL_DATE = "installDate";
    private static final String SERIAL_CODE = "serialCode";
    private static final String LICENSE_CODE = "licenseCode";
    private static final String SAVE_DIRECTORY = "saveToDirectory";
    private static final char[] CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

    private static Preferences preferences()
    {
        return Preferences.userNodeForPackage(Utility.class);
    }

    private static void store(String key, String value)
    {
        Preferences preferences = preferences();
        preferences.put(key, value);
        try
        {
            // Flushing right away keeps the value even if the program ends abruptly. A flush
            // failure is only printed, and the value may then exist only in memory.
            preferences.flush();
        }
        catch (BackingStoreException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null until setInstallDate has run once.
     */
    public static Calendar getInstallDate()
    {
        String millis = preferences().get(INSTALL_DATE, null);
        if (millis == null)
            return null;
        Calendar installDate = Calendar.getInstance();
        // The date is stored as epoch milliseconds in text, so a non-numeric stored value makes
        // parseLong throw NumberFormatException.
        installDate.setTimeInMillis(Long.parseLong(millis));
        return installDate;
    }

    public static void setInstallDate()
    {
        // Each call overwrites the stored date with the current time.
        store(INSTALL_DATE, String.valueOf(System.currentTimeMillis()));
    }

    public static String getSerialCode()
    {
        return preferences().get(SERIAL_CODE, null);
    }

    public static void setSerialCode(String serialCode)
    {
        store(SERIAL_CODE, serialCode);
    }

    /**
     * Random upper-case letters and digits.
     */
    public static char[] returnRandomCharacter(int length)
    {
        SecureRandom random = new SecureRandom();
        char[] characters = new char[length];
        for (int i = 0; i < length; i++)
            characters[i] = CHARACTERS[random.nextInt(CHARACTERS.length)];
        return characters;
    }

    public static String getLicenseCode()
    {
        return preferences().get(LICENSE_CODE, null);
    }

    public static void setLicenseCode(String licenseCode)
    {
        store(LICENSE_CODE, licenseCode);
    }

    /**
     * Whole days from the first date to the second.
     */
    public static Long getDaysDiff(Calendar from, Calendar to)
    {
        // Truncates toward zero: 36 hours give 1 day and 23 hours give 0. A 'to' earlier than
        // 'from' gives zero or a negative count.
        return TimeUnit.MILLISECONDS.toDays(to.getTimeInMillis() - from.getTimeInMillis());
    }

    public static String getCachedSaveToDirectory()
    {
        return preferences().get(SAVE_DIRECTORY, null);
    }

    public static void setCachedSaveToDirectory(String directory)
    {
        store(SAVE_DIRECTORY, directory);
    }
}
