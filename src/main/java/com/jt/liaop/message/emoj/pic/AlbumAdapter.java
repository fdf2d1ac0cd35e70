/*
 * Lists albums for the folder picker: each row shows an album's cover, loaded with Glide, and its
 * name with its image count. Rows are reused through a view holder stored as the row's tag, so a
 * recycled row only needs bind to be called again.
 */
package com.jt.liaop.message.emoj.pic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.jt.liaop.R;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ImageItem> albums;

    public AlbumAdapter(Context context, ArrayList<ImageItem> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        // A null album list counts as empty.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A new row creates a holder, whose constructor stores itself as the view's tag. A
        // recycled row reads that tag back, which is why every row must come from this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_chooser_item_album, parent, false);
            holder = new AlbumViewHolder(convertView);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        holder.bind(albums.get(position));
        return convertView;
    }

    private class AlbumViewHolder {
        ImageView cover;
        TextView info;

        AlbumViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.mImage);
            info = (TextView) view.findViewById(R.id.mInfo);
            view.setTag(this);
        }

        void bind(ImageItem album) {

            DrawableRequestBuilder<String> request = com.bumptech.glide.Glide.with(context)
                    .load(album.getPath())
                    .placeholder(ChooserDefaults.PLACEHOLDER)
                    .error(ChooserDefaults.ERROR_IMAGE);
            // A non-positive OVERRIDE_SIZE makes Glide center-crop into the view; a positive one
            // instead requests a square image with that many pixels per side.
            if (ChooserDefaults.OVERRIDE_SIZE <= 0) {
                request.centerCrop();
            } else {
                request.override(ChooserDefaults.OVERRIDE_SIZE, ChooserDefaults.OVERRIDE_SIZE);
            }
            request.into(cover);
            // Full-width parentheses wrap the count: an album named "Camera" with 12 images shows
            // "Camera（12）".
            info.setText(String.format(Locale.CHINA, "%1$s（%2$d）", album.getName(), album.getCount()));
        }

    }

}
