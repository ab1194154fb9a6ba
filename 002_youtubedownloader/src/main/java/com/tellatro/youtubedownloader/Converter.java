/*
 * Converts one media file by turning a ConverterContainer's audio and video presets into JAVE
 * encoding attributes and running a single encode from source to target. The container format
 * string picks the output format. The thread object is handed to the encoder together with the
 * attributes. A null audio or video preset leaves that stream's attributes null.
 */
package com.tellatro.youtubedownloader;

import it.sauronsoftware.jave.AudioAttributes;
import it.sauronsoftware.jave.Encoder;
import it.sauronsoftware.jave.EncoderException;
import it.sauronsoftware.jave.EncodingAttributes;
import it.sauronsoftware.jave.VideoAttributes;
import it.sauronsoftware.jave.VideoSize;

import java.io.File;

public class Converter {

    /**
     * Both fields are overwritten at the start of every convert call, so they only reflect the
     * most recent conversion.
     */
    AudioFormat audioFormat;
    VideoFormat videoFormat;

    public void convert(File source,File target,ConverterContainer converterContainer,SimpleYoutubeThread simpleYoutubeThread) throws IllegalArgumentException, EncoderException{
        audioFormat=converterContainer.getAudioFormat();
        videoFormat=converterContainer.getVideoFormat();
        AudioAttributes audio =null;
        VideoAttributes video =null;
        if(audioFormat!=null){
            audio = new AudioAttributes();
            audio.setCodec(audioFormat.getAcodec());
            // Zero means "not specified", so the setter is skipped and JAVE's default is used. For
            // example, the OGG preset (0, 0, 0) sets only the codec.
            if(!audioFormat.getBitRate().equals(0)){
                audio.setBitRate(audioFormat.getBitRate());
            }
            if(!audioFormat.getChannel().equals(0)){
                audio.setChannels(audioFormat.getChannel());
            }
            if(!audioFormat.getFrequency().equals(0)){
                audio.setSamplingRate(audioFormat.getFrequency());
            }

        }
        if(videoFormat!=null){
            video = new VideoAttributes();
            // A null codec becomes "copy". An empty string is not null, so it is passed on as it
            // is.
            if(videoFormat.getVcodec()==null){
                video.setCodec("copy");
            }else{
                video.setCodec(videoFormat.getVcodec());
            }

            if(!videoFormat.getBitRate().equals(0)){
                video.setBitRate(videoFormat.getBitRate());
            }
            if(!videoFormat.getFrameRate().equals(0)){
                video.setFrameRate(videoFormat.getFrameRate());
            }
            // The size is set if either dimension is non-zero, and then both values are passed,
            // including a zero partner.
            if(!videoFormat.getHeight().equals(0)||!videoFormat.getWidth().equals(0)){
                video.setSize(new VideoSize(videoFormat.getWidth(), videoFormat.getHeight()));
            }
        }
        EncodingAttributes attrs = new EncodingAttributes();
        // This is the container name, which can differ from the audio type; for example, the AAC
        // preset gives "adts".
        attrs.setFormat(converterContainer.getContainerFormat());
        attrs.setAudioAttributes(audio);
        attrs.setVideoAttributes(video);
        Encoder encoder = new Encoder();
        encoder.encode(source, target, attrs, simpleYoutubeThread);

    }
}
