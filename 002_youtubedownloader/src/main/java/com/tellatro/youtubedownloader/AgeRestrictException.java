/*
 * A checked exception that does nothing beyond passing its message string up to Exception.
 */
package com.tellatro.youtubedownloader;

public class AgeRestrictException extends Exception{
    public AgeRestrictException(String message){
        super(message);
    }
}
