/*
 * Binds Video items to RecyclerView rows showing title, duration, resolution and a thumbnail that
 * Glide loads from the video's file path, and keeps a multi-selection keyed by adapter position.
 * With no ActionMode, a row click starts VideoPlayerActivity with the whole list and the clicked
 * index. On API 23 and up it first requires permission to write system settings. With an
 * ActionMode, a click toggles the row's selection, retitles the mode, and finishes it when nothing
 * is left selected. AsyncLoadThumbs resolves a thumbnail file for a content URI on a background
 * thread and shows it with Picasso, carrying its inputs and results in VideoAndView.
 */
package com.mx.hd.video.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.mx.hd.video.player.R;
import com.mx.hd.video.player.Utils.ExtractThumbUtility;
import com.mx.hd.video.player.Utils.VideoRequestHandler;
import com.mx.hd.video.player.VideoPlayerActivity;
import com.mx.hd.video.player.Widgets.Preferance;
import com.mx.hd.video.player.gettersetter.Video;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {
    private SparseBooleanArray selectedItems;
    VideoRequestHandler videoRequestHandler;
    /**
     * Static, so one instance is shared by every adapter in the process. It is built only by the
     * first constructor call that finds it null.
     */
    static Picasso picassoInstance;
    private Context context;
    private List<Video> videos;
    /**
     * Null means clicks play videos, non-null means clicks toggle selection. The caller replaces
     * it through changeActionMode.
     */
    ActionMode actionMode;

    public VideosAdapter(Context context, List<Video> videoList, ActionMode actionMode) {
        selectedItems = new SparseBooleanArray();
        this.context = context;
        videos = videoList;
        this.actionMode = actionMode;
        videoRequestHandler = new VideoRequestHandler();
        // Built once, on the application context, so this Picasso instance and its threads are
        // shared and do not hold a reference to the activity.
        if (picassoInstance == null)
            picassoInstance = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(videoRequestHandler).build();
    }

    public void changeActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, final int position) {
        // Any exception while binding is swallowed. The thumbnail is loaded last, so a failing
        // thumbnail leaves the row its text, highlight and click listener, and shows the placeholder.
        try {
            final Video video = videos.get(position);
            videoViewHolder.tvTitle.setText(video.getTitle());
            videoViewHolder.tvDuration.setText(video.getDuration());
            videoViewHolder.tvResolution.setText(video.getResolution());
            // Both branches set the background, because a recycled holder may carry another
            // position's highlight.
            if (selectedItems.get(position, false)) {
                videoViewHolder.setItemActivated();
            } else {
                videoViewHolder.setItemDeactivated();
            }

            // The "new" marker stays hidden either way
            if (Preferance.getIsPalayVideo(context,"" + video.get_ID())) {
                videoViewHolder.tv_title_new.setVisibility(View.GONE);
            } else {
                videoViewHolder.tv_title_new.setVisibility(View.GONE);
            }

            videoViewHolder.rlytVideoItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position now: rows below a removed one move up without being bound again.
                    int position = videoViewHolder.getAdapterPosition();
                    if (actionMode == null) {
                        try {
                            // getAdapterPosition returns NO_POSITION (-1) for a row being removed
                            // or not yet laid out, and such clicks do nothing.
                            if (position >= 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Without write-settings permission the user is sent to this
                                    // app's settings screen and shown a toast, and no video plays
                                    // on this click. The next click after granting it reaches the
                                    // player.
                                    if (!Settings.System.canWrite(context)) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:com.mx.hd.video.player"));
                                        context.startActivity(intent);
                                        Toast.makeText(context, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                                        // A video with a null data path does not start the player.
                                        if (videos.get(position).getData() != null) {
                                            Bundle mBundle = new Bundle();
                                            mBundle.putInt("video_index", position);
                                            // The whole list is put in the bundle through a
                                            // Serializable cast, so the runtime list and its Video
                                            // elements must be serializable. The index tells the
                                            // player which entry to start with.
                                            mBundle.putSerializable("video_list", (Serializable) videos);
                                            intent.putExtra("video_info", mBundle);
                                            context.startActivity(intent);
                                            // Records this video's ID as played after launching;
                                            // only this API 23+ branch does so.
                                            Preferance.setIsPlayVideo(context,true,"" + videos.get(position).get_ID());
                                        }
                                    }
                                } else {
                                    // Below API 23 there is no permission check, and the played
                                    // flag is not recorded on this branch.
                                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                                    if (videos.get(position).getData() != null) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putInt("video_index", position);
                                        mBundle.putSerializable("video_list", (Serializable) videos);
                                        intent.putExtra("video_info", mBundle);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (v != null && v.getId() == R.id.video_item) {
                            myToggleSelection(position);
                            if (actionMode != null) {
                                actionMode.invalidate();
                                // The count is read after the toggle, so deselecting the last
                                // selected row ends the mode.
                                if (getSelectedItemCount() == 0)
                                    actionMode.finish();
                            }
                        }
                    }
                }
            });
            // new File throws NullPointerException for a null data path, which jumps to the catch
            // below and leaves the black placeholder.
            Uri contentUri = ExtractThumbUtility.getVideoContentUri(context, new File(video.getData()));
            VideoAndView videoAndView = new VideoAndView();
            videoAndView.uri = contentUri;
            videoAndView.imageView = videoViewHolder.ivVideoThumbnail;
            BitmapPool mBitmapPool = Glide.get(context).getBitmapPool();
            int mTargetFrame = 1000000;
            VideoBitmapDecoder mDecoder = new VideoBitmapDecoder(mTargetFrame);
            FileDescriptorBitmapDecoder mDescriptorDecoder = new FileDescriptorBitmapDecoder(mDecoder, mBitmapPool, DecodeFormat.PREFER_ARGB_8888);
            // Glide decodes a frame from the file path as a bitmap and shows black until it is
            // ready. Starting a load into the reused ImageView replaces any earlier request for
            // that view.
            Glide.with(context).load(video.getData()).asBitmap().placeholder(R.color.colorblack).into(videoViewHolder.ivVideoThumbnail);
        } catch (Exception e) {
            // Clearing the view's pending Glide request keeps a late result from an earlier
            // binding out of this row before the black fill is set.
            Glide.clear(videoViewHolder.ivVideoThumbnail);
            videoViewHolder.ivVideoThumbnail.setImageResource(R.color.colorblack);
        }
    }

    /**
     * doInBackground looks up a thumbnail path for the first parameter's content URI off the UI
     * thread. onPostExecute then loads that file into the ImageView from the same object, unless
     * the task was cancelled.
     */
    public class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        @SafeVarargs
        protected final VideoAndView doInBackground(VideoAndView... params) {
            VideoAndView videoAndView = params[0];
            videoAndView.thumbnail =
                    ExtractThumbUtility.getThumbnailPathForLocalFile(context, videoAndView.uri);
            return videoAndView;
        }

        @Override
        protected void onPostExecute(VideoAndView videoAndView) {

            if (!isCancelled()) {
                Uri uri = null;
                // A null or empty path leaves uri null, and the load below still runs with the
                // R.color.back placeholder.
                if (videoAndView.thumbnail != null && !videoAndView.thumbnail.equals("")) {
                    try {
                        uri = Uri.fromFile(new File(videoAndView.thumbnail));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Picasso.with(context).load(uri).placeholder(R.color.back).into(videoAndView.imageView);
            }
        }
    }

    /**
     * Carries the content URI into AsyncLoadThumbs and brings the resolved thumbnail path and the
     * target view back to the UI thread.
     */
    public class VideoAndView {
        public Uri uri;
        public String thumbnail;
        public ImageView imageView;
    }

    /**
     * Ignored when no action mode is set. Otherwise it toggles and sets the title from
     * R.string.selected_count with the new count.
     */
    public void myToggleSelection(int position) {
        if (actionMode == null)
            return;
        toggleSelection(position);
        actionMode.setTitle(context.getString(R.string.selected_count, getSelectedItemCount()));
    }

    @Override
    public VideosAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new VideosAdapter.VideoViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }


    static class VideoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rlytVideoItemLayout;
        TextView tvTitle, tvDuration, tvResolution;
        ImageView ivVideoThumbnail,tv_title_new;
        AsyncLoadThumbs asyncLoadThumbs;

        public VideoViewHolder(View v) {
            super(v);
            rlytVideoItemLayout = v.findViewById(R.id.video_item);
            tvTitle = v.findViewById(R.id.tv_title);
            tvDuration = v.findViewById(R.id.tv_duration);
            tvResolution = v.findViewById(R.id.tv_resolution);
            ivVideoThumbnail = v.findViewById(R.id.iv_video_thumb);
            tv_title_new = v.findViewById(R.id.tv_title_new);
        }

        public void setItemActivated() {
            rlytVideoItemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated() {
            rlytVideoItemLayout.setBackgroundResource(R.color.back);
        }

    }

    /**
     * Removes from the list passed to the constructor, which the caller also holds, and animates
     * only that removal.
     */
    public void removeItem(int position) {
        videos.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        // A selected key is deleted rather than set false, so getSelectedItemCount equals the
        // number of highlighted rows. notifyItemChanged rebinds just that row.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row so all highlights disappear at once.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Keys come out in ascending order, so selecting 7 and then 2 returns [2, 7].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
