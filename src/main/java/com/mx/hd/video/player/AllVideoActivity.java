/*
 * Shows every video from the list held in MainActivity in a scrolling list and lets the user
 * long-press rows to enter a contextual selection mode with details, play and delete actions.
 * Touch events from the list are fed to a gesture detector; a long press opens the action mode,
 * and the adapter is told about each mode change so it can draw selections. Deleting removes rows
 * from the adapter, then an AsyncTask deletes the videos by ID off the UI thread and reloads
 * MainActivity's static video and folder lists. A banner ad is created in onCreate and paused,
 * resumed and destroyed with the activity lifecycle.
 */
package com.mx.hd.video.player;

import android.app.AlertDialog;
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

public class AllVideoActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    /**
     * Starts as an empty list and is replaced in onCreate by the reference held in
     * MainActivity.videos, so both point at the same list object.
     */
    private List<Video> videos = new ArrayList<Video>();
    private VideosAdapter videosAdapter;
    private MyRecyclerView rvVideos;
    /**
     * Non-null only while the contextual selection mode is open; each change is passed to the
     * adapter through changeActionMode.
     */
    private ActionMode actionMode;
    /**
     * Snapshot of the adapter's selected positions taken on each action-item click; the delete
     * confirmation and onActivityResult read it later.
     */
    List<Integer> selectedItemPositions;
    private GestureDetectorCompat gestureDetector;

    /**
     * Kept so the banner can follow the activity's pause, resume and destroy calls.
     */
    private AdView adView;

    /**
     * Deletes a list of video IDs in the background, then refreshes the shared lists on the UI
     * thread.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>,Void,Void> {

        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... params) {
            // Only the first varargs argument is used, so one execute call carries one list of
            // IDs.
            new VideosAndFoldersUtility(AllVideoActivity.this).deleteVideos(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(AllVideoActivity.this);
                // Both static lists in MainActivity are rebuilt from storage so other screens see
                // the deletion; any exception here is swallowed.
                MainActivity.videos = videosAndFoldersUtility.fetchAllVideos();
                MainActivity.folders = videosAndFoldersUtility.fetchAllFolders();
                // Closes a selection mode that is still open when the task finishes, and clears
                // the adapter's reference to it.
                if (actionMode != null) {
                    actionMode.finish();
                    actionMode = null;
                    videosAdapter.changeActionMode(actionMode);
                }
            }catch (Exception e){}
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests an interstitial each time the activity becomes visible again, not only on first
        // creation.
        AdsController.getInstance(AllVideoActivity.this).showDirectCallInterstitialAds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_video);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            // If reading the shared list throws, videos stays as the empty list created with the
            // field.
            this.videos = MainActivity.videos;
        } catch (Exception e) {
        }

        try {
            // actionMode is still null here, so the adapter starts outside selection mode.
            videosAdapter = new VideosAdapter(AllVideoActivity.this, videos, actionMode);
            rvVideos = findViewById(R.id.rv_videos);
            rvVideos.setAdapter(videosAdapter);
            rvVideos.setLayoutManager(new LinearLayoutManager(AllVideoActivity.this));
            // Registering the activity as an item-touch listener lets onInterceptTouchEvent see
            // every touch on the list before the rows do.
            rvVideos.addOnItemTouchListener(AllVideoActivity.this);

            gestureDetector = new GestureDetectorCompat(AllVideoActivity.this, new RecyclerViewOnGestureListener());

            // Failures anywhere in this block, such as a missing action bar, are swallowed and
            // leave the list partly set up.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("All Videos");
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AllVideoActivity.this.finish();
                }
            });

        } catch (Exception e) {

        }

        // The banner is built into the given container, with the message view passed alongside it.
        adView = AdsController.getInstance(AllVideoActivity.this).bannerAds(findViewById(R.id.txtMessageAds), findViewById(R.id.ad_view_container));
    }

    @Override
    public void onPause() {
        // Finishing the mode on pause runs onDestroyActionMode, which clears the selection so it
        // does not survive leaving the screen.
        if (actionMode != null) {
            actionMode.finish();
            videosAdapter.changeActionMode(actionMode);
        }
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Single taps keep the default behaviour, which returns false and does not consume the
         * event.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // API 26 and later need a VibrationEffect; older versions use the deprecated
            // duration-only call, both for 50 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
            // Maps the touch point to the row under it; null means the press landed between or
            // outside rows.
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());

            // A new mode starts only when none is open and a row was hit, so long presses during
            // selection do nothing beyond the vibration.
            if (actionMode == null && view != null) {
                actionMode = AllVideoActivity.this.startActionMode(AllVideoActivity.this);
                videosAdapter.changeActionMode(actionMode);
                // The pressed row becomes the first selected item, using its adapter position
                // rather than its child index.
                videosAdapter.myToggleSelection(rvVideos.getChildAdapterPosition(view));
                videosAdapter.notifyDataSetChanged();
                super.onLongPress(e);
            }
        }
    }

    private void playVideo(int pos) {

        // Negative positions are ignored; other out-of-range positions throw inside the try and
        // are swallowed.
        if (pos >= 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later, playback needs permission to write system settings;
                    // without it the settings screen for this package opens and nothing plays.
                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:com.mx.hd.video.player"));
                        startActivity(intent);

                        Toast.makeText(AllVideoActivity.this,"Please allow this permission after access video player",Toast.LENGTH_SHORT).show();

                    } else {
                        Intent intent = new Intent(AllVideoActivity.this, VideoPlayerActivity.class);
                        // Rows with no file path are skipped; otherwise the player receives the
                        // whole list plus the start index, so it can move between videos.
                        if (videos.get(pos).getData() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("video_index", pos);
                            bundle.putSerializable("video_list", (Serializable) videos);
                            intent.putExtra("video_info", bundle);
                            startActivity(intent);
                            // Only this branch records the played video's ID in preferences; the
                            // pre-API-23 branch below starts the player without it.
                            Preferance.setIsPlayVideo(AllVideoActivity.this, true, "" + videos.get(pos).get_ID());
                        }
                    }
                } else {
                    Intent intent = new Intent(AllVideoActivity.this, VideoPlayerActivity.class);
                    if (videos.get(pos).getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_index", pos);
                        bundle.putSerializable("video_list", (Serializable) videos);
                        intent.putExtra("video_info", bundle);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                
            }
        }
    }


    private void myToggleSelection(int pos) {
        videosAdapter.toggleSelection(pos);
        // Updates the mode title with the new count through the selected_count format string;
        // actionMode must be non-null when this runs.
        actionMode.setTitle(getString(R.string.selected_count, videosAdapter.getSelectedItemCount()));
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the gesture detector, and returning false leaves scrolling and row
        // clicks to the RecyclerView.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The first menu item shows only when exactly one video is selected; with none selected
        // its visibility is left as it was.
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Taken before the switch so all three actions, and the dialogs they open, work on the
        // same selection.
        selectedItemPositions = videosAdapter.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.menu_details:
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(AllVideoActivity.this);
                final AlertDialog alertDialog;
                Button action;

                if (videosAdapter.getSelectedItemCount() == 1) {
                    View detailsVideosDialog = LayoutInflater.from(AllVideoActivity.this).inflate(R.layout.dialog_box_details_video, null);
                    mBuilder.setView(detailsVideosDialog);
                    TextView videoTitle = detailsVideosDialog.findViewById(R.id.video_title);
                    TextView videoName = detailsVideosDialog.findViewById(R.id.video_name);
                    TextView videoPath = detailsVideosDialog.findViewById(R.id.video_path);
                    TextView videoDateAdded = detailsVideosDialog.findViewById(R.id.video_date_added);
                    TextView videoMime = detailsVideosDialog.findViewById(R.id.video_mime);
                    TextView videoResolution = detailsVideosDialog.findViewById(R.id.video_resolution);
                    TextView videoDuration = detailsVideosDialog.findViewById(R.id.video_duration);
                    TextView videoSize = detailsVideosDialog.findViewById(R.id.video_size);
                    action = detailsVideosDialog.findViewById(R.id.btn_ok);
                    // With exactly one selection this loop runs once, filling every field from
                    // that video.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int pos = selectedItemPositions.get(i);
                        videoTitle.setText(videos.get(pos).getTitle());
                        videoName.setText(videos.get(pos).getName());
                        videoPath.setText(videos.get(pos).getData());
                        videoDateAdded.setText(videos.get(pos).getDateAdded());
                        videoMime.setText(videos.get(pos).getMime());
                        videoResolution.setText(videos.get(pos).getResolution());
                        videoDuration.setText(videos.get(pos).getDuration());
                        videoSize.setText(videos.get(pos).getSizeReadable());
                    }
                } else {
                    View multiVideoDetailsDialog = LayoutInflater.from(AllVideoActivity.this).inflate(R.layout.dialog_box_details_multiple_video, null);
                    mBuilder.setView(multiVideoDetailsDialog);
                    TextView videoSize = multiVideoDetailsDialog.findViewById(R.id.video_size);
                    action = multiVideoDetailsDialog.findViewById(R.id.btn_ok);
                    TextView selectedCount = multiVideoDetailsDialog.findViewById(R.id.total_selected);
                    selectedCount.setText(videosAdapter.getSelectedItemCount() + "");
                    // Sizes are summed as a long; for example, selected sizes of 1,000,000 and
                    // 500,000 give 1,500,000, which is formatted with the non-SI option.
                    long mSize = 0;
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int pos = selectedItemPositions.get(i);
                        mSize = mSize + videos.get(pos).getSize();
                    }
                    videoSize.setText(TheUtility.humanReadableByteCount(mSize, false));
                }
                alertDialog = mBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();
                // The OK button is wired after show, and only dismisses; the selection mode stays
                // open because this branch breaks and returns false.
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.menu_play:
                // Plays the first position in the snapshot, which is the only one while the play
                // item is visible.
                playVideo(selectedItemPositions.get(0));
                return true;
            case R.id.menu_delete:
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(AllVideoActivity.this);
                View deleteVideoDialog = LayoutInflater.from(AllVideoActivity.this).inflate(R.layout.dialog_box_delete, null);
                deleteDialog.setView(deleteVideoDialog);
                TextView msgVideoDelete = deleteVideoDialog.findViewById(R.id.message);
                TextView deleteTitle = deleteVideoDialog.findViewById(R.id.title_text);
                deleteTitle.setText(getResources().getString(R.string.delete_video));
                msgVideoDelete.setText(getResources().getString(R.string.this_will_delete_video));
                Button btnOk = deleteVideoDialog.findViewById(R.id.btn_ok);
                Button btnCancelDialog = deleteVideoDialog.findViewById(R.id.btn_cancel);
                final AlertDialog alertDialogVideoDelete = deleteDialog.create();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Long> idList = new ArrayList<Long>();
                        // Walks the selection from last to first so that, if each removal shifts
                        // later rows up, positions still to be read are not yet shifted; for
                        // example, with positions 1 and 3, row 3 goes before row 1.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int pos = selectedItemPositions.get(i);
                            idList.add(videos.get(pos).get_ID());
                            // On API 30 the list is left untouched here
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.R) {
                                videosAdapter.removeItem(pos);
                            }
                        }

                        try {
                            // IDs are gathered before any removal, so the background delete
                            // receives every selected video even when rows were removed first.
                            new AsyncDeleteVideos().execute(idList);
                        } catch (Exception e) {

                        }

                        alertDialogVideoDelete.dismiss();
                        // Finishing the mode here runs onDestroyActionMode, which clears
                        // selections and redraws the list.
                        mode.finish();
                    }
                });
                btnCancelDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogVideoDelete.dismiss();
                    }
                });
                alertDialogVideoDelete.setCanceledOnTouchOutside(true);
                alertDialogVideoDelete.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialogVideoDelete.show();
                return true;
        }

        return false;

    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Single cleanup point for every way the mode ends, whether by finish calls or by the user
        // backing out of it.
        actionMode = null;
        videosAdapter.changeActionMode(actionMode);
        videosAdapter.clearSelections();
        videosAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 6665 removes the rows stored in the last
        // selection snapshot, again from last to first.
        if (resultCode == RESULT_OK && requestCode == 6665) {
            for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                int position = selectedItemPositions.get(i);
                videosAdapter.removeItem(position);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner paused in onPause.
        if (null != adView) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (null != adView) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
