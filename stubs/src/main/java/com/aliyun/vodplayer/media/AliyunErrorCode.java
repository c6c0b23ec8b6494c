// Stand-in for the Aliyun VOD player SDK's AliyunErrorCode (com.aliyun.vodplayer.media), which is not to be had here.
package com.aliyun.vodplayer.media;

/**
 * The error codes that the player hands to OnErrorListener, with their descriptions.
 */
public enum AliyunErrorCode {
    ALIVC_SUCCESS(0, "成功"),
    ALIVC_ERR_NO_NETWORK(4008, "网络不可用"),
    ALIVC_ERR_READ_DATA_FAILED(4012, "读取数据失败"),
    ALIVC_ERROR_LOADING_TIMEOUT(4013, "缓冲超时"),
    ALIVC_ERR_INVALID_INPUTFILE(4004, "无效的视频文件"),
    ALIVC_ERROR_NO_INPUTFILE(4003, "视频文件不存在"),
    ALIVC_ERR_NO_SUPPORT_CODEC(4005, "不支持的编码"),
    ALIVC_ERR_NO_MEMORY(4006, "内存不足"),
    ALIVC_ERR_NOTAUTH(4018, "没有播放权限"),
    ALIVC_ERR_DONWNLOAD_GET_KEY(4020, "获取解密密钥失败");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
