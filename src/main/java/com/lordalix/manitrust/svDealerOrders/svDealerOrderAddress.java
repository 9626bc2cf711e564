/*
 * Worker threads fetch spreadsheet rows through svGoogleTokenServer, and the UI thread shows them.
 * onCreate checks location first, then sets up empty spinners, and reads TargetView from the
 * intent or from saved state. The outlet button starts a worker that posts the distributor list
 * and then runs the outlet lookup on that same thread. A distributor selection starts another
 * worker that rebuilds the micro distributor list. Spinner contents change only through numbered
 * messages sent to gMessageHandler, and results pass to the next screen through the shared
 * preferences.
 */
package com.lordalix.manitrust.svDealerOrders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.hr.svACCLife;
import com.lordalix.manitrust.outlets.svMarkStore;
import com.lordalix.manitrust.outlets.svTagLocation;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.stock.svCaptureStock;
import com.lordalix.manitrust.svLocation.svLocationAddressDefault;
import com.lordalix.manitrust.userdata.svGPSData;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;
import com.lordalix.manitrust.visits.svVisit;
import com.lordalix.manitrust.vm.svVMPhotoUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen that checks location settings, fills the distributor and micro distributor spinners for
 * the signed-in code, looks up an outlet by code, and then opens the next screen based on
 * department, internal type and TargetView. All shared values go through the
 * "com.lordalix.manitrust.app" preferences.
 */
public class svDealerOrderAddress extends svLocationAddressDefault 
{
	
	/**
	 * Flat cell values from the last shared fetch, read row by row as the loops below do: with
	 * gHeaderValues giving the column count, row r, column c sits at r*columns+c. The distributor
	 * fetch fills it, and the outlet lookup that follows on the same worker reads it.
	 */
	List<String> 								gStringValues				= new ArrayList<String>();
	/**
	 * Only its size is used here, as the column count for gStringValues.
	 */
	List<String> 								gHeaderValues 				= new ArrayList<String>();
	/**
	 * Message 33 later puts a new adapter on the micro distributor spinner, and from then on
	 * mMDistAdapter is no longer the one shown.
	 */
	ArrayAdapter<String>	mDistAdapter,mMDistAdapter;

