/*
 * Runs the photo-editing screen, where one picked image sits under a chosen frame and can take
 * colour effects and draggable text stickers before the whole layout is saved as a JPEG. onCreate
 * measures the display, resets effect parameters in SharedPreferences, builds the colour strip and
 * then calls initViews, which wires the frame gallery, the effect strip and the bottom navigation
 * tabs. Tabs call openCameraGallery, gotoOpenTextEffect or save. The working image lives in
 * AppCache.cachedBitmap; onActivityResult replaces it and ApplyEffectTask reads it on a background
 * thread. Several views are held in static fields so the static helpers can hide panels and reset
 * tab checks from anywhere.
 */
package com.midevex.tshirtphotoframes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.tshirtphotoframes.colorPicker.ColorAdapter;
import com.midevex.tshirtphotoframes.colorPicker.ColorPickerDialog;
import com.midevex.tshirtphotoframes.data.AppCache;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("NewApi")
public class EditingActivity extends AppCompatActivity {
    /**
     * File path shared by openCamera, onActivityResult and deleteCameraImage; each of them
     * rebuilds it as frame.jpg in the external storage root before use.
     */
    public static File cameraImageFile;
    /**
     * Set to this activity in onCreate before anything else runs, because adapters, dialogs and
     * the gallery helper all reach the context through this static field.
     */
    public static Context appContext;
    public static Typeface avenirTypeface;
    /**
     * Static so the static helpers disbleAllOption and onActivityResult can clear tab check marks;
     * the tab listener sets checks by hand instead of relying on the view's own selection.
     */
    public static BottomNavigationView bottomNavigation;
    public static RelativeLayout optionLayout;
    /**
     * Frame drawables indexed both by selectedFrame at startup and by the tapped position in the
     * frame gallery, so the gallery adapter and this array must stay the same length and order.
     */
    static int[] frameResIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
            R.drawable.frame7, R.drawable.frame8, R.drawable.frame9,
            R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16, R.drawable.frame17, R.drawable.frame18,
            R.drawable.frame19, R.drawable.frame20, R.drawable.frame21,
            R.drawable.frame22, R.drawable.frame23, R.drawable.frame24,
            R.drawable.frame25, R.drawable.frame26, R.drawable.frame27,
            R.drawable.frame28, R.drawable.frame29, R.drawable.frame30};
    /**
     * Raw display size in pixels from onCreate; the adapters size their items from it, so it must
     * be filled before initViews runs.
     */
    static int screenWidthPx;
    static int screenHeightPx;
    static RecyclerView frameGalleryView;
    static RelativeLayout textDialogLayout;
    static RecyclerView effectsView;
    static RelativeLayout mainLayout;
    AlertDialog dialog;
    int layoutWidth, layoutHeight;
    ImageView userImageView;
    EffectAdapter effectAdapter;
    String storageFolderPath;
    RecyclerView colorRecycler;
    ColorAdapter colorAdapter;
    EffectFilter effectFilter;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * sourceBitmap and effectBitmap start out pointing at the incoming shared bitmap; effectBitmap
     * is then overwritten by each effect run, and resultBitmap holds whatever save or textStyleOk
     * built last.
     */
    Bitmap sourceBitmap, effectBitmap, resultBitmap;
    /**
     * Position tapped in the effect strip; ApplyEffectTask reads it in the background to choose
     * the filter, so the strip order and the switch cases must match.
     */
    int selectedEffect;
    /**
     * Copied from AppState.selectedFrameIndex in onCreate and used only once, to show the first
     * frame.
     */
    int selectedFrame;
    File outputDir, outputFile;
    FileOutputStream outputStream;
    String fileName;

    RelativeLayout fontFaceLayout;
    RelativeLayout fontStyleLayout;
    RelativeLayout colorLayout;
    Spinner fontFaceSpinner;
    Spinner fontStyleSpinner;
    TextView userTextField;
    /**
     * Left at its default of 0, so textAsBitmap draws the black shadow with no horizontal offset
     * unless this is changed.
     */
    int shadowOffset;
    /**
     * cameraUri is the file Uri given to the camera; pickedUri is the Uri the result is read back
     * from in onActivityResult.
     */
    Uri cameraUri, pickedUri;
    /**
     * The most recent text sticker; a new OK replaces only this one view, so older stickers stay
     * in mainLayout.
     */
    ClipArt clipArt;
    View placeholderView;
    LinearLayout textLayout;
    ImageView frameSelectedView;
    TextView userImageText;
    AlertDialog.Builder dialogBuilder;
    /**
     * Position 0 is never parsed, because the colour strip's click handler opens the full colour
     * picker for it; every other entry goes through Color.parseColor.
     */
    String[] colorHexValues = {"", "#293375", "#4f70b0", "#489ebf", "#87ccde", "#a4cde3",
            "#ef5a24", "#f5911e", "#000000", "#333333", "#65b200"};
    /**
     * Effect thumbnails in strip order; position 0 restores the unfiltered image and positions 1
     * to 14 map one to one onto the cases in ApplyEffectTask.doInBackground.
     */
    int[] effectIconIds = {R.drawable.original, R.drawable.effects19, R.drawable.effects16,
            R.drawable.effects17, R.drawable.effects18, R.drawable.effects06,
            R.drawable.effects08, R.drawable.effects11, R.drawable.effects12,
            R.drawable.effects13, R.drawable.effects14, R.drawable.effects15,
            R.drawable.effects20, R.drawable.effects01, R.drawable.effects02};
    /**
     * Request codes matched in onActivityResult to tell a camera result from a gallery pick; they
     * only need to differ from each other.
     */
    int cameraRequestCode = 121, galleryRequestCode = 212;
    /**
     * Listed in the same order as the Typeface style constants NORMAL, BOLD, ITALIC and
     * BOLD_ITALIC, which are 0 to 3, so a spinner position can be passed straight to setTypeface.
     */
    String[] fontStyleNames = {"Regular", "Bold", "Italic", "BoldItalic",};
    /**
     * Asset paths read by position in the font spinner and by selectedFontIndex; any index used
     * must stay below the array length of 19.
     */
    String[] fontFilePaths = {
            "font/f1.otf", "font/f2.otf", "font/f3.ttf", "font/f4.ttf", "font/f5.ttf",
            "font/f6.ttf", "font/f7.ttf", "font/f8.ttf", "font/f9.ttf", "font/f10.ttf",
            "font/f11.ttf", "font/f12.ttf", "font/f13.ttf", "font/f14.ttf", "font/f15.ttf",
            "font/f17.ttf", "font/f18.otf", "font/f19.ttf", "font/f20.otf"};
    /**
     * Font index used before the user picks one; the face spinner's listener overwrites it with
     * every selection.
     */
    int selectedFontIndex = 1;
    /**
     * Shadow blur radius for text stickers; with shadowOffset at 0 the shadow sits straight under
     * the glyphs.
     */
    int shadowRadius = 1;
    int textColor = Color.BLACK;
    int fontStyleIndex = Typeface.BOLD;
    private ImageView textOkButton, textCancelButton;

    // Add an image to gallery programmatically
    public static void addImageToGallery(final String filePath, final Context context) {

        // Writes one MediaStore row pointing at an existing JPEG so gallery apps can list it;
        // DATE_TAKEN is stamped with the current time in milliseconds, not the capture time.
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Walks every direct child of mainLayout and calls disableAll on each ClipArt, so every
     * sticker is deactivated rather than only the active one.
     */
    public static void disableall() {
        for (int i = 0; i < mainLayout.getChildCount(); i++) {

            if (mainLayout.getChildAt(i) instanceof ClipArt) {

                ClipArt iv = (ClipArt) mainLayout.getChildAt(i);
                iv.disableAll();
            }
        }
    }

    /**
     * Hides the option and text panels and clears all five tab checks; the frame and effect strips
     * are left as they are, and the tab handlers use their visibility to decide whether a tap
     * opens or closes them.
     */
    public static void disbleAllOption() {
        optionLayout.setVisibility(View.GONE);
        textDialogLayout.setVisibility(View.GONE);
        bottomNavigation.getMenu().findItem(R.id.imgCameraGallery).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.imgFrame).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.imgEffect).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.imgText).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.imgSave).setChecked(false);
    }

    /**
     * Hides both horizontal strips; onResume calls it so returning from the result screen shows no
     * open strip.
     */
    public static void recyclerViewVisibilityChange() {
        frameGalleryView.setVisibility(View.GONE);
        effectsView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the same frame.jpg path openCamera wrote to and deletes the file once its bitmap
     * has been decoded.
     */
    public void deleteCameraImage() {
        File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator);
        cameraImageFile = new File(cacheDir, "frame.jpg");
        if (cameraImageFile.exists())
            cameraImageFile.delete();
    }

    /**
     * Reaches the private mShiftingMode field of the support library menu view by reflection so
     * every tab keeps a fixed width and shows its title.
     */
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // If the library has no field of this name, the exceptions caught below are swallowed
            // and the bar keeps its default shifting look.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Runs every time the Text tab opens: it finds the editor views, sizes them from the screen
     * width, attaches fresh spinner adapters and listeners and wires OK and Cancel.
     */
    public void gotoOpenTextEffect() {
        userTextField = (EditText) findViewById(R.id.userText);
        // With a 1080 pixel wide screen the text field is 180 pixels tall, the OK and Cancel icons
        // are 135 pixels square, the face layout is 540 wide and the style layout is 490 wide.
        userTextField.getLayoutParams().height = layoutWidth / 6;
        // The style index goes straight to setTypeface as a Typeface style constant, which is why
        // fontStyleNames follows that constant order.
        userTextField.setTypeface(Typeface.createFromAsset(getAssets(), fontFilePaths[selectedFontIndex]), fontStyleIndex);

        fontFaceLayout = (RelativeLayout) findViewById(R.id.fontstylelayoutface);
        fontFaceSpinner = (Spinner) findViewById(R.id.textfontstyle);
        fontFaceSpinner.setSelection(selectedFontIndex);

        fontStyleLayout = (RelativeLayout) findViewById(R.id.fontstylelayout);
        fontStyleSpinner = (Spinner) findViewById(R.id.textfontstyleboldoritealic);

        colorLayout = (RelativeLayout) findViewById(R.id.colorlayout);

        textOkButton = (ImageView) findViewById(R.id.textOk);
        textCancelButton = (ImageView) findViewById(R.id.textCancel);

        textOkButton.getLayoutParams().width = layoutWidth / 8;
        textOkButton.getLayoutParams().height = layoutWidth / 8;

        textCancelButton.getLayoutParams().width = layoutWidth / 8;
        textCancelButton.getLayoutParams().height = layoutWidth / 8;

        fontFaceLayout.getLayoutParams().width = layoutWidth / 2;
        fontStyleLayout.getLayoutParams().width = (layoutWidth / 2) - 50;
        fontFaceSpinner.getLayoutParams().width = (layoutWidth / 2) - 5;
        fontStyleSpinner.getLayoutParams().width = layoutWidth / 2;

        FontFaceAdapter fontAdapter = new FontFaceAdapter();
        fontFaceSpinner.setAdapter(fontAdapter);
        // Once the adapter is attached the face spinner is moved back to selectedFontIndex, and
        // the style spinner below to fontStyleIndex, so a reopened panel keeps the last choice.
        fontFaceSpinner.setSelection(selectedFontIndex);
        fontFaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Each selection loads the font asset again and keeps the current bold or italic
                // style, so face and style can be changed in either order.
                userTextField.setTypeface(Typeface.createFromAsset(getAssets(), fontFilePaths[position]), fontStyleIndex);
                selectedFontIndex = position;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        FontStyleAdapter fontStyleAdapter = new FontStyleAdapter();
        fontStyleSpinner.setAdapter(fontStyleAdapter);
        fontStyleSpinner.setSelection(fontStyleIndex);
        fontStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Maps spinner positions 0 to 3 onto the same numbers, which are the Typeface
                // style constants; positions outside that range leave the previous style in place.
                switch (position) {
                    case 0:
                        fontStyleIndex = Typeface.NORMAL;
                        break;
                    case 1:
                        fontStyleIndex = Typeface.BOLD;
                        break;
                    case 2:
                        fontStyleIndex = Typeface.ITALIC;
                        break;
                    case 3:
                        fontStyleIndex = Typeface.BOLD_ITALIC;
                        break;
                }
                userTextField.setTypeface(Typeface.createFromAsset(getAssets(), fontFilePaths[selectedFontIndex]), fontStyleIndex);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Turns the typed text into a bitmap sticker: it hides the keyboard and panels,
        // deactivates all stickers, renders the text and swaps in a new ClipArt for the previous
        // one.
        textOkButton.setOnClickListener(new View.OnClickListener() {
            private Bitmap textBitmap;

            public void onClick(View arg0) {
                keypadHide();
                optionLayout.setVisibility(View.GONE);
                textDialogLayout.setVisibility(View.GONE);
                disableall();
                String text = userTextField.getText().toString();
                // An empty field still gives a sticker, using the default text from string
                // resources.
                if (text.length() == 0) {
                    text = appContext.getString(R.string.textstyltext);
                }
                // Uses the typeface the field shows right now, so the sticker matches the preview
                // including its bold or italic style.
                textBitmap = textAsBitmap(text, textColor, userTextField.getTypeface());
                keypadHide();
                try {
                    // Only the sticker kept in clipArt is removed; any exception from the removal
                    // is ignored so adding the new sticker still goes ahead.
                    mainLayout.removeViewInLayout(clipArt);
                } catch (Exception e) {
                }

                // The new sticker is added last, so it draws above the image, the frame and
                // earlier stickers.
                clipArt = new ClipArt(EditingActivity.this, textBitmap);
                mainLayout.addView(clipArt);
                mainLayout.invalidate();
                textDialogLayout.setVisibility(View.GONE);
                bottomNavigation.getMenu().findItem(R.id.imgText).setChecked(false);
            }
        });

        textCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keypadHide();
                optionLayout.setVisibility(View.GONE);
                textDialogLayout.setVisibility(View.GONE);
                bottomNavigation.getMenu().findItem(R.id.imgText).setChecked(false);
            }
        });
    }

    /**
     * Builds the editing surface in order: the frame and user image, the effect strip, the
     * incoming bitmap, the frame gallery, the output folder, the camera file path, and last the
     * bottom navigation handler.
     */
    public void initViews() {

        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout33);
        optionLayout = (RelativeLayout) findViewById(R.id.optionlayout);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);
        optionLayout.setBackgroundColor(Color.parseColor("#80000000"));
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        frameSelectedView = (ImageView) findViewById(R.id.uderFrameSelected);
        // selectedFrame must already hold a valid index into frameResIds, which onCreate sets just
        // before calling this method.
        frameSelectedView.setImageResource(frameResIds[selectedFrame]);

        userImageView = (ImageView) findViewById(R.id.userImage);
        textDialogLayout = (RelativeLayout) findViewById(R.id.textDialogLinear);

        effectsView = (RecyclerView) findViewById(R.id.effectsrecyclerView);
        // A one-row horizontal staggered grid, so the effect thumbnails scroll sideways in a
        // single line.
        StaggeredGridLayoutManager effects_mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        effectsView.setLayoutManager(effects_mStaggeredLayoutManager);
        effectAdapter = new EffectAdapter();
        effectsView.setAdapter(effectAdapter);
        effectsView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), effectsView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Saves the tapped position before the task starts, because the task reads
                // selectedEffect on its worker thread to pick the filter.
                selectedEffect = position;
                ApplyEffectTask applyEffectTask = new ApplyEffectTask();
                applyEffectTask.execute("");
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        }));

        // With no shared bitmap the image view stays empty and gets no touch listener until a
        // camera or gallery result comes in.
        if (AppState.sharedBitmap != null) {
            sourceBitmap = AppState.sharedBitmap;
            AppCache.cachedBitmap = sourceBitmap;
            userImageView.setImageBitmap(AppCache.cachedBitmap);
            effectBitmap = AppCache.cachedBitmap;
            userImageView.setOnTouchListener(new ImageTouchListener());
        }

        userImageText = (TextView) findViewById(R.id.userImageText);

        // These heights are only logged; for a 1920 pixel tall display the option area is 426, the
        // bottom bar 192, their sum 618 and the remaining middle 1302 pixels.
        int optionAndBarHeight = (int) (screenHeightPx / 4.5) + (screenHeightPx / 10);
        int middleHeight = screenHeightPx - optionAndBarHeight;
        int optionHeight = (int) (screenHeightPx / 4.5);
        int bottomBarHeight = screenHeightPx / 10;

        Log.i("Info", "Devices HH====>" + screenHeightPx + "   Mia H is===>" + middleHeight + "    Optin LH===>" + optionHeight + "     bottLH==>" + bottomBarHeight);

        frameGalleryView = (RecyclerView) findViewById(R.id.framegallery);
        // Sets the alpha of the strip's background drawable to 70 out of 255, leaving the frame
        // thumbnails opaque.
        frameGalleryView.getBackground().setAlpha(70);
        FrameAdapter frameAdapter = new FrameAdapter(EditingActivity.this, frameResIds, screenWidthPx, screenHeightPx);
        LinearLayoutManager
                mLayoutManager = new LinearLayoutManager(EditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        frameGalleryView.setLayoutManager(mLayoutManager);
        frameGalleryView.setAdapter(frameAdapter);
        frameGalleryView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), frameGalleryView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        // Changes only the frame overlay; the image, effects and stickers beneath
                        // stay as they are.
                        frameSelectedView.setImageResource(frameResIds[position]);
                    }

                    @Override
                    public void onLongClick(View v, int position) {

                    }
                }));

        // Save target is a folder named after the app in external storage; it is created here if
        // missing so save can write into it directly.
        storageFolderPath = Environment.getExternalStorageDirectory().toString();
        storageFolderPath = storageFolderPath + File.separator + getString(R.string.app_name);
        outputDir = new File(storageFolderPath);
        if (!outputDir.isDirectory()) {
            outputDir.mkdirs();
        }

        // Same path that openCamera and deleteCameraImage build, so all three refer to one file.
        File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator);
        cameraImageFile = new File(cacheDir, "frame.jpg");

        avenirTypeface = Typeface.createFromAsset(getAssets(), "font/AvenirLTStdRoman.otf");

        // Must run after the view lookups, since it works on the real BottomNavigationView
        // children.
        disableShiftMode(bottomNavigation);
        disbleAllOption();

        bottomNavigation.getMenu().findItem(R.id.imgCameraGallery).setTitle("Image");
        bottomNavigation.getMenu().findItem(R.id.imgFrame).setTitle("Frames");
        bottomNavigation.getMenu().findItem(R.id.imgEffect).setTitle("Effect");
        bottomNavigation.getMenu().findItem(R.id.imgText).setTitle("Text");
        bottomNavigation.getMenu().findItem(R.id.imgSave).setTitle("Save");

        // Every tab first closes all panels and deactivates the active sticker, then opens its own
        // tool or acts; check marks are set by hand because the handler returns false.
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    public boolean onNavigationItemSelected(MenuItem item) {

                        // The Frames and Effect tabs toggle: a tap while their strip is visible
                        // hides it, otherwise it shows the overlay and strip and hides the other
                        // tools.
                        switch (item.getItemId()) {
                            case R.id.imgCameraGallery:
                                disbleAllOption();
                                if (ClipArt.activeClipArt != null) {
                                    ClipArt.disableAll();
                                }
                                bottomNavigation.getMenu().findItem(R.id.imgCameraGallery).setChecked(true);
                                openCameraGallery();
                                break;

                            case R.id.imgFrame:
                                disbleAllOption();
                                if (ClipArt.activeClipArt != null) {
                                    ClipArt.disableAll();
                                }
                                // disbleAllOption does not touch this strip, so its visibility
                                // still shows whether the frame gallery was open before this tap.
                                if (frameGalleryView.getVisibility() == View.GONE) {
                                    bottomNavigation.getMenu().findItem(R.id.imgFrame).setChecked(true);
                                    optionLayout.setVisibility(View.VISIBLE);
                                    optionLayout.setBackgroundColor(Color.parseColor("#80000000"));
                                    optionLayout.bringToFront();
                                    frameGalleryView.setVisibility(View.VISIBLE);
                                    textDialogLayout.setVisibility(View.GONE);
                                    effectsView.setVisibility(View.GONE);
                                } else {
                                    bottomNavigation.getMenu().findItem(R.id.imgFrame).setChecked(false);
                                    frameGalleryView.setVisibility(View.GONE);
                                }
                                break;
                            case R.id.imgEffect:
                                disbleAllOption();
                                if (ClipArt.activeClipArt != null) {
                                    ClipArt.disableAll();
                                }
                                // Same toggle as the frame tab, using the effect strip's
                                // visibility as the open or closed state.
                                if (effectsView.getVisibility() == View.GONE) {
                                    bottomNavigation.getMenu().findItem(R.id.imgEffect).setChecked(true);
                                    optionLayout.setVisibility(View.VISIBLE);
                                    optionLayout.setBackgroundColor(Color.parseColor("#80000000"));
                                    frameGalleryView.setVisibility(View.GONE);
                                    textDialogLayout.setVisibility(View.GONE);
                                    effectsView.setVisibility(View.VISIBLE);
                                    optionLayout.bringToFront();
                                } else {
                                    bottomNavigation.getMenu().findItem(R.id.imgEffect).setChecked(false);
                                    effectsView.setVisibility(View.GONE);
                                }
                                break;
                            case R.id.imgText:
                                disbleAllOption();
                                if (ClipArt.activeClipArt != null) {
                                    ClipArt.disableAll();
                                }
                                // The text panel gets a white overlay background, unlike the other
                                // tools, because it holds an input form.
                                if (textDialogLayout.getVisibility() == View.GONE) {
                                    bottomNavigation.getMenu().findItem(R.id.imgText).setChecked(true);
                                    optionLayout.setVisibility(View.VISIBLE);
                                    optionLayout.setBackgroundColor(Color.WHITE);
                                    optionLayout.bringToFront();
                                    textDialogLayout.setVisibility(View.VISIBLE);
                                    frameGalleryView.setVisibility(View.GONE);
                                    effectsView.setVisibility(View.GONE);
                                    // Called on each opening so the spinners and buttons are
                                    // rebound with the current font index and colour.
                                    gotoOpenTextEffect();
                                } else {
                                    bottomNavigation.getMenu().findItem(R.id.imgText).setChecked(false);
                                    textDialogLayout.setVisibility(View.GONE);
                                }
                                break;
                            // Save leaves its tab checked; onResume clears it after the result
                            // screen returns.
                            case R.id.imgSave:
                                disbleAllOption();
                                if (ClipArt.activeClipArt != null) {
                                    ClipArt.disableAll();
                                }
                                bottomNavigation.getMenu().findItem(R.id.imgSave).setChecked(true);
                                save();
                                break;
                            default:
                                disbleAllOption();
                                if (ClipArt.activeClipArt != null) {
                                    ClipArt.disableAll();
                                }
                        }
                        // Returning false stops the navigation view from marking the item itself,
                        // leaving tab highlighting entirely to the setChecked calls above.
                        return false;
                    }
                });
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token is taken from
     * that view.
     */
    public void keypadHide() {
        if (getCurrentFocus() != null) {
            InputMethodManager
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo was written to cameraImageFile, so it is decoded from that file
        // Uri, shown, and the file is then deleted.
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // A decode failure is reported, the file is kept, and the view then shows whatever
            // AppCache.cachedBitmap held before.
            pickedUri = Uri.fromFile(cameraImageFile);
            try {
                AppCache.cachedBitmap = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), pickedUri);
                // Deleting after decoding means each capture writes a fresh frame.jpg and none is
                // left behind in storage.
                deleteCameraImage();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(appContext, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            }

            userImageView.setImageBitmap(AppCache.cachedBitmap);
            userImageView.setVisibility(View.VISIBLE);
        } else if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {

            try {
                // Gallery result: the file path is looked up through the DATA column and decoded
                // with subsampling; any failure, including a missing Uri or cursor, is logged and
                // the current image is kept.
                pickedUri = data.getData();

                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(pickedUri, filePath, null, null, null);
                String imagePath;
                try {
                    c.moveToFirst();
                    Log.d("tag", DatabaseUtils.dumpCursorToString(c));
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    imagePath = c.getString(columnIndex);
                } finally {
                    c.close();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size above 1 makes the decoder skip pixels, so a large gallery photo
                // loads at a fraction of its full size and uses less memory.
                options.inSampleSize = 3;
                if (imagePath != null) {
                    AppCache.cachedBitmap = BitmapFactory.decodeFile(imagePath, options);
                    userImageView.setVisibility(View.VISIBLE);
                    userImageView.setImageBitmap(AppCache.cachedBitmap);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Image  Error", "****" + e.getMessage());
            }
        }
        // Runs for every result, including a cancelled one, so the Image tab never stays checked
        // after the picker closes.
        bottomNavigation.getMenu().findItem(R.id.imgCameraGallery).setChecked(false);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder;
        // The Material alert theme exists only from API 21, so older devices fall back to the
        // default dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // activeClipArt is static and would keep a sticker from this screen after
                        // it finishes, so it is cleared before finish.
                        ClipArt.activeClipArt = null;
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Only the two buttons close the prompt; a tap outside it does nothing.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        appContext = this;
        DisplayMetrics
                metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both sizes are copied into layoutWidth and layoutHeight, and the text and dialog layouts
        // scale from the width.
        screenWidthPx = metrics.widthPixels;
        screenHeightPx = metrics.heightPixels;
        layoutWidth = screenWidthPx;
        layoutHeight = screenHeightPx;
        // Must be read before initViews, which uses it to show the first frame.
        selectedFrame = AppState.selectedFrameIndex;

        // Clears any sticker left active from an earlier screen so the tab handlers start with no
        // active sticker.
        ClipArt.activeClipArt = null;
        effectFilter = new EffectFilter(this);

        prefs = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);

        // Resets the effect parameters each time the screen is created; ApplyEffectTask reads
        // these keys, each with 0 as its fallback.
        prefsEditor = prefs.edit();
        prefsEditor.putInt("case2", 25).commit();
        prefsEditor.putInt("case3", 80).commit();
        prefsEditor.putInt("case5", 64).commit();
        prefsEditor.putInt("case6", 40).commit();
        prefsEditor.putInt("case18", 100).commit();
        prefsEditor.putInt("case19", 100).commit();
        prefsEditor.putInt("case12", 10).commit();
        prefsEditor.putInt("case13", 10).commit();
        prefsEditor.putInt("case14", 10).commit();
        prefsEditor.putInt("border", 0).commit();

        colorRecycler = (RecyclerView) findViewById(R.id.colorrecyclerview);
        colorAdapter = new ColorAdapter(appContext, colorHexValues, layoutWidth, layoutHeight);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setHasFixedSize(true);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(layoutManager);

        // Tapping position 0 opens the full picker; any other position applies that strip colour
        // to the text field and stores it for the next sticker.
        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), colorRecycler,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        // userTextField is only set by gotoOpenTextEffect, so these colour taps
                        // assume the text panel has already been opened once.
                        if (position > 0) {
                            String colorString = colorHexValues[position];
                            textColor = Color.parseColor(colorString);
                            userTextField.setTextColor(textColor);
                        } else {
                            openColorDialog(v);
                        }
                    }

                    @Override
                    public void onLongClick(View v, int position) {

                    }
                }));
        // Runs last because it depends on the screen size, selectedFrame and appContext set above.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the Save check that save left on before it moved to the result screen.
        bottomNavigation.getMenu().findItem(R.id.imgSave).setChecked(false);
        recyclerViewVisibilityChange();
    }

    public void openCamera() {
        File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator);
        cameraImageFile = new File(cacheDir, "frame.jpg");
        cameraUri = Uri.fromFile(cameraImageFile);
        Intent cameraIntent = new
                Intent(MediaStore.ACTION_IMAGE_CAPTURE
        );
        // From API 24 a file Uri cannot be handed to another app, so a FileProvider content Uri
        // with the package name plus .provider as authority is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            File newFile = new File(cameraUri.getPath());
            Uri contentUri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", newFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starts the camera only when some app can handle the capture intent; otherwise the tap
        // does nothing.
        if (cameraIntent.resolveActivity(appContext.getPackageManager()) != null) {
            startActivityForResult(cameraIntent, cameraRequestCode);
        }
    }

    /**
     * Shows a custom dialog with a Camera tile and a Gallery tile; each tile closes the dialog
     * before starting its intent, and the close icon also clears the Image tab check.
     */
    public void openCameraGallery() {
        if (ClipArt.activeClipArt != null) {
            ClipArt.disableAll();
        }
        optionLayout.setVisibility(View.GONE);
        dialogBuilder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.opencaremagarllerylayout, null);
        dialogBuilder.setView(dialogView);

        LinearLayout OpenCamera = (LinearLayout) dialogView.findViewById(R.id.OpenCamera);
        // For a 1080 pixel wide screen the tiles are 360 pixels tall, the icons are 180 pixels
        // square and the close icon is 67 pixels.
        OpenCamera.getLayoutParams().height = layoutWidth / 3;
        LinearLayout OpenGallery = (LinearLayout) dialogView.findViewById(R.id.OpenGallery);
        OpenGallery.getLayoutParams().height = layoutWidth / 3;
        ImageView cameraimg = (ImageView) dialogView.findViewById(R.id.cameraimg);
        cameraimg.getLayoutParams().width = layoutWidth / 6;
        cameraimg.getLayoutParams().height = layoutWidth / 6;
        ImageView galleryimg = (ImageView) dialogView.findViewById(R.id.galleryimg);
        galleryimg.getLayoutParams().width = layoutWidth / 6;
        galleryimg.getLayoutParams().height = layoutWidth / 6;

        ImageView cancelimgGallery = (ImageView) dialogView.findViewById(R.id.cancelimagegall);
        cancelimgGallery.getLayoutParams().width = layoutWidth / 16;
        cancelimgGallery.getLayoutParams().height = layoutWidth / 16;
        cancelimgGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // dialog is the field assigned below; the listener only runs after show, by which
                // time the field is set.
                dialog.dismiss();
                bottomNavigation.getMenu().findItem(R.id.imgCameraGallery).setChecked(false);
            }

        });

        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout supply the dialog's whole look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
        // Listeners are attached after show; they reference the same dialog field, so the order
        // has no effect on what they close.
        OpenCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                openCamera();
            }
        });

        OpenGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                openGallery();
            }
        });
    }

    /**
     * Opens the picker seeded with the current textColor; both callback forms store the chosen
     * colour and update the text field preview.
     */
    public void openColorDialog(View view) {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
                this, textColor,
                new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        textColor = color;
                        userTextField.setTextColor(textColor);
                    }

                    @Override
                    public void onColorSelected(int color, Boolean isQColor) {
                        textColor = color;
                        userTextField.setTextColor(textColor);
                    }
                });
        colorPickerDialog.show();
    }

    public void openGallery() {
        // Asks for a single image from MediaStore; onActivityResult resolves its file path through
        // the DATA column.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
    }

    /**
     * Deactivates the active sticker, renders mainLayout to a bitmap, writes it as a JPEG in the
     * app folder, registers it with the gallery and the album list, then shows a loaded
     * interstitial ad or goes straight to the result screen.
     */
    public void save() {
        if (ClipArt.activeClipArt != null) {
            ClipArt.disableAll();
        }
        // The drawing cache is turned on only for the capture and off right after, so the layout
        // goes back to drawing without a cache.
        mainLayout.setDrawingCacheEnabled(true);
        resultBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);
        // The name has second resolution, so two saves in the same second share a name; the
        // existing file is deleted first and the later save replaces it.
        fileName = "Image-" + new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime()) + ".jpg";
        outputFile = new File(outputDir, fileName);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        outputStream = null;
        Log.e("Info", " Path==> " + outputFile);
        try {
            outputStream = new FileOutputStream(outputFile);
            // JPEG quality 90 out of 100; any write error lands in the catch below, which tells
            // the user, and the screen stays as it is.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(appContext, "Image saved successfully", Toast.LENGTH_SHORT).show();
            // Registration happens only after a successful write, so the gallery row and album
            // entry always point at an existing file.
            addImageToGallery(outputFile.getAbsolutePath(), appContext);
            Albums.update(outputFile.getAbsolutePath(), false);
            // With an ad shown, the move to the result screen waits for the ad to close; with none
            // loaded it happens at once.
            if (SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isLoaded()) {
                SplashScreen.interstitialAd.show();
                SplashScreen.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.e(" Ad loading ", "  ========   EditScreen  ===========   ");
                        startIntent();
                    }
                });
            } else {
                startIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(appContext, "Image could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the saved file's absolute path under final_image_path; it relies on save having set
     * outputFile first.
     */
    public void startIntent() {
        Intent intent = new Intent(appContext, FinalScreenActivity.class);
        intent.putExtra("final_image_path", outputFile.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Renders one line of text at size 45 into a bitmap exactly as large as the text's measured
     * width and ascent plus descent.
     */
    public Bitmap textAsBitmap(String text, int textColor, Typeface typeface) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(45);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, shadowOffset, 0, Color.BLACK);

        // Placing the baseline at minus the ascent keeps the tallest glyph tops inside the
        // bitmap's top edge.
        float baseline = -paint.ascent(); // ascent() is negative
        // For an ascent of -42, a descent of 11 and a measured width of 99.6, the bitmap is 100 by
        // 53 pixels and the text is drawn at y 42.
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;

    }

    /**
     * Closes the text tools without building a sticker; unlike the Cancel icon it leaves the
     * keyboard and the Text tab check as they are.
     */
    public void textStyleCancel(View view) {

        optionLayout.setVisibility(View.GONE);
        textDialogLayout.setVisibility(View.GONE);

    }

    /**
     * Builds and adds a text sticker like the OK icon does, but keeps the bitmap in resultBitmap
     * and leaves the keyboard, other stickers and the Text tab check untouched.
     */
    public void textStyleOk(View view) {
        String text = userTextField.getText().toString();
        if (text.length() == 0) {
            text = appContext.getString(R.string.textstyltext);
        }
        // resultBitmap is shared with save, which overwrites it on the next save.
        resultBitmap = textAsBitmap(text, textColor, userTextField.getTypeface());
        try {
            mainLayout.removeViewInLayout(clipArt);
        } catch (Exception e) {
        }
        clipArt = new ClipArt(this, resultBitmap);
        mainLayout.addView(clipArt);
        optionLayout.setVisibility(View.GONE);
        textDialogLayout.setVisibility(View.GONE);
    }

    /**
     * Supplies the effect thumbnails, one per entry of effectIconIds; the strip's touch listener,
     * not this adapter, starts the effect task.
     */
    class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
        LayoutInflater inflater = (LayoutInflater) EditingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Uses one row layout for all items, so there is no view type handling.
         */
        public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = inflater.inflate(R.layout.custom_adapter_port_honeycomb, viewGroup, false);
            return new EffectViewHolder(v);
        }

        public void onBindViewHolder(EffectViewHolder viewHolder, int i) {
            // Thumbnails are a third of the screen width wide and half of it tall; on a 1080 pixel
            // screen that is 360 by 540.
            viewHolder.imageView.getLayoutParams().width = screenWidthPx / 3;
            viewHolder.imageView.getLayoutParams().height = screenWidthPx / 2;
            Glide.with(getApplicationContext()).load(effectIconIds[i]).placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher).into(viewHolder.imageView);
            // A click that reaches the thumbnail view itself shows the unfiltered cached bitmap in
            // the editor.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    userImageView.setImageBitmap(AppCache.cachedBitmap);
                }
            });
        }

        /**
         * Count follows effectIconIds, so adding a thumbnail also needs a matching case in
         * ApplyEffectTask.
         */
        public int getItemCount() {
            return effectIconIds.length;
        }

        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public EffectViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image1);
            }
        }
    }

    /**
     * Font face spinner adapter; each row shows its label in the font it stands for, loaded from
     * fontFilePaths by position.
     */
    public class FontFaceAdapter extends BaseAdapter {
        public int getCount() {
            return fontFilePaths.length;
        }

        public Object getItem(int i) {
            return fontFilePaths[i];
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row on every call and ignores the recycled view, loading the font asset
         * each time the row is drawn.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            LayoutInflater layoutinflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView textview;
            View rowView = layoutinflater.inflate(R.layout.fonstylelayout, viewgroup, false);
            textview = (TextView) rowView.findViewById(R.id.fontstyle);
            textview.setTypeface(Typeface.createFromAsset(getAssets(), fontFilePaths[i]));
            return rowView;
        }

    }

    /**
     * Style spinner adapter whose rows show the names from fontStyleNames; the position maps
     * straight to a Typeface style constant.
     */
    public class FontStyleAdapter extends BaseAdapter {
        public int getCount() {
            return fontStyleNames.length;
        }

        public Object getItem(int i) {
            return fontStyleNames[i];
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates the same row layout as the face adapter and only sets its label text.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            LayoutInflater layoutinflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = layoutinflater.inflate(R.layout.fonstylelayout, viewgroup, false);
            ((TextView) rowView.findViewById(R.id.fontstyle)).setText(fontStyleNames[i]);
            return rowView;
        }

    }

    /**
     * Applies the selected filter to AppCache.cachedBitmap off the main thread, behind a modal
     * progress dialog, and shows the result when done.
     */
    public class ApplyEffectTask extends AsyncTask<String, Boolean, Boolean> {
        /**
         * This dialog is replaced by a new one in onPreExecute before it is ever shown.
         */
        ProgressDialog progressDialog = new ProgressDialog(EditingActivity.this);
        Runnable runnable = new Runnable() {
            public void run() {

            }
        };

        /**
         * Always filters AppCache.cachedBitmap rather than the last result, so effects never
         * stack: choosing effect 3 after effect 2 gives effect 3 on the plain image.
         */
        protected Boolean doInBackground(String... params) {

            // Parameterised cases read their strength from the preference keys written in
            // onCreate, with 0 as the fallback if a key is missing.
            switch (selectedEffect) {
                // Position 0 undoes any effect by pointing effectBitmap back at the cached image.
                case 0:
                    effectBitmap = AppCache.cachedBitmap;
                    break;
                case 1:
                    effectBitmap = effectFilter.applyBrightnessEffect(AppCache.cachedBitmap,
                            prefs.getInt("case3", 0));
                    runOnUiThread(runnable);
                    break;
                case 2:
                    effectBitmap = effectFilter.applyShadingFilter(AppCache.cachedBitmap, Color.YELLOW);
                    break;
                case 3:
                    effectBitmap = effectFilter.applyShadingFilter(AppCache.cachedBitmap, Color.GREEN);
                    break;
                case 4:
                    effectBitmap = effectFilter.applyTintEffect(AppCache.cachedBitmap,
                            prefs.getInt("case18", 0));
                    runOnUiThread(runnable);
                    break;
                case 5:
                    effectBitmap = effectFilter.applyContrastEffect(AppCache.cachedBitmap,
                            prefs.getInt("case6", 0));
                    runOnUiThread(runnable);
                    break;
                case 6:
                    effectBitmap = effectFilter.applyGreyscaleEffect(AppCache.cachedBitmap);
                    break;
                case 7:
                    effectBitmap = effectFilter.applyMeanRemovalEffect(AppCache.cachedBitmap);
                    break;
                case 8:
                    effectBitmap = effectFilter.applySepiaToningEffect(AppCache.cachedBitmap,
                            prefs.getInt("case12", 0), 1.5D, 0.6D, 0.12D);
                    runOnUiThread(runnable);
                    break;
                case 9:
                    effectBitmap = effectFilter.applySepiaToningEffect(AppCache.cachedBitmap,
                            prefs.getInt("case13", 0), 0.88D, 2.45D, 1.43D);
                    runOnUiThread(runnable);
                    break;
                case 10:
                    effectBitmap = effectFilter.applySepiaToningEffect(AppCache.cachedBitmap,
                            prefs.getInt("case14", 0), 1.2D, 0.87D, 2.1D);
                    runOnUiThread(runnable);
                    break;
                case 11:
                    effectBitmap = effectFilter.applyShadingFilter(AppCache.cachedBitmap, Color.CYAN);
                    break;
                case 12:
                    effectBitmap = EffectFilter.createSepiaToningEffect(AppCache.cachedBitmap,
                            prefs.getInt("case19", 0), 0.7, 0.3, 1.59);
                    runOnUiThread(runnable);
                    break;
                case 13:
                    effectBitmap = effectFilter.applyBoostEffect(AppCache.cachedBitmap, 3,
                            prefs.getInt("case2", 0));
                    runOnUiThread(runnable);
                    break;
                case 14:
                    effectBitmap = effectFilter.applyEngraveEffect(AppCache.cachedBitmap);
                    break;
            }
            // The Boolean result is always false and onPostExecute does not read it.
            return false;
        }

        /**
         * Runs on the main thread, so the view can be updated here; the progress dialog is closed
         * before the new bitmap is shown.
         */
        protected void onPostExecute(Boolean result) {
            progressDialog.cancel();
            userImageView.setImageBitmap(effectBitmap);
            new Handler().removeCallbacks(runnable);
            super.onPostExecute(result);
        }

        /**
         * The non-cancelable dialog blocks further taps until onPostExecute closes it, so two
         * effect runs cannot overlap from the user's side.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditingActivity.this);
            progressDialog.setTitle("Loading Effect..!");
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
