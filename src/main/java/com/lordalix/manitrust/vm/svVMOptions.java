/*
 * Shows a form for adding a visual-merchandising photo for an outlet: a type spinner, a remarks
 * field and a photo button built as table rows, with the outlet code taken from preferences.
 * onCreate fills the type labels and codes, then loadData on a background thread posts message 2,
 * which builds the rows on the UI thread. The photo button opens a system image chooser;
 * onActivityResult turns the picked Uri into a file path with getPath and shows it through message
 * 3. The update button runs startDataupdate, which checks the inputs and uploads through
 * svMobileServer.setPhotoOnServer.
 */
package com.lordalix.manitrust.vm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svMobileServer;
import com.lordalix.manitrust.svActivity.svTable;
import com.lordalix.manitrust.svUITemplateBlank;
import com.lordalix.manitrust.utilities.svUtilities;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class svVMOptions extends svUITemplateBlank
{
   String [] gStatusypes;
   String [] gStatusCodes;
   /**
    * Table built into layout_stock_table; its spinner, remarks, button and path views are later
    * looked up by the numeric ids 102, 105, 110 and 111.
    */
   svTable    mStockViewTable;
   List <String> 	  gHeaderlist 	    	= new ArrayList<String>();
   List <String> gModellist 	        = new ArrayList<String>();
   svVMOptions gUpdateActivity; 
   /**
    * Request code that links the chooser started in showFileChooser to its result in
    * onActivityResult.
    */
   private static final int FILE_SELECT_CODE = 0;
    @Override
   public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);
   
        createMessageHandler();
        mMessenger           = new Messenger(gMessageHandler);
            
    	// The lists are emptied on recreation, and the table is rebuilt from scratch through
    	// loadData.
    	if (savedInstanceState != null) 
    	{
    		gModellist.clear();
    		gHeaderlist.clear();
    	}
    	gUpdateActivity      = this;
        mStockViewTable      = new svTable(gUpdateActivity,100,R.id.layout_stock_table);
        
 		String  lSharedType  = null;	
 		String  lSharedOutletCode  = null;
		SharedPreferences pref     = getSharedPreferences("com.lordalix.manitrust.app",Context.MODE_PRIVATE); 	   	
		if(pref != null)
		{
			lSharedType     = pref.getString("type","error");
			lSharedOutletCode    = pref.getString("outletcode","error");
		}
		
		// Labels shown in the spinner; gStatusCodes below is parallel, so the same index gives the
		// code sent to the server, e.g. index 2 "Dummy Box" gives "DUMMYBOX".
		gStatusypes                     = new String[6];
                gStatusypes[0]                  = "GSB";
                gStatusypes[1]                  = "SIS";
                gStatusypes[2]                  = "Dummy Box";
                gStatusypes[3]                  = "Poster";
                gStatusypes[4]                  = "Dangler";
                gStatusypes[5]                  = "Competition & Innovation";
      
                gStatusCodes                    = new String[6];
                gStatusCodes[0]                 = "GSB";
                gStatusCodes[1]                 = "SIS";
                gStatusCodes[2]                 = "DUMMYBOX";
                gStatusCodes[3]                 = "POSTER";
                gStatusCodes[4]                 = "DANGLER";
                gStatusCodes[5]                 = "COMPNINNOV";
                
                TextView lViewText    = (TextView) findViewById(R.id.TextView01);
                lViewText.setText("Outlet Code ");
                
		EditText lOutlet       =  (EditText) findViewById(R.id.txt_outlet_code);
		// Prefixing "" turns a null code into the text "null".
		lOutlet.setText("" + lSharedOutletCode);  
		// For type "SBA" (any case) the outlet code field cannot take focus, so the stored code is
		// used as it is.
		if(lSharedType.compareToIgnoreCase("SBA") == 0)
		{
			lOutlet.setFocusable(false);
		}
		else
		{
			lOutlet.setFocusable(true);
		}
		     
		startDataLoading();
    		
   }
   
   /**
    * Runs loadData off the UI thread; loadData only clears the lists and posts messages, so the
    * table is built by the handler.
    */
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
    private void loadData()
    {
 		try 
 		{
			gModellist.clear();
			gHeaderlist.clear();
			
			// Message 2 builds the input rows on the UI thread.
			sendhandlerMessage(2,"");
			sendhandlerMessage(1,"Please enter details and press update.");
 		}
 		catch (Exception e)
 		{
 			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
 		}
    }

    @Override
   public void onSaveInstanceState(Bundle savedInstanceState) 
    {
    	super.onSaveInstanceState(savedInstanceState);
    }

	private void createMessageHandler()
	{
    	gMessageHandler = new Handler()
    	{
				@Override
			public void handleMessage(Message msg) 
			{
            	Bundle lData = msg.getData(); 
                switch(msg.arg1 ) 
                {                  
                   case 1: //Normal Message 
                   {
                       sendStatusMessage(lData.getString("message"));
                   }
                   break;
                   // Adds four rows: type label with spinner, remarks label with text field, a
                   // hint spanning two columns, and the Photo button beside an empty label that
                   // later shows the chosen path. The button is then found by id 110 and given the
                   // chooser listener.
                   case 2: //Build the input table
   		           {
                     		 mStockViewTable.createRow();
                     		 mStockViewTable.addView("Type : ",Color.BLACK);
                     		 mStockViewTable.addComboBox(gStatusypes ,Color.WHITE);
                     		 mStockViewTable.addRow();
                     		 
                     		 mStockViewTable.createRow();
                     		 mStockViewTable.addView("Remarks",Color.BLACK);
                     		 mStockViewTable.addEditView("",Color.BLACK);
                     		 mStockViewTable.addRow();
                     		 
                    		 mStockViewTable.createRow();
                     		 mStockViewTable.addView("Press Photo to select",Color.WHITE,2);
                     		 mStockViewTable.addRow();
                     		 
                     		 mStockViewTable.createRow();
                     		 mStockViewTable.addButton("Photo ",Color.BLACK);
                     		 mStockViewTable.addView("",Color.BLACK);
                     		 mStockViewTable.addRow();
                     		 
                     		 Button lBrowse    =  (Button) findViewById(110);
                     		 lBrowse.setOnClickListener(getOnClickChooseFile(lBrowse));
   		           }
   		           break;
                   case 3: 
   		           {
                       // The path shown here is what startDataupdate reads back as the file to
                       // upload.
                       TextView lPath       = (TextView) findViewById(111);
                       lPath.setText(lData.getString("message"));  	   
   		           }
   		           break;
                   case 4:
   		           {
                       Button lSubmitButton       = (Button) findViewById(R.id.btn_stock_update);
                       lSubmitButton.setEnabled(false);
   		           }
   		           break;
                   case 5:
   		           {
                       Button lSubmitButton = (Button) findViewById(R.id.btn_stock_update);
                       lSubmitButton.setEnabled(true);  
   		           }
   		           break;
   		           
                }
            }

        };
    }
	 View.OnClickListener getOnClickChooseFile(Button button)
	 {
	  return  new View.OnClickListener() 
	  {
		   public void onClick(View v)  
		   {
			   showFileChooser();
		  }
	  };
	 }
	/**
	 * Clicks less than 2000 ms after the last accepted click are ignored. For update, message 4
	 * disables the button and message 5 is posted right after the thread starts, not when the
	 * upload ends.
	 */
	public void onStockMainClick(View view)
	{	
    	super.onAttachedToWindow();
    
    	int id = view.getId();
    	if (((SystemClock.elapsedRealtime() - mLastClickTime) < 2000) )
		{
    		return; 
		}	
    	mLastClickTime = SystemClock.elapsedRealtime();	
    	switch (id)
    	{
    	    case (113):
    	    {
    	    	showFileChooser();
    	    }
    	    break;
          case (R.id.btn_stock_update):
      		{
          		sendhandlerMessage(4,"");
          		startDataupdate();
          		sendhandlerMessage(5,"");
      		}
      		break;           			
    	  default: break;   
    	}
    }
	/**
	 * Checks the inputs in order on a background thread: a selected type under 2 characters
	 * reports "Enter Name.", a path under 4 characters "Enter Photo.", remarks under 3 characters
	 * "Enter Remarks.". Only when all pass is the photo uploaded. Any exception, such as a
	 * non-numeric user code, reports "Unable to update data.".
	 */
	private void startDataupdate()
	{
 		Thread t = new Thread(new Runnable() 
 		{    
			@Override
			public void run() 
			{
				try 
				{
					String lStatus                           = null;
	  	  		    	Spinner spinnerStatus                    = (Spinner)findViewById(102);
	  	  		    	// The spinner position indexes gStatusCodes, because the spinner was
	  	  		    	// filled from gStatusypes in the same order.
	  	  		    	final int lStatusIndex         = spinnerStatus.getSelectedItemPosition();  
	  	  		    	lStatus         = spinnerStatus.getSelectedItem().toString(); 
	  	  		    	
	  	  		    	sendhandlerMessage(1,"Extracting data....");
	        
	  	  		    	if(lStatus.length() < 2)
	  	  		    	{
		                     sendhandlerMessage(1,"Enter Name.");
	  	  		    	}
	  	  		    	else
	  	  		    	{		    	 
	  	  		    		TextView lPath       = (TextView) findViewById(111);
	  	  		    		final String lPathName   = lPath.getText().toString();  	
	  		                if(lPathName.length() < 4)
	  		                {
	  		                	sendhandlerMessage(1,"Enter Photo.");
	  		                }
	  		                else
	  		                {	  	  		    	       
	  	  		    	        EditText lOutlet           =  (EditText) findViewById(R.id.txt_outlet_code);
	  	  		    	        final String lOutletCode = lOutlet.getText().toString();
	    		     	    	
	  	  		    		    SharedPreferences pref     = getSharedPreferences("com.lordalix.manitrust.app",Context.MODE_PRIVATE); 	
	  	  						String lSharedCode         = null;
	  	        
	  	  						if(pref != null)
	  	  						{
	  	  							lSharedCode = pref.getString("code","error");	
	  	  			  		   	}
	  	  		    	       
	  	  		    	        TextView lRemarksView =  (TextView) findViewById(105);
	  	  		    	        final String lRemarks              = lRemarksView.getText().toString(); 
	  	  		    		    if(lRemarks.length() < 3)
	  	  		    		    {
	  	  		    		    	sendhandlerMessage(1,"Enter Remarks.");
	  	  		    		    }
	  	  		    		    else
	  	  		    		    {
	  	  		    		    	String lQuery                    = "";
	  	  		    		    	int lCode                               = Integer.parseInt(lSharedCode);
                                            // Album is the last digit of the numeric user code:
                                            // code 12345 with type index 3 gives album 5 and the
                                            // name "vmPOSTER_a5a".
                                            int lAlbum                              = lCode%10;
                                            String lAlbumName                       = "vm" + gStatusCodes[lStatusIndex]  + "_a" + lAlbum + "a";
                                            // Tag is the type code, then the complete date-time,
                                            // the outlet code and "othervm".
                                            String lTag                             = gStatusCodes[lStatusIndex] + svUtilities.getCompleteDateTime() + lOutletCode + "othervm";
	  	  		    		    	    int lResult                     = svMobileServer.setPhotoOnServer(gUpdateActivity,"vmpictures","data",lQuery,lAlbumName,mMessenger,gStatusCodes[lStatusIndex],lTag,lOutletCode,lPathName,lRemarks,2048);
	  			     		                    // Result 1 means added and 3 means the image is too
	  			     		                    // large; any other value is reported as failure.
	  			     		                    if(lResult == 1)
	  			     		                    {	 
	  			     		                    	   
	  			     		                        sendhandlerMessage(1,"Photo Added");
	  			     		                    }
	  		                                    else if(lResult == 3)
	  		                                    {
	  		                                    	sendhandlerMessage(1,"Photo Selected is very large.Select Smaller Image.");
	  		                                    }
	  			     		                    else 
	  	                                    {
	  	                                            sendhandlerMessage(1,"Unable to Add Data.Please Try Again.");
	  		                                    }
	  		                                }	
	  	  		    	        }	
	  		                }	
		  	        }
					catch (Exception e)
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
		mMessenger = null;
	}
    
	 private void showFileChooser() 
	    {
	        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.setType("image/*");
	        intent.addCategory(Intent.CATEGORY_OPENABLE);

	        try 
	        {
	            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
	        } 
	        catch (ActivityNotFoundException ex) 
	        {
	            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
	        }
	    }

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	    {
	        switch (requestCode)
	        {
	            case FILE_SELECT_CODE:
	            {
	                // Only a successful pick is handled; a cancelled chooser changes nothing.
	                if (resultCode == RESULT_OK)
	                {
	                    // Get the Uri of the selected file 
	                    final Uri uri = data.getData();
	                    // Get the path
						String path;
						try 
						{
							// getPath returns null for Uris it cannot resolve; the path view then
							// shows nothing, and an update reports "Enter Photo.".
							path =  getPath(gUpdateActivity, uri);
							sendhandlerMessage(3,path);
						} 
						catch (URISyntaxException e) 
						{
							e.printStackTrace();
						}	    	        		
	                }
	            }
	            break;
	            default:break;
	        }
	        // Called for every request code, handled or not.
	        super.onActivityResult(requestCode, resultCode, data);
	    }

	    
	    /**
	     * Get a file path from a Uri. Content Uris are resolved through their
	     * _data column, file Uris return their path.
	     *
	     * @param context The context.
	     * @param uri The Uri to query.
	     * @throws URISyntaxException 
	     */
	    public static String getPath(final Context context,final Uri uri) throws URISyntaxException 
	    {
	        // A content Uri is queried for its _data column and the first row's value is returned.
	        if ("content".equalsIgnoreCase(uri.getScheme())) 
	        {
	            final String[] projection = { "_data" };
	            Cursor cursor = null;

	            try 
	            {
	                cursor = context.getContentResolver().query(uri, projection, null, null, null);
	                int column_index = 0;
	                // Throws when the provider has no _data column; the empty catch below absorbs
	                // it and the method falls through to return null.
	                column_index = cursor.getColumnIndexOrThrow("_data");
	                if (cursor.moveToFirst()) 
	                {
	                    return cursor.getString(column_index);
	                }
	            } 
	            catch (Exception e) 
	            {
	            }
	            finally
	            {
	                // The cursor is closed in every case, including after the early return.
	                if (cursor != null)
	                {
	                    cursor.close();
	                }
	            }
	        }
	        else if ("file".equalsIgnoreCase(uri.getScheme())) 
	        {
	            return uri.getPath();
	        }
	        // Reached for other schemes, an empty cursor or a failed query.
	        return null;
	    }
}
