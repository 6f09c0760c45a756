package com.mx.hd.video.player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.mx.hd.video.player.Widgets.ConstantFile;
import com.mx.hd.video.player.adapter.FoldersAdapter;
import com.mx.hd.video.player.fragment.FoldersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsEachFolderSortedByName() throws Exception {
        video("apple", "d.mp4", 10, 1000);
        video("Movies", "a.mp4", 10, 1000);
        video("Movies", "b.mp4", 10, 1000);
        video("0", "c.mp4", 10, 1000);
        MainActivity activity = startMain();

        RecyclerView folders = list(activity, R.id.rv_folders);
        assertEquals(3, folders.getChildCount());
        assertEquals("Internal Storage", row(folders, 0, R.id.tv_folder_name));
        assertEquals("1 Video", row(folders, 0, R.id.tv_total_videos));
        assertEquals("Movies", row(folders, 1, R.id.tv_folder_name));
        assertEquals("2 Videos", row(folders, 1, R.id.tv_total_videos));
        // Case-sensitive order: "Movies" before "apple", which shows capitalised.
        assertEquals("Apple", row(folders, 2, R.id.tv_folder_name));
        assertEquals("Video Player", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutStoragePermissionItAsksAndShowsNoListUntilGranted() throws Exception {
        video("Movies", "a.mp4", 10, 1000);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        MainActivity activity = startMain();

        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(activity.findViewById(R.id.rv_folders));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("Movies", row(list(activity, R.id.rv_folders), 0, R.id.tv_folder_name));
    }

    @Test
    public void refreshReloadsFromTheMediaStore() throws Exception {
        video("Movies", "a.mp4", 10, 1000);
        MainActivity activity = startMain();
        video("Clips", "b.mp4", 10, 1000);

        ((FoldersFragment) activity.getFragmentManager().findFragmentById(R.id.container)).onRefresh();
        idle();
        RecyclerView folders = list(activity, R.id.rv_folders);
        assertEquals(2, folders.getChildCount());
        assertEquals("Clips", row(folders, 0, R.id.tv_folder_name));
        assertEquals(2, MainActivity.videos.size());
    }

    @Test
    public void tappingAFolderListsOnlyItsOwnVideos() throws Exception {
        video("Movies", "a.mp4", 10, 65_000);
        video("Movies", "b.mp4", 10, 3_723_000);
        video("Movies/Old", "c.mp4", 10, 1000);
        video("0", "d.mp4", 10, 1000);
        MainActivity activity = startMain();

        tap(list(activity, R.id.rv_folders), 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(folderPath("Movies"), intent.getStringExtra("folder_path"));
        assertEquals(1, ConstantFile.adsCounter);

        VideoListActivity videoList = start(VideoListActivity.class, intent);
        RecyclerView videos = list(videoList, R.id.rv_videos);
        assertEquals(2, videos.getChildCount());
        assertEquals("a", row(videos, 0, R.id.tv_title));
        assertEquals("01:05", row(videos, 0, R.id.tv_duration));
        assertEquals("1280x720", row(videos, 0, R.id.tv_resolution));
        assertEquals("1:02:03", row(videos, 1, R.id.tv_duration));
        assertEquals("Movies", videoList.getSupportActionBar().getTitle());
    }

    @Test
    public void allVideosMenuListsEveryVideo() throws Exception {
        video("Movies", "a.mp4", 10, 1000);
        video("0", "b.mp4", 10, 1000);
        MainActivity activity = startMain();

        shadowOf(activity).clickMenuItem(R.id.menu_all_videos);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, list(start(AllVideoActivity.class, intent), R.id.rv_videos).getChildCount());
    }

    @Test
    public void selectedFoldersShowTheirDetailsAndTheBarEndsAtNone() throws Exception {
        video("0", "a.mp4", 1024, 1000);
        video("Movies", "b.mp4", 512, 1000);
        video("Movies", "c.mp4", 1024, 1000);
        MainActivity activity = startMain();
        RecyclerView folders = list(activity, R.id.rv_folders);

        longPress(folders, 1);
        assertEquals("1 selected", actionModeTitle(activity));
        action(activity, R.id.menu_details);
        assertEquals("Movies", dialogText(R.id.folder_name));
        assertEquals(folderPath("Movies"), dialogText(R.id.folder_path));
        assertEquals("2", dialogText(R.id.total_videos));
        assertEquals("1.5 KiB", dialogText(R.id.size));

        tap(folders, 0);
        assertEquals("2 selected", actionModeTitle(activity));
        action(activity, R.id.menu_details);
        assertEquals("2", dialogText(R.id.total_selected));
        assertEquals("2.5 KiB", dialogText(R.id.video_size));

        tap(folders, 0);
        tap(folders, 1);
        tap(folders, 1);
        assertEquals(VideoListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        longPress(folders, 0);
        assertEquals("1 selected", actionModeTitle(activity));
    }

    @Test
    public void aRowBelowARemovedOneOpensItsOwnFolder() throws Exception {
        video("0", "a.mp4", 10, 1000);
        video("Clips", "b.mp4", 10, 1000);
        MainActivity activity = startMain();
        RecyclerView folders = list(activity, R.id.rv_folders);

        ((FoldersAdapter) folders.getAdapter()).removeItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        folders = list(activity, R.id.rv_folders);
        assertEquals(1, folders.getChildCount());
        tap(folders, 0);
        assertEquals(folderPath("Clips"), shadowOf(activity).getNextStartedActivity().getStringExtra("folder_path"));
    }

    @Test
    public void deletingAFolderDeletesItsVideosAndTheirRows() throws Exception {
        File kept = video("0", "a.mp4", 10, 1000);
        File deleted = video("Movies", "b.mp4", 10, 1000);
        File inSubfolder = video("Movies/Old", "c.mp4", 10, 1000);
        MainActivity activity = startMain();
        RecyclerView folders = list(activity, R.id.rv_folders);

        longPress(folders, 1);
        action(activity, R.id.menu_delete);
        assertEquals("Delete folder", dialogText(R.id.title_text));
        dialog().findViewById(R.id.btn_ok).performClick();
        idle();

        assertFalse(deleted.exists());
        assertTrue(kept.exists() && inSubfolder.exists());
        assertEquals(2, mediaRows());
        folders = list(activity, R.id.rv_folders);
        assertEquals(2, folders.getChildCount());
        assertEquals("Old", row(folders, 1, R.id.tv_folder_name));
    }
}
