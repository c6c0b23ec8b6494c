// Stand-in for the Aliyun player's native IPlayingHandler (com.alivc.player), which is not to be had here.
package com.alivc.player;

/**
 * Receives the status codes of a {@link TBMPlayer}.
 */
public interface IPlayingHandler {
    int onStatus(int notifyCode, int infoType, int extraValue, String extraDesc);
}
