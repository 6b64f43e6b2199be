package com.prisara.tmediaplayer;

/**
 * 所有状态
 */
public enum MediaPlayerState {
    /**
     * 空闲
     */
    IDLE,

    /**
     * 准备中
     */
    PREPARING,

    /***
     *准备完成
     */
    PREPARED,

    /**
     *开始播放准备
     */
    STARTED,

    /**
     *播放中
     */
    PLAYING,

    /**
     *暂停
     */
    PAUSED,

    /**
     *停止
     */
    STOPPED,

    /**
     *播放完毕
     */
    COMPLETE,


    /**
     *释放
     */
    RELEASED,

    /**
     *错误
     */
    ERROR,
    /***
     *缓冲
     */
    BUFFERING,

    /**
     *停止失败
     */
    STOP_FAILED,

    /**
     *释放资源失败
     */
    RELEASED_FAILED

}
