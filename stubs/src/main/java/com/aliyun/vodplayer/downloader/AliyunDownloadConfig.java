// Stand-in for the Aliyun VOD player SDK's AliyunDownloadConfig (com.aliyun.vodplayer.downloader), which is not to be had here.
package com.aliyun.vodplayer.downloader;

/**
 * Settings of the {@link AliyunDownloadManager}. The key image only decrypted the real service's
 * files; the stand-in's files are plain, so its path is taken and not read.
 */
public class AliyunDownloadConfig {
    private String downloadDir;
    private int maxNums = 1;

    public void setSecretImagePath(String path) {
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    /**
     * How many files are fetched at once; more started tasks wait.
     */
    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }

    String getDownloadDir() {
        return downloadDir;
    }

    int getMaxNums() {
        return maxNums;
    }
}
