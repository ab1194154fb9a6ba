package com.tellatro.youtubedownloader;

import java.util.ArrayList;

/**
 * This class holds all the audio formats and type  need to be in the software 
 */
public class MetaAudio
{
	 public String num;
     public String type;
     public String ext;
     public static  String formatMP3="MP3";
     public static  String formatAAC="AAC";
     
     /**
      * The numbers match the audio entries that getAllYoutubeSupportedFormat adds when audioFlag
      * is true.
      */
     MetaAudio(String num,String ext,String type)
     {
          this.num = num;
          this.ext = ext;
          this.type = type;
          
     }
     
    /**
     * @return ArrayList<MetaAudio>   List of all supported audio available on youtube site 
     */
    public static ArrayList<MetaAudio> getAllMetaAudio()
      {
      	// A new list is built on each call, so callers may change it freely.
      	ArrayList<MetaAudio> audio=new ArrayList<MetaAudio>();
           
      		audio.add(new MetaAudio("140","MP3","MPEG AUDIO"));
                  audio.add(new MetaAudio("171","OGG","WEBM/OGG vorbis audio only"));
                  
                return audio;
    }
   
    
}
