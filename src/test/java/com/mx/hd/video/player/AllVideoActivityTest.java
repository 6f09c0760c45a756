package com.mx.hd.video.player;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AllVideoActivityTest extends AppTestCase {
    private File first;
    private AllVideoActivity activity;
    private RecyclerView videos;

    @Before
    public void openAllVideos() throws Exception {
        first = video("Movies", "a.mp4", 10, 1000);
        video("0", "b.mp4", 10, 1000);
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_all_videos);
        activity = start(AllVideoActivity.class, shadowOf(main).getNextStartedActivity());
        videos = list(activity, R.id.rv_videos);
    }

    @Test
    public void playInTheSelectionBarPlaysTheSelectedVideo() {
        longPress(videos, 1);
        action(activity, R.id.menu_play);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getBundleExtra("video_info").getInt("video_index"));
    }

    @Test
    public void deleteRemovesTheVideoFromTheSharedList() {
        longPress(videos, 0);
        action(activity, R.id.menu_delete);
        dialog().findViewById(R.id.btn_ok).performClick();
        idle();

        assertFalse(first.exists());
        assertEquals(1, mediaRows());
        assertEquals(1, MainActivity.videos.size());
        // The folder list is reloaded too: only the folder that still holds a video is left.
        assertEquals(1, MainActivity.folders.size());
        assertEquals("b", row(list(activity, R.id.rv_videos), 0, R.id.tv_title));
    }
}
