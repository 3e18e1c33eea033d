package com.evvavo.kishorekumaroldsongs.Models;

/**
 * One video category of the configuration and where its videos come from: a keyword or a
 * playlist on YouTube or Dailymotion, or a redirect to another app's store page.
 */
public class AppVideoInfo {

    /**
     * A tap on this category's row sends the id to the videos screen as a decimal string in the
     * playlistId extra; id 2 becomes "2". The fields are set only by JSON parsing, and absent keys
     * stay false, 0 or null.
     */
    private int id;
    private String name;
    private String description;
    private boolean limit_activate_status;
    private int limit_count;
    private boolean youtube_api_status;
    private String keyword;
    private boolean playlist_status;
    private String playlist_code;
    private boolean redirection_status;
    private String redirection_app;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLimit_activate_status() {
        return limit_activate_status;
    }

    public int getLimit_count() {
        return limit_count;
    }

    public boolean isYoutube_api_status() {
        return youtube_api_status;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isPlaylist_status() {
        return playlist_status;
    }

    public String getPlaylist_code() {
        return playlist_code;
    }

    public boolean isRedirection_status() {
        return redirection_status;
    }

    public String getRedirection_app() {
        return redirection_app;
    }
}
