package com.mx.hd.video.player.Utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.mx.hd.video.player.Widgets.Preferance;
import com.mx.hd.video.player.gettersetter.Folder;
import com.mx.hd.video.player.gettersetter.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and deletes the device's videos through the media store.
 */
public class VideosAndFoldersUtility {
    private static final Uri VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final String[] COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

    private final Context context;

    /**
     * On API 30 deleting asks the user through an Activity, so the context must be one there.
     */
    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    public ArrayList<Video> fetchAllVideos() {
        return fetchVideos(null, null);
    }

    /**
     * Only the videos directly in the folder, not those of its subfolders.
     */
    public ArrayList<Video> fetchVideosByFolder(String path) {
        ArrayList<Video> videos = fetchVideos(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path + "/%"});
        ArrayList<Video> ownVideos = new ArrayList<>();
        for (Video video : videos) {
            if (path.equals(new File(video.getData()).getParent())) {
                ownVideos.add(video);
            }
        }
        return ownVideos;
    }

    /**
     * One folder for each directory that holds videos, in the order the videos come.
     */
    public ArrayList<Folder> fetchAllFolders() {
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Video video : fetchAllVideos()) {
            String path = new File(video.getData()).getParent();
            Folder folder = folders.get(path);
            if (folder == null) {
                folder = new Folder(path);
                folders.put(path, folder);
            }
            folder.addVideo(video, Preferance.getIsPalayVideo(context, "" + video.get_ID()));
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * Deletes each video's file and its media-store row. On API 30 the user is asked first through
     * MediaStore.createDeleteRequest, whose answer comes back to the Activity as request 6665.
     */
    public void deleteVideos(List<Long> ids) {
        ContentResolver resolver = context.getContentResolver();
        List<Uri> uris = new ArrayList<>();
        for (Long id : ids) {
            uris.add(ContentUris.withAppendedId(VIDEOS_URI, id));
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            PendingIntent request = MediaStore.createDeleteRequest(resolver, uris);
            try {
                ((Activity) context).startIntentSenderForResult(request.getIntentSender(), 6665, null, 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        for (Uri uri : uris) {
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    new File(cursor.getString(0)).delete();
                }
            }
            resolver.delete(uri, null, null);
        }
    }

    /**
     * Deletes every video directly in each folder.
     */
    public void deleteFolders(List<String> paths) {
        List<Long> ids = new ArrayList<>();
        for (String path : paths) {
            for (Video video : fetchVideosByFolder(path)) {
                ids.add(video.get_ID());
            }
        }
        deleteVideos(ids);
    }

    private ArrayList<Video> fetchVideos(String selection, String[] selectionArgs) {
        ArrayList<Video> videos = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(VIDEOS_URI, COLUMNS, selection, selectionArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                videos.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6),
                        cursor.getLong(7), cursor.getLong(8)));
            }
        }
        return videos;
    }
}
