/*
 * Robolectric tests open EditingActivity with a 60 x 90 blue photo and frame index 4 placed in
 * AppState's statics. They then drive the editor through its bottom navigation, its dialogs and
 * its activity results, checking the frame shown, the photo bitmap, the image matrix and the exit
 * prompt. Each test starts from the fresh activity built in openEditor.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    EditingActivity editor;
    BottomNavigationView navigation;
    ImageView photo;

    @Before
    public void openEditor() {
        // The statics must be set before the activity is built, since EditingActivity.onCreate
        // reads them.
        AppState.selectedFrameIndex = 4;
        AppState.sharedBitmap = TestUtil.photo(60, 90, Color.BLUE);
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        // Work the activity posted while it was starting is run here, before any view is looked
        // up.
        TestUtil.idle();
        navigation = (BottomNavigationView) editor.findViewById(R.id.bottom_navigation);
        photo = (ImageView) editor.findViewById(R.id.userImage);
    }

    private int frameShown() {
        ImageView frame = (ImageView) editor.findViewById(R.id.uderFrameSelected);
        // The frame is identified by the resource id its drawable was created from, not by its
        // pixels.
        return shadowOf(frame.getDrawable()).getCreatedFromResId();
    }

    private Bitmap photoShown() {
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    @Test
    public void framesTabShowsTheTappedFrameAndClosesOnSecondTap() {
        // The assertions expect position n to show frame n + 1: index 4 gives frame5, and a tap on
        // position 2 later gives frame3.
        assertEquals(R.drawable.frame5, frameShown());
        TestUtil.tab(navigation, 1);
        // frameGalleryView is a static field of EditingActivity, so it is read from the class, not
        // the instance.
        assertEquals(View.VISIBLE, EditingActivity.frameGalleryView.getVisibility());
        TestUtil.tap(EditingActivity.frameGalleryView, 2);
        assertEquals(R.drawable.frame3, frameShown());
        TestUtil.tab(navigation, 1);
        assertEquals(View.GONE, EditingActivity.frameGalleryView.getVisibility());
    }

    @Test
    public void cameraPhotoIsShownAndItsFileDeleted() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // An activity is registered for ACTION_IMAGE_CAPTURE so that the capture intent has
        // somewhere to resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        TestUtil.tab(navigation, 0);
        assertTrue(navigation.getMenu().findItem(R.id.imgCameraGallery).isChecked());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.OpenCamera).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The shot's file is written before the result arrives, and the test expects the editor to
        // delete it once the photo is shown.
        File shot = TestUtil.jpeg(new File(Environment.getExternalStorageDirectory(), "frame.jpg"), 40, 30, Color.RED);
        // The capture result has no data intent, so the editor has to reach the photo without a
        // Uri in the result.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        // Robolectric's MediaStore decodes no file: its bitmap names the Uri it was read from.
        assertTrue(shadowOf(photoShown()).getDescription().endsWith("/frame.jpg"));
        assertFalse(shot.exists());
    }

    @Test
    public void galleryPhotoIsShownAndCancelKeepsThePhoto() throws Exception {
        File picked = TestUtil.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 90, 60, Color.GREEN);
        Intent result = new Intent().setData(TestUtil.galleryPhoto(picked));
        TestUtil.tab(navigation, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.OpenGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, result);
        Bitmap shown = photoShown();
        // A 90 px wide source is expected to be shown 30 px wide, a third of its width.
        assertEquals(30, shown.getWidth());
        // The delta of 8 leaves room for JPEG compression shifting the green channel.
        assertEquals(255, Color.green(shown.getPixel(15, 10)), 8);
        TestUtil.tab(navigation, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.OpenGallery).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // assertSame checks that a cancelled pick keeps the very same Bitmap object, not just an
        // equal one.
        assertSame(shown, photoShown());
    }

    @Test
    public void photoFollowsAFingerDrag() {
        float[] before = new float[9], after = new float[9];
        photo.getImageMatrix().getValues(before);
        TestUtil.touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        TestUtil.touch(photo, MotionEvent.ACTION_MOVE, 40, 30);
        TestUtil.touch(photo, MotionEvent.ACTION_UP, 40, 30);
        photo.getImageMatrix().getValues(after);
        // The finger moved from (10, 10) to (40, 30), so the translation must grow by exactly 30
        // and 20 whatever the fitted start was.
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void backAsksBeforeLeaving() {
        editor.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(prompt).getMessage().toString());
        // Pressing the negative button must leave the editor open; idle() runs any posted work
        // before isFinishing is checked.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestUtil.idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        // The positive button on a second prompt must finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertTrue(editor.isFinishing());
    }
}
