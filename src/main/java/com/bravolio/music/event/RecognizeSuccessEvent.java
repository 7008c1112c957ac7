/*
 * Event that carries a single Song in a public field, set by its only constructor.
 */
package com.bravolio.music.event;

import com.bravolio.music.bean.Song;

public class RecognizeSuccessEvent {

    public Song song;

    public RecognizeSuccessEvent(Song song) {
        this.song = song;
    }
}
