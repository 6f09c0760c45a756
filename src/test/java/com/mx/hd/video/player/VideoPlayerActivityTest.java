/*
 * Robolectric tests of the video player, started the way the video list starts it: with a
 * video_info bundle holding the chosen index and every video from the media rows. play builds that
 * bundle and runs a fresh VideoPlayerActivity up to the resumed state. videoView then fetches its
 * VideoView, whose shadow reports the path and play state. The tests check the chosen video, the
 * action-bar title, the controller's previous button, and the resume position stored when the
 * player is torn down.
 */
package com.mx.hd.video.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mx.hd.video.player.Utils.VideosAndFoldersUtility;
import com.mx.hd.video.player.Widgets.Preferance;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayerActivityTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();
    private File first;
    private File second;

    @Before
    public void makeVideos() throws Exception {
        first = video("Movies", "a.mp4", 10, 1000);
        second = video("Movies", "b.mp4", 10, 1000);
    }

    private ActivityController<VideoPlayerActivity> play(int index) {
        Bundle videoInfo = new Bundle();
        videoInfo.putInt("video_index", index);
        // The list is read when play is called, so it holds the two files made in makeVideos:
        // a.mp4 at 0 and b.mp4 at 1, as the first test asserts.
        videoInfo.putSerializable("video_list", new VideosAndFoldersUtility(app).fetchAllVideos());
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("video_info", videoInfo)).setup();
    }

    private static VideoView videoView(ActivityController<VideoPlayerActivity> player) {
        return player.get().findViewById(R.id.video_view);
    }

    @Test
    public void playsTheChosenVideoAndMovesThroughTheList() throws Exception {
        ActivityController<VideoPlayerActivity> player = play(1);
        VideoView videoView = videoView(player);
        assertEquals(second.getPath(), shadowOf(videoView).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        assertEquals("b", player.get().getSupportActionBar().getTitle());

        // VideoView offers no getter for its controller, so its private mMediaController field is
        // read by reflection. getDeclaredField throws if the framework Robolectric loads has no
        // such field.
        Field controllerField = VideoView.class.getDeclaredField("mMediaController");
        controllerField.setAccessible(true);
        MediaController controller = (MediaController) controllerField.get(videoView);
        // The VideoView anchors its controller once a media player is open, which the host has none of.
        controller.setAnchorView(videoView);
        // The prev button carries the framework's own id, resolved by name from the system
        // resources. From b.mp4 it steps back to a.mp4 and retitles the bar.
        controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android")).performClick();
        assertEquals(first.getPath(), shadowOf(videoView).getVideoPath());
        assertEquals("a", player.get().getSupportActionBar().getTitle());
    }

    @Test
    public void returnsToTheLastPositionUnlessAlwaysStartIsSet() {
        ActivityController<VideoPlayerActivity> player = play(0);
        videoView(player).seekTo(5000);
        // Tearing the player down is what stores the position, keyed by the file's path.
        player.pause().stop().destroy();
        assertEquals(5000, Preferance.getVideoLastPlayTrack(app, first.getPath()));

        assertEquals(5000, videoView(play(0)).getCurrentPosition());

        Preferance.saveAlwaseStartTrack(app, true);
        // With always-start set, a new player begins at 0 even though 5000 is still stored for the
        // file.
        assertEquals(0, videoView(play(0)).getCurrentPosition());
    }
}
