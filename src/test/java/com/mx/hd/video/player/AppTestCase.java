package com.mx.hd.video.player;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mx.hd.video.player.Widgets.AdsController;
import com.mx.hd.video.player.Widgets.ConstantFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * A device with the media-store stand-in, the storage permissions granted, background tasks run
 * in place, a screen wide enough for the selection bar's items, and helpers to make videos and to touch the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp")
public abstract class AppTestCase {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUpDevice() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The ads controller keeps its load state for the whole process.
        Field instance = AdsController.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConstantFile.adsCounter = 0;
    }

    /**
     * Writes a video file of the given size and enters it into the media store.
     */
    protected File video(String folder, String name, int size, long duration) throws Exception {
        File dir = new File(storage.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = MediaStoreProvider.scan(file);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        resolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    protected String folderPath(String folder) {
        return new File(storage.getRoot(), folder).getPath();
    }

    protected static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    protected static int mediaRows() {
        try (Cursor cursor = resolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String row(RecyclerView list, int position, int id) {
        return text(list.getChildAt(position), id);
    }

    protected static void tap(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        idle();
    }

    /**
     * Holds a finger on a row until the long press fires.
     */
    protected static void longPress(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, row.getX() + 5, row.getY() + 5, 0));
    }

    protected static String actionModeTitle(Activity activity) {
        return ((androidx.appcompat.widget.ActionBarContextView) activity.findViewById(androidx.appcompat.R.id.action_mode_bar)).getTitle().toString();
    }

    /**
     * Taps an item of the selection bar.
     */
    protected static void action(Activity activity, int itemId) {
        activity.getWindow().getDecorView().findViewById(itemId).performClick();
        idle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }
}
