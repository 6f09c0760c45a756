/*
 * Shows the videos of one folder, chosen through intent extras, in a list, and lets the user play,
 * delete or inspect them. A long press starts a contextual action mode whose selection is held by
 * VideosAdapter, and the action items read that selection. Deletion runs in AsyncDeleteVideos,
 * which then reloads MainActivity's static video and folder lists. Playback hands the whole folder
 * list and the tapped index to VideoPlayerActivity. Banner and interstitial ads are driven through
 * AdsController across the lifecycle callbacks.
 */
package com.mx.hd.video.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.mx.hd.video.player.Utils.MyRecyclerView;
import com.mx.hd.video.player.Utils.TheUtility;
import com.mx.hd.video.player.Utils.VideosAndFoldersUtility;
import com.mx.hd.video.player.Widgets.AdsController;
import com.mx.hd.video.player.Widgets.Preferance;
import com.mx.hd.video.player.adapter.VideosAdapter;
import com.mx.hd.video.player.gettersetter.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    private String folderPath = "";
    /**
     * Title shown in the action bar; stays empty when the intent carries no folder_name extra.
     */
    private String foldername = "";
    /**
     * Read from the folder_position extra but not used elsewhere in this class.
     */
    private int folderposition = 0;

    private VideosAdapter videosAdapter;
    /**
     * Non-null only while the contextual selection mode is open; the long-press handler checks it
     * so that a second mode is never started.
     */
    private ActionMode actionMode;
    private MyRecyclerView rvVideos;
    private GestureDetectorCompat gestureDetector;
    /**
     * Shared with VideosAdapter, which is built from this same list, so positions reported by the
     * adapter index into it directly.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Captured when an action item is clicked, and reused later by the delete dialog's OK button
     * and by onActivityResult, so it must stay unchanged while those are pending.
     */
    List<Integer> selectedItemPositions;
    private AdView adView;

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including returning from the player or from the settings screen.
        AdsController.getInstance(this).showDirectCallInterstitialAds();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Each extra is optional; a missing key keeps the field's default (empty string or 0).
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_path"))
            folderPath = getIntent().getExtras().getString("folder_path");

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_name"))
            foldername = getIntent().getExtras().getString("folder_name");

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_position"))
            folderposition = getIntent().getExtras().getInt("folder_position");

        try {

            // If fetching fails, the exception is dropped and the list stays the empty ArrayList,
            // so the screen shows no rows.
            videos = new VideosAndFoldersUtility(this).fetchVideosByFolder(folderPath);

        } catch (Exception e) {
        }
        try {
            // actionMode is still null here; the adapter is told about later modes through
            // changeActionMode.
            videosAdapter = new VideosAdapter(this, videos, actionMode);
            rvVideos = findViewById(R.id.rv_videos);
            rvVideos.setAdapter(videosAdapter);
            rvVideos.setLayoutManager(new LinearLayoutManager(this));
            rvVideos.addOnItemTouchListener(this);
            // Gestures are not read directly by the list; onInterceptTouchEvent passes every touch
            // event to this detector.
            gestureDetector = new GestureDetectorCompat(this, new RecyclerViewOnGestureListener());

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(foldername);
            actionBar.setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception e) {
        }

        // The banner view is kept so that onResume, onPause and onDestroy can forward lifecycle
        // calls to it; it may be null, which those methods check.
        adView = AdsController.getInstance(this).bannerAds(
                findViewById(R.id.txtMessageAds),
                findViewById(R.id.ad_view_container));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }

    }

    /**
     * Negative positions are ignored. On API 23 and higher, playback needs the system
     * write-settings permission: without it, the system settings page for this package opens and
     * nothing plays, so the user has to pick the video again after granting it.
     */
    private void playVideo(int position) {

        if (position >= 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:com.mx.hd.video.player"));
                        startActivity(intent);
                        Toast.makeText(this, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent videoPlayerIntent = new Intent(VideoListActivity.this,
                                VideoPlayerActivity.class);

                        // A video with no data path is skipped silently.
                        if (videos.get(position).getData() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("video_index", position);

                            // The cast requires the list's runtime type to be Serializable; a
                            // failure would be swallowed by the surrounding catch. The player
                            // receives the full folder list plus the index, for example index 2 of
                            // 10.
                            bundle.putSerializable("video_list", (Serializable) videos);
                            videoPlayerIntent.putExtra("video_info",
                                    bundle);
                            startActivity(videoPlayerIntent);
                            // Only the API 23+ branch records this play flag, keyed by the video's
                            // ID as a string.
                            Preferance.setIsPlayVideo(this, true, "" + videos.get(position).get_ID());
                        }
                    }
                } else {
                    Intent videoPlayerIntent = new Intent(VideoListActivity.this,
                            VideoPlayerActivity.class);

                    if (videos.get(position).getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_index", position);

                        bundle.putSerializable("video_list", (Serializable) videos);
                        videoPlayerIntent.putExtra("video_info",
                                bundle);
                        startActivity(videoPlayerIntent);
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * Requires an active actionMode, because the title is updated with the new selection count,
     * for example "3" selected after a third toggle.
     */
    private void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        actionMode.setTitle(getString(R.string.selected_count, videosAdapter.getSelectedItemCount()));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false lets the RecyclerView and its rows keep handling the event normally; the
        // detector only observes it.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Menu item 0 is shown for exactly one selected video and hidden for more; with zero
        // selected, its visibility is left as it was.
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);

        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);

        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Positions are read from the adapter before any dialog opens, so the dialogs work on the
        // selection as it was at click time.
        selectedItemPositions = videosAdapter.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.menu_play:
                // Index 0 of the selection is played; item 0 is visible only when a single video
                // is selected.
                playVideo(selectedItemPositions.get(0));
                return true;

            case R.id.menu_delete:

                AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(
                        VideoListActivity.this);

                final View dialogView = LayoutInflater.from(VideoListActivity.this).inflate(
                        R.layout.dialog_box_delete, null);

                deleteDialogBuilder.setView(dialogView);

                TextView txtTitle = dialogView.findViewById(R.id.title_text);
                TextView txtDesc = dialogView.findViewById(R.id.message);

                txtTitle.setText(getResources().getString(R.string.delete_video));
                txtDesc.setText(getResources().getString(R.string.this_will_delete_video));

                Button btnOk = dialogView.findViewById(R.id.btn_ok);
                Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

                final AlertDialog alertDialog = deleteDialogBuilder.create();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        List<Long> deleteIDs = new ArrayList<>();
                        int position;
                        // Positions are walked from last to first. When they are in ascending
                        // order, removing a later row does not shift the earlier positions that
                        // are still to be read. Every ID is collected from videos before its row
                        // is removed.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            position = selectedItemPositions.get(i);
                            deleteIDs.add(videos.get(position).get_ID());
                            // On API 30 the rows are left in place here; onActivityResult removes
                            // the selected positions when request 6665 returns RESULT_OK.
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.R) {
                                videosAdapter.removeItem(position);
                            }
                        }

                        try {
                            // The IDs are deleted off the main thread; onPostExecute then
                            // refreshes the global lists.
                            new AsyncDeleteVideos().execute(deleteIDs);
                        } catch (Exception e) {
                        }

                        alertDialog.dismiss();
                        // Ending the mode runs onDestroyActionMode, which clears the adapter's
                        // selection.
                        mode.finish();
                    }

                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setCanceledOnTouchOutside(true);
                // The transparent window background lets the custom dialog layout draw its own
                // shape.
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();

                return true;

            case R.id.menu_details:
                AlertDialog.Builder detailsDialogBuilder = new AlertDialog.Builder(
                        VideoListActivity.this);
                TextView name;
                TextView path;
                TextView resolution;
                TextView duration;
                TextView size;
                TextView mime;
                TextView dateAdded;
                TextView videoTitle;

                Button buttonOk;

                // One selection fills the full detail layout. Two or more show only the count and
                // the combined size.
                if (videosAdapter.getSelectedItemCount() == 1) {

                    final View dialogViewDetail = LayoutInflater.from(VideoListActivity.this).inflate(
                            R.layout.dialog_box_details_video, null);

                    detailsDialogBuilder.setView(dialogViewDetail);
                    videoTitle = dialogViewDetail.findViewById(R.id.video_title); // Title
                    name = dialogViewDetail.findViewById(R.id.video_name); //text_name Video Name:
                    path = dialogViewDetail.findViewById(R.id.video_path); //text_name Video Path:
                    dateAdded = dialogViewDetail.findViewById(R.id.video_date_added); //text_name Date Added:
                    mime = dialogViewDetail.findViewById(R.id.video_mime); //text_name Mime:
                    resolution = dialogViewDetail.findViewById(R.id.video_resolution); // Resolution
                    duration = dialogViewDetail.findViewById(R.id.video_duration); // Duration
                    size = dialogViewDetail.findViewById(R.id.video_size); // Size

                    buttonOk = dialogViewDetail.findViewById(R.id.btn_ok);
                    int pos;
                    // With a single selection this loop runs exactly once.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        pos = selectedItemPositions.get(i);
                        videoTitle.setText(videos.get(pos).getTitle());
                        name.setText(videos.get(pos).getName());
                        path.setText(videos.get(pos).getData());
                        dateAdded.setText(videos.get(pos).getDateAdded());
                        mime.setText(videos.get(pos).getMime());
                        resolution.setText(videos.get(pos).getResolution());
                        duration.setText(videos.get(pos).getDuration());
                        size.setText(videos.get(pos).getSizeReadable());
                    }
                } else {
                    TextView txtSelectedCount;
                    final View dialogViewDetail = LayoutInflater.from(VideoListActivity.this).inflate(
                            R.layout.dialog_box_details_multiple_video, null);

                    detailsDialogBuilder.setView(dialogViewDetail);
                    size = dialogViewDetail.findViewById(R.id.video_size); // Size
                    buttonOk = dialogViewDetail.findViewById(R.id.btn_ok);
                    txtSelectedCount = dialogViewDetail.findViewById(R.id.total_selected); // Selected count
                    txtSelectedCount.setText(videosAdapter.getSelectedItemCount() + "");
                    long totalSize = 0;
                    int pos;
                    // Sizes are summed as long values. For example, three videos of 1,000,000
                    // bytes each give 3,000,000, which is then formatted for display.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        pos = selectedItemPositions.get(i);
                        totalSize = totalSize + videos.get(pos).getSize();
                    }
                    size.setText(TheUtility.humanReadableByteCount(totalSize, false));
                }

                final AlertDialog alertDialogDetail = detailsDialogBuilder.create();
                alertDialogDetail.setCanceledOnTouchOutside(true);
                alertDialogDetail.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialogDetail.show();

                // The listener is attached after show(), which works because the dialog view
                // already exists.
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogDetail.dismiss();
                    }
                });

                // Falls through to return false, unlike the play and delete branches.
                break;

        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The mode is also cleared in the adapter, and every row is rebound so that selection
        // highlights disappear.
        actionMode = null;
        videosAdapter.changeActionMode(actionMode);
        videosAdapter.clearSelections();
        videosAdapter.notifyDataSetChanged();
    }

    /**
     * Upper-cases only the first character, for example "clip" becomes "Clip". An empty string is
     * returned unchanged, and a null input hits the caught exception and comes back as null.
     */
    private String capitalFirstLatter(String text) {
        try {
            if (text.length() > 0)
                text = text.substring(0, 1).toUpperCase() + text.substring(1);
        } catch (Exception e) {
        }
        return text;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // On RESULT_OK for request 6665, the saved selection is removed from the adapter in
            // reverse order, matching the API 30 path of the delete dialog.
            case 6665:
                if (resultCode == Activity.RESULT_OK) {
                    int pos;
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        pos = selectedItemPositions.get(i);
                        videosAdapter.removeItem(pos);
                    }

                }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // finish() ends the mode through onDestroyActionMode, which nulls the field, so the
        // adapter is then handed null.
        if (actionMode != null) {
            actionMode.finish();
            videosAdapter.changeActionMode(actionMode);
        }

    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Defers to the default behaviour, so single taps start no action from this listener.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {

            // Every long press vibrates for 50 ms, even when it lands on empty space or a mode is
            // already open.
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // VibrationEffect exists only from API 26; older devices use the millisecond
                // overload.
                vibe.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)); // New vibrate method for API Level 26 or higher
            } else {
                vibe.vibrate(50); //Deprecated method
            }

            // Maps the touch coordinates to the row under the finger; the result is null when the
            // press is between or below the rows.
            View v = rvVideos.findChildViewUnder(e.getX(), e.getY());
            if (actionMode == null && v != null) {

                // This activity is the ActionMode.Callback, so the menu and the action handling
                // above apply to this mode.
                actionMode = startActionMode(VideoListActivity.this);
                videosAdapter.changeActionMode(actionMode);
                // The pressed row becomes the first selected item.
                videosAdapter.myToggleSelection(rvVideos.getChildAdapterPosition(v));
                videosAdapter.notifyDataSetChanged();

                super.onLongPress(e);
            }

        }
    }

    /* Deletes the given videos in the background. */

    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... params) {
            // Only the first list argument is used. The whole deletion runs in the background
            // thread.
            new VideosAndFoldersUtility(VideoListActivity.this).deleteVideos(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(VideoListActivity.this);
                // These refreshes run on the main thread after the deletion finishes and replace
                // MainActivity's static lists. A failure is ignored, and the old lists are kept.
                MainActivity.videos = videosAndFoldersUtility.fetchAllVideos();
                MainActivity.folders = videosAndFoldersUtility.fetchAllFolders();

                // The mode may already have ended through the delete dialog; this only finishes it
                // if it is still open.
                if (actionMode != null) {
                    actionMode.finish();
                    actionMode = null;
                    videosAdapter.changeActionMode(actionMode);
                }


            } catch (Exception ignored) {
            }
        }

    }


}
