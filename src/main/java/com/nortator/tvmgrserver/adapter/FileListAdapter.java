package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.ApkUtils;
import com.nortator.tvmgrserver.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<File> files = new ArrayList<File>();
    private LayoutInflater inflater;
    private SelectionListener listener;
    private int selectedPosition = -1;
    private boolean firstFocus = true;
    /**
     * One instance for all rows; video binds ask it for a bitmap by file path before starting a
     * task.
     */
    private ThumbnailLoader thumbnails;

    public FileListAdapter(Context context, List<File> files) {
        this.context = context;
        // Keeps the caller's list by reference; a null list gives zero rows.
        this.files = files;
        this.inflater = LayoutInflater.from(this.context);
        this.thumbnails = new ThumbnailLoader();
    }

    @Override
    public final int getItemCount() {
        return this.files == null ? 0 : this.files.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        FileViewHolder holder = (FileViewHolder) viewHolder;
        int position = index;
        Drawable drawable;
        String path;
        Bitmap bm;
        
        // Skips the content part of binding when the list is null or the position is past its end;
        // only the focus steps below run then.
        if (this.files != null && position < this.files.size()) {
            File file = this.files.get(position);
            String type = CommonUtil.getMIMEType(file.getName());
            holder.nameView.setText(file.getName());
            holder.icon.setTag(file.getPath());
            
            // Image, APK and other rows show the file size; audio and video rows show a duration
            // when one is available.
            if (type.equals("image/*")) {
                holder.icon.setUrl("file://" + file.getPath(), R.drawable.ic_launcher);
                holder.detailView.setText(CommonUtil.formatSize(file.length()));
                
            } else if (type.equals("application/vnd.android.package-archive")) {
                // Falls back to the generic APK image when ApkUtils returns no icon.
                drawable = ApkUtils.getApkIcon(this.context, file.getPath());
                if (drawable != null) {
                    holder.icon.setImageDrawable(drawable);
                } else {
                    holder.icon.setImageResource(R.drawable.file_type_apk);
                }
                holder.detailView.setText(CommonUtil.formatSize(file.length()));
                
            } else if (type.equals("audio/*")) {
                // path is reused here: first for the audio thumbnail file, then for the duration
                // string.
                path = CommonUtil.getAudioThumbnailPath(this.context, file.getPath());
                
                // The thumbnail is used only if the file exists and decodes to a bitmap; otherwise
                // the music placeholder is shown.
                if (path != null && new File(path).exists()) {
                    bm = BitmapFactory.decodeFile(path);
                    if (bm != null) {
                    	drawable = new BitmapDrawable(bm);
                        holder.icon.setImageDrawable(drawable);
                    } else {
                        holder.icon.setImageResource(R.drawable.file_type_music);
                    }
                } else {
                    holder.icon.setImageResource(R.drawable.file_type_music);
                }
                
                path = CommonUtil.getMediaDuration(file.getPath());
                // When getMediaDuration returns "0", the size is shown instead. Any other string
                // is parsed with Long.valueOf, which throws NumberFormatException if it is not a
                // whole number.
                if (path.equals("0")) {
                    holder.detailView.setText(CommonUtil.formatSize(file.length()));
                } else {
                    holder.detailView.setText(CommonUtil.generateTime(Long.valueOf(path).longValue()));
                }
                
            } else if (type.equals("video/*")) {
                ThumbnailLoader loader = this.thumbnails;
                String videoPath = file.getPath();
                ImageView iconView = holder.icon;
                // Load the thumbnail in the background unless it is already cached
                if (loader.getBitmap(videoPath) == null) {
                    loader.new ThumbnailTask(iconView, videoPath).execute(new String[]{videoPath});
                } else {
                    iconView.setImageBitmap(loader.getBitmap(videoPath));
                }
                // Video uses the same duration-or-size rule as audio.
                path = CommonUtil.getMediaDuration(file.getPath());
                if (path.equals("0")) {
                    holder.detailView.setText(CommonUtil.formatSize(file.length()));
                } else {
                    holder.detailView.setText(CommonUtil.generateTime(Long.valueOf(path).longValue()));
                }
                
            } else {
                holder.icon.setImageResource(R.drawable.ic_launcher);
                holder.detailView.setText(CommonUtil.formatSize(file.length()));
            }
        }
        
        // Row 0 takes focus on its first bind only; firstFocus stays false afterwards.
        if (position == 0 && this.firstFocus) {
            holder.container.requestFocus();
            this.firstFocus = false;
        }
        // selectedPosition starts at -1, which matches no row until setSelectedPosition runs.
        if (position == this.selectedPosition) {
            holder.container.requestFocus();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.filetransfer_recyclerview_item, parent, false);
        // The listener is read here, so setListener must be called before rows are created for
        // them to report selection.
        return new FileViewHolder(view, this.listener);
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Passes the new position to notifyItemChanged(int) so that row binds again and requests focus.
        this.notifyItemChanged(this.selectedPosition);
    }
}
