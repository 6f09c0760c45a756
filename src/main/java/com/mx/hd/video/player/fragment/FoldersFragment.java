/*
 * Shows the device's video folders in a vertical list that reloads on resume and on
 * swipe-to-refresh, and lets the user long-press a row to start a contextual action mode for
 * picking folders. Long presses are caught by a gesture detector that is fed from the
 * RecyclerView's touch interception; a long press starts the action mode and toggles the pressed
 * row in the adapter. Each menu action first copies the adapter's selected positions into a field.
 * It then either shows a details dialog, or asks for confirmation and deletes the chosen folders
 * on a background task that reloads MainActivity's static lists when it finishes.
 */
package com.mx.hd.video.player.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mx.hd.video.player.MainActivity;
import com.mx.hd.video.player.MyInterface;
import com.mx.hd.video.player.R;
import com.mx.hd.video.player.Utils.MyRecyclerView;
import com.mx.hd.video.player.Utils.TheUtility;
import com.mx.hd.video.player.Utils.VideosAndFoldersUtility;
import com.mx.hd.video.player.adapter.FoldersAdapter;
import com.mx.hd.video.player.gettersetter.Folder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FoldersFragment extends Fragment implements RecyclerView.OnItemTouchListener,
        View.OnClickListener, ActionMode.Callback, SwipeRefreshLayout.OnRefreshListener, MyInterface {
    /**
     * Static flag set to true by each onRefresh call; nothing in this class sets it back to false.
     */
    public static Boolean isrefreshfragment = false;
    private List<Folder> folders = new ArrayList<>();
    private FoldersAdapter foldersAdapter;
    private MyRecyclerView rvFolders;
    private Context context;
    private View view;
    private ActionMode actionMode;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GestureDetectorCompat gestureDetector;
    /**
     * Selected positions saved when a menu item is clicked; the delete confirmation button and
     * myAction read this saved list after the user has answered the dialog.
     */
    List<Integer> selectedItemPositions;

    public FoldersFragment() {
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_folders, container, false);
        // Takes the list object held in MainActivity's static field, so onRefresh clearing this
        // list also empties whatever MainActivity.folders pointed to at that moment.
        folders = MainActivity.folders;
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // actionMode is still null on a freshly created fragment; the adapter is given the real
        // mode later through changeActionMode.
        foldersAdapter = new FoldersAdapter(context, folders, actionMode);

        // initialize the recycler view
        rvFolders = view.findViewById(R.id.rv_folders);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvFolders.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        rvFolders.setHasFixedSize(true);
        rvFolders.setAdapter(foldersAdapter);
        rvFolders.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());


        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so that it runs after layout and leaves the spinner hidden when the view first
        // appears.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
        );


        return view;
    }

    @Override
    public void onPause() {
        // Ends any open selection when the fragment leaves the foreground; finish() also leads to
        // onDestroyActionMode, which clears the selections.
        if (actionMode != null) {
            actionMode.finish();
            foldersAdapter.changeActionMode(actionMode);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.app_name));

        // Reloads the folders on every return to the foreground; any exception from the reload or
        // from ending the mode is ignored.
        try {
            onRefresh();
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
                foldersAdapter.changeActionMode(actionMode);
            }
        }
        catch (Exception e){
        }

    }

    public static FoldersFragment newInstance() {
        return new FoldersFragment();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every touch on the list goes through the gesture detector, and false is returned so the
        // RecyclerView still scrolls and its rows still get their own clicks; only long presses
        // are acted on.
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
        mode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the menu inflated in onCreateActionMode is never changed
        // afterwards.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Saved before the switch so that later callbacks still have the selection after finish()
        // clears it in the adapter.
        selectedItemPositions = foldersAdapter.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.menu_details:
                AlertDialog.Builder dialogDetailsBuilder;
                // One selected folder shows name, path, count and size; two or more show only how
                // many were picked and their combined size.
                if (foldersAdapter.getSelectedItemCount() == 1) {
                    dialogDetailsBuilder = new AlertDialog.Builder(getActivity());
                    View mViewDetails = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                    dialogDetailsBuilder.setView(mViewDetails);

                    TextView folderName = mViewDetails.findViewById(R.id.folder_name);
                    TextView folderPath = mViewDetails.findViewById(R.id.folder_path);
                    TextView totalVideos = mViewDetails.findViewById(R.id.total_videos);
                    TextView size = mViewDetails.findViewById(R.id.size);
                    Button okBtn = mViewDetails.findViewById(R.id.btn_ok);

                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int pos = selectedItemPositions.get(i);
                        folderName.setText(folders.get(pos).getName());
                        folderPath.setText(folders.get(pos).getPath());
                        // Locale.US keeps the count in ASCII digits on devices whose locale uses
                        // other numerals.
                        totalVideos.setText(String.format(Locale.US, "%d", folders.get(pos).getTotalVideos()));
                        size.setText(TheUtility.humanReadableByteCount(folders.get(pos).getTotalSize(), false));
                    }

                    final AlertDialog alertDialog = dialogDetailsBuilder.create();

                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                } else {

                    dialogDetailsBuilder = new AlertDialog.Builder(getActivity());
                    View mViewDetails = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                    dialogDetailsBuilder.setView(mViewDetails);

                    TextView selectedItemsCount = mViewDetails.findViewById(R.id.total_selected);
                    TextView sizeSelected = mViewDetails.findViewById(R.id.video_size);
                    Button okBtn = mViewDetails.findViewById(R.id.btn_ok);

                    selectedItemsCount.setText("" + foldersAdapter.getSelectedItemCount());

                    long sizeOfSelectedItem = 0;

                    // Adds up the byte sizes of the picked folders, e.g. 1048576 + 524288 gives
                    // 1572864, which is then formatted with TheUtility.humanReadableByteCount.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int pos = selectedItemPositions.get(i);
                        sizeOfSelectedItem = sizeOfSelectedItem + folders.get(pos).getTotalSize();
                    }
                    sizeSelected.setText(TheUtility.humanReadableByteCount(sizeOfSelectedItem, false));

                    final AlertDialog alertDialog = dialogDetailsBuilder.create();

                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }

                // The details case breaks out to the final return false; only the delete case
                // returns true.
                break;


            case R.id.menu_delete:

                AlertDialog.Builder dialogBuilderDeleteConfirm = new AlertDialog.Builder(getActivity());
                View mViewDeleteConfirm = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                dialogBuilderDeleteConfirm.setView(mViewDeleteConfirm);

                TextView msg = mViewDeleteConfirm.findViewById(R.id.message);
                TextView title = mViewDeleteConfirm.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_folder));
                msg.setText(getResources().getString(R.string.this_will_delete_folder));

                Button yesBtn = mViewDeleteConfirm.findViewById(R.id.btn_ok);
                Button noBtn = mViewDeleteConfirm.findViewById(R.id.btn_cancel);

                final AlertDialog alertDialogDeleteConfirm = dialogBuilderDeleteConfirm.create();


                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> filePaths = new ArrayList<>();

                        // Walks the positions from the end; when they are in ascending order,
                        // removing a higher position first leaves each lower position still
                        // pointing at the same folder.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int pos = selectedItemPositions.get(i);
                            filePaths.add(folders.get(pos).getPath());
                        // On every API level except R (30), rows are removed from the adapter
                        // right away; on R they stay in place, and myAction removes them once
                        // isdone is "true".
                        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.R) {
                            foldersAdapter.removeItem(pos);
                        }
                        }
                        try {
                            // Deletion runs off the main thread in doInBackground, and
                            // onPostExecute runs back on the main thread; exceptions thrown while
                            // starting the task are ignored.
                            new AsyncDeleteFolders().execute(filePaths);
                        }
                        catch (Exception e){
                        }

                        alertDialogDeleteConfirm.dismiss();
                        // Finishing the mode calls onDestroyActionMode, which clears the adapter's
                        // selections and redraws the list.
                        mode.finish();
                    }
                });
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogDeleteConfirm.dismiss();
                    }
                });
                alertDialogDeleteConfirm.setCanceledOnTouchOutside(true);
                alertDialogDeleteConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogDeleteConfirm.show();


                return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // This runs however the mode ends (back key, finish() after delete, onPause), so
        // the mode, the selections and the adapter's mode are always cleared here.
        actionMode = null;
        foldersAdapter.changeActionMode(null);
        foldersAdapter.clearSelections();
        foldersAdapter.notifyDataSetChanged();
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        public void onLongPress(MotionEvent e) {

            // The phone vibrates before the checks below, so a long press also vibrates when a
            // mode is already open or when no row is under the finger.
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 50 milliseconds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(50);
            }

            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            // Only the first long press starts a mode; later ones are ignored while the mode is
            // open.
            if (actionMode != null) {
                return;
            }

            if (view == null)
                return;

            // Passing this fragment as the callback sends menu creation, clicks and teardown to
            // the ActionMode.Callback methods above.
            actionMode = getActivity().startActionMode(FoldersFragment.this);
            foldersAdapter.changeActionMode(actionMode);


            // Maps the touched child view back to its adapter position and marks that row as the
            // first selection.
            foldersAdapter.myToggleSelection(rvFolders.getChildAdapterPosition(view));
            foldersAdapter.notifyDataSetChanged();

            super.onLongPress(e);
        }


    }


    /**
     * Rescans all videos and folders on the calling thread, replaces MainActivity's static lists
     * with the results, and refills this fragment's list by copying from them.
     */
    @Override
    public void onRefresh() {
        folders.clear();
        isrefreshfragment = true;

        VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());
        MainActivity.videos = videosAndFoldersUtility.fetchAllVideos();
        MainActivity.folders = videosAndFoldersUtility.fetchAllFolders();

        swipeRefreshLayout.setRefreshing(true);
        folders.addAll(MainActivity.folders);
        foldersAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);

        // String.compareTo is case sensitive, so all uppercase names come before lowercase ones;
        // "Zoo" sorts ahead of "apple".
        Collections.sort(folders, new FoldersFragment.FolderNameComparator());


    }

    @Override
    public void myAction() {
        // Removes rows only after a delete task has set isdone to "true", using the positions
        // saved at the last menu click.
        if (isdone.equals("true")) {
            for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                int pos = selectedItemPositions.get(i);
                foldersAdapter.removeItem(pos);
            }
        }
    }

    /**
     * String flag written in onPostExecute once a deletion has completed and read by myAction.
     */
    String isdone = "";
    /**
     * Deletes the folder paths passed in on a background thread, then reloads the lists and closes
     * the action mode on the main thread.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... params) {
            // Only the first list argument is used; execute is called with a single list of folder
            // paths.
            new VideosAndFoldersUtility(getActivity()).deleteFolders(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // If the fragment has been detached, getActivity() returns null and the resulting
            // exception is caught and ignored, so none of the later steps run.
            try {
                ((MainActivity) getActivity()).loadVideosAndFoldersList(true);
                swipeRefreshLayout.setRefreshing(false);

                isdone = "true";

                if (actionMode != null) {
                    actionMode.finish();
                    actionMode = null;
                    foldersAdapter.changeActionMode(actionMode);
                }

            }
            catch (Exception e){

            }
        }
    }


    class FolderNameComparator implements Comparator<Folder> {
        public FolderNameComparator() {
        }

        @Override
        public int compare(Folder obj1, Folder obj2) {
            // Orders folders by name with String.compareTo; two folders with the same name compare
            // as equal.
            return obj1.getName().compareTo(obj2.getName());
        }
    }


    /**
     * Toggles a position and sets the mode's title to the new selected count; actionMode must be
     * non-null when this is called.
     */
    private void myToggleSelection(int idx) {
        foldersAdapter.toggleSelection(idx);
        actionMode.setTitle(getString(R.string.selected_count, foldersAdapter.getSelectedItemCount()));
    }


}
