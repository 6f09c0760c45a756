package com.mx.hd.video.player.gettersetter;

import java.io.File;

/**
 * A directory that holds videos, with their count and summed size.
 */
public class Folder {
    private final String path;
    private int totalVideos;
    private long totalSize;
    private boolean newFolder;

    public Folder(String path) {
        this.path = path;
    }

    /**
     * Counts one more video of this folder, played or not.
     */
    public void addVideo(Video video, boolean played) {
        totalVideos++;
        totalSize += video.getSize();
        newFolder |= !played;
    }

    /**
     * The last path segment, so the storage root /storage/emulated/0 is "0".
     */
    public String getName() {
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * True while the folder holds a video that has not been played.
     */
    public boolean getNewFolder() {
        return newFolder;
    }
}
