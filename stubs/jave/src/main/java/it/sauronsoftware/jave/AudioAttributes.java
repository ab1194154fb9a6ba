// Stand-in for the JAVE conversion library (it.sauronsoftware.jave): a small working replacement
// over Debian's ffmpeg, with only the members this program calls.
package it.sauronsoftware.jave;

/**
 * Audio stream settings; a value left null is left to ffmpeg.
 */
public class AudioAttributes {
    String codec;
    Integer bitRate;
    Integer channels;
    Integer samplingRate;

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setBitRate(Integer bitRate) {
        this.bitRate = bitRate;
    }

    public void setChannels(Integer channels) {
        this.channels = channels;
    }

    public void setSamplingRate(Integer samplingRate) {
        this.samplingRate = samplingRate;
    }
}
