// Stand-in for the device's media store, which Robolectric (the host) lacks: the video table that
// the app reads, in SQLite, served for MediaStore.AUTHORITY. The start and the tests register it
// and enter video files into it as the media scanner would.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private SQLiteDatabase db;

    /**
     * What the media scanner records of a video file: path, name, title, size, date added and the
     * mime type its extension gives.
     */
    public static ContentValues scan(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Duration and resolution, which the real scanner reads from the file, stay null.
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(Media.SIZE, file.length());
        values.put(Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase()));
        return values;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Media.DATA + " TEXT, " + Media.DISPLAY_NAME + " TEXT, " + Media.TITLE + " TEXT, "
                + Media.DATE_ADDED + " INTEGER, " + Media.MIME_TYPE + " TEXT, " + Media.RESOLUTION + " TEXT, "
                + Media.DURATION + " INTEGER, " + Media.SIZE + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any uri reaches the one video table, whereas the real store picks images, audio or video
        // by the uri's path.
        return db.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the device's media store answers a mime type for its URIs.
        return null;
    }

    private static boolean picksRow(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    /**
     * A trailing id in the uri picks that row, on top of the selection.
     */
    private static String where(Uri uri, String selection) {
        if (!picksRow(uri)) {
            return selection;
        }
        return Media._ID + " = ?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!picksRow(uri)) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        System.arraycopy(args, 0, args, 1, args.length - 1);
        args[0] = uri.getLastPathSegment();
        return args;
    }
}
