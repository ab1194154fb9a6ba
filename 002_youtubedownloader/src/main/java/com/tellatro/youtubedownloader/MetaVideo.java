/*
 * Catalogs numeric stream format codes, each paired with a container name and a quality and
 * resolution label. getAllYoutubeSupportedFormat builds a fresh LinkedHashMap on every call, keyed
 * by the same code stored in each entry's num field. It keeps insertion order, starting with 3GP
 * and ending with MP4. getAllMetaVideo flattens the video-only form of that map into a list. The
 * url and title fields stay empty unless the five-argument constructor fills them.
 */
package com.tellatro.youtubedownloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * This class holds all the information about video formats and type
 */
public class MetaVideo
{
     /**
      * All string fields default to empty strings, so entries built with the three-argument
      * constructor never hold null url or title.
      */
     public String num = "";
     public String type = "";
     public String ext = "";
     public String url = ""; 
     public String title = "";
     
     /**
      * These container labels are public and non-final, so any caller can reassign them.
      */
     public static  String format3GP="3GP";
     public static  String formatFLV="FLV";
     public static  String formatWEBM="WEBM";
     public static  String formatMP4="MP4";
    
     MetaVideo(String num,String ext,String type)
     {
          this.num = num;
          this.ext = ext;
          this.type = type;
     }
      /**
       * The only constructor that fills url and title; entries in the catalog below never use it.
       */
      MetaVideo(String num,String ext,String type,String url,String title)
      {
          this.num = num;
          this.ext = ext;
          this.type = type;
          this.url=url;
          this.title=title;
      }
     /**
     * 
     * @return ArrayList<MetaVideo>   List of all supported videos available on youtube site 
     */  
   public static ArrayList<MetaVideo> getAllMetaVideo()
      {
        ArrayList<MetaVideo> video=new ArrayList<MetaVideo>();
        // Passing false leaves out the two audio-only codes, so the list holds the 15 video
        // entries in map order.
        video.addAll(getAllYoutubeSupportedFormat(false).values());
       
      
         return video;
    }
   
    /**
     * audioFlag is unboxed at the if below, so passing null throws a NullPointerException.
     */
    public static LinkedHashMap<String, MetaVideo> getAllYoutubeSupportedFormat(Boolean audioFlag)
     {

          // A LinkedHashMap keeps entries in the order they are put, which is the order callers
          // iterate in; a repeated key would replace the value but keep its original position.
          LinkedHashMap<String, MetaVideo> typeMap = new LinkedHashMap<String, MetaVideo>();
         
          typeMap.put("13", new MetaVideo("13","3GP", "Low Quality - 176x144"));
          typeMap.put("17", new MetaVideo("17","3GP", "Medium Quality - 176x144"));
          typeMap.put("36", new MetaVideo("36","3GP", "High Quality - 320x240"));
          typeMap.put("5", new MetaVideo("5","FLV", "Low Quality - 400x226"));
          typeMap.put("6", new MetaVideo("6","FLV", "Medium Quality - 640x360"));
          typeMap.put("34", new MetaVideo("34","FLV", "Medium Quality - 640x360"));
          typeMap.put("35", new MetaVideo("35","FLV", "High Quality - 854x480"));
          typeMap.put("43", new MetaVideo("43","WEBM", "Low Quality - 640x360"));
          typeMap.put("44", new MetaVideo("44","WEBM", "Medium Quality - 854x480"));
          typeMap.put("45", new MetaVideo("45","WEBM", "High Quality - 1280x720"));
          typeMap.put("18", new MetaVideo("18","MP4", "Medium Quality - 480x360"));
          typeMap.put("22", new MetaVideo("22","MP4", "High Quality - 1280x720"));
          typeMap.put("37", new MetaVideo("37","MP4", "High Quality - 1920x1080"));
          typeMap.put("38", new MetaVideo("38","MP4", "High Quality - 4096x230"));
          typeMap.put("135", new MetaVideo("135","MP4", "Medium Quality - 854x480"));
          
         if(audioFlag)
         {
           // Audio-only entries use the container label AUDIO and come after all video codes.
           typeMap.put("140", new MetaVideo("140","AUDIO", "MPEG audio only"));
         typeMap.put("171", new MetaVideo("171","AUDIO", "WEBM/OGG vorbis audio only"));   
         }
           
      
         return typeMap;
    }
    
   
}
