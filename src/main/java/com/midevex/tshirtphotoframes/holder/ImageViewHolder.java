package com.midevex.tshirtphotoframes.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.midevex.tshirtphotoframes.R;

/**
 * Holds the picture of one row_card, the card CardImageAdapter shows for each saved image.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {
	public ImageView imageView;

	public ImageViewHolder(View itemView) {
		super(itemView);
		imageView = (ImageView) itemView.findViewById(R.id.card_image);
	}
}
