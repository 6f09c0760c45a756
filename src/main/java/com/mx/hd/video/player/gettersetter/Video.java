package com.mx.hd.video.player.gettersetter;

import com.mx.hd.video.player.Utils.TheUtility;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the media store's video table. Serializable, because the whole list travels to the
 * player in a Bundle.
 */
public class Video implements Serializable {
    private final long id;
    private final String title;
    private final String name;
    private final String data;
    private final long dateAdded;
    private final String mime;
    private final String resolution;
    private final long duration;
    private final long size;

    /**
     * dateAdded is in seconds and duration in milliseconds, as the media store keeps them.
     */
    public Video(long id, String title, String name, String data, long dateAdded, String mime,
                 String resolution, long duration, long size) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.data = data;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    public long get_ID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getDateAdded() {
        return DateFormat.getDateTimeInstance().format(new Date(dateAdded * 1000));
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Minutes and seconds, with hours in front when there are any: 65000 ms is "01:05".
     */
    public String getDuration() {
        long seconds = duration / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }
}
