/*
 * Fills rows with CharacterData, showing a name, an image and an overlay view (ivWhite). Tapping
 * an image stores that character through LockDataManager and then reports the row position to the
 * optional selection listener. The overlay rule depends on bChangePhoto, which setDimming
 * switches. setDimming then rebinds every row through notifyDataSetChanged. Entries of type
 * TYPE_MY_PHOTO load from a file path; all other entries load a bundled resource id.
 */
package com.ixnevan.applockscreen.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.data.CharacterData;
import com.ixnevan.applockscreen.data.LockDataManager;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * The caller's list is held by reference, so the caller's later changes appear only after a
     * notify call.
     */
    private ArrayList<CharacterData> characterData;
    private boolean bChangePhoto = false;
    Drawable mDrawableADOn, mDrawableADOff;
    private Context con;
    private onSelectCharacterListener selectCharacterListener;

    public interface onSelectCharacterListener {
        void onSelectCharacter(int selectIndex);
    }

    public void setSelectCharacterListener(onSelectCharacterListener listener) {
        selectCharacterListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView imageText;
        public ImageView ivWhite;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            ivWhite = itemView.findViewById(R.id.imageWH);
            imageText = itemView.findViewById(R.id.gallText);
        }
    }

    public GalleryAdapter(Context con, ArrayList<CharacterData> characterData) {
        this.con = con;
        this.characterData = characterData;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_gallary, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CharacterData data = characterData.get(position);
        holder.imageText.setText(data.getImageName());

        // With dimming on, positions 0 to 5 show the overlay and the rest hide it. If getRemoveAds
        // is true, every row shows it, for example position 7. With dimming off, the overlay is
        // hidden everywhere. Both branches set visibility because recycled holders keep the state
        // of their previous row.
        if (bChangePhoto) {
            if (position < 6)
                holder.ivWhite.setVisibility(View.VISIBLE);
            else
                holder.ivWhite.setVisibility(View.INVISIBLE);

            if (LockDataManager.getInstance(con).getRemoveAds()) {
                holder.ivWhite.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivWhite.setVisibility(View.INVISIBLE);
        }

        // A picked photo loads from its file path with memory and disk caching off, so a file
        // replaced at the same path is read again on each bind. A sample loads a bundled resource id
        // and caches the decoded resource on disk.
        if (data.getType() == CharacterData.TYPE_MY_PHOTO) {
            Glide.with(con)
                    .load(data.getDefaultImagePath())
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)) // no cache strategy
                    .into(holder.imageView);
        } else {
            Glide.with(con)
                    .load(data.getDefaultImageId())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(holder.imageView);
        }

        // Each bind replaces the click listener, so a recycled holder reports its current position
        // and data. The character is stored before the listener is called.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LockDataManager.getInstance(con).putCharacterData(data);
                if (selectCharacterListener != null)
                    selectCharacterListener.onSelectCharacter(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return characterData.size();
    }

    /**
     * A full notifyDataSetChanged is needed because the overlay rule touches every visible row,
     * not just one item.
     */
    public void setDimming(boolean bFlag) {
        bChangePhoto = bFlag;
        notifyDataSetChanged();
    }

    public boolean getDimming() {
        return bChangePhoto;
    }
}
