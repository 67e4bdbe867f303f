/*
 * A value holder whose three fields are set in the constructor and afterwards only read through
 * the getters.
 */
package com.bellera.waill_jssar2020;

/**
 * One row of a song list: its title, the icon shown beside it and its number in that list.
 */
public class songsItem {
    private String title;
    private int favPhoto;
    private int songID;

    public songsItem(String title, int favPhoto, int songID) {
        this.title = title;
        this.favPhoto = favPhoto;
        this.songID = songID;
    }

    public String getTitle() {
        return title;
    }

    public int getFavPhoto() {
        return favPhoto;
    }

    public int getSongID() {
        return songID;
    }
}
