/*
 * Shows a form with five point-of-sale items, each with the same three-choice combo box, plus a
 * remarks field, and submits the choices as one row to a spreadsheet service. A Handler on the UI
 * thread builds the table and shows status text, switching on arg1. Loading and submitting run on
 * background threads that post messages to that Handler. A submission reads user and outlet
 * details from shared preferences, builds parallel name and value lists, requires remarks of at
 * least two characters, and retries the insert when it fails. The bValidating flag stops a second
 * submission while one is running.
 */
package com.lordalix.manitrust.vm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.svActivity.svTable;
import com.lordalix.manitrust.svUITemplateBlank;
import com.lordalix.manitrust.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

public class svAddVMRequest extends svUITemplateBlank{
	private static final int FILE_SELECT_CODE = 0;
	svAddVMRequest gUpdateActivity;
	svTable mStockViewTable;
	/**
	 * Set true when a submission starts and cleared on every exit path (short remarks, insert
	 * finished, exception); while it is true, an update press does no work.
	 */
	boolean bValidating;

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.sv_layout_table_fixed);
		// The handler must exist before the Messenger wraps it and before startDataLoading posts
		// messages to it.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		if(savedInstanceState!=null)
		{
			gModellist.clear();			
			gHeaderlist.clear();
		}

		gUpdateActivity=this;
		mStockViewTable=new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
		SharedPreferences prefs = gUpdateActivity.getSharedPreferences("com.lordalix.manitrust.app",Context.MODE_PRIVATE);
		bValidating=false;
		String lSharedCode=null;
		if(prefs!=null) 
		{
			lSharedCode=prefs.getString("code", "error");
		}
		// The employee label and code box are filled from the stored code but hidden and made
		// non-focusable. Appending "" gives text even when the code is null.
		TextView lViewText=(TextView)findViewById(R.id.TextView01);
		lViewText.setText("Emp Id  ");
		lViewText.setVisibility(View.GONE);
		EditText lCodeBox=(EditText)findViewById(R.id.txt_outlet_code);
		lCodeBox.setText(lSharedCode+"");
		lCodeBox.setVisibility(View.GONE);
		lCodeBox.setFocusable(false);		
		startDataLoading();

		
	}
	private void startDataLoading() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				loadData();
			}
		});
		t.start();		
	}
	/**
	 * Only posts two messages: arg1 2 builds the table, then arg1 1 shows the prompt. It makes no
	 * network call, so the catch runs only if posting throws.
	 */
	private void loadData() {
		try{

			sendhandlerMessage(2,"");
			sendhandlerMessage(1,"Please enter details and press update.");
		}catch(Exception e)
		{
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler(){
			public void handleMessage(Message msg)
			{

				Bundle lData = msg.getData();

				// arg1 picks the action, and any text comes from the "message" key of the data
				// bundle.
				switch (msg.arg1) {
				case 1: //status message
					sendStatusMessage(lData.getString("message"));
					break;
				case 2: //build the request table
				{
					// The rows are added in a fixed order, and startDataupdate depends on that
					// order when it steps through view ids.
					String [] lOptions={"No Requirement","Required New","To Be Replaced"};

					mStockViewTable.createRow();
					mStockViewTable.addView("Shop in Shop", Color.BLACK);
					mStockViewTable.addComboBox(lOptions,Color.WHITE);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Flange", Color.BLACK);
					mStockViewTable.addComboBox(lOptions,Color.WHITE);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					mStockViewTable.addView("Signage", Color.BLACK);
					mStockViewTable.addComboBox(lOptions,Color.WHITE);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					mStockViewTable.addView("Brochure", Color.BLACK);
					mStockViewTable.addComboBox(lOptions,Color.WHITE);
					mStockViewTable.addRow();
					mStockViewTable.createRow();
					mStockViewTable.addView("Any Other POS ", Color.BLACK);
					mStockViewTable.addComboBox(lOptions,Color.WHITE);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Remarks ", Color.BLACK);
					mStockViewTable.addEditView("",Color.BLACK);					
					mStockViewTable.addRow();
				}
				break;
				case 3://image path
				{
					TextView lPath=(TextView)findViewById(114);
					lPath.setText(lData.getString("message"));					
				}
				break;
				}
			}
		};
	}

	public void onStockMainClick(View pView) {
		super.onAttachedToWindow();
		int id = pView.getId();
		// Clicks within 2000 ms of the last accepted click are dropped, so a double tap starts
		// only one update. mLastClickTime is updated only for accepted clicks.
		if (SystemClock.elapsedRealtime() -mLastClickTime < 2000){
			return;
		}
		else
		{
			mLastClickTime = SystemClock.elapsedRealtime();

			switch (id) {
			case R.id.btn_stock_update:
				sendhandlerMessage(1,"Validating data..");

				startDataupdate();

				break;

			} 
		}
	}
	private void startDataupdate() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try{

					SharedPreferences prefs = gUpdateActivity.getSharedPreferences("com.lordalix.manitrust.app",Context.MODE_PRIVATE);
					// The flag is checked and set on the worker thread. A later press that gets
					// past the click timer while a submission is running finds it true and exits.
					if(bValidating==false)
					{
						bValidating=true;
						String lSharedCode=null,lOutletName=null,lOutletCode=null;
						int lSharedSSSId=-1;
						if(prefs!=null) 
						{
							lSharedCode=prefs.getString("code", "error");
							lOutletName=prefs.getString("outletname", "error");
							lOutletCode=prefs.getString("outletcode", "error");
							lSharedSSSId=prefs.getInt("sssid", -1);

						}
						List<String> lValues =new ArrayList<String>();
						List<String> lNames =new ArrayList<String>();
						// The user code and current date-time sit between two "A" markers, so two
						// submissions by the same user differ whenever their timestamps differ.
						String lCode="A"+lSharedCode+svUtilities.getCompleteDateTime()+"A";
						// lNames and lValues must stay index-aligned, one value per name.
						// Here the value is added before its name, while later pairs add the name
						// first.
						lValues.add(lCode); //uniquecode
						lNames.add("uniquecode");
						lValues.add(lSharedCode);
						lNames.add("uin");
					
						// "tl" is paired with the sssid number from preferences, which is -1 when
						// none is stored.
						lNames.add("tl");
						lValues.add(lSharedSSSId+"");
						lNames.add("outletcode");
						lValues.add(lOutletCode);
						lNames.add("outletname");
						lValues.add(lOutletName);
						
						lNames.add("date");
						lValues.add(svUtilities.getFormattedDate());
						lNames.add("time");

						lValues.add(svUtilities.getFormattedTime());
						

						// k starts at 102 and goes up by 3 each time. So the five spinners are
						// read from ids 102, 105, 108, 111 and 114, and the remarks edit text from
						// 117, following the row order built in the handler.
						int k=102;
						String lValue=((Spinner)(findViewById(k))).getSelectedItem().toString();

						lNames.add("sis");
						lValues.add(lValue);
						k+=3;
						lValue=((Spinner)(findViewById(k))).getSelectedItem().toString();

						lNames.add("flange");
						lValues.add(lValue);
						k+=3;

						lValue=((Spinner)(findViewById(k))).getSelectedItem().toString();
						lNames.add("signage");
						lValues.add(lValue);
						k+=3;

						lValue=((Spinner)(findViewById(k))).getSelectedItem().toString();
						lNames.add("brochure");
						lValues.add(lValue); 
						k+=3;
			
						lValue=((Spinner)(findViewById(k))).getSelectedItem().toString();
						lNames.add("anyotherpos");
						lValues.add(lValue);
						k+=3;
					
						lValue=((EditText)(findViewById(k))).getText().toString();

						lNames.add("remarks");
						lValues.add(lValue);
						
						// Remarks shorter than two characters stop the submission before any
						// network call, and the flag is cleared so the user can try again.
						if(lValue.length()<2)
						{
							sendhandlerMessage(1,"Add Remarks.Put 'None' is no remarks");
							bValidating=false;
						}
						else
						{
							// status, closure and modifiedtime get fixed starting values for every
							// new request.
							lNames.add("status");
							lValues.add("Requested");

							lNames.add("closure");
							lValues.add("NO");
							
							lNames.add("modifiedtime");
							lValues.add("0");
							svGoogleTokenServer lToeknServer=new svGoogleTokenServer(gUpdateActivity, mMessenger);
							String lSheetURL="https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
							// Status 1 means success. After the first attempt the loop tries up to
							// three more times, so at most four inserts are made.
							int lStatus=lToeknServer.insertDataInServer(lSheetURL, "",lNames ,  lValues);
							int lTries=0;
							while((lStatus!=1) && (lTries<3))
							{
								lStatus=lToeknServer.insertDataInServer(lSheetURL, "",lNames ,  lValues);
								lTries++;
							}
							if(lStatus!=1)
							{
								sendhandlerMessage(1,"Unable to add data..");
							}
							else
								sendhandlerMessage(1,"Data Updated.Thanks.");
							bValidating=false;

						}
					}
				}catch(Exception e)
				{
					// Any exception, such as a missing view or null selection, reports failure and
					// clears the flag so later presses still work.
					sendhandlerMessage(1,"Unable to update data.");
					bValidating=false;
				}	
			}
		});
		t.start();


	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger =null;


	}


}
