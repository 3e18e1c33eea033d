/*
 * Mutable holder for one video: parsing code sets each field, and VideosListAdapter shows the
 * title, the channel title and the thumbnail at url, then passes videoId to the player screen on a
 * tap.
 */
package com.evvavo.kishorekumaroldsongs.Models;

/**
 * One row of the videos list, parsed from a YouTube or Dailymotion answer.
 */
public class VideosInfo {

    private String videoId;
    private String title;
    /**
     * The thumbnail's image address, not the video's.
     */
    private String url;
    private String channelTitle;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }
}
