/*
 * Robolectric tests of the screen that lists one folder's videos, run against a Movies folder
 * holding a.mp4 and b.mp4. Before each test, openMovies creates both files, starts
 * VideoListActivity for that folder and finds its RecyclerView. Each test then drives that list
 * with taps, long presses and bar actions. Results are read back from several places: the activity
 * that was started, the latest toast, the action-mode title, the shown dialog, the preferences,
 * the disk, the media rows and MainActivity's static folder list.
 */
package com.mx.hd.video.player;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.mx.hd.video.player.Widgets.Preferance;
import com.mx.hd.video.player.adapter.VideosAdapter;
import com.mx.hd.video.player.gettersetter.Video;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListActivityTest extends AppTestCase {
    private File first;
    private File second;
    private VideoListActivity activity;
    private RecyclerView videos;

    @Before
    public void openMovies() throws Exception {
        first = video("Movies", "a.mp4", 1024, 1000);
        second = video("Movies", "b.mp4", 2048, 1000);
        // The two extras name the folder to list. With both files under Movies, the list starts
        // with a.mp4 at row 0 and b.mp4 at row 1, which the asserts on rows 0 and 1 below rely on.
        activity = start(VideoListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("folder_path", folderPath("Movies")).putExtra("folder_name", "Movies"));
        videos = list(activity, R.id.rv_videos);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapPlaysTheVideoAndMarksItPlayed() {
        tap(videos, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle videoInfo = intent.getBundleExtra("video_info");
        assertEquals(1, videoInfo.getInt("video_index"));
        // The list arrives as a Serializable and is cast back to List<Video> unchecked, hence the
        // suppression on this test. Its entry at video_index must be the tapped file.
        Video video = ((List<Video>) videoInfo.getSerializable("video_list")).get(1);
        assertEquals(second.getPath(), video.getData());
        // The played flag is stored under the video's id turned into text, so it marks that one
        // video and not the row.
        assertTrue(Preferance.getIsPalayVideo(activity, "" + video.get_ID()));
    }

    @Test
    public void aRowBelowARemovedOnePlaysItsOwnVideo() {
        ((VideosAdapter) videos.getAdapter()).removeItem(0);
        // Runs one second of main-looper work so the removal has been laid out before the list is
        // looked up again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(list(activity, R.id.rv_videos), 0);

        assertEquals(0, shadowOf(activity).getNextStartedActivity().getBundleExtra("video_info").getInt("video_index"));
    }

    @Test
    public void withoutWriteSettingsATapOpensTheSettingsPage() {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the write-settings op to MODE_ERRORED makes the app see that permission as
        // denied, so the tap takes the settings path instead of playing.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(videos, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:com.mx.hd.video.player", intent.getDataString());
        assertEquals("Please allow this permission after access video player", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Null here proves the settings page was the only activity started, so the video did not
        // also begin to play.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void selectionBarCountsRowsHidesPlayForSeveralAndEndsAtNone() {
        longPress(videos, 0);
        assertEquals("1 selected", actionModeTitle(activity));
        // With one row chosen, Play is on the bar. With two it is gone from the view tree, so the
        // lookup gives null rather than a hidden view.
        assertTrue(activity.findViewById(R.id.menu_play).isShown());
        tap(videos, 1);
        assertEquals("2 selected", actionModeTitle(activity));
        assertNull(activity.findViewById(R.id.menu_play));

        // Tracing the taps: row 1 was added above, so deselecting row 0 and then row 1 brings the
        // count to none and ends selection mode. The third tap is therefore an ordinary one and
        // plays row 0.
        tap(videos, 0);
        tap(videos, 1);
        tap(videos, 0);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowOneVideoOrTheSumOfSeveral() {
        longPress(videos, 0);
        action(activity, R.id.menu_details);
        assertEquals("a", dialogText(R.id.video_title));
        assertEquals("a.mp4", dialogText(R.id.video_name));
        assertEquals(first.getPath(), dialogText(R.id.video_path));
        assertEquals("video/mp4", dialogText(R.id.video_mime));
        assertEquals("1.0 KiB", dialogText(R.id.video_size));

        tap(videos, 1);
        action(activity, R.id.menu_details);
        // With both rows chosen, the dialog shows a count and a summed size. 3.0 KiB covers both
        // files, not the last one alone.
        assertEquals("2", dialogText(R.id.total_selected));
        assertEquals("3.0 KiB", dialogText(R.id.video_size));
    }

    @Test
    public void deleteRemovesTheRowTheFileAndItsMediaRow() {
        longPress(videos, 0);
        action(activity, R.id.menu_delete);
        assertEquals("Delete video", dialogText(R.id.title_text));
        dialog().findViewById(R.id.btn_ok).performClick();
        idle();

        // The delete reaches three places: the file on disk, its media row, and the count in
        // MainActivity's static folder list, which keeps the Movies entry at one video.
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, mediaRows());
        assertEquals(folderPath("Movies"), MainActivity.folders.get(0).getPath());
        assertEquals(1, MainActivity.folders.get(0).getTotalVideos());
        // Looked up again so the row checks see the list as it stands after the delete.
        videos = list(activity, R.id.rv_videos);
        assertEquals(1, videos.getChildCount());
        assertEquals("b", row(videos, 0, R.id.tv_title));
    }
}
