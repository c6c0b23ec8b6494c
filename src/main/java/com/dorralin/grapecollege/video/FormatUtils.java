/*
 * Static helpers that turn integer durations and byte counts into display strings; the methods
 * share no state. formatHms expects milliseconds, while formatMinSec and formatMinuteSecond expect
 * whole seconds.
 */
package com.dorralin.grapecollege.video;

public class FormatUtils {
    public static String formatHms(int duration){
        // Milliseconds are cut to whole seconds first: 3725000 gives 3725, then 5 seconds, 2
        // minutes and 1 hour, and the result "01:02:05".
        duration=duration/1000;
        int seconds=duration % 60;
        int minutes=duration/ 60 % 60;
        int hours=duration / 60 / 60;
        String text = "";
        // The hour part is left out entirely when it is zero, so 65000 ms gives "01:05"; hours
        // above 9 are printed unpadded.
        if (hours > 9) {
            text = hours + ":";
        } else if (hours> 0) {
            text ="0"+ hours + ":";
        }
         if(minutes > 9) {
             text =text+ minutes + ":";
        }else if (minutes >0){
             text = text + "0" + minutes + ":";
         }
        else{
             text = text+"00:";
         }
         if(seconds > 9) {
             text =text+ seconds ;
        }else if (seconds >0){
             text = text + "0" + seconds;
         }
        else{
             text = text+"00";
         }
        return text;
    }
    public static String formatMinSec(int duration) {
        // Hours are dropped by the modulo, so 3725 seconds gives "02'05''".
        int seconds = duration % 60;
        int minutes = duration / 60 % 60;
        String text="";
        if(minutes>9){
            text= minutes+"'";
        }else if(minutes >0){
            text="0"+minutes+"'";
        }else{
            text=text+"00'";
        }
        if(seconds >9){
            text=text+ seconds +"''";
        }else if(seconds>0){
            text=text+"0"+seconds +"''";
        }else{
            text=text+"00''";
        }
        return text;
    }
    /**
     * 文件大小
     */
    public static String formatFileSize(int size) {
        // Truncating division: under 1024 bytes gives "0KB", and 1048576 bytes gives 1024 KB,
        // which moves on to the MB branch as "1MB".
        int ksize = (int) (size / 1024f);
        if(ksize < 1024) {
            return ksize + "KB";
        }
        int msize = (int) (ksize / 1024f);
        return msize + "MB";
    }
    /**
     * @param second 总秒数
     * @return xx分xx秒，整分钟时为xx分钟
     */
    public static String formatMinuteSecond(int second) {
        int minute = second / 60;
        int sec = second % 60;
        // For example 125 gives "2分5秒" and 120 gives "2分钟".
        return minute+"分"+(sec==0?"钟":sec+"秒");
    }
}
