/*
 * A screen that fetches a list of types from a spreadsheet feed on a background thread, lets the
 * user tap one, and on Next saves the chosen name and opens the camera. loadData fills
 * gHeaderValues and gStringValues, and only then posts message 4. Handler case 4 reads those lists
 * to build the selectable rows, and startDataupdate reads them again to find the tapped row's
 * name. The photo path is built in startCameraIntent and rebuilt the same way in onActivityResult,
 * which compresses the image and hands the path to svCameraActivityVM.
 */
package com.lordalix.manitrust.vm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.template.svTemplatizedInput2Column;
import com.lordalix.manitrust.utilities.svFileSystem;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class svVMSubCategory extends svTemplatizedInput2Column {
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	String gOutletName, gOutlet;
	int gPos, gPos2;
	boolean gIsAdding;
	svVMSubCategory gUpdateActivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		createMessageHandler();	
		mMessenger = new Messenger(gMessageHandler);	

		gIsAdding=false;
		bAllowGallery = false;
		gUpdateActivity = this;
		// Get Data from sharedpreferences if earlier selected..
		SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app",MODE_PRIVATE);
		// Positions reset to -1 on every start, a recreated one included, since the list is
		// built anew. This means no row counts as chosen until one is tapped.
		gPos = -1;
		gPos2 = -1;
		gHeaderValues.clear();
		gStringValues.clear();
		if (prefs!=null){
			prefs.getString("type", "error");
			prefs.getString("code", "error");
		}
		TextView lViewText = (TextView) findViewById(R.id.TextView01);
		lViewText.setVisibility(View.GONE);
		
		EditText lCodeBox = (EditText) findViewById(R.id.txt_outlet_code);
		lCodeBox.setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_stock_update)).setText("Next");
		((Button) findViewById(R.id.btn_stock_update)).setEnabled(false);
		// Next stays disabled until handler case 4 has built the list, so a tap cannot reach
		// startDataupdate before the lists are filled.
		startDataLoading();
	}

	private void startDataLoading(){
		final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");	
		progressDialog.show();

		// Loading runs off the UI thread, so loadData reaches the views only through
		// sendhandlerMessage and the handler.
		Thread t =new Thread(new Runnable() {
			public void run() {				

				loadData();
				// loadData catches every exception itself, so the dialog is dismissed whether the
				// fetch worked or failed.
				progressDialog.dismiss();
			}
		});
		t.start();
	}

	private void loadData(){
		try {		
			SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app",MODE_PRIVATE);
			int lPos =-1;
			if (prefs!=null){
				prefs.getString("code", "error");
				lPos=prefs.getInt("VMCATPOS",-1);
				prefs.getString("VMMAINCATEGORY", "error");
			}
			svGoogleTokenServer lToeknServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
			sendhandlerMessage(1, "Fetching data.. ");
			String lSheetURL =svServerPaths.getVMCodes(gUpdateActivity); 
			// The feed index comes from the saved category position plus two. For example,
			// VMCATPOS 0 turns "1/private/full" into "2/private/full", while the default -1 leaves
			// "1" as it is.
			lSheetURL = lSheetURL.replace("1/private/full", (lPos+2)+"/private/full");
			// Status 1 means data arrived, 2 means none was found, and 0 means no connection; any
			// other value counts as a failure.
			int lStatus = lToeknServer.getDatafromServer(lSheetURL,
					"",  gHeaderValues, gStringValues, "",false);					

			if (lStatus==1)
			{
				sendhandlerMessage(1, "Data Received ");
				// Only this branch posts message 4, so the list is built, and Next enabled, only
				// when the server returned data.
				sendhandlerMessage(4,"Please enter details and press update.");	
			}else if (lStatus==2)
			{
				sendhandlerMessage(1, "No Data Found.");		
				sendhandlerMessage(3, "");
			}else if (lStatus==0)
			{
				sendhandlerMessage(1, "Could Not Connect.");		
				// The handler has no case for 5, so after a failure Next stays disabled.
				sendhandlerMessage(5,"");	
			}else 
			{
				sendhandlerMessage(1, "Unable to Fetch Data.");		
				sendhandlerMessage(5,"");
			}			
		} catch (final Exception e) {
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");		 
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler(){
		// The msg.arg1 values used here are: 1 for status text, 2 and 9999 for a dialog, 3 to hide
		// Next when there is no data, 4 for building the selection list. Any other value is dropped.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String lStatus;
				Bundle lData = msg.getData();
				switch (msg.arg1) {
				case 1:
					lStatus = lData.getString("message");
					sendStatusMessage(lStatus);
					break;
				case 2:
					svUtils.dialogBoxNormal(gUpdateActivity,lData.getString("message"));
					break;
				case 3:
					((Button) findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);
					break;
				case 4:
					// The flat value list holds one row after another, each row
					// gHeaderValues.size() entries long. For example, 3 headers and 12 values give
					// 4 rows, and their names are taken from indices 0, 3, 6 and 9.
					int lSize = gStringValues.size()/(gHeaderValues.size());
					String[] lNameList = new String[lSize];
					int lIndex = 0;
					for (int j=0;j<lSize;j++){												    							
						lNameList[j] = gStringValues.get(lIndex);
						lIndex+=gHeaderValues.size();
					}
					addInputRowList("ComboR", "Type", lNameList, "Type");						
					ListView lListView = (ListView) gUpdateActivity.findViewById(102);
					lListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {							
						@Override
						public void onItemClick( AdapterView<?> parent, View v,
								int position, long id) {
							// Only the tapped position is kept; startDataupdate turns it into a
							// name when Next is pressed.
							gPos=position;							
						}												
					});		
					((Button) findViewById(R.id.btn_stock_update)).setEnabled(true);
					break;
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity,lData.getString("message"));
					break;
				default:
					break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int id = view.getId();
		// Clicks within 4000 ms of the last one accepted are dropped, which blocks double taps on
		// Next.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 4000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (id) {
		case R.id.btn_stock_update: 
			// startDataupdate runs synchronously on the UI thread, so the flag is set only for the
			// length of that call.
			if (!gIsAdding){
				gIsAdding=true;
				startDataupdate();
				gIsAdding=false;
			}
			break;
		}
	}

	private void startDataupdate(){
		try {				
			SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app",MODE_PRIVATE);
			if (prefs!=null){
				prefs.getString("code", "error");
			}

			// Each row spans gHeaderValues.size() entries; the first one is the shown name
			String lCategory = gStringValues.get(gPos * gHeaderValues.size());				
			// The chosen name is saved before the camera opens, so the next screen can read it. If
			// gPos is still -1, the lookup throws and the catch ends the update without opening
			// the camera, asking for a row.
			SharedPreferences.Editor editor = prefs.edit();					             
			editor.putString("VMSUBCATEGORY", lCategory);
			// commit writes synchronously, so the value is on disk before the camera activity
			// starts.
			editor.commit();

			startCameraIntent(0);

		} catch (Exception e) {
			sendhandlerMessage(1, "Select Type.");
		}
	}

	@Override
	protected void onDestroy() {			
		super.onDestroy();		
		mMessenger = null;
	}

	public void startCameraIntent(int pStatusIndex)	{
		Uri lCameraPath;		
		File lDirectory = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
		if (lDirectory == null){
			sendhandlerMessage(1, "Error getting Directory.Memory Card Problem.");
			return;
		}	
		try{
			String mediaStorageDir= lDirectory.getPath();					         											
			// The name depends only on the date, so every capture on the same day uses the same
			// file. onActivityResult rebuilds it with the same pattern, and the two must stay in
			// step.
			String timeStamp =new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			lCameraPath=Uri.fromFile(new File(mediaStorageDir + File.separator + timeStamp+".jpg"));
		}catch (Exception e) {
			sendhandlerMessage(1, "Memory card path not accessible."+e.getMessage());
			return;
		}		
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, lCameraPath);
		// Request code 3 is the one onActivityResult matches.
		startActivityForResult(cameraIntent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent pIntent) {
		Intent lIntent;
		String mediaStorageDir;
		switch (requestCode) {
		case 3 :
			// A cancelled or failed capture falls through without a message, leaving the user on
			// this screen.
			if (resultCode == RESULT_OK ) {
				long lheight =0;
				String lCameraPath;
				sendhandlerMessage(1, "Extracting Path.");
				// The path is rebuilt rather than carried over from startCameraIntent, so it
				// depends on the same directory and date as when the camera opened.
				File lDirectory = svFileSystem.createDirectoy(svFileSystem.gGLOBALDIRECTORYNAME);
				if (lDirectory == null){
					sendhandlerMessage(1, "Error getting Directory.Memory Card Problem.");
					return;
				}	
				try{
					mediaStorageDir= lDirectory.getPath();
					String timeStamp = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
					lCameraPath=mediaStorageDir + File.separator + timeStamp+".jpg";
				}catch (Exception e) {
					sendhandlerMessage(1, "Memory card path not accessible."+e.getMessage());
					return ;
				}
				sendhandlerMessage(1, "Compressing File.");
				int lResolution = 2;

				lheight=svUtilities.decodeFile(lCameraPath,lResolution);

				// A height of 0 from decodeFile stops the flow before the next screen opens, with
				// a hint to lower the camera resolution.
				if (0==lheight){
					sendhandlerMessage(1, "Big Image.Change Camera resolution manually to 640X480");
					return;
				}
				sendhandlerMessage(1, "File Compressed.Processing...");
				lIntent = new Intent(this, svCameraActivityVM.class);							
				// The next screen gets the file path itself; the chosen type reaches it through
				// the VMSUBCATEGORY preference saved earlier.
				lIntent.putExtra("CameraPath", lCameraPath);								
				startActivity(lIntent);				
			}
			break;
		}
	}
}
