package com.bravolio.music.event;

/**
 * 观看视频事件
 */
public class SeeVideoEvent {
}
