/*
 * Runs a four-step upload screen for the photo whose path comes in through the intent: upload the
 * photo, post an attendance record that carries the returned link, tick the ESS step, then finish.
 * Each step runs on its own background thread and reports through sendhandlerMessage codes. The
 * Handler turns those codes into view changes or into the start of the next step (7, 11 and 8
 * chain the steps). mCurrentState records how far the sequence got and is saved with the photo
 * path and link, so onRetryClick resumes at the step after the last finished one.
 */
package com.lordalix.manitrust.vm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.svUITemplateBlank;
import com.lordalix.manitrust.userdata.svGPSData;
import com.lordalix.manitrust.userdata.svMediaData;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class svCameraActivityVM extends svUITemplateBlank
{
    /**
     * Holds this activity so the anonymous Runnables and the Handler can pass it where a Context
     * or the activity is needed.
     */
    svCameraActivityVM gCameraActivy;
    svGPSData gGPSData;
	/**
	 * Link the server returned for the uploaded photo; it stays empty until step 1 succeeds and is
	 * sent as the "image" field of the attendance record.
	 */
	String mURLPath;
    String mPath;
    /**
     * Count of finished steps: 0 none, 1 photo sent, 2 attendance saved, 3 ESS ticked, 4 done.
     * onRetryClick dispatches on it, and 4 matches no branch, so a retry after completion does
     * nothing.
     */
    int    mCurrentState;
    /**
     * A null value is replaced by "" in onCreate before it is compared; "TagLocation" (any case)
     * hides the ESS checkbox.
     */
    String gMarktype;
    String gMarkMessage;
    private String   gTarget;
    int     mAttendanceCode;
	@Override
   public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_cameraactivityvm);
       
		gGPSData= new svGPSData();
                
        createMessageHandler();
        mMessenger    = new Messenger(gMessageHandler);
        gCameraActivy = this;
        
    	if (savedInstanceState == null) 
    	{	    		
    	    // On first launch the photo path comes from the "CameraPath" extra, and state 0 with
    	    // an empty link makes the retry dispatch below start with the upload.
    	    mPath                = getIntent().getExtras().getString("CameraPath");
         
            mCurrentState        = 0;
	        mURLPath             = "" ;
        }
        else
        {
    	      // On recreation these keys match those written in onSaveInstanceState, so progress
    	      // and the link survive.
    	      mPath                = savedInstanceState.getString("CameraPath");
    	   	  mURLPath             = savedInstanceState.getString("URLPath");    	
    	      mCurrentState        = savedInstanceState.getInt("CurrentState");
        }
         
       	SharedPreferences pref        = gCameraActivy.getSharedPreferences("com.lordalix.manitrust.app",Context.MODE_PRIVATE); 	
		String lSharedCode         = null;	
		String lSharedName         = null;
		if(pref != null)
		{
			// "error" marks a value missing since login; a missing code shows the message 199
			// dialog and starts no step.
			lSharedCode       = pref.getString("code","error");
			lSharedName     = pref.getString("name","error");
		}
		if(lSharedCode.compareToIgnoreCase("error") == 0)
		{
			sendhandlerMessage(199,"Please logout and login again.Your system needs some updated values.");
		}
		else
		{
                    if(gMarktype == null)
                    {
                            gMarktype = "";
                    }
                 int lDay = svUtilities.getDay();
                 String lMonth = svUtilities.getMonth();
                 int lYear = svUtilities.getYear();                
                 TextView lViewText = (TextView) findViewById(R.id.txtDateCamera);
                 // Header shows the current time above day/month/year.
                 lViewText.setText(svUtilities.getFormattedTime() + "\n " + lDay + "/" + lMonth + "/" + lYear );  
                 TextView lNameText = (TextView) findViewById(R.id.txtCameraName);
                 lNameText.setText(lSharedName);          
                 TextView lUINText = (TextView) findViewById(R.id.txtCameraUIN);
                 lUINText.setText(lSharedCode);         
                 if(gMarktype.compareToIgnoreCase("TagLocation") == 0 )
                 {
                     //Hide the ESS step
                      TextView lESSBox = (TextView) findViewById(R.id.chk_camera_ess);
                      lESSBox.setVisibility(View.GONE);
                 }
			// Starts at the saved step, as the retry button does, so a recreated screen repeats no
			// finished step.
			onRetryClick(findViewById(R.id.btn_camera_retry));
		}
   }
    /**
     * Shows the photo, then uploads it on a background thread through saveMediaOnServer as
     * "image/jpeg". A null result or an empty link reports failure and re-enables retry (message
     * 6). Success sets state 1, ticks the camera box (2) and sends message 7, which starts
     * processAttendance.
     */
    void processCamera()
    {
		Thread t = new Thread(new Runnable() 
		{           
        	public void run() 
    		{   	    	
					// WebView calls must run on the UI thread; runOnUiThread only posts this
					// block, and the upload below goes ahead without waiting for it.
					runOnUiThread(new Runnable() 
					{						
						@Override
						public void run() 
						{
                                                   
	                    	WebView lWebView = (WebView) findViewById(R.id.webViewData);
	                    	 lWebView.clearCache(true);
	                    	 lWebView.setVisibility(View.VISIBLE);
		                     lWebView.getSettings().setLoadWithOverviewMode(true);
		                     lWebView.getSettings().setUseWideViewPort(true);
		                     lWebView.getSettings().setSupportZoom(true);
		                     lWebView.getSettings().setBuiltInZoomControls(true); 
		                     File lImagePathFile = new File(mPath);  
		                     if(lImagePathFile.exists())
		                     {
				            	 String data     = "<style>img{display: inline; height: auto; max-width: 100%;}</style>";
				            	 // The file's absolute path is the img source, and the style's
				            	 // max-width of 100% keeps a large photo within the view width.
				            	 data = data +"<HTML><body><img  src=\"" + lImagePathFile.getAbsolutePath() + "\"/></body></HTML>";  
			                     lWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html","utf-8",null);
		                     }
	                	}
					});	    	   	
		    	SharedPreferences pref       = gCameraActivy.getSharedPreferences("com.lordalix.manitrust.app",Context.MODE_PRIVATE); 	
				String lSharedCode           = null;	
				if(pref != null)
				{
					lSharedCode = pref.getString("code","error");
				}
				int lfaces    = 1; 
					sendhandlerMessage(5,"Disable");	    	   	
					sendhandlerMessage(1,"Sending Photo(" + lfaces + ").Kindly wait...");	
                                        svGoogleTokenServer lTokenServer = new svGoogleTokenServer(gCameraActivy,mMessenger);
                                        // The stored name is the complete date, then "A", then the
                                        // user code.
                                        svMediaData lMediaData = lTokenServer.saveMediaOnServer(mPath, lSharedCode,svUtilities.getCompleteDate() + "A" + lSharedCode, "image/jpeg", false);
					if(lMediaData == null)
					{
						sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
						sendhandlerMessage(6,"Enable");
					}
					else
					{	
						mURLPath      = lMediaData.mURL;
						sendhandlerMessage(1,"Photograph Sent.Saving on Server...");
						// The local photo is removed once the server returned its link. A failed
						// delete is ignored.
						try
						{
							File file = new File(mPath);
							if(mURLPath.length() > 0) file.delete();
						}
						catch (Exception e) {}
						// A returned object can still hold an empty link, so the link length is
						// checked a second time.
						if(mURLPath.length() < 1)
						{
							sendhandlerMessage(1,"Unable to send photo.Please Try Again.");
							sendhandlerMessage(6,"Enable");	
						}
						else
                                                {
							// State is set before message 7, so if attendance then fails, retry
							// resumes at attendance instead of uploading again.
							mCurrentState = 1;
							sendhandlerMessage(2,"Camera");
							sendhandlerMessage(7,"");
						}
					}			    	   		    	   		    	   		    	   	
			}        
		});
        t.start();  
    }
  /**
   * Builds the attendance record as two parallel lists of field names and values and posts them to
   * the spreadsheet list feed with addToServer. Status 1 advances to state 2; any other status
   * re-enables retry.
   */
  void processAttendance()
    {
		Thread t = new Thread(new Runnable() 
		{          
        	public void run() 
    		{   
		    	sendhandlerMessage(5,"Disable");	    	   	
                    	SharedPreferences pref        = getSharedPreferences("com.lordalix.manitrust.app",Context.MODE_PRIVATE);
                        String lSharedCode            = null;	
                        String lCategory              = null;
                        String lSubCategory           = null;
                        String lSharedOutletCode              = null;
                        String lSharedOutletName              = null;
                        // Becomes "latitude,longitude,accuracy"; each part missing from
                        // preferences is "na".
                        String lLocation              = null; 
			if(pref != null)
			{
				lSharedCode = pref.getString("code","error");
				lCategory   = pref.getString("VMMAINCATEGORY","error");
				lSubCategory= pref.getString("VMSUBCATEGORY","error");	
				lSharedOutletCode   = pref.getString("dooutletcode","na");
				lSharedOutletName   = pref.getString("dooutletname","na");
				lLocation   = pref.getString("Latitude" ,"na");
				lLocation   = lLocation+","+pref.getString("Longitude" ,"na");
				lLocation   = lLocation+","+pref.getString("Accuracy" ,"na");
			}
			List <String> lValues    = new ArrayList<>(); 
			List <String> lNames     = new ArrayList<>(); 
			sendhandlerMessage(1,"Extracting data....");
			// Visit code is "A" + user code + complete date-time + "A".
			String lVisitCode        =  "A" + lSharedCode + svUtilities.getCompleteDateTime() + "A"; 
			lValues.add(lVisitCode);//Visit Code
			lNames.add("visitcode");		
                        lValues.add(lCategory);
                        lNames.add("category");
                        lValues.add(lSubCategory);
                        lNames.add("subcategory");
			lValues.add(lSharedCode); 
			lNames.add("code");		  
			lValues.add(lSharedCode); 
			lNames.add("uin");
			lValues.add(svUtilities.getCompleteDate());//Date
			lNames.add("date");//Date
			// Names and values are added here in swapped order, but each list still gains one item
			// per field, so "date" and "time" keep the same index as their values; any new field
			// must keep both lists aligned.
			lNames.add("time");//Time
			lValues.add(svUtilities.getFormattedTime());//Time
			lValues.add(lSharedOutletName);
			lNames.add("outlet");
			// The default "na" has length 2, so a missing outlet code still adds an "outletcode"
			// field with value "na"; only an empty or one-character code omits it.
			if(lSharedOutletCode.length() > 1)
			{
				lValues.add(lSharedOutletCode);
				lNames.add("outletcode");
			}
			// "modifiedtime" is always sent as "0".
			lValues.add("0");
			lNames.add("modifiedtime");
			String lIMEIOfDevice = svUtils.getIMEIofDevice(gCameraActivy);
			lValues.add(lIMEIOfDevice);
			lNames.add("imei");
			lValues.add(mURLPath);
			lNames.add("image");
			lValues.add(lLocation);
			lNames.add("location");
			svGoogleTokenServer lToeknServer = new svGoogleTokenServer(gCameraActivy, mMessenger);
			String lBook    = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/1/private/full";
			int lstatus     = lToeknServer.addToServer(lBook, "", lNames, lValues);
			// Only status 1 advances to step 2 and triggers sendESS through message 11. Any other
			// status re-enables the retry button for another attempt.
			if(lstatus == 1)
			{
				sendhandlerMessage(1,"Data Updated on server");
				mCurrentState = 2;
				sendhandlerMessage(3,"Attendance");
				sendhandlerMessage(11,"");
			}
			else
			{
				sendhandlerMessage(1,"Unable to update data.Please Try Again.");
				sendhandlerMessage(6,"Enable");
			}	    		    	   	 
		}   
                });
        t.start();  
    }
    /**
     * Uploads nothing. It ticks the ESS box (message 10), marks step 3, then sends message 8, which
     * starts sendMessagetoSSS.
     */
    void  sendESS()
    {
    	// State 3 is set before message 8, so a failure in the last step resumes there on retry.
    	Thread t = new Thread(new Runnable() 
    	{           
        	public void run() 
    		{   	
    	    	sendhandlerMessage(5,"Disable");	    	   	
    	    	sendhandlerMessage(10,"");
                   	mCurrentState = 3;
	    	   	sendhandlerMessage(8,"");
                    }
	    });
        t.start();    	
    }
    /**
     * Last step, with no server call: shows "Completed.", sets state 4, ticks the message box (4)
     * and hides the retry button (9).
     */
    void  sendMessagetoSSS()
    {
    	Thread t = new Thread(new Runnable() 
    	{           
        	public void run() 
    		{   	    		
    	    	sendhandlerMessage(5,"Disable");	    	   	
    	    	sendhandlerMessage(1,"Completed.");
                mCurrentState = 4;
		sendhandlerMessage(4,"Message");
                sendhandlerMessage(9,"");
        	}    	    	
	    });
        t.start();
    
    }
   
    @Override
   public void onSaveInstanceState(Bundle savedInstanceState) 
    {
    	savedInstanceState.putString("CameraPath", mPath);
    	savedInstanceState.putString("URLPath", mURLPath);
    	// Keys must match those read back in onCreate.
    	savedInstanceState.putInt("CurrentState", mCurrentState);    	
    	super.onSaveInstanceState(savedInstanceState);
    }
    

	/**
	 * The Handler is created in onCreate on the UI thread, so handleMessage runs there and does
	 * every view change the worker threads request. It dispatches on arg1 and reads any text from
	 * the "message" key of the data bundle. Codes 7, 11 and 8 start the next step's thread from
	 * the UI thread.
	 */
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
                   case 2:
                   {
 		       CheckBox lCameraBox = (CheckBox) findViewById(R.id.chk_camera_sending_photograph);
		       lCameraBox.setChecked(true);                	   	   
                   }
                   break;
                   
		   case 3:
                   {
 		       CheckBox lAttendanceBox = (CheckBox) findViewById(R.id.chk_camera_attendance);
		       lAttendanceBox.setChecked(true);                	   	   
                   }
                   break;
                   
                   case 10:
        			{
                                      CheckBox lESSBox =  (CheckBox)findViewById(R.id.chk_camera_ess);
                                      lESSBox.setChecked(true);
        			}
        			break;
                     case 4:
                        {
                               CheckBox lMessageBox =  (CheckBox)findViewById(R.id.chk_camera_message);
                                lMessageBox.setChecked(true);
                        }        
        	           break;
                  case 5:
                   {
                       Button lRetryButton = (Button) findViewById(R.id.btn_camera_retry);
                       lRetryButton.setEnabled(false);
                   }
        		   break;
                 case 6:
            		{
            			Button lRetryButton = (Button) findViewById(R.id.btn_camera_retry);
            			lRetryButton.setEnabled(true);                		
            		}
            		break;		
                // Chains step 2 after a successful upload.
                case 7:
        			{
                                    processAttendance();
        			}
        			break;
                    case 8:
                        {
                        sendMessagetoSSS();
                        }
                        break;
                    case 9:
                        {
                       Button lRetryButton = (Button) findViewById(R.id.btn_camera_retry);
                       lRetryButton.setVisibility(View.GONE);
                        }
                    break;
                    // Chains step 3 after attendance is saved.
                    case 11:
                        sendESS();
                    break;
                    case 199:
                    {
                        svUtils.dialogBox(gCameraActivy, lData.getString("message"), 1);
                    }
                    break;
                }
            }
		};
    }
	/**
	 * Also called from onCreate with the retry button. Only the retry button's id is handled, and
	 * it runs the step that follows mCurrentState.
	 */
	public void onRetryClick(View view)
	{	
    	super.onAttachedToWindow();
    
    	int id = view.getId();
    	switch (id)
    	{
	    	case (R.id.btn_camera_retry):
	    	{
	             if(mCurrentState == 0)
	             {
	                 processCamera();
	             }  
	             else if(mCurrentState == 1)
	             {
	                 processAttendance();
	             } 
	             else if(mCurrentState == 2)
	             {
	                 sendESS();
	             } 
	             else if(mCurrentState == 3)
	             {
	                 sendMessagetoSSS();
	             }                 
	    	}
	    	break;
    	  default: break;   
    	}
    }
   @Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		// Drops this screen's Messenger that wraps the Handler.
		mMessenger = null;	
	}
  @Override
  public void sendStatusMessage(String pMessage)
    {		
       // Called from handler case 1, so it runs on the UI thread.
       EditText lMessageBox        = (EditText) findViewById(R.id.txtMessageStatus);
       lMessageBox.setText(pMessage);
    }    
}
