/*
 * Fixed set of states a download can be in, each carrying the label that getStateName returns.
 */
package com.dorralin.grapecollege.common.greendao.model;

/**
 * State of one offline download; stored by name (see DownloadStateConverter). The state name is the
 * label shown in the download list for every state but STATE_DOWNLOADING, which shows the percentage.
 */
public enum DownloadState {
    STATE_INIT("等待下载"),
    STATE_WAIT("等待中"),
    STATE_START("开始下载"),
    STATE_DOWNLOADING("下载中"),
    STATE_PAUSE("已暂停"),
    STATE_COMPLETE("已完成"),
    STATE_ERROR("下载失败");

    /**
     * The label is separate from what gets stored, so editing a label leaves stored rows readable.
     * Renaming a constant does not.
     */
    private final String stateName;

    DownloadState(String stateName) {
        this.stateName = stateName;
    }

    public String getStateName() {
        return stateName;
    }
}
