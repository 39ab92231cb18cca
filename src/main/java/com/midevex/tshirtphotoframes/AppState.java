package com.midevex.tshirtphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "Frames" tab: a grid of the frames. A tap keeps the frame's position, asks the gallery for a
 * photo and opens EditingActivity with both.
 */
public class AppState extends Fragment {
	/**
	 * Read by EditingActivity.onCreate to show the chosen frame first.
	 */
	public static int selectedFrameIndex;
	/**
	 * The picked photo; EditingActivity shows it and makes it draggable.
	 */
	public static Bitmap sharedBitmap;
	int galleryRequestCode = 313;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerView frameGrid = new RecyclerView(getActivity());
		frameGrid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		frameGrid.setAdapter(new FrameAdapter(getActivity(), EditingActivity.frameResIds,
				MainActivity.screenWidth, MainActivity.screenHeight));
		frameGrid.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), frameGrid,
				new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onClick(View v, int position) {
						selectedFrameIndex = position;
						startActivityForResult(new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
					}

					@Override
					public void onLongClick(View v, int position) {
					}
				}));
		return frameGrid;
	}

	/**
	 * Reads the picked photo's file through the DATA column, as the editor does, and opens the
	 * editor; a cancelled pick stays on the grid.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != galleryRequestCode || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Cursor c = getActivity().getContentResolver().query(data.getData(),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null) {
			return;
		}
		if (c.moveToFirst()) {
			sharedBitmap = BitmapFactory.decodeFile(c.getString(0));
			startActivity(new Intent(getActivity(), EditingActivity.class));
		}
		c.close();
	}
}
