// Stand-in for the JAVE conversion library (it.sauronsoftware.jave): a small working replacement
// over Debian's ffmpeg, with only the members this program calls.
package it.sauronsoftware.jave;

/**
 * Video stream settings; a value left null is left to ffmpeg.
 */
public class VideoAttributes {
    String codec;
    Integer bitRate;
    Integer frameRate;
    VideoSize size;

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setBitRate(Integer bitRate) {
        this.bitRate = bitRate;
    }

    public void setFrameRate(Integer frameRate) {
        this.frameRate = frameRate;
    }

    public void setSize(VideoSize size) {
        this.size = size;
    }
}
