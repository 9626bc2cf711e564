/*
 * Main menu screen that reads the signed-in user's values from the app's private preferences and
 * compares the server-reported version with the installed version name. If the server version is
 * higher, it shows a locked grid and an upgrade message. Otherwise it shows a 16-slot grid and a
 * profile summary, registers with GCM through a helper, and saves a server log on a background
 * thread. Button taps route through onStockMainClick to sub-menus, external links or logout. The
 * profile picture is taken by camera or picked from the gallery, then shown as a downsampled
 * thumbnail from onActivityResult and stored as profile plus the user code plus .jpg.
 */
package com.lordalix.manitrust.menus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svMobileServer;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.svLoginScreen;
import com.lordalix.manitrust.utilities.svFileSystem;
import com.lordalix.manitrust.utilities.svGCMUtilities;
import com.lordalix.manitrust.utils.svUtils;

import java.io.File;
import java.util.Date;

/**
 * Extends the image-menu template; grid slots are filled by index through the inherited
 * setButtonText, and taps arrive through the public View-taking click handlers below.
 */
public class svMainMenuAdmin  extends svOptionTemplateImageMain {
	/**
	 * Self-reference handed to the GCM, server-log and logout helpers; it is assigned in onCreate
	 * before RegisterGCMService and startServerLog read it, including from the background thread.
	 */
	svMainMenuAdmin gMainMenuAdminActivity ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so inherited code running during that call already sees
		// it set.
		gMainpage=true;
		super.onCreate(savedInstanceState);
		// Every method here opens this same preferences file, which is where the user code,
		// profile fields and server version are kept.
		SharedPreferences prefs = this.getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE) ;

		TextView lHeader1 = (TextView) findViewById(R.id.txtheader1);
		lHeader1.setText("Data");

		TextView lHeader2 = (TextView) findViewById(R.id.txtheader2);
		lHeader2.setText("Network");

		TextView lHeader3 = (TextView) findViewById(R.id.txtheader3);
		lHeader3.setText("Social Media");

		TextView lHeader4 = (TextView) findViewById(R.id.txtheader4);
		lHeader4.setText("Tools");


		String lLastUpdate = "0";
		String lSharedVersion = "0.0";
		String lSharedType = null;

		if (prefs != null){
			// A missing server version defaults to "-1", which the check below treats as "no newer
			// version" and so leaves the full menu enabled.
			lSharedVersion = prefs.getString("srvversion","-1");
			lLastUpdate = prefs.getString("lastupdatelogin","0");
			lSharedType = prefs.getString("type", "error");
		}




		gMainMenuAdminActivity = this;
		String version = "na";
		try {
			PackageInfo lPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			version = lPackageInfo.versionName;


		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Double lCurrentVersion=0.0;
		double lSharedV=0.0;
		// Both values are parsed in one try, so a failure on the first leaves both at 0.0; for
		// example, version name "na" gives 0.0 versus 0.0, which keeps the full menu. With
		// installed "1.2" and stored "1.5", the locked branch is taken.
		try{
			lCurrentVersion = Double.parseDouble(version);
			lSharedV = Double.parseDouble(lSharedVersion);
		}catch(Exception lExc){

		}

		if ((lSharedV < 0) || (lSharedV <= lCurrentVersion)) {

		}

		if(lSharedType.contains("Flexi")){



		}else if(lSharedType.contains("VM")){



		}
		long secs = (new Date().getTime())/1000;
		double timeSinceUpdate = secs - Long.parseLong(lLastUpdate) ;



		gMainMenuAdminActivity = this;
		// Server reports a newer version than the installed one: disable the menu
		if (!(lSharedV < 0) && !(lSharedV <= lCurrentVersion)) {









			// In this branch only slot 13 (Tools) is passed true; the remaining slots are passed
			// false.
			setButtonText(1, "Visits", false, R.drawable.currentlocation);
			setButtonText(2, "View", false, R.drawable.currentlocation);
			setButtonText(3, "Forward", false, R.drawable.stock);
			setButtonText(4, "Tools", false, R.drawable.settings);
			setButtonText(5, "Messenger", false, R.drawable.message);
			setButtonText(6, "Logout", false,R.drawable.logout);
			setButtonText(7, "Logout", false,R.drawable.logout);
			setButtonText(8, "Logout", false,R.drawable.logout);
			setButtonText(9, "Logout", false,R.drawable.logout);
			setButtonText(13, "Tools", true,R.drawable.settings);
			setButtonText(11, "Logout", false,R.drawable.logout);
			setButtonText(12, "Logout", false,R.drawable.logout);



			try {
				TextView lMessageBox = (TextView) findViewById(R.id.txtSelector);




				// Wrapped in a try so a layout without this view does not stop onCreate.
				lMessageBox.setText("This version is no longer supported." +
						"Upgrade from Playstore");


			} catch (Exception lEx) {

			}



		} else {

			// Each slot index matches the number in an R.id.btn_option_template_ id handled by
			// onStockMainClick, for example 13 to Tools and 16 to Logout.
			setButtonText(1, "Register", true, R.drawable.register);
			setButtonText(2, "Initiatives", true, R.drawable.salesmarket);
			setButtonText(3, "Donate", true, R.drawable.donate);
			setButtonText(4, "About Us", true, R.drawable.aboutcolor);
			setButtonText(5, "Events", true, R.drawable.events);
			setButtonText(6, "Workshop", true, R.drawable.workshop);
			setButtonText(7, "Feedback", true,R.drawable.feedbackcolor);
			setButtonText(8, "Contact Us", true,R.drawable.contact);
			setButtonText(9, "Twitter", true,R.drawable.twitter);
			setButtonText(10, "Facebook", true,R.drawable.facebook);
			setButtonText(11, "News", true,R.drawable.newscolor);
			setButtonText(12, "Web", true,R.drawable.web);
			setButtonText(13, "Tools", true,R.drawable.toolscolor);
			setButtonText(14, "Upgrade", true,R.drawable.playstore);
			setButtonText(15, "Message", true,R.drawable.messagecolor);
			setButtonText(16, "Logout", true,R.drawable.shutdown);


			 String lSharedName = null;


			String lSharedOutletCode = null;

			if (prefs != null) {
				lSharedName = prefs.getString("name",
						"error");
				lSharedOutletCode = prefs.getString("outletcode",
						"error");

			}

			// GCM registration and the server log only happen on the supported-version path.
			RegisterGCMService();
			startServerLog();



			String lSharedCode = null;
			String lSharedOutletName = null;
			String lSharedMobile = null;
			if (prefs != null) {
				lSharedCode = prefs.getString("code",
						"error");
				prefs.getString("internaltype",
						"error");
				lSharedName = prefs.getString("name",
						"error");
				lSharedOutletCode = prefs.getString("outletcode",
						"error");
				lSharedOutletName = prefs.getString("outletname",
						"error");
				lSharedMobile = prefs.getString("mobile", "error");
			}


			TextView lProfileText = (TextView) findViewById(R.id.txt_option_text);

			// For name "Ann", code "A1", outlet "North"/"N7" and mobile "555" this gives "Ann -
			// A1", "North - N7", "Mobile : 555" and the version, one per line; the outlet line is
			// dropped when the outlet name equals "na" in any case.
			String lProfile = lSharedName + " - " +
					lSharedCode + "\n";
			if (lSharedOutletName.compareToIgnoreCase("na") != 0) {
				lProfile += lSharedOutletName + " - "
						+ lSharedOutletCode + "\n";
			}

			lProfile += "Mobile : " + lSharedMobile + "\n";
			lProfile += "Version : "+ version + "\n";
			lProfileText.setText(lProfile);


		}


	}


	private void startServerLog() {

		SharedPreferences lPref = this.getSharedPreferences(
				"com.lordalix.manitrust.app",
				Context.MODE_PRIVATE);

		// saveServerLog runs on its own thread, so onCreate returns without waiting for it.
		Thread t = new Thread(new Runnable() {
			public void run() {

				startTimerService();

			}
		});
		t.start();


	}




	public void onImageMainClick(View view) {

		SharedPreferences lPref = this.getSharedPreferences(
				"com.lordalix.manitrust.app", Context.MODE_PRIVATE);
		String lSharedCode = null;


		if (lPref != null) {
			lSharedCode = lPref.getString("code", "error");
		}
		super.onAttachedToWindow();

		// The file name uses the stored user code, or "error" when none is stored, the same name
		// the camera and gallery paths write to.
		String lImageName = "profile"+lSharedCode+".jpg";
		showLargeImage(svFileSystem.getFullPath(lImageName));
	}

	public void onUpdateMainClick(View view) {
		// Opens the store listing for this package in whatever app handles the link.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://play.google.com/store/apps/details?id=com.lordalix.manitrust")));
	}



	private void showLargeImage(String pPath){

		Uri lImageUri = Uri.parse("file://"+pPath);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(lImageUri, "image/*");
		startActivity(intent);

	}



	public void RegisterGCMService() {

		// The activity is passed both as the context and as the second argument the helper
		// expects.
		svGCMUtilities.RegisterGCMService(gMainMenuAdminActivity,gMainMenuAdminActivity);

	}

	public void startTimerService() {


		// Called from the thread started in startServerLog, not on the UI thread.
		svMobileServer.saveServerLog(gMainMenuAdminActivity);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	public void onStockMainClick(View view) {

		super.onAttachedToWindow();
		int id = view.getId();

		// Dispatches on the tapped view's id; any id not listed reaches default and does nothing.
		switch (id) {
			case R.id.btn_option_template_13: //TOOLS
				Intent lIntent;

				lIntent = new Intent(this, svOptionsMenu.class);
				startActivity(lIntent);
				break;
			case R.id.btn_option_template_15: //Messenger




				lIntent = new Intent(this, svMessengerMenu.class);
				startActivity(lIntent);





				break;
			case R.id.btn_option_template_11: //NEWS
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(svServerPaths.APP_NEWS_URL)));
				break;
			// Clears the session through the helper, opens the login screen, then finishes this
			// activity so Back does not return to the menu.
			case R.id.btn_option_template_16: //Logout
				svUtils.logoutFromSystem(gMainMenuAdminActivity) ;
				lIntent = new Intent(this,
						   svLoginScreen.class);
				startActivity(lIntent);
				finish();
				break;
				// The profile image shares this handler and opens the camera/gallery chooser.
				case R.id.img_option_imageviewt: //Profile image
				selectImage();
				break;
			case R.id.btn_option_template_14: //Upgrade
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(svServerPaths.APP_PLAYSTORE_URL)));
				break;
			case R.id.btn_option_template_9: //Twitter
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(svServerPaths.APP_TWITTER_URL)));
				break;
			case R.id.btn_option_template_12: //WEB
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(svServerPaths.APP_WEBSITE_URL)));
				break;
			case R.id.btn_option_template_10: //FB

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(svServerPaths.APP_FACEBOOK_URL)));
				break;
			default:

				break;

		}//Switch

	}// Onstockclick

	/**
	 * Same steps as the Logout case in onStockMainClick, exposed for callers outside the switch.
	 */
	public void LogoutFromMain() {
		svUtils.logoutFromSystem(gMainMenuAdminActivity) ;
		Intent lIntent = new Intent(this,
				   svLoginScreen.class);
		startActivity(lIntent);
		finish();


	}// Logout from Main


	private void selectImage() {
		SharedPreferences lPref = this.getSharedPreferences(
				"com.lordalix.manitrust.app", Context.MODE_PRIVATE);
		// Read once and captured by the dialog listener, so the camera target name is fixed when
		// the dialog opens.
		final String lSharedCode = lPref.getString("code", "error");
		final CharSequence[] lFinaloptions = {"Take Photo", "Choose from Gallery","Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(lFinaloptions,
				new DialogInterface.OnClickListener() {@Override
				public void onClick(DialogInterface dialog, int item) {
					// Options are matched by their label text, so these strings must stay
					// identical to the ones in the option array.
					if (lFinaloptions[item].equals("Take Photo")) {

						final String lfilename = svFileSystem.getFullPath("profile"+lSharedCode+".jpg");
						Intent intent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes straight to the profile file, so result code 1 only
						// needs that path afterwards.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(lfilename)));
						startActivityForResult(intent, 1);
					} else if (lFinaloptions[item].equals("Choose from Gallery")) {

						Intent intent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Request code 2 marks a gallery pick, whose content URI onActivityResult
						// turns into a file path.
						startActivityForResult(intent, 2);

					} else if (lFinaloptions[item].equals("Cancel")) {
						dialog.dismiss();
					}







				}


				});
		builder.show();
	}






	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		ImageView imageView = (ImageView) findViewById(R.id.img_option_imageviewt);
		SharedPreferences lPref = this.getSharedPreferences(
				"com.lordalix.manitrust.app", Context.MODE_PRIVATE);
		String lSharedCode = null;
		lSharedCode = lPref.getString("code", "error");
		String lfilename="";
		if (resultCode == RESULT_OK) {
			// Cancelled or failed results skip everything, leaving the current image and profile
			// file untouched.
			if (requestCode == 1) {

				lfilename = svFileSystem.getFullPath("profile"+lSharedCode+".jpg");

			}else if (requestCode == 2) {

				// The picked item's content URI is looked up for its DATA column to get a file
				// path that BitmapFactory can read.
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				// No cursor, no row or no DATA column leaves lfilename empty, so nothing is shown.
				Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
				if (c != null) {
					int columnIndex = c.getColumnIndex(filePath[0]);
					if (c.moveToFirst() && columnIndex >= 0) lfilename = c.getString(columnIndex);

					c.close();
				}
			}

			// A 320 by 240 target keeps the on-screen bitmap small; an empty or unreadable path
			// makes the decode return null, and nothing is shown or copied.
			Bitmap thumbnail= decodeSampledBitmap(lfilename,320,240);

			if (thumbnail != null) {
				imageView.setImageBitmap(thumbnail);
				// Only gallery picks are copied into the profile file, because camera shots were
				// already saved there.
				if (requestCode == 2) {
					String lProfileFilename = svFileSystem.getFullPath("profile"+lSharedCode+".jpg");

					svFileSystem.copyFile(lfilename,
							lProfileFilename);
				}

				imageView.setImageBitmap(thumbnail);

			}
		}

		} //OnActivity Result

	/**
	 * Decodes in two passes: a bounds-only pass to read the size, then a real decode at the
	 * power-of-two scale from calculateInSampleSize.
	 */
	public static Bitmap decodeSampledBitmap(String pPath,
											 int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(pPath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pPath, options);
	}

	/**
	 * Returns the largest power of two that keeps the halved width and height at or above the
	 * requested size; 1 means full size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For a 2000 by 1500 image and a 320 by 240 target, the halves are 1000 and 750: 1 doubles
		// to 2, 2 doubles to 4, and at 4 the height test 187 < 240 stops the loop, so 4 gives a
		// 500 by 375 bitmap.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power
			// of 2
			// and keeps both
			// height and width larger than the requested height and
			// width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	@Override
	public void onBackPressed() {
		// Calls finish without super, so Back simply closes this menu.
		finish();
	}
	
	
	
}
