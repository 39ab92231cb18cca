package com.midevex.tshirtphotoframes;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the saved pictures, the JPEGs in the app's folder, as a two-column grid of cards.
 */
public class Albums extends AppCompatActivity {
	static final ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * Keeps the list in step with the folder: false adds the path once, true removes it.
	 */
	public static void update(String path, boolean remove) {
		if (remove) {
			imagePaths.remove(path);
		} else if (!imagePaths.contains(path)) {
			imagePaths.add(path);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".jpg")) {
					update(file.getAbsolutePath(), false);
				}
			}
		}
		RecyclerView grid = new RecyclerView(this);
		grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		grid.setAdapter(new CardImageAdapter(this, imagePaths, 0, 2));
		setContentView(grid);
	}
}
