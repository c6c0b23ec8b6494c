/*
 * Maps a fraction onto the system music stream's volume, using the stream maximum read once when
 * the object is built.
 */
package com.aliyun.vodplayer.playback;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {

    private int maxVolume = 0;
    private Context context = null;
    private AudioManager audioManager;

    public VolumeController(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public float getVolume() {
        // Returns the current level divided by the maximum, e.g. 7 of 15 gives about 0.47.
        return ((float) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0) / maxVolume);
    }

    public void setVolume(float volume) {
    	// Truncates toward zero, e.g. maximum 15 and 0.5 give level 7; flags 0 show no volume UI.
    	int level = (int) (maxVolume * volume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
    }

}
