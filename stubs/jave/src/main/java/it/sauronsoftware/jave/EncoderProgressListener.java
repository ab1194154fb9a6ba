// Stand-in for the JAVE conversion library (it.sauronsoftware.jave): a small working replacement
// over Debian's ffmpeg, with only the members this program calls.
package it.sauronsoftware.jave;

/**
 * Told about an encoding while it runs.
 */
public interface EncoderProgressListener {
    /** The source's details, once ffmpeg has read them. */
    void sourceInfo(MultimediaInfo info);

    /** Progress in thousandths of the source's duration. */
    void progress(int permil);

    /** A message about the encoding. */
    void message(String message);
}
