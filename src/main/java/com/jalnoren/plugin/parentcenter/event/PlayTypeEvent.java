/*
 * An event that carries only the id it was created with.
 */
package com.jalnoren.plugin.parentcenter.event;

/**
 * 视频广告播放完毕
 */
public class PlayTypeEvent {

    /**
     * Final, so the id cannot change after the event is built.
     */
    public final String id;

    public PlayTypeEvent(String id) {
        this.id = id;
    }
}
