package com.mivinex.pingke.model.type;

/**
 * Download lifecycle states, from in progress to deleted.
 */
public enum DownLoadStatus {
    DOWNLOADING, // 下载中
    STOP, // 停止下载
    FINISH, // 下载完成
    ERROR, // 下载失败
    DELETE; // 删除
}
