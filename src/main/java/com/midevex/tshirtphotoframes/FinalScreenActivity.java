package com.midevex.tshirtphotoframes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the picture that EditingActivity just saved, read from the path in final_image_path.
 */
public class FinalScreenActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView finalImage = new ImageView(this);
		finalImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("final_image_path")));
		setContentView(finalImage);
	}
}
