// Stand-in for the JAVE conversion library (it.sauronsoftware.jave): a small working replacement
// over Debian's ffmpeg, with only the members this program calls.
package it.sauronsoftware.jave;

/**
 * The output format and the stream settings; a null stream is left out of the target.
 */
public class EncodingAttributes {
    String format;
    AudioAttributes audioAttributes;
    VideoAttributes videoAttributes;

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public void setVideoAttributes(VideoAttributes videoAttributes) {
        this.videoAttributes = videoAttributes;
    }
}
