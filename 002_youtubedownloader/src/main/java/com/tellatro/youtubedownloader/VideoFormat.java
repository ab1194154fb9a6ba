/*
 * A set of JavaFX properties filled once by the constructor and read back through plain getters.
 * The fields are package-private, so code in this package can also bind to them directly.
 */
package com.tellatro.youtubedownloader;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Video settings for one conversion preset, the video half beside AudioFormat. A bit rate, frame
 * rate, height or width of 0 means "unset", and a null vcodec copies the stream.
 */
public class VideoFormat {
    StringProperty type=new SimpleStringProperty();
    /**
     * tag and id have no getters here and are reachable only through their package-private fields.
     */
    StringProperty tag=new SimpleStringProperty();
    IntegerProperty bitRate=new SimpleIntegerProperty();
    IntegerProperty frameRate=new SimpleIntegerProperty();
    IntegerProperty height=new SimpleIntegerProperty();
    IntegerProperty width=new SimpleIntegerProperty();
    //Video codec is used to access video decoder or encoder
    StringProperty vcodec=new SimpleStringProperty();
    IntegerProperty id=new SimpleIntegerProperty();

    /**
     * The Integer arguments are unboxed into int properties, so a null bit rate, frame rate,
     * height, width or id throws NullPointerException.
     */
    public VideoFormat(String type,String tag,Integer bitRate,Integer frameRate,Integer height,Integer width,String vcodec,Integer id){
        this.type.set(type);
        this.tag.set(tag);
        this.bitRate.set(bitRate);
        this.frameRate.set(frameRate);
        this.height.set(height);
        this.width.set(width);
        this.vcodec.set(vcodec);
        this.id.set(id);
    }
    public String getType(){
        return type.get();
    }
    /**
     * Each getter boxes the stored int back into an Integer, so an unset value reads as 0, never
     * null.
     */
    public Integer getBitRate(){
        return bitRate.get();
    }
    public Integer getFrameRate(){
        return frameRate.get();
    }
    public Integer getHeight(){
        return height.get();
    }
    public Integer getWidth(){
        return width.get();
    }
    public String getVcodec(){
        return vcodec.get();
    }
}
