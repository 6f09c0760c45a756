/*
 * Binds a list of Folder items to RecyclerView rows, each showing a display name and a video
 * count, and tracks a multi-selection of rows in a SparseBooleanArray keyed by adapter position. A
 * row click does one of two things, depending on the ActionMode the caller supplies through the
 * constructor or changeActionMode. With no mode, it opens VideoListActivity for that folder. With
 * a mode, it toggles the row's selection, updates the mode's title with the count, and finishes
 * the mode once nothing is selected. Selection changes notify the adapter, so onBindViewHolder
 * redraws the highlight.
 */
package com.mx.hd.video.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mx.hd.video.player.R;
import com.mx.hd.video.player.VideoListActivity;
import com.mx.hd.video.player.Widgets.ConstantFile;
import com.mx.hd.video.player.gettersetter.Folder;

import java.util.ArrayList;
import java.util.List;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {

    /**
     * Holds only selected positions, because deselecting deletes the key rather than storing
     * false, so size() is the selected count.
     */
    private SparseBooleanArray selectedItems;
    Context context;
    /**
     * Decides what a row click does: null opens the folder, non-null toggles selection. The caller
     * swaps it through changeActionMode when a mode starts or ends.
     */
    ActionMode actionMode;
    private List<Folder> folders;

    public FoldersAdapter(Context context, List<Folder> folders, ActionMode actionMode) {
        this.selectedItems = new SparseBooleanArray();
        this.context = context;
        this.folders = folders;
        this.actionMode = actionMode;
    }

    public void changeActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {
        final Folder folder = folders.get(position);
        // A folder whose name is exactly "0" is shown as "Internal Storage". Any other name is
        // shown with its first letter upper-cased.
        if (folder.getName().equals("0")) {
            holder.tvFolderName.setText("Internal Storage");
        } else {
            holder.tvFolderName.setText(capitalFirstLatter(folder.getName()));
        }
        // Counts of 0 or 1 take the singular, so 0 gives "0 Video", 1 gives "1 Video" and 3 gives
        // "3 Videos".
        if (folder.getTotalVideos() <= 1)
            holder.tvTotalVideos.setText(folder.getTotalVideos() + " Video");
        else
            holder.tvTotalVideos.setText(folder.getTotalVideos() + " Videos");
        // Both branches must set the background, because a recycled holder may still carry the
        // highlight of another position.
        if (selectedItems.get(position, false)) {
            holder.setItemActivated();
        } else {
            holder.setItemDeactivated();
        }
        // The "new" marker stays hidden either way
        if (folder.getNewFolder()){
            holder.tv_folder_new.setVisibility(View.GONE);
        }
        else {
            holder.tv_folder_new.setVisibility(View.GONE);
        }
        holder.rlytFolderItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now: rows below a removed one move up without being bound again.
                int position = holder.getAdapterPosition();
                if (actionMode == null) {
                    try {
                        // A shared static counter in ConstantFile, bumped on every open attempt
                        // before the activity is started.
                        ConstantFile.adsCounter++;
                        Intent intent = new Intent(context, VideoListActivity.class);
                        intent.putExtra("folder_path", folders.get(position).getPath());
                        intent.putExtra("folder_name", folders.get(position).getName());
                        // The receiving activity gets the folder's current position along with its
                        // path and name.
                        intent.putExtra("folder_position", position);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The listener is attached only to the row layout, so this id check passes for
                    // every row click that reaches it.
                    if (v != null && v.getId() == R.id.folder_item_layout) {
                        myToggleSelection(position);
                        if (actionMode != null) {
                            actionMode.invalidate();
                            // The count is read after the toggle, so deselecting the last row (for
                            // example 1 selected, then 0) finishes the mode.
                            if (getSelectedItemCount() == 0)
                                actionMode.finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing without an action mode, so selections only change while a mode is active. The
     * title is formatted from R.string.selected_count with the count after the toggle.
     */
    public void myToggleSelection(int position) {
        if (actionMode == null)
            return;
        toggleSelection(position);
        actionMode.setTitle(context.getString(R.string.selected_count, getSelectedItemCount()));
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false);
        return new FolderViewHolder(itemView);
    }

    /**
     * Removes from the same list passed to the constructor, so the caller's list shrinks too, and
     * animates the removal without rebinding the other rows.
     */
    public void removeItem(int position) {
        folders.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        // Example: with position 2 selected, toggling 2 deletes the key and the count drops by
        // one. Toggling it again puts it back, and notifyItemChanged rebinds only that row.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Every row is rebound, so all highlights are cleared at once.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the positions come out in ascending order:
     * selecting 5 and then 1 returns [1, 5].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlytFolderItemLayout;
        TextView tvFolderName, tvTotalVideos;
        ImageView tv_folder_new;

        FolderViewHolder(View v) {
            super(v);

            rlytFolderItemLayout = v.findViewById(R.id.folder_item_layout);
            tvFolderName = v.findViewById(R.id.tv_folder_name);
            tvTotalVideos = v.findViewById(R.id.tv_total_videos);
            tv_folder_new = v.findViewById(R.id.tv_folder_new);
        }

        public void setItemActivated() {
            rlytFolderItemLayout.setBackgroundResource(R.drawable.selected_item);
        }


        public void setItemDeactivated() {
            rlytFolderItemLayout.setBackgroundResource(R.color.back);

        }
    }

    /**
     * Null or empty input comes back unchanged. Otherwise only the first character is upper-cased,
     * so "movies" becomes "Movies" and "dCIM" becomes "DCIM".
     */
    private String capitalFirstLatter(String str) {
        try {
            if ((str != null) && (str.length() > 0)) {
                str = str.substring(0, 1).toUpperCase() + str.substring(1);
            }
        } catch (Exception e) {
        }
        return str;
    }

}
