package com.tellatro.youtubedownloader;

/**
 * Checked exception that carries only a message, with no cause attached.
 */
public class CountryRestrictException extends Exception {
    public CountryRestrictException(String message){
        super(message);
    }
}
