package com.mx.hd.video.player;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mx.hd.video.player.Widgets.Preferance;
import com.mx.hd.video.player.gettersetter.Video;

import java.util.List;

/**
 * Plays video_list[video_index] from the "video_info" bundle, with next and previous through the
 * same list, and returns to each video's last position.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private VideoView videoView;
    private List<Video> videos;
    private int videoIndex;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setSupportActionBar(findViewById(R.id.toolbar));

        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        videos = (List<Video>) videoInfo.getSerializable("video_list");
        videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(videoIndex + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(videoIndex - 1);
            }
        });
        videoView.setMediaController(mediaController);
        videoIndex = videoInfo.getInt("video_index");
        openVideo(videoIndex);
    }

    /**
     * Indexes outside the list are ignored. The video being left keeps its position.
     */
    private void openVideo(int index) {
        if (index < 0 || index >= videos.size()) {
            return;
        }
        if (index != videoIndex) {
            saveLastPosition();
        }
        videoIndex = index;
        Video video = videos.get(index);
        getSupportActionBar().setTitle(video.getTitle());
        videoView.setVideoPath(video.getData());
        long lastPosition = Preferance.getVideoLastPlayTrack(this, video.getData());
        if (lastPosition > 0 && !Preferance.getAlwaseStartTrack(this)) {
            videoView.seekTo((int) lastPosition);
        }
        videoView.start();
    }

    private void saveLastPosition() {
        Preferance.setVideoLastPlayTrack(this, videoView.getCurrentPosition(), videos.get(videoIndex).getData());
    }

    @Override
    protected void onPause() {
        saveLastPosition();
        videoView.pause();
        super.onPause();
    }
}
