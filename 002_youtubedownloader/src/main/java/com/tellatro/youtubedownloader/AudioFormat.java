/*
 * Holds one audio encoding preset as JavaFX properties: a type label, bit rate, sampling
 * frequency, channel count, codec name and an id. The constructor and setters write into the
 * properties and the getters read them back out. Converter takes a zero bit rate, frequency or
 * channel count to mean that the encoder should choose the value itself.
 */
package com.tellatro.youtubedownloader;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class AudioFormat {
    StringProperty type=new SimpleStringProperty();
    IntegerProperty bitRate = new SimpleIntegerProperty();
    IntegerProperty frequency=new SimpleIntegerProperty();
    IntegerProperty channel=new SimpleIntegerProperty();
    //Audio codec is used to access audio decoder or encoder
    StringProperty acodec=new SimpleStringProperty();
    IntegerProperty id=new SimpleIntegerProperty();
    /**
     * Each Integer argument is unboxed by set, so passing null throws NullPointerException; pass 0
     * to leave a value unspecified.
     */
    public AudioFormat(String type,Integer bitRate,Integer frequency, Integer channel,String acodec,Integer id){
        this.type.set(type);
        this.bitRate.set(bitRate);
        this.frequency.set(frequency);
        this.channel.set(channel);
        this.acodec.set(acodec);
        this.id.set(id);
    }
    public void setType(String type){
        this.type.set(type);
    }
    public String getType(){
        return type.get();
    }
    public void setBitRate(Integer bitRate){
        this.bitRate.set(bitRate);
    }
    /**
     * The getters box an int, so they never return null, and Converter can call equals(0) on them
     * directly.
     */
    public Integer getBitRate(){
        return bitRate.get();
    }
    public void setFrequency(Integer frequency){
        this.frequency.set(frequency);
    }
    public Integer getFrequency(){
        return frequency.get();
    }
    public void setChannel(Integer channel){
        this.channel.set(channel);
    }
    public Integer getChannel(){
        return channel.get();
    }
    public void setAcodec(String acodec){
        this.acodec.set(acodec);
    }
    public String getAcodec(){
        return acodec.get();
    }
    public void setID(Integer id){
        this.id.set(id);
    }
    public Integer getID(){
        return id.get();
    }

}
