/*
 * A plain Serializable value object, so it can be stored with Java object serialization such as
 * FileKit.save.
 */
package com.bravolio.music.bean;

import java.io.Serializable;

/**
 * A recognized song; song_id 0 means not yet saved on the server, fav_his_id 0 not a favourite.
 */
public class Song implements Serializable {

    /**
     * ACRCloudService.parseSong leaves both ids at 0, so a freshly recognized song counts as
     * neither saved nor a favourite.
     */
    private int song_id;
    private int fav_his_id;
    /**
     * The three text fields come from the first ACRCloud match: its title, its first artist's name
     * and its album name.
     */
    private String songname;
    private String singer;
    private String album;

    public int getSong_id() {
        return song_id;
    }

    public void setSong_id(int song_id) {
        this.song_id = song_id;
    }

    public int getFav_his_id() {
        return fav_his_id;
    }

    public void setFav_his_id(int fav_his_id) {
        this.fav_his_id = fav_his_id;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
