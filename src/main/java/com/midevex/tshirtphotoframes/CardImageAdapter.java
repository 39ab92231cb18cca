/*
 * Feeds a RecyclerView with one card per image URL. onCreateViewHolder inflates row_card into an
 * ImageViewHolder. onBindViewHolder then resizes the holder's image view and hands the URL at that
 * position to Glide, which shows ic_stub while loading and ic_launcher if the load fails. The item
 * count follows the list passed to the constructor, which the adapter holds by reference.
 */
package com.midevex.tshirtphotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midevex.tshirtphotoframes.holder.ImageViewHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class CardImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {

		private final Random random = new Random();
		ArrayList<String> imageUrls;
		 Context context;

		/**
		 * Never read or written.
		 */
		private static final SparseArray<Double> aspectRatios = new SparseArray<Double>();

		public CardImageAdapter(Context context, ArrayList<String> imageUrls,
				int cardWidthDp, int sizeCols) {
			// The list is kept, not copied, so the caller must notify the adapter after changing
			// it.
			this.imageUrls = imageUrls;

			this.context = context;
		}

		@Override
		public int getItemCount() {
			return imageUrls.size();
		}

		@Override
		public void onBindViewHolder(ImageViewHolder holder, int position) {

			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();

			// Every card gets the same size whatever the image is: 1/2.5 of the screen height and
			// 1/2.1 of the width. For example, a 1080x1920 screen gives 514x768 px.
			int cardHeight = (int) (context.getResources().getDisplayMetrics().heightPixels / 2.5);
			layoutParams.height = cardHeight;

			int cardWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / 2.1);
			layoutParams.width = cardWidth;

			Glide.with(context).load(imageUrls.get(position)).
					placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_launcher).into(holder.imageView);

		}

		@Override
		public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View root = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_card, parent, false);
			return new ImageViewHolder(root);
		}
	}
