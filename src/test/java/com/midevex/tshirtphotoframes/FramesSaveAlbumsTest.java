/*
 * Covers three paths while offline with storage granted: frame to editor, saving an edit, and the
 * albums screen. For the frame path, the frames list is tapped and the pick intent is answered
 * with a content URI that TestUtil.Gallery resolves. The editor is then built from the intent that
 * MainActivity starts. For the save path, a file is written into the app folder on external
 * storage. That same path must appear in the Gallery insert, in Albums.imagePaths and in the
 * intent that opens FinalScreenActivity.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FramesSaveAlbumsTest {
    /**
     * Folder under external storage that saves write into and that Albums lists.
     */
    File folder;

    @Before
    public void offlineWithStorage() {
        // Clearing the active network keeps every test here offline; the folder path is set again
        // before each test.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), "TShirt Photo Frames");
    }

    @Test
    public void framesTabOpensTheEditorWithTheFrameAndThePickedPhoto() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestUtil.idle();
        // The first fragment must be the frames list; tapping its item 1 must request a photo with
        // ACTION_PICK.
        Fragment frames = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(frames instanceof AppState);
        TestUtil.tap((RecyclerView) frames.getView(), 1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 30x45 JPEG is written under DCIM and returned through the Gallery provider, so a
        // shared bitmap width of 30 shows that the picked file was decoded.
        File photo = TestUtil.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg"), 30, 45, Color.RED);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestUtil.galleryPhoto(photo)));
        Intent open = shadowOf(main).getNextStartedActivity();
        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class, open).setup().get();
        // Item 1 must put R.drawable.frame2 in the frame view, and the photo view must show the
        // very object held in AppState.sharedBitmap.
        ImageView frame = (ImageView) editor.findViewById(R.id.uderFrameSelected);
        assertEquals(R.drawable.frame2, shadowOf(frame.getDrawable()).getCreatedFromResId());
        ImageView shown = (ImageView) editor.findViewById(R.id.userImage);
        assertSame(AppState.sharedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals(30, AppState.sharedBitmap.getWidth());
    }

    @Test
    public void saveWritesTheJpegAndOpensTheResultScreen() {
        AppState.sharedBitmap = TestUtil.photo(60, 90, Color.BLUE);
        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        TestUtil.idle();
        // Registers Gallery so the MediaStore insert made by the save is recorded in
        // Gallery.inserted.
        TestUtil.galleryPhoto(folder);
        // Bottom tab 4 triggers the save. Exactly one file must result, named Image- followed by
        // six digits, an underscore, six digits and .jpg.
        TestUtil.tab((BottomNavigationView) editor.findViewById(R.id.bottom_navigation), 4);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
        String path = saved[0].getAbsolutePath();
        assertEquals(path, TestUtil.Gallery.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(Albums.imagePaths.contains(path));
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(path, result.getStringExtra("final_image_path"));
        FinalScreenActivity screen = Robolectric.buildActivity(FinalScreenActivity.class, result).setup().get();
        ImageView picture = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The saved JPEG's width must equal the width of the editor's mainLayout, and
        // FinalScreenActivity must show a bitmap of that same width.
        int width = BitmapFactory.decodeFile(path).getWidth();
        assertEquals(EditingActivity.mainLayout.getWidth(), width);
        assertEquals(width, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void albumsListsTheJpegsOfTheAppFolder() throws Exception {
        // A JPEG and a text file are placed in the folder. Only the JPEG's path may be listed, and
        // the grid's item count must match imagePaths.
        File old = TestUtil.jpeg(new File(folder, "Image-old.jpg"), 10, 10, Color.GRAY);
        new File(folder, "notes.txt").createNewFile();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_albums);
        Albums albums = Robolectric.buildActivity(Albums.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Albums.imagePaths.contains(old.getAbsolutePath()));
        assertFalse(Albums.imagePaths.contains(new File(folder, "notes.txt").getAbsolutePath()));
        RecyclerView grid = (RecyclerView) ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Albums.imagePaths.size(), grid.getAdapter().getItemCount());
    }
}
