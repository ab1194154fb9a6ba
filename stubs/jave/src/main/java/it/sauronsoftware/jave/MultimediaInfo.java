// Stand-in for the JAVE conversion library (it.sauronsoftware.jave): a small working replacement
// over Debian's ffmpeg, with only the members this program calls.
package it.sauronsoftware.jave;

/**
 * What ffmpeg tells of a source.
 */
public class MultimediaInfo {
    /**
     * Only the duration is kept here; JAVE's MultimediaInfo also gives the format and the audio
     * and video details.
     */
    private final long duration;

    MultimediaInfo(long duration) {
        this.duration = duration;
    }

    /** Duration in milliseconds. */
    public long getDuration() {
        return duration;
    }
}