	/**
	 * Chooses the follow-up screen in showLastVisits: Visit, Stock or Tagging, compared ignoring
	 * case.
	 */
	String 										gTargetView;
	/**
	 * Lets the anonymous Runnable and Handler classes reach the activity, since inside them this
	 * means the inner object.
	 */
	svDealerOrderAddress 								mCurrentActivity;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_dealerselecttype);
		mCurrentActivity=this;
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		// If either location check fails, only a dialog shows, and neither spinner gets an adapter
		// or a selection listener.
		if (!getGPSEnabled())
		{
			svUtils.dialogBox(this, "Please Switch on your GPS.", 2);
		}
		else
		{
			
			if (!getNWGPSEnabled())
			{
				svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.", 2);
			}
			else
			{
				WifiManager	wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		        if(!wifi.isWifiEnabled()) {
		            wifi.setWifiEnabled(true);
		        }
		        // A fresh launch reads TargetView from the intent extras, and a recreated activity
		        // takes the value onSaveInstanceState stored.
		        if (savedInstanceState == null) 
				{
				    Bundle extras = getIntent().getExtras();
				    gTargetView= extras.getString("TargetView");
				} 
				else 
				{
					gTargetView= savedInstanceState.getString("TargetView");
				}
		        refreshGPS();
		        displayGPSParams();
		        
		        // The PJP spinner starts empty, and message 5 appends entries to it.
		        Spinner lPJPSpinner				= (Spinner)		findViewById(R.id.spin_pjpvalues);
			    ArrayList<String> lPJPList 			= new ArrayList<String>();
			    ArrayAdapter<String>	lPJPAdapter	= new ArrayAdapter<String>	(this,R.layout.sv_layout_attendance_report_listview_row,lPJPList);
			    lPJPSpinner.setAdapter(lPJPAdapter);
			    
			    Button	lButton			= (Button) 	findViewById(R.id.btn_next_step);
				lButton.setText("Next");
						
				Button	lButtonDist			= (Button) 	findViewById(R.id.btn_select_dist);
				lButtonDist.setText("Continue");
				findViewById(R.id.tableRowCommands2).setVisibility(View.GONE);

				Spinner spinnerDist					= (Spinner)		findViewById(R.id.spin_mark_distributor);
				Spinner spinnerMDist				= (Spinner)		findViewById(R.id.spin_mark_mdistributor);
			    ArrayList<String> lDistList 			= new ArrayList<String>();
			    ArrayList<String> lMDistList 			= new ArrayList<String>();
				mDistAdapter	= new ArrayAdapter<String>	(this,R.layout.sv_layout_attendance_report_listview_row,lDistList);
				mMDistAdapter	= new ArrayAdapter<String>	(this,R.layout.sv_layout_attendance_report_listview_row,lMDistList);
				
				spinnerDist.setAdapter(mDistAdapter);
				spinnerMDist.setAdapter(mMDistAdapter);
		        // Every distributor selection rebuilds the micro distributor list for that entry.
		        spinnerDist.setOnItemSelectedListener( new svDistSelector());
				
				Button	lButtonOutlet		= (Button) 	findViewById(R.id.btn_select_Outlet);
				
				lButtonOutlet.setVisibility(View.GONE);
		}
		}
	}
	
   	 @Override
   	    public void onSaveInstanceState(Bundle savedInstanceState) 
   	 {
   	 	savedInstanceState.putString("TargetView", gTargetView);
   	 	super.onSaveInstanceState(savedInstanceState);
   	 }
   	 
   	/**
   	 * Shared click handler for the screen's buttons. A press less than 1000 ms after the last
   	 * accepted one is dropped: with the last press at 5.0 s, a press at 5.4 s is ignored and
   	 * mLastClickTime stays 5.0 s. The PJP and distributor buttons take the same path.
   	 */
   	public void OnMarkStoreOptions(View v)
	{
		super.onAttachedToWindow();
		int id = v.getId();
		if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) 
		{
			mLastClickTime 				= SystemClock.elapsedRealtime();
			switch (id)
			{
				case R.id.btn_refresh:
											refreshGPS();
											break;
				case R.id.btn_select_pjp:
											selectviaPJP();
											break;
				case R.id.btn_select_dist:
											selectviaPJP();
											break;
				case R.id.btn_select_Outlet:
											// Starts the distributor fetch, and its worker then
											// runs getoutletSelection.
											InitializeDistList("");
											break;
												
			}
		}
	}
   	 
	void selectviaPJP()
	{
		SharedPreferences 	prefs				= this.getSharedPreferences ("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
		String 				lSharedCode			= prefs.getString("code", "error");
		// Code 36 skips every location check and opens svACCLife directly.
		if (lSharedCode.compareToIgnoreCase ("36")==0)
		{
				Intent lIntent = new Intent(this, svACCLife.class);
				startActivity(lIntent);
				finish();
				return;
		}
		
   	 Thread t;
     t = new Thread(new Runnable()
     {
         public void run()
         {
			 boolean lMock =svUtils.isMockSettingsON(mCurrentActivity);
				if (lMock)
				{
					// Check failures come back to the UI thread as message 17, which shows a
					// dialog.
					sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
				}
				else
				{
					if (!getNWGPSEnabled())
					{
						sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
					}
					else
					{
						svGPSData lGPSdata = new svGPSData();
						getGPSLocation(lGPSdata);
						SharedPreferences 	prefs	= getSharedPreferences ("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
						SharedPreferences.Editor 				editor 	= prefs.edit();
						editor.putString("Latitude", 	""+lGPSdata.getLatitude()); 
						editor.putString("Longitude", 	""+lGPSdata.getLongitude()); 
						editor.putString("Accuracy", 	""+lGPSdata.getAccuracy()); 
						editor.commit();
						// Called on the worker thread after one GPS fix has been stored.
						showMarkStore("");
					}
				}
         }});
      t.start();     
	}

	/**
	 * Takes a second GPS fix, which replaces the coordinates selectviaPJP just stored under the
	 * same keys, saves the address text shown on screen, and opens svVisit. pOutlet is not read.
	 */
	void showMarkStore(String pOutlet)
	{
		svUtilities.getDay();
		svUtilities.getMonth ();
		svUtilities.getYear();
		svGPSData lGPSdata	= new svGPSData();
		getGPSLocation(lGPSdata);
		TextView lText				= (TextView) findViewById(R.id.txt_mark_address);
		String lAddress	= lText.getText().toString();
		
		SharedPreferences 	prefs	= this.getSharedPreferences ("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor 				editor 	= prefs.edit();
		editor.putString("Latitude", 	""+lGPSdata.getLatitude()); 
		editor.putString("Longitude", 	""+lGPSdata.getLongitude()); 
		editor.putString("Accuracy", 	""+lGPSdata.getAccuracy()); 
		editor.putString("Address", 	lAddress); 
		editor.commit();

		{
			Intent lIntent = new Intent(this, svVisit.class);
			startActivity(lIntent);
			finish();		
		}
	}

	/**
	 * VM and LM internal types always go to the outlet list in svVMPhotoUpdate, whatever
	 * TargetView holds. Other types branch on TargetView.
	 */
	void showLastVisits(String pOutlet)
	{
		SharedPreferences 	prefs			= this.getSharedPreferences ("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
		String 				lSharedType		= prefs.getString("internaltype", "error");
		
		if (lSharedType.compareToIgnoreCase("VM")==0 || lSharedType.compareToIgnoreCase("LM")==0)
		{
				Intent lIntent = new Intent(this, svVMPhotoUpdate.class);
				lIntent.putExtra("Book", "outletmaster");
				lIntent.putExtra("Sheet", "data");
				// This evaluates to the query tl=, with nothing after the equals sign.
				lIntent.putExtra("Query", "TL".toLowerCase()+"=");
				lIntent.putExtra("Columnvalues", "");
				lIntent.putExtra("Selector", "Name ");
				lIntent.putExtra("Title", "Outlet List");
				startActivity(lIntent);
				finish();
		}
		else
		{		
		if(gTargetView.compareToIgnoreCase("Visit")==0)
		{
			Intent lIntent = new Intent(this, svLastVisits.class);
			lIntent.putExtra("Book", "outletvisitsdata");
			lIntent.putExtra("Sheet", "data");
			// For example, outlet A123 gives the query outletcode=A123.
			lIntent.putExtra("Query", "outletcode="+pOutlet);
			lIntent.putExtra("Columnvalues", "Outlet Code,Outlet Name,Designation,NAME,Visit Date");
			startActivity(lIntent);
			
		}
		else if (gTargetView.compareToIgnoreCase("Stock")==0)
		{
			Intent lIntent = new Intent(this, svCaptureStock.class);
			startActivity(lIntent);
		}
		else if (gTargetView.compareToIgnoreCase("Tagging")==0)
		{
			Intent lIntent = new Intent(this, svTagLocation.class);
			lIntent.putExtra("MarkType", "TagLocation");
			startActivity(lIntent);
		}
		// Finishes even when TargetView matches none of the three values, and then no new screen
		// opens.
		finish();
		}
	}
	/**
	 * Department 2 path: passes the outlet code to svTrainingVisit as its query.
	 */
	void showTrainingVisits(String pOutlet)
	{
		Intent lIntent = new Intent(this, svTrainingVisit.class);
		lIntent.putExtra("Query", "outletcode="+pOutlet);
		startActivity(lIntent);
		finish();
	}
	/**
	 * Runs on the InitializeDistList worker after the distributors have been posted. What it does
	 * depends on the outlet button's label. While the label is I Know the Outlet Code, with a
	 * trailing space, it only asks the handler to switch to code entry. Once the label is Get
	 * Outlet Details, it performs the lookup. Any other label does nothing.
	 */
	void getoutletSelection()
   	 {
			boolean lMock =svUtils.isMockSettingsON(mCurrentActivity);
			if (lMock)
			{
				sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
			}
			else
			{
				if (!getNWGPSEnabled())
				{
					sendhandlerMessage(17, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
				}
				else
				{
					svGPSData lGPSdata = new svGPSData();
					getGPSLocation(lGPSdata);
					Button lButton					= (Button) 		findViewById(R.id.btn_select_Outlet);
					String lText=lButton.getText().toString();
					if (lText.compareToIgnoreCase("I Know the Outlet Code ")==0)
					{
						sendhandlerMessage(3, "");
					}
					else if (lText.compareToIgnoreCase("Get Outlet Details")==0)
					{
						EditText lEdit					= (EditText) 		findViewById(R.id.txt_outletcode);
						String lOutlet = lEdit.getText().toString();
						// Codes shorter than three characters are rejected before any request is
						// made; for example, 12 gives Enter Outlet Code.
						if (lOutlet.length()<3)
						{
							sendhandlerMessage(1, "Enter Outlet Code");
						}
						else
						{
	   						svGoogleTokenServer 	lToeknServer		= new svGoogleTokenServer (mCurrentActivity,mMessenger);
	   						sendhandlerMessage(1, "Fetching data.. ");
							// Backslashes are escaped before quotes, so the backslash added for a
							// quote is not escaped again. For example, input O"K becomes
							// outletcode="O\"K".
							String lQuery="outletcode=\""+lOutlet.replace("\\", "\\\\").replace("\"", "\\\"")+"\"";
							// numeric outlet codes are queried without quotes
							if (lOutlet.matches("[0-9]+"))
							{
								lQuery="outletcode="+lOutlet;
							}
							int lStatus =lToeknServer.getDatafromServer("https://spreadsheets.google.com/feeds/list/YOUR_OUTLET_SHEET_ID/1/private/full", lQuery,gHeaderValues, gStringValues, "",false);
							// Status 1 means rows came back and 2 means none matched. Any other
							// value is treated as a failure.
							if (lStatus==1)
								{
	   							String lDistributor = "";
	   							String lMDistributor = "";
									// When isTYPEISA is true, both distributor fields are stored
									// empty.
									if (!svServerPaths.isTYPEISA(mCurrentActivity))
									{
										// An empty spinner leaves its value empty.
										Spinner lDistSpinner 					= (Spinner) 		findViewById(R.id.spin_mark_distributor);
										if (lDistSpinner.getSelectedItem() != null) lDistributor=lDistSpinner.getSelectedItem().toString();
										Spinner lMDistSpinner 					= (Spinner) 		findViewById(R.id.spin_mark_mdistributor);
										if (lMDistSpinner.getSelectedItem() != null) lMDistributor=lMDistSpinner.getSelectedItem().toString();

									}
	   								SharedPreferences 	prefs		= getSharedPreferences ("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
									SharedPreferences.Editor 				editor 		= prefs.edit();
									// Indexes 0 and 1 are the first two columns of the first row,
									// stored as the outlet code and name.
									editor.putString("dooutletcode", gStringValues.get(0)); 
									editor.putString("dooutletname", gStringValues.get(1)); 
									editor.putString("dodistributor", lDistributor); 
									editor.putString("domicrodistributor", lMDistributor); 
									editor.putString("Latitude", 	""+lGPSdata.getLatitude()); 
									editor.putString("Longitude", 	""+lGPSdata.getLongitude()); 
									editor.putString("Accuracy", 	""+lGPSdata.getAccuracy()); 
									editor.commit();
									SharedPreferences 	prefs2			= mCurrentActivity.getSharedPreferences ("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
									// Department defaults to 0, so a missing value takes the
									// showLastVisits path.
									int	 lLocalDepartment=prefs2.getInt("department", 0);

									if(lLocalDepartment==2)
									{
										showTrainingVisits(gStringValues.get(0));
									}
									else
									{
									showLastVisits(gStringValues.get(0));
									}
								}
							else if (lStatus == 2)
							{
								sendhandlerMessage(1, "No Dealers Found");
							}
							else
							{
								sendhandlerMessage(1, "Unable to get data.");
							}
						}
					}
				}	   				
			}
   	 }
   	 
	/**
	 * Created during onCreate, so the handler runs on the main thread's looper. Every view change
	 * a worker asks for runs there, in the order the worker posted it.
	 */
	private void createMessageHandler() 
	{
		// msg.arg1 selects the action. Values 30, 31 and 5 append the "message" string to the
		// distributor, micro distributor and PJP spinners, 1 shows status, and 2 and 17 show a dialog.
		gMessageHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				Bundle lData = msg.getData();
				switch (msg.arg1)
				{
					case 1 : 		sendStatusMessage(lData.getString ("message"));
									break;
					case 2 :
					// Any exception thrown while showing the dialog is swallowed.
					case 17 : 		try
									{
										svUtils.dialogBoxNormal(mCurrentActivity,lData.getString ("message"));
									}
				 					catch(Exception e)
				 					{
				 						
				 					}
									break;
									
					case 33:
						// resets the micro distributor spinner to an empty list
						try
						{
							Spinner lMDistSpinner			= (Spinner) 	findViewById(R.id.spin_mark_mdistributor);	
							ArrayList<String> 	lMDistList	= new ArrayList<String>();
							ArrayAdapter<String>	lMDistAdapter = new ArrayAdapter<String>	(mCurrentActivity,R.layout.sv_layout_attendance_report_listview_row,lMDistList);
							// The new adapter replaces the old one, so later 31 messages reach it
							// through getAdapter rather than mMDistAdapter.
							lMDistSpinner.setAdapter(lMDistAdapter);
						}
						catch (Exception e)
						{
							System.out.println ("on query submit: ");
						}
						break;
					case 31: 	
								Spinner lMDistSpinner		= (Spinner) 	findViewById(R.id.spin_mark_mdistributor);	
								ArrayAdapter<String> lMDistAdapter	= (ArrayAdapter<String>)lMDistSpinner.getAdapter();
								lMDistAdapter.add(lData.getString("message"));
								break;
					case 30: 	
								Spinner lDistSpinner		= (Spinner) 	findViewById(R.id.spin_mark_distributor);
								try
								{
								ArrayAdapter<String> lDistAdapter	= (ArrayAdapter<String>)lDistSpinner.getAdapter();
								lDistAdapter.add(lData.getString("message"));
								}
								catch	(Exception e)
								{
								ArrayAdapter<String> lDistAdapter	= (ArrayAdapter<String>)lDistSpinner.getAdapter();
								lDistAdapter.add(lData.getString("message"));														                        

								}
								break;
					
					// Message 7 hides the PJP and distributor buttons, and message 6 relabels the
					// PJP button.
					case 7: Button	lButton2 = (Button) 		findViewById(R.id.btn_select_pjp);
							lButton2.setVisibility(View.GONE);
							Button	lButton3 = (Button) 		findViewById(R.id.btn_select_dist);
							lButton3.setVisibility(View.GONE);
							break;
							
					case 5: 	
								Spinner spinner						= (Spinner) 	findViewById(R.id.spin_pjpvalues);
								ArrayAdapter<String> lPJPAdapter		= (ArrayAdapter<String>)spinner.getAdapter();
								lPJPAdapter.add(lData.getString ("message"));
								break;
					case 6: Button	lButton4= (Button) 		findViewById(R.id.btn_select_pjp);
									lButton4.setText("Next Step");
									break;
					// Switches the screen to outlet-code entry. The new label makes the next
					// getoutletSelection take the lookup branch, and the rows for code, name and
					// both distributors become visible.
					case 3: Button	lButton5 = (Button) 		findViewById(R.id.btn_select_Outlet);
							lButton5.setText("Get Outlet Details");
							TableRow lRow					= (TableRow) 	findViewById(R.id.textViewOutletCode);	
							lRow.setVisibility(View.VISIBLE);
							TableRow lRow1					= (TableRow) 	findViewById(R.id.textViewOutletName1);	
							lRow1.setVisibility(View.VISIBLE);
							TableRow lRow2					= (TableRow) 	findViewById(R.id.rowDistributor);	
							lRow2.setVisibility(View.VISIBLE);
							TableRow lRow3					= (TableRow) 	findViewById(R.id.tableRowMDistributor);	
							lRow3.setVisibility(View.VISIBLE);
							break;
					// Shows the outlet name and opens svMarkStore while this screen stays open.
					case 4:Button	lButton6 = (Button) 		findViewById(R.id.btn_select_Outlet);
					lButton6.setText("Next Step");							
					TextView lText					= (TextView) 	findViewById(R.id.txt_outletname);	
					lText.setText(lData.getString ("message"));
					Intent lIintent = new Intent(mCurrentActivity, svMarkStore.class);
					mCurrentActivity.startActivity(lIintent);
					break;
					default:
					break;
						}
			
		 	}

		};
	}

	@Override
	protected void onDestroy() 
    {
   	 super.onDestroy();
   	 // From here on, svGoogleTokenServer instances that workers create receive null instead of the
   	 // messenger.
   	 mMessenger		= null;
	}
	
	/**
	 * Fetches the distributor rows for the signed-in code and type, posts them to the distributor
	 * spinner, then runs getoutletSelection on the same worker. When isTYPEISA is true, the fetch
	 * is skipped and the lookup runs directly. pFilter is not read.
	 */
	private void InitializeDistList(String pFilter)
	{
		Thread t;
	     t = new Thread(new Runnable()
	     {
	         public void run()
	         {
	        	
					
					if (!svServerPaths.isTYPEISA(mCurrentActivity))
	        	 {
	        		String					lInternalType	= null;
	        		String					lSharedCode		= null;
	        		SharedPreferences 		prefs			= getSharedPreferences ("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
					// Missing keys fall back to the text error, which goes into the query
					// unchanged.
					if 	(prefs!=null)  
					{
						lSharedCode		= prefs.getString("code", "error");
						lInternalType	= prefs.getString("type", "error");
					}
					// Both lists are emptied before the fetch, so the row count below covers only
					// this response.
					gHeaderValues.clear();
	       			gStringValues.clear();
	        		
	        		svGoogleTokenServer 	lTokenServer		= new svGoogleTokenServer (mCurrentActivity,mMessenger);
        			// For example, type TSM and code 42 give tsmid=42 and active="yes", with the
        			// cache name allDistr42.bin.
        			String	lQuery=lInternalType.toLowerCase()+"id="+lSharedCode+" and "+"active=\"yes\"";
        			String	lSheetURL="https://spreadsheets.google.com/feeds/list/YOUR_DISTRIBUTOR_SHEET_ID/1/private/full";
        			
        			int lStatus = lTokenServer.getDatafromServer(lSheetURL, lQuery, gHeaderValues, gStringValues,"allDistr"+lSharedCode+".bin",false);
        			// A failed fetch returns here, so getoutletSelection does not run.
        			if (lStatus!=1)
					{
						sendhandlerMessage(1, "Unable to get data.");
						return;
					}
					
					ArrayList<String > lDistList = new ArrayList<String>();
					
					// The row count is cells divided by columns: 8 cells with 4 headers gives 2
					// rows.
					int size=gStringValues.size()/gHeaderValues.size();		        		
	        		int x=0;
	        		int j=0;
	        		// skip an entry equal to the one added just before it
        			for( int i=0; i<size; i++)
        			{
        				// Each entry is column 1, column 0 and column 2 joined by --. The row D01,
        				// Alpha, yes, x becomes Alpha--D01--yes. InitializeMDistList later reads
        				// part 1 as the distributor code and part 2 as the flag.
        				String lToAdd=gStringValues.get(x+1)+"--"+gStringValues.get(x)+"--"+gStringValues.get(x+2);
        				// Only neighbours in feed order are compared, because sorting happens
        				// later, so equal entries that are not adjacent both stay. j always equals
        				// lDistList's size.
        				if (j>0 && lDistList.get(j-1).toString().compareToIgnoreCase(lToAdd)==0)
        				{
        					
        				}
        				else
        				{
        					lDistList.add(lToAdd);
        					j++;
        				}
        				x=x+gHeaderValues.size();
        			}
	        		// The list is sorted before posting, and the handler handles messages in the
	        		// order sent, so the spinner shows entries in sorted order.
	        		Collections.sort(lDistList);
	        			
	        		for(int i=0; i<lDistList.size(); i++)
	        		{
	        			
	        				sendhandlerMessage(30, lDistList.get(i).toString());
	        		}
	        		sendhandlerMessage(1, "Distributors retrieved.");
	        		
	       	 }
					// Runs for both types, outside the isTYPEISA check.
					getoutletSelection();
	         }});
	      t.start();
	}

	/**
	 * Runs on each distributor selection. It clears the micro distributor spinner and refills it
	 * according to the flag in the selected entry. A flag of yes lists the fetched micro
	 * distributors, hybrid puts a No Micro Distributor choice ahead of them, and any other value
	 * gives only that choice.
	 */
	private void InitializeMDistList(String pFilter)
	{
		Thread t;
	     t = new Thread(new Runnable()
	     {
	    	 
	         public void run()
	         {
	        	
					String					lInternalType	= null;
					String					lSharedCode		= null;
	        		SharedPreferences 		prefs			= getSharedPreferences ("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
					if 	(prefs!=null)  
					{
						lSharedCode		= prefs.getString("code", "error");
						lInternalType	= prefs.getString("type", "error");
					}

					// Posted first from this worker, so the handler clears the list before any 31
					// message from the same run adds to it.
					sendhandlerMessage(33, "");
					// Lists of this thread's own, so the distributor and outlet lookups, which run
					// at the same time, keep theirs.
					List<String> lHeaderValues = new ArrayList<String>();
					List<String> lStringValues = new ArrayList<String>();
					// Entries built by InitializeDistList split into name, code and flag, so index
					// 1 is the distributor code.
					String[] lDistEntries = ((Spinner) 	findViewById(R.id.spin_mark_distributor)).getSelectedItem().toString().split("--");
					if (lDistEntries.length>1)
					{
						@SuppressWarnings("unused")
						String lCode=lDistEntries[1];
					}
					boolean bIstsmasm=true;
					String	lQuery=lInternalType.toLowerCase()+"id="+lSharedCode;
					String	lSheetURL=	"https://spreadsheets.google.com/feeds/list/YOUR_MICRODISTRIBUTOR_SHEET_ID/1/private/full";
					// For example, entry Alpha--D01--yes with type TSM and code 42 gives
					// distributor=D01 and tsmid=42 and active="yes", with the cache name
					// allmicrod42D01.bin.
					lQuery="distributor="+lDistEntries[1]+" and "+lInternalType.toLowerCase()+"id="+lSharedCode+" and "+"active=\"yes\"";
					String lCache="allmicrod"+lSharedCode+lDistEntries[1]+".bin";
	        		svGoogleTokenServer 	lToeknServer		= new svGoogleTokenServer (mCurrentActivity,mMessenger);
	        		// The flag is checked before the request, so a distributor flagged neither yes
	        		// nor hybrid triggers no fetch.
	        		if (0!= lDistEntries[2].compareToIgnoreCase("yes") && 0!= lDistEntries[2].compareToIgnoreCase("hybrid"))
	        		{
	        			sendhandlerMessage(31, "No Micro Distributor");
						sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
						return;
	        		}
					int lStatus = lToeknServer.getDatafromServer(lSheetURL, lQuery, lHeaderValues, lStringValues,lCache,false);
					if (lStatus!=1)
					{
						// Status 2, meaning no matching rows, is reported as a success with only
						// the placeholder choice.
						if (lStatus==2)
						{
		        			sendhandlerMessage(31, "No Micro Distributor");
							sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
						}
						else
							sendhandlerMessage(1, "Unable to get data.");
						return;
					}
					
					
					ArrayList<String > lMDistList = new ArrayList<String>();
					
					int size=lStringValues.size()/lHeaderValues.size();		        		
	        		int x=0;
        			for( int i=0; i<size; i++)
        			{
        				if (bIstsmasm)
        				{
        					// bIstsmasm is always true here, so each entry is column 1--column 0,
        					// such as Beta--M07.
        					lMDistList.add (lStringValues.get(x+1)+"--"+lStringValues.get(x));
        				}
        				else
        				{
        					lMDistList.add (lStringValues.get(x));
        				}
        				x=x+lHeaderValues.size();
        			}
	        		// The "hybrid" placeholder is posted before the sorted entries, so it lands
	        		// first in the spinner. It is not part of lMDistList and is never sorted in
	        		// with the rest.
	        		if (0 == lDistEntries[2].compareToIgnoreCase("hybrid"))
	        		{
	        			sendhandlerMessage(31, "No Micro Distributor");
	        		}
	        		Collections.sort(lMDistList);
	        			
	        		// size equals lMDistList.size(), because the loop above adds exactly one entry
	        		// per row.
	        		for(int i=0; i<size; i++)
	        		{
	        			
	        			sendhandlerMessage(31, lMDistList.get(i).toString());
	        		}
	        		sendhandlerMessage(1, "Micro Distributor retrieved .");
	        		// Sent after every successful fill and shown as a dialog through message 2.
	        		sendhandlerMessage(2, "Please ensure correct Distributor and Miro Distributor.");
	         }});
	      t.start();
	}

	/**
	 * Attached to the distributor spinner in onCreate. A spinner also reports the first item it
	 * selects on its own once entries arrive, so the micro list loads without a tap.
	 */
	public class svDistSelector implements AdapterView.OnItemSelectedListener 
	 {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) 
		{
			InitializeMDistList("");
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{
			
		}

	 }

}
