// Stand-in for the JAVE conversion library (it.sauronsoftware.jave): a small working replacement
// over Debian's ffmpeg, with only the members this program calls.
package it.sauronsoftware.jave;

public class EncoderException extends Exception {
    public EncoderException(String message) {
        super(message);
    }
}
