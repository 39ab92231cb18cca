/*
 * Hosts the main screen. onCreate calls initViews, which checks connectivity once, starts the
 * background fetch of promoted apps when online, records the screen size, and builds the two-tab
 * pager. Below Android M the pager is built at once; from M on it is built only after storage
 * permission is granted. The permission flow runs through checkPermission,
 * onRequestPermissionsResult, a settings dialog and onResume, and each path calls viewPagerSetting
 * once the permission is present. The static apps list, filled by LoadAppsTask, supplies the exit
 * dialog's four promo slots. isOnline decides whether banners, store links and that dialog are
 * used.
 */
package com.midevex.tshirtphotoframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevex.tshirtphotoframes.data.AppCache;
import com.midevex.tshirtphotoframes.data.AppEntry;
import com.midevex.tshirtphotoframes.data.NetworkChecker;
import com.midevex.tshirtphotoframes.data.NewAppsParser;
import com.midevex.tshirtphotoframes.data.UpdatedAppsParser;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {

	/**
	 * Tab labels read by setupTabIcons by index. The loop runs to tabIcons.length, so this array
	 * and the pager both need at least that many entries.
	 */
	public String[] tabTitles = { "Frames", "More Apps [AD]" };
	private int[] tabIcons = { R.drawable.ic_stub, R.drawable.ic_stub };
	/**
	 * Pixel size of the screen, written by initViews and again by exit(). These are public static,
	 * so other classes can read the last values without an instance.
	 */
	public static int screenWidth, screenHeight, screenDpi;
	/**
	 * Promoted apps for the exit dialog. initViews creates it empty only when online, and
	 * LoadAppsTask.onPostExecute fills it. exit() checks it for null and size before every use.
	 */
	public static ArrayList<AppEntry> apps;
	Toolbar toolbar;
	Context context;
	View tabView;
	RelativeLayout tabContainer;
	TextView tabText;
	Typeface tabFont;
	String selectImageKey = "SelectImage";
	/**
	 * A single shared scale pulse that the exit dialog starts on its four promo images. It is
	 * recreated by each call to initViews.
	 */
	public static Animation pulseAnimation;
	private Dialog exitDialog;
	private int dialogWidth, dialogHeight;
	private final int initialCount = 0;
	public static boolean ready;
	ViewPager viewPager;

	int[] frameImages = { R.drawable.frame1, R.drawable.frame2,
			R.drawable.frame3 };

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void initViews() {
		setContentView(R.layout.activity_main);

		connectionChecker = new NetworkChecker(this);
		isOnline = connectionChecker.isConnectingToInternet();

		// Scales a view between 100% and 90% about its centre, taking 300 ms each way and
		// reversing forever, so one full in-and-out cycle lasts 600 ms.
		pulseAnimation = new ScaleAnimation(1.00f, 0.90f, 1.00f, 0.90f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulseAnimation.setDuration(300);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		pulseAnimation.setRepeatCount(Animation.INFINITE);
		pulseAnimation.setRepeatMode(Animation.REVERSE);

		// The fetch starts before the layout is measured. apps is a fresh empty list that the task
		// fills later, so an exit dialog opened early can still find fewer than four entries and
		// leave the slots unfilled.
		if (isOnline) {
			apps = new ArrayList<AppEntry>();
			new LoadAppsTask().execute("");
		}

		context = this;
		// These are real pixel sizes of the default display; setupTabIcons gives each tab half of
		// screenWidth.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		viewPager = (ViewPager) findViewById(R.id.pager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);

		// Below M, storage permission is granted at install, so the pager is built now. From M on,
		// checkPermission builds it only if the permission is already held; otherwise
		// onRequestPermissionsResult or onResume does so later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermission();
		} else {
			viewPagerSetting();
		}

		// ADS
		if (isOnline)
			showBannerAd();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		SpannableStringBuilder SS = new SpannableStringBuilder(
				getString(R.string.app_name));
		SS.setSpan(EditingActivity.avenirTypeface, 0, SS.length(), 0);
		toolbar.setTitle(SS);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
	}

	public void no_Internet_Dialouge() {
		// setup the alert builder
		AlertDialog.Builder builder;

		// From Lollipop the Material alert theme is applied; older versions get the default dialog
		// theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			builder = new AlertDialog.Builder(this,
					android.R.style.Theme_Material_Dialog_Alert);

		} else {
			builder = new AlertDialog.Builder(this);

		}
		// Shown by the two store menu items when offline. Both buttons only dismiss the dialog.
		builder.setMessage("Sorry No Internet Connection please try again later");

		// add the buttons
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK button
				dialog.dismiss();

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.dismiss();

			}
		});

		// create and show the alert dialog
		builder.create();
		builder.show();
	}

	/**
	 * The order of addFragment calls fixes the tab order: AppState is tab 0 and
	 * UpdatedAppsFragment is tab 1, matching tabTitles. TabPagerAdapter has no getPageTitle, so
	 * the visible labels come only from setupTabIcons.
	 */
	private void setupViewPager(ViewPager viewPager) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new AppState(), "ONE");
		adapter.addFragment(new UpdatedAppsFragment(), "TWO");
		viewPager.setAdapter(adapter);
	}

	/**
	 * A pager adapter backed by two parallel lists. Every page must be added before the adapter is
	 * set on the pager, because getCount reads the list size.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragmentList = new ArrayList<Fragment>();
		private final List<String> titleList = new ArrayList<String>();

		public TabPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		public void addFragment(Fragment fragment, String title) {
			fragmentList.add(fragment);
			titleList.add(title);
		}
	}

	TabLayout tabLayout;

	/**
	 * Reached from checkPermission, onRequestPermissionsResult and onResume. Each call builds a
	 * new adapter with new fragment instances and re-inflates the custom tab views.
	 */
	public void viewPagerSetting() {
		setupViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);
		// Must follow setupWithViewPager, because the tabs that getTabAt returns only exist once
		// the layout is linked to the pager.
		setupTabIcons();
	}

	private void showStoragePermissionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so the user must choose. Ok opens this app's system
		// settings page; Exit finishes the activity.
		builder.setCancelable(false);
		builder.setTitle("App requires Storage permissions to work perfectly..!");

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Set before leaving so that the next onResume knows to check the permission
				// again.
				returnedFromSettings = true;
				dialog.dismiss();

				Intent i = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
								"package", getPackageName(), null));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

			}
		});
		builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				finish();

			}
		});

		builder.show();
	}

	/**
	 * Cleared by the next onResume, which checks the permission again once per return from
	 * settings.
	 */
	boolean returnedFromSettings = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume as well as from initViews; each call replaces the AdView in
		// banner_main.
		if (isOnline) {
			showBannerAd();
		}

		// The flag is cleared first so that later resumes skip the check. If the permission is
		// still denied, the dialog appears again, and this repeats until it is granted or the user
		// picks Exit.
		if (returnedFromSettings) {
			returnedFromSettings = false;
			if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				showStoragePermissionDialog();
			} else {
				viewPagerSetting();
			}
		}

	}

	/**
	 * Makes the banner area visible, shrinks bannerspace_main to 5 dp, and loads a new standard
	 * banner into banner_main. Any exception, such as a missing view, is logged and the screen
	 * carries on without a banner.
	 */
	private void showBannerAd() {
		try {
			LinearLayout bannerlay = (LinearLayout) findViewById(R.id.banner_lay);
			bannerlay.setVisibility(View.VISIBLE);

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.bannerspace_main);
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			// dpToPx reads SplashScreen.appContext, which is set only when the splash has been
			// created. If it is null, the exception lands in the catch below.
			params.height = SplashScreen.dpToPx(5);

			AdView adView;
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.banner_main);
			// Cleared first, so repeated calls from initViews and onResume leave a single AdView
			// in the frame.
			frameLayout.removeAllViews();
			frameLayout.addView(adView);
			AdRequest adRequest;
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			Log.e("adview", adView.getAdUnitId());
		} catch (Exception ex) {
			Log.e("Info", "MainActivity Ad Display Error" + ex.getMessage());
		}
	}

	/**
	 * When write permission is already held, this builds the pager and returns true. Otherwise it
	 * requests the permission with request code 0, which onRequestPermissionsResult matches, and
	 * returns false. initViews ignores the return value.
	 */
	public boolean checkPermission() {
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			}
			android.support.v4.app.ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
		} else {
			viewPagerSetting();
			return true;
		}
		return false;
	}

	/**
	 * Gives each tab its own freshly inflated tab_layout view, showing tabTitles[i] in the asset
	 * font.
	 */
	public void setupTabIcons() {
		tabFont = Typeface.createFromAsset(this.getAssets(),
				"font/AvenirLTStdRoman.otf");
		for (int i = 0; i < tabIcons.length; i++) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tabView = inflater.inflate(R.layout.tab_layout, null);
			tabContainer = (RelativeLayout) tabView
					.findViewById(R.id.mainTabLayout);
			// Each tab takes half the screen; for example, a width of 1080 px gives 540 px per
			// tab, so the two tabs fill the row.
			tabContainer.getLayoutParams().width = screenWidth / 2;
			tabText = (TextView) tabView.findViewById(R.id.tabtext);
			tabText.setTypeface(tabFont);
			tabText.setText(tabTitles[i]);
			tabLayout.getTabAt(i).setCustomView(tabView);
		}
	}

	@Override
	public void onBackPressed() {
		// Offline, back closes the activity at once. Online, it shows the exit dialog, which
		// finishes the activity only through its exit button.
		if (isOnline) {
			exit();
		} else {
			finish();
		}
	}

	/**
	 * Builds a custom exit dialog sized from the current display. It fills up to four promo slots
	 * from apps, links them to their store pages when online, and wires the exit and cancel
	 * buttons.
	 */
	public void exit() {

		exitDialog = new Dialog(this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_layout1);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The dialog is 90% of the screen width and about 96% of its height; for example,
		// 1080x1920 gives 972x1840.
		dialogWidth = screenWidth - screenWidth / 10;
		dialogHeight = screenHeight - screenHeight / 24;

		LinearLayout l11 = (LinearLayout) exitDialog
				.findViewById(R.id.exitlinear);
		ViewGroup.LayoutParams params22 = l11.getLayoutParams();
		// With a dialog height of 1840, this gives (int)(1840/1.3) = 1415 px.
		params22.height = (int) (dialogHeight / 1.3);

		LinearLayout l = (LinearLayout) exitDialog.findViewById(R.id.linear442);
		l.getLayoutParams().width = dialogWidth;
		// The integer division happens before the multiply. With 1840: 184 + (int)(153 * 4.5) =
		// 184 + 688 = 872 px.
		l.getLayoutParams().height = dialogHeight / 10 + (int) (dialogHeight / 12 * 4.5);

		LinearLayout l1 = (LinearLayout) exitDialog.findViewById(R.id.linear22);
		l1.getLayoutParams().width = dialogWidth;
		l1.getLayoutParams().height = (dialogHeight / 12 * 6);

		RelativeLayout r11 = (RelativeLayout) exitDialog.findViewById(R.id.real12);
		r11.getLayoutParams().width = dialogWidth;
		r11.getLayoutParams().height = (int) (dialogHeight / 15 * 1.8);

		RelativeLayout r1 = (RelativeLayout) exitDialog.findViewById(R.id.real22);
		r1.getLayoutParams().width = dialogWidth;
		r1.getLayoutParams().height = (int) (dialogHeight / 15 * 1.5);

		View s = exitDialog.findViewById(R.id.view2);
		s.getLayoutParams().width = dialogWidth;
		s.getLayoutParams().height = (dialogHeight / 11);

		ImageView firstImage = (ImageView) exitDialog
				.findViewById(R.id.firstImage);
		// Each promo icon is a square of one third of the dialog width minus 20 px; a width of 972
		// gives 304 px.
		firstImage.getLayoutParams().width = dialogWidth / 3 - 20;
		firstImage.getLayoutParams().height = dialogWidth / 3 - 20;

		ImageView secondImage = (ImageView) exitDialog
				.findViewById(R.id.secondImage);
		secondImage.getLayoutParams().width = dialogWidth / 3 - 20;
		secondImage.getLayoutParams().height = dialogWidth / 3 - 20;

		ImageView thirdImage = (ImageView) exitDialog
				.findViewById(R.id.thirdImage);
		thirdImage.getLayoutParams().width = dialogWidth / 3 - 20;
		thirdImage.getLayoutParams().height = dialogWidth / 3 - 20;

		ImageView fourthImage = (ImageView) exitDialog
				.findViewById(R.id.fourthImage);
		fourthImage.getLayoutParams().width = dialogWidth / 3 - 20;
		fourthImage.getLayoutParams().height = dialogWidth / 3 - 20;

		Button exitBut = (Button) exitDialog.findViewById(R.id.exitImage);
		// With a dialog width of 972, both buttons are 243x162 px.
		exitBut.getLayoutParams().width = dialogWidth / 4;
		exitBut.getLayoutParams().height = dialogWidth / 6;

		Button cancelbt = (Button) exitDialog.findViewById(R.id.cancelImage);
		cancelbt.getLayoutParams().width = dialogWidth / 4;
		cancelbt.getLayoutParams().height = dialogWidth / 6;

		firstImage.startAnimation(pulseAnimation);
		secondImage.startAnimation(pulseAnimation);
		thirdImage.startAnimation(pulseAnimation);
		fourthImage.startAnimation(pulseAnimation);
		TextView tx1 = (TextView) exitDialog.findViewById(R.id.firstText);
		TextView tx2 = (TextView) exitDialog.findViewById(R.id.secondText);
		TextView tx3 = (TextView) exitDialog.findViewById(R.id.thirdText);
		TextView tx4 = (TextView) exitDialog.findViewById(R.id.fourthText);

		// Text and images are filled only when at least four apps are loaded. Otherwise the slots
		// keep whatever the layout defines.
		if (apps != null && apps.size() >= 4) {
			tx1.setText(apps.get(0).getAppName());
			tx2.setText(apps.get(1).getAppName());
			tx3.setText(apps.get(2).getAppName());
			tx4.setText(apps.get(3).getAppName());
		}

		if (apps != null && apps.size() >= 4) {

			Glide.with(getApplicationContext())
					.load(apps.get(0).getImgUrl().toString())
					.placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher)
					.into(firstImage);

			Glide.with(getApplicationContext())
					.load(apps.get(1).getImgUrl().toString())
					.placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher)
					.into(secondImage);

			Glide.with(getApplicationContext())
					.load(apps.get(2).getImgUrl().toString())
					.placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher)
					.into(thirdImage);

			Glide.with(getApplicationContext())
					.load(apps.get(3).getImgUrl().toString())
					.placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher)
					.into(fourthImage);

			firstImage.startAnimation(pulseAnimation);
			secondImage.startAnimation(pulseAnimation);
			thirdImage.startAnimation(pulseAnimation);
			fourthImage.startAnimation(pulseAnimation);
		}

		// Taps are wired only when online with four or more apps. Each handler checks the size
		// again when tapped, since apps is shared static state.
		if (isOnline && apps != null && apps.size() >= 4) {
			firstImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (apps != null && apps.size() >= 1) {
						// Opens the app's store URL with ACTION_VIEW.
						Intent Play = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse((apps.get(0).getAppUrl())));
						startActivity(Play);
					}
				}
			});

			secondImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (apps != null && apps.size() >= 2) {
						Intent Play = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse((apps.get(1).getAppUrl())));
						startActivity(Play);
					}
				}
			});

			thirdImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (apps != null && apps.size() >= 3) {
						Intent Play = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse((apps.get(2).getAppUrl())));
						startActivity(Play);
					}
				}
			});

			fourthImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (apps != null && apps.size() >= 4) {
						Intent Play = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse((apps.get(3).getAppUrl())));
						startActivity(Play);
					}
				}
			});

		}

		cancelbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				exitDialog.dismiss();
			}
		});

		exitBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				exitDialog.dismiss();
				finish();
			}
		});

		// Back presses and taps outside leave the dialog open, so only the cancel and exit buttons
		// close it.
		exitDialog.setCancelable(false);

		exitDialog.show();
	}

	/**
	 * Read once in initViews. Every later check uses this value, so a change in connection after
	 * start is not noticed.
	 */
	NetworkChecker connectionChecker;
	boolean isOnline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// noinspection SimplifiableIfStatement
		if (item.getItemId() == R.id.more) {
			// Both store links open only if the app was online at start; otherwise the
			// no-connection alert is shown.
			if (isOnline) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:Example+Studio"));
				startActivity(intent);
			} else {
				no_Internet_Dialouge();
			}
			return true;
		}
		if (item.getItemId() == R.id.action_like) {
			if (isOnline) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));
			} else {
				no_Internet_Dialouge();
			}
			return true;
		}

		// After starting Albums, this item falls through to super instead of returning true like
		// the two items above.
		if (item.getItemId() == R.id.action_albums) {
			Intent myIntent = new Intent(MainActivity.this, Albums.class);
			startActivity(myIntent);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Matches request code 0 from checkPermission. An empty result array, as when the request
		// is interrupted, counts as a denial and leads to the settings dialog.
		if (requestCode == 0) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				viewPagerSetting();
			} else {
				showStoragePermissionDialog();
			}
		}
	}

	/**
	 * Parses two XML feeds on a background thread; the parsers' results are then read from
	 * AppCache. Any exception ends the work with false, but onPostExecute ignores the result and
	 * reads AppCache either way.
	 */
	public class LoadAppsTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				UpdatedAppsParser parser = new UpdatedAppsParser();
				String filePath1 = "http://publisher.example/pf1.xml";
				parser.parseXmlData(filePath1);

				NewAppsParser newAppsParser = new NewAppsParser();
				String filePath2 = "http://publisher.example/newapps.xml";
				newAppsParser.parseXmlData(filePath2);

				return true;
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// apps takes the updated list only when it has four or more entries. apps is non-null
			// here because initViews creates it on the same online path that starts this task.
			if (AppCache.updatedApps != null && AppCache.updatedApps.size() >= 4) {
				apps.addAll(AppCache.updatedApps);
			}
			if (AppCache.newApps != null && AppCache.newApps.size() >= 8) {
				AppCache.featuredApps.addAll(AppCache.newApps);
			}
			// Chains the next fetch, so the three feeds are read one after another and never in
			// parallel.
			new UpdateTask().execute();
		}

	}

	/**
	 * Static, so it holds no reference to the activity. It parses a third feed and copies
	 * AppCache.updatedApps into AppCache.displayApps when the list has at least eight entries.
	 */
	public static class UpdateTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				UpdatedAppsParser parser = new UpdatedAppsParser();
				String filePath = "http://publisher.example/update.xml";
				parser.parseXmlData(filePath);
				return true;
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (AppCache.updatedApps != null && AppCache.updatedApps.size() >= 8) {
				AppCache.displayApps.addAll(AppCache.updatedApps);
				Log.e("  updated apps  ", "   size "
						+ AppCache.displayApps.size());

			}
		}
	}

}
