package com.midevex.tshirtphotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows each frame drawable as a thumbnail a quarter of the screen wide and a sixth of it tall;
 * the touch listener of the list, not this adapter, handles taps.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    Context context;
    int[] frameResIds;
    int screenWidth, screenHeight;

    public FrameAdapter(Context context, int[] frameResIds, int screenWidth, int screenHeight) {
        this.context = context;
        this.frameResIds = frameResIds;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(context);
        thumbnail.setLayoutParams(new RecyclerView.LayoutParams(screenWidth / 4, screenHeight / 6));
        thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbnail.setPadding(4, 4, 4, 4);
        return new FrameViewHolder(thumbnail);
    }

    public void onBindViewHolder(FrameViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(frameResIds[position]);
    }

    public int getItemCount() {
        return frameResIds.length;
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder {
        FrameViewHolder(View itemView) {
            super(itemView);
        }
    }
}
