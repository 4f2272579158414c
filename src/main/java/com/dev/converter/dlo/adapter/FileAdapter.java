/*
 * Shows a list of Category items in a RecyclerView; each row has an icon loaded by Glide from
 * category.id and the category name as its text. The adapter keeps the list passed at
 * construction, not a copy, so later changes to it appear only after a notify call. Row taps go
 * through the view holder to the public listener field with the tapped adapter position; when no
 * listener is set, taps do nothing.
 */
package com.dev.converter.dlo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Category;
import com.bumptech.glide.Glide;

import dev.audio.tomp3.converter.R;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter {
    private static final String TAG = FileAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<Category> items;
    /**
     * Public and null by default; it can be assigned directly or through the private setListener.
     */
    public FileItemListener listener = null;

    public interface FileItemListener {
        void onFileClick(int position);
    }

    public FileAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
    }

    @SuppressLint("SetTextI18n")
    private void bindHolder(@NonNull FileViewHolder fileViewHolder, int position) {
        Category category = this.items.get(position);
        // The icon is loaded from category.id.
        Glide.with(this.context).load(category.id).into(fileViewHolder.imageIcon);
        fileViewHolder.nameView.setText(category.name);
    }

    private FileAdapter setListener(FileItemListener fileItemListener) {
        // Returns this so the call can be chained after construction.
        this.listener = fileItemListener;
        return this;
    }

    private FileViewHolder inflateHolder(@NonNull ViewGroup viewGroup) {
        return new FileViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_list_choose_file, viewGroup, false));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
        Category category = this.items.get(position);
        // Glide.with ties the load to the context's lifecycle, and into() on a reused ImageView
        // replaces that view's earlier request, so a recycled row does not keep showing a previous
        // icon.
        Glide.with(this.context).load(category.id).into(fileViewHolder.imageIcon);
        fileViewHolder.nameView.setText(category.name);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        return new FileViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_list_choose_file, viewGroup, false));
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageIcon;
        public TextView nameView;

        public FileViewHolder(View view) {
            super(view);
            this.imageIcon = (ImageView) view.findViewById(R.id.ivIconFile);
            this.nameView = (TextView) view.findViewById(R.id.tvNameFile);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // The position is read at click time, so it reflects the row's current place in the
            // adapter rather than where the row was first bound.
            int position = getAdapterPosition();
            if (FileAdapter.this.listener != null) {
                FileAdapter.this.listener.onFileClick(position);
            }
        }
    }
}
