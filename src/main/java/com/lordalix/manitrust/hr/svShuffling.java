/*
 * Builds an Android form that files a request to move an employee to a new outlet. onCreate takes
 * the target outlet code and name from the launching intent, or from saved state after a restart,
 * and starts a background thread that runs loadData. loadData fills the header and value lists
 * from the server and then posts code 2, so the handler builds the form rows on the UI thread.
 * Pressing the update button runs startDataupdate on another thread, which reads the form, checks
 * it and sends one record. The lists and gOutlet/gOutletName are shared between these threads and
 * the handler.
 */
package com.lordalix.manitrust.hr;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.servers.svMobileServer;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.svActivity.svTable;
import com.lordalix.manitrust.svUITemplateBlank;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class svShuffling extends svUITemplateBlank
{
	/**
	 * Code of the outlet the employee is moved to; it stays "" when neither the intent nor saved
	 * state carries "outlet".
	 */
	String gOutlet;
	String gOutletName;
	/**
	 * Column names of the employee sheet; loadData fills this list and case 2 of the handler uses
	 * its size as the row width.
	 */
	List<String> gHeaderlist=new ArrayList<String>();
	/**
	 * Every cell of the employee sheet in one flat list, row after row, so row r starts at index r
	 * times the header count.
	 */
	List<String> gValueslist=new ArrayList<String>();

	List<String> gStoreHeaderlist=new ArrayList<String>();
	List<String> gStoreValueslist=new ArrayList<String>();
	
	List<String> gShuffHeaderlist=new ArrayList<String>();
	List<String> gShuffValueslist=new ArrayList<String>();
		
	List<String> gShuffEHeaderlist=new ArrayList<String>();
	List<String> gShuffEValueslist=new ArrayList<String>();
	
	svShuffling gUpdateActivity; 
	/**
	 * Form table the handler fills with the employee, date, outlet and reason rows.
	 */
	svTable mStockViewTable;


	DatePickerDialog gDatePickerDialog;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);	
		
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		
		gOutlet="";
		gOutletName="";
		
		// A fresh start reads the outlet from the intent extras; a restart reads the copy that
		// onSaveInstanceState stored under the same keys.
		if(savedInstanceState==null)
		{	
			Intent lIntent=getIntent();
			Bundle lExtras=lIntent.getExtras();			
			if(lExtras.containsKey("outlet")==true)
			{
				gOutlet=lExtras.getString("outlet");
			}
			
			if(lExtras.containsKey("outletname")==true)
			{
				gOutletName=lExtras.getString("outletname");
			}
			
		}
		else
		{	
			if(savedInstanceState.containsKey("outlet")==true)
			{
				gOutlet=savedInstanceState.getString("outlet");
			}
			
			if(savedInstanceState.containsKey("outletname")==true)
			{
				gOutletName=savedInstanceState.getString("outletname");
			}			
			gValueslist.clear();
			gHeaderlist.clear();
		}
		
		gUpdateActivity=this;
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);

		// Falls back to "error" when a key is missing; startDataupdate later tests the code
		// against "error".
		SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);        
		String lSharedCode = null;
		String lSharedType = null;

		if (prefs!=null)  
		{  
			lSharedType=prefs.getString("type", "error");
			lSharedCode=prefs.getString("code", "error");  
		}
		
		TextView lViewText=(TextView)findViewById(R.id.TextView01);
		lViewText.setText("Emp Id  ");
		lViewText.setVisibility(View.GONE);
		
		EditText lCodeBox=(EditText)findViewById(R.id.txt_outlet_code);
		lCodeBox.setText(lSharedCode+"");
		lCodeBox.setVisibility(View.GONE);
		
		// The hidden code box is only focusable when the stored user type is not SBA, compared
		// ignoring case.
		if(lSharedType.compareToIgnoreCase("SBA")==0)
		{
			lCodeBox.setFocusable(false);
		}
		else
		{
			lCodeBox.setFocusable(true);
		}
		
		Button lButton=(Button)findViewById(R.id.btn_stock_update);
		lButton.setText("Change Outlet");
		
		// Runs last, after the table exists, because the loaded data is drawn into
		// mStockViewTable.
		startDataLoading();
	}	

	private void startDataLoading()
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				loadData();
			}
		});
		t.start();
	}
	
	/**
	 * Runs off the UI thread and reports progress only through sendhandlerMessage. A failed step
	 * sends a status text and returns before code 2, so the form is never built.
	 */
	private void loadData()
	{
		try
		{
			
			int lDay=svUtilities.getDay();
			String lMonth=svUtilities.getMonth();
			int lYear=svUtilities.getYear();
			
			SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);        
			String lSharedCode = null;
			
			if (prefs!=null)  
			{  
				lSharedCode=prefs.getString("code", "error");  
				prefs.getString("name", "error");  
			}
			{
				
				// The workbook name is built from the current day, month and year, and the sheet
				// is the day number alone, so a day of 7 gives the sheet "7". Rows are filtered by
				// the stored code.
				String lBook = svUtils.getAttendanceBookName(lDay)+lMonth+"_"+lYear;
				String lSheet = lDay+"";
				sendhandlerMessage(1, "Extracting data...");
				int statuscode=svMobileServer.getDatafromServer(mMessenger,lBook, lSheet, "sssid="+lSharedCode, gHeaderlist, gValueslist,"allatten_"+lDay+"_"+lMonth+"_"+lYear, false,"") ;
				if(statuscode!=1)
				{
					sendhandlerMessage(1, "Unable to get employee data.");
					return;
				}
				
				svGoogleTokenServer lToeknServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);
								
				// Second fetch, for outlets filtered by the same stored code. It must also succeed
				// before the form is shown.
				statuscode=lToeknServer.getDatafromServer( svServerPaths.getTertiaryOutlets(gUpdateActivity), "roid="+lSharedCode, gShuffEHeaderlist, gShuffEValueslist, "allaoutlets"+lSharedCode+lMonth+lYear+".bin",false) ;
				if(statuscode!=1)
				{
					sendhandlerMessage(1, "Unable to get data Dealer Data.");
					return;
				}
								
			}
						
			// Sent only after both fetches return 1, so the handler builds the form from complete
			// lists.
			sendhandlerMessage(2, "");
			sendhandlerMessage(1, "Please enter details and press update.");
			
		}
		catch (Exception e) 
		{
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");		
		}				
	}
	
	/**
	 * Keeps the target outlet across a restart; the loaded lists are not saved and are fetched
	 * again.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		savedInstanceState.putString("outlet", gOutlet);		
		savedInstanceState.putString("outletname", gOutletName);		
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	private void createMessageHandler() 
	{
		// Runs on the thread that created it and switches on msg.arg1: 1 shows status text, 2
		// builds the form, and 3 writes a message into the view with id 114.
		gMessageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) 
            {
            	Bundle data;
                data = msg.getData();
            	
            	switch (msg.arg1) 
            	{
            	case 1:
            	{
            		sendStatusMessage(data.getString("message"));
            		break;
            	}
   				
				case 2:
				{
					// Row count is the flat cell total divided by the column count. For example,
					// 45 cells with 15 columns give 3 rows.
					int lLength=gValueslist.size()/gHeaderlist.size();
					String []lEmployeeEntries=new String[lLength];
					
					int k=0;
					
					// Each spinner entry: employee id, column 10 and column 12 of the row
					for(int i=0;i<lLength;i++)
					{
						// Joins columns 0, 10 and 12 of each row with commas, so rows need at
						// least 13 columns. With 15 columns the start k moves 0, 15, 30.
						lEmployeeEntries[i]=
								(gValueslist.get(k+0)+","+
										gValueslist.get(k+10)+","+
										gValueslist.get(k+12)
								);
						k=k+gHeaderlist.size();
					}
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Emp : ",Color.BLACK);
					mStockViewTable.addComboBox(lEmployeeEntries,Color.BLACK);
					mStockViewTable.addRow();

					gUpdateActivity.mStockViewTable.createRow();
					gUpdateActivity.mStockViewTable.addView("Date : ",Color.BLACK);
					// Keeps the id of the "Select Date" text so the date picker can write its
					// result back into that same view.
					int lId=gUpdateActivity.mStockViewTable.addView("Select Date",Color.BLACK);
					gUpdateActivity.mStockViewTable.addRow();

					TextView lTxtView=(TextView)gUpdateActivity.findViewById(lId);
					lTxtView.setOnClickListener(gUpdateActivity.getOnClickDate(lId));
					
					mStockViewTable.createRow();
					mStockViewTable.addView("New Outlet : ",Color.BLACK);
					mStockViewTable.addView(gOutlet,Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Reason",Color.BLACK);
					mStockViewTable.addEditView("",Color.BLACK);
					mStockViewTable.addRow();
					
					break;
				}
				
				case 3:
				{
					TextView lPath=(TextView)findViewById(114);
					lPath.setText(data.getString("message"));
					break;
				}
				
            	}
            }
        };		
	}
	
	 public void onStockMainClick(View view) 
	 {		
 		super.onAttachedToWindow();
		int id=view.getId();		
		// Ignores any click within 2000 ms of the last accepted one, so a double tap cannot send
		// two requests.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L)
		{
		    return;
		}
		
		mLastClickTime = SystemClock.elapsedRealtime();
		
		switch(id)
		{
			
		case R.id.btn_stock_update:
		{
			sendhandlerMessage(4, "");
			// Only starts the thread; the request is sent later, in the background.
			startDataupdate();
			sendhandlerMessage(5, "");
			break;
		}
		
		default:
		{	
			break;
		}		
		
		}
		
	}	
	 
	 protected View.OnClickListener getOnClickDate(final int pId) 
		 {
			 return new View.OnClickListener() 
			 {
				 @Override
				 public void onClick(View v) 
				 {
					 showDateChooser(pId);
				 }
			 };
		 }
		 
	 /**
	  * Opens the picker at today's date and writes the choice into the target view as dd-MMM-yyyy.
	  * DatePicker months start at 0, as Calendar.MONTH does, so monthOfYear is set directly.
	  */
	 private void showDateChooser(final int pTargetView)  
	 {
		 final Calendar c = Calendar.getInstance();  
		 int lYear = c.get(Calendar.YEAR);  
		 int lMonth = c.get(Calendar.MONTH);  
		 int lDay = c.get(Calendar.DAY_OF_MONTH);  

		 gDatePickerDialog = new DatePickerDialog(gUpdateActivity,  
				 new DatePickerDialog.OnDateSetListener() 
		 		{
					 @Override  
					 public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
					 {  

						 SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy"); 
						 Calendar cal = GregorianCalendar.getInstance();  
						 cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
						 cal.set(Calendar.MONTH, monthOfYear);  
						 cal.set(Calendar.YEAR, year);  
						 String lDate = formatter.format(cal.getTime());  
							
						 TextView lTxt=(TextView)findViewById(pTargetView);
						 lTxt.setText(lDate);
					 }  
				 }, lYear, lMonth, lDay);  

		 gDatePickerDialog.show();  		 
	 }
	 

	private void startDataupdate()
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{				
				try
				{
					
					SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);        
					String lSharedCode = null;
					String lSharedApm = null;
					String lSharedType = null;

					if (prefs!=null)  
					{  
						lSharedType=prefs.getString("type", "error"); 
						lSharedCode=prefs.getString("code", "error");  	
						lSharedApm=prefs.getString("apm", "error");
					}
					
					// Skips the whole update, with no message, when no user code is stored.
					if(lSharedCode.compareToIgnoreCase("error")!=0)
					{
						
						List<String> lDataUpdateList=new ArrayList<String>();
						List<String> lDataUpdateName=new ArrayList<String>();
						 
						// The employee spinner and the other form views are found by fixed ids.
						Spinner lSpinner=(Spinner)findViewById(102);
						String lData=lSpinner.getSelectedItem().toString();
						// The spinner text is split back into its three comma-joined parts: [0] is
						// the employee id and [2] is column 12 of that row. A comma inside any
						// field would shift these parts. The -1 keeps an empty last part, so an
						// employee with no previous outlet still has its [2].
						String [] lEntryParts=lData.split(",", -1);	
						
						String lID=lEntryParts[0];
						String lOutletCode=gOutlet;
						String lOutletName=gOutletName;
						
						EditText lReasonBox=(EditText)findViewById(111);
						String lReason=lReasonBox.getText().toString();
						// Reasons shorter than 5 characters are rejected.
						if(lReason.length()<5)
						{
							sendhandlerMessage(1,"Enter Reason.");
							return;
						}						
						String lDate=((TextView)findViewById(105)).getText().toString();
						// A dd-MMM-yyyy date is 2+1+3+1+4 = 11 characters. The untouched "Select
						// Date" text is also 11 characters, so it passes here and the parse below
						// catches it.
						if(lDate.length()!=11)
						{
							sendhandlerMessage(1,"Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
							return;
						}
						
						SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy"); 
						 
						try
						{
							formatter.parse(lDate);
						}
						catch (Exception e)
						{
							sendhandlerMessage(1,"Select Date");
							return;
						}
						
						 // The "date" and "history" fields record today's date, while
						 // "effectiveddate" carries the date chosen in the picker.
						 int lDay=svUtilities.getDay();
						 String lMonth=svUtilities.getMonth();
						 int lYear=svUtilities.getYear();
 
						 // Names and values are added in pairs, so index i of one list matches
						 // index i of the other.
						 lDataUpdateName.add("date");
						 lDataUpdateList.add("#"+lDay+"/"+lMonth+"/"+lYear);
						 
						 lDataUpdateName.add("code");
						 lDataUpdateList.add(lID);
						
						 lDataUpdateName.add("previousoutlet");
						 // Column 12 of the selected row, taken from the third part of the spinner
						 // text.
						 lDataUpdateList.add(lEntryParts[2]);

						lDataUpdateName.add("newoutletcode");
						lDataUpdateList.add(lOutletCode);
						
						lDataUpdateName.add("newoutletname");
						lDataUpdateList.add(lOutletName);
						
						lDataUpdateName.add("effectiveddate");
						lDataUpdateList.add("#"+lDate);
																		
						lDataUpdateName.add("reason");
						lDataUpdateList.add(lReason);
						
						lDataUpdateName.add("tl");
						lDataUpdateList.add(lSharedCode);
												
						lDataUpdateName.add("ffh");
						lDataUpdateList.add(lSharedApm);

						lDataUpdateName.add("status");
						lDataUpdateList.add("TL Approved");
						
						lDataUpdateName.add("uniquecode");
						lDataUpdateList.add(svUtilities.getCompleteDateTime());
						
						lDataUpdateName.add("history");
						lDataUpdateList.add("added on "+lDay+"/"+lMonth+"/"+lYear);

						// For a TSM user the stored code is also sent as "tsm"; the value is added
						// before the name, but both lists still grow by one, so the pairs stay
						// aligned.
						if(lSharedType.compareToIgnoreCase("TSM")==0)
						{
							lDataUpdateList.add(lSharedCode);
							lDataUpdateName.add("tsm");
						}
						
						lDataUpdateName.add("modifiedtime");
					    lDataUpdateList.add("0");
					    
					    svGoogleTokenServer lToeknServer=new svGoogleTokenServer(gUpdateActivity,mMessenger);


						String lBook=svServerPaths.getShufflingURL(gUpdateActivity);
						String lQuery="";
												
						// Anything but 1 counts as failure and stops before the success message.
						int statuscode=lToeknServer.addToServer(lBook,lQuery, lDataUpdateName,lDataUpdateList) ;
						if(statuscode!=1)
						{
							sendhandlerMessage(1,"Unable to update history.");
							return;
						}						 
				       	
						sendhandlerMessage(1,"Added to Shuffling ...");
						
					}					
				
				}
				catch(Exception e)
				{
					sendhandlerMessage(1,"Unable to update data.");
				}
				
			}
		});
		t.start();
	}
	
	@Override
	  protected void onDestroy() 
	  {
	      super.onDestroy();
	      // Drops this screen's Messenger reference when the activity is destroyed.
	      mMessenger=null;
	      return;
	  }	
	
}
