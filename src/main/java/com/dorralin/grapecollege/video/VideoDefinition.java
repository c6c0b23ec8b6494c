package com.dorralin.grapecollege.video;

/**
 * These are the codes listed for VideoPlayRecord.quality. DEFINITION_OD and DEFINITION_OD_ALT hold
 * the same value.
 */
public interface VideoDefinition {
    String DEFINITION_FD = "FD";//流畅
    String DEFINITION_LD = "LD";//标清
    String DEFINITION_SD = "SD";//高清
    String DEFINITION_HD = "HD";//超清
    String DEFINITION_2K = "2K";//超清2K
    String DEFINITION_4K = "4K";//超清4K
    String DEFINITION_OD = "OD";//原画
    String DEFINITION_UNKNOWN = "未知";//未知
    String DEFINITION_OD_ALT = "OD";//原画（别名）
}
