package com.tellatro.youtubedownloader;

/**
 * This class handles any youtube URL which is restricted and set to be private video.
 */
public class PrivateRestrictException extends Exception
{
    /**
     * Checked exception, so callers must catch or declare it; the message is passed on unchanged.
     */
    public PrivateRestrictException (String message)
    {
        super(message);
    }
}
