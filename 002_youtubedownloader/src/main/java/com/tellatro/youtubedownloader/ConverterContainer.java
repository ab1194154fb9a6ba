/*
 * Describes a named conversion preset: an id and title for display, a container format string, and
 * optional video and audio formats that Converter reads. Two static factories rebuild the fixed
 * preset lists each time they are called. The full list holds nine presets, and the audio-only
 * list repeats its first three.
 */
package com.tellatro.youtubedownloader;

import java.util.ArrayList;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ConverterContainer {
    private IntegerProperty id=new SimpleIntegerProperty();
    private StringProperty title=new SimpleStringProperty();
    private StringProperty containerFormat=new SimpleStringProperty();
    private VideoFormat videoFormat;
    private AudioFormat audioFormat;
    /**
     * Leaves both formats null, the id at 0 and the title and container format at null until the
     * setters are called.
     */
    public ConverterContainer(){

    }
    /**
     * Pass null for videoFormat to get an audio-only preset; Converter then sets no video
     * attributes.
     */
    public ConverterContainer(Integer id,String title,VideoFormat videoFormat,AudioFormat audioFormat,String containerFormat){
        this.id.set(id);
        this.title.set(title);
        this.videoFormat=videoFormat;
        this.audioFormat=audioFormat;
        this.containerFormat.set(containerFormat);
    }
    public VideoFormat getVideoFormat(){
        return videoFormat;
    }
    public void setVideoFormat(VideoFormat videoFormat){
        this.videoFormat=videoFormat;
    }

    public AudioFormat getAudioFormat(){
        return audioFormat;
    }
    public void setAudioFormat(AudioFormat audioFormat){
        this.audioFormat=audioFormat;
    }


    public void setTitle(String title){
        this.title.set(title);
    }
    public String getTitle(){
        return title.get();
    }
    public void setID(Integer id){
        this.id.set(id);
    }
    public Integer getID(){
        return id.get();
    }
    public String getContainerFormat(){
        return containerFormat.get();
    }
    public void setContainerFormat(String format){
        containerFormat.set(format);
    }

    /**
     * Builds new objects on every call, so changes made to one returned list never show up in
     * another. Ids 1 to 3 are audio-only and ids 4 to 9 carry video as well.
     */
    public static ArrayList<ConverterContainer> getAllConverterContainer(){
        ArrayList<ConverterContainer> container=new ArrayList<>();
        // The numbers are bit rate (128000), sampling frequency (44100), channels (2), codec and
        // AudioFormat id, in that order.
        container.add(new ConverterContainer(1,"MP3 128 kbit/s ",null,new AudioFormat("mp3",128000,44100,2,"libmp3lame",1),"mp3"));
        container.add(new ConverterContainer(2,"OGG Vorbis Audio",null,new AudioFormat("ogg",0,0,0,"libvorbis",2),"ogg"));
        // The codec and type are "aac", but the container passed to the encoder is "adts".
        container.add(new ConverterContainer(3,"AAC 128 kbit/s",null,new AudioFormat("aac",128000,44100,2,"aac",3),"adts"));
        container.add(new ConverterContainer(4,"FLV with mp3",new VideoFormat("flv","",160000,15,0,0,"flv",1),new AudioFormat("mp3",128000,44100,2,"libmp3lame",1),"flv"));
        container.add(new ConverterContainer(5,"AVI with MPEG 4/DivX",new VideoFormat("avi","DIVX",160000,30,0,0,"mpeg4",2),new AudioFormat("mp3",128000,44100,2,"libmp3lame",1),"avi"));
        container.add(new ConverterContainer(6,"MP4 Format",new VideoFormat("mp4",null,160000,30,0,0,"mpeg4",3),new AudioFormat("mp3",128000,44100,2,"libmp3lame",1),"mp4"));
        // AudioFormat ids are not unique: id 2 is used here and in the Vorbis preset, and id 1 is
        // shared by every MP3 audio part.
        container.add(new ConverterContainer(7,"3GP Format",new VideoFormat("3gp",null,160000,15,0,0,"mpeg4",4),new AudioFormat("aac",128000,44100,2,"aac",2),"3gp"));
        container.add(new ConverterContainer(8,"IPOD Format(640 * 480)",new VideoFormat("mp4",null,160000,30,480,640,"mpeg4",5),new AudioFormat("aac",128000,44100,2,"aac",2),"mp4"));
        container.add(new ConverterContainer(9,"IPAD Format(720p)",new VideoFormat("mp4",null,160000,30,720,1280,"mpeg4",6),new AudioFormat("aac",128000,44100,2,"aac",2),"mp4"));
        return container;
    }
    /**
     * Duplicates the first three entries of getAllConverterContainer as separate objects, so an
     * edit to those presets must be made in both methods to keep them alike.
     */
    public static ArrayList<ConverterContainer> getAllAudioConverterContainer(){
        ArrayList<ConverterContainer> container=new ArrayList<>();
        container.add(new ConverterContainer(1,"MP3 128 kbit/s ",null,new AudioFormat("mp3",128000,44100,2,"libmp3lame",1),"mp3"));
        container.add(new ConverterContainer(2,"OGG Vorbis Audio",null,new AudioFormat("ogg",0,0,0,"libvorbis",2),"ogg"));
        container.add(new ConverterContainer(3,"AAC 128 kbit/s",null,new AudioFormat("aac",128000,44100,2,"aac",3),"adts"));
        return container;
    }
}
