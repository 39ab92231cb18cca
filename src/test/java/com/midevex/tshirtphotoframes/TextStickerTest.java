/*
 * Drives the editor's text panel with native graphics. Before each test a 60x90 white photo is
 * loaded and bottom tab 3 is opened; the tests then type into userText, pick colours and confirm
 * or cancel. Stickers are found as ClipArt children of EditingActivity.mainLayout, and the widths
 * of their bitmaps are compared to tell two texts apart. The picker test walks the alert's view
 * tree to reach its sliders.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
    EditingActivity editor;
    BottomNavigationView navigation;
    EditText field;

    /**
     * Runs before each test so every case starts with the text panel open and field already looked
     * up.
     */
    @Before
    public void openTextPanel() {
        AppState.sharedBitmap = TestUtil.photo(60, 90, Color.WHITE);
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        TestUtil.idle();
        navigation = (BottomNavigationView) editor.findViewById(R.id.bottom_navigation);
        TestUtil.tab(navigation, 3);
        field = (EditText) editor.findViewById(R.id.userText);
    }

    /**
     * Collects the ClipArt children of mainLayout in child order.
     */
    private List<ClipArt> stickers() {
        List<ClipArt> stickers = new ArrayList<ClipArt>();
        for (int i = 0; i < EditingActivity.mainLayout.getChildCount(); i++) {
            if (EditingActivity.mainLayout.getChildAt(i) instanceof ClipArt) {
                stickers.add((ClipArt) EditingActivity.mainLayout.getChildAt(i));
            }
        }
        return stickers;
    }

    /**
     * Width of the bitmap a sticker displays, used to compare two rendered texts.
     */
    private static int width(ClipArt sticker) {
        return ((BitmapDrawable) sticker.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void okTurnsTheTextIntoADraggableStickerThatTheNextOkReplaces() {
        // Focus and the soft keyboard are set up first so that the test can check whether OK hides
        // the keyboard.
        InputMethodManager keyboard = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(editor).setCurrentFocus(field);
        keyboard.showSoftInput(field, 0);
        field.setText("Hello");
        // Colour item 1 must set the field's text colour to #293375.
        TestUtil.tap((RecyclerView) editor.findViewById(R.id.colorrecyclerview), 1);
        assertEquals(Color.parseColor("#293375"), field.getCurrentTextColor());
        editor.findViewById(R.id.textOk).performClick();
        ClipArt hello = stickers().get(0);
        assertEquals(View.GONE, EditingActivity.textDialogLayout.getVisibility());
        assertEquals(View.GONE, EditingActivity.optionLayout.getVisibility());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // A down at (5, 5) followed by a move to (55, 45) must shift the sticker by 50 and 40 and
        // make it the active ClipArt.
        TestUtil.touch(hello, MotionEvent.ACTION_DOWN, 5, 5);
        TestUtil.touch(hello, MotionEvent.ACTION_MOVE, 55, 45);
        assertEquals(50f, hello.getX(), 0.01);
        assertEquals(40f, hello.getY(), 0.01);
        assertSame(hello, ClipArt.activeClipArt);

        // Reopening the text panel must clear the active sticker. Confirming with an empty field
        // must then replace Hello with one new, wider sticker.
        TestUtil.tab(navigation, 3);
        assertEquals(null, ClipArt.activeClipArt);
        field.setText("");
        editor.findViewById(R.id.textOk).performClick();
        assertEquals(1, stickers().size());
        assertNotSame(hello, stickers().get(0));
        assertTrue(width(stickers().get(0)) > width(hello));
    }

    @Test
    public void pickerColourReachesTheFieldAndCancelAddsNoSticker() {
        // Colour item 0 must open a picker dialog instead of setting a colour directly.
        TestUtil.tap((RecyclerView) editor.findViewById(R.id.colorrecyclerview), 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        // The first SeekBar found shares its parent with the others. Children 1 to 3 are set to
        // 10, 200 and 30, and after OK the field must be rgb(10, 200, 30).
        ViewGroup sliders = (ViewGroup) ((SeekBar) findSeekBar(picker.getWindow().getDecorView())).getParent();
        ((SeekBar) sliders.getChildAt(1)).setProgress(10);
        ((SeekBar) sliders.getChildAt(2)).setProgress(200);
        ((SeekBar) sliders.getChildAt(3)).setProgress(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertEquals(Color.rgb(10, 200, 30), field.getCurrentTextColor());
        editor.findViewById(R.id.textCancel).performClick();
        assertEquals(View.GONE, EditingActivity.textDialogLayout.getVisibility());
        assertTrue(stickers().isEmpty());
    }

    /**
     * Depth-first search of the view tree that returns the first SeekBar, or null when there is
     * none.
     */
    private static View findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findSeekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
