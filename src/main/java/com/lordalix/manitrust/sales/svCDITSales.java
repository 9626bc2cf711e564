/*
 * Records one sale, or one sampling entry when the launch type is "Sampling", as a new row in an
 * online spreadsheet feed. onCreate posts handler message 2, which builds the form, attaches the
 * dropdown listeners and starts the product load. Each loader runs on its own thread, fetches rows
 * through svGoogleTokenServer and posts the results back as handler messages, and the handler
 * fills the spinners from them. The form's views are found by fixed numeric IDs, so the row order
 * in message 2 and every lookup must stay in step. A throttled click runs startDataupdate, which
 * checks the form, builds a 20-column row and uploads it; the photo methods save a scaled JPEG of
 * an invoice copy.
 */
package com.lordalix.manitrust.sales;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.svActivity.svTable;
import com.lordalix.manitrust.template.svUITemplate;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The handler dispatches on these message codes: 1 shows status text; 2 builds the form; 33, 34
 * and 35 clear the product, category and SKU spinners; 29, 30 and 31 append one entry to those
 * spinners; 4 copies the selected SKU's price into the MRP cell; 9999 shows a dialog. A code with
 * no case is ignored.
 */
public class svCDITSales extends svUITemplate{
	
	List<String> gModellist = new ArrayList<String>();
	/**
	 * Set before an upload starts and reset on every exit path of startDataupdate, so a second
	 * click cannot start an overlapping upload.
	 */
	boolean bValidating;
	/**
	 * Holds the form; the lookups in this class expect the input of each row at an ID three above
	 * the previous one, starting at 102.
	 */
	svTable mStockViewTable;
	/**
	 * The photo button's view ID minus one; onActivityResult finds the button at gPhotoID + 1. It
	 * is saved across recreation because the camera or gallery activity can outlive this one.
	 */
	int gPhotoID;
	/**
	 * Points at this activity so that anonymous classes and worker threads can pass it as a
	 * Context.
	 */
	svCDITSales gUpdateActivity;
	/**
	 * View ID of the "Zero Sales" checkbox, taken from addCheckBox when message 2 builds the form.
	 */
	private int gCheckboxIndex;
	/**
	 * Compared case-insensitively with "Sampling" to pick the target sheet; any other value,
	 * including the empty default, goes to the sales sheet.
	 */
	String gType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_webview_combo);
		
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		bValidating = false;
		gUpdateActivity = this;
		gCheckboxIndex = 0;
		gType = "";

		// On a first launch the type comes from the intent extras; on recreation it comes from the
		// saved state written by onSaveInstanceState.
		if (savedInstanceState == null) {
			Intent lIntent = getIntent();
			Bundle extras = lIntent.getExtras();
			if (extras.containsKey("type") == true) {
				gType = extras.getString("type");
			}

		} else {
			if (savedInstanceState.containsKey("type") == true) {
				gType = savedInstanceState.getString("type");
			}
			// These values are restored, but the checkbox index is replaced again once message 2
			// rebuilds the form.
			gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
			gCheckboxIndex = savedInstanceState.getInt("CHECKBOXINDEX");
			gModellist.clear();
		}
		// The form is built anew on every creation, a recreated one included.
		mStockViewTable = new svTable(gUpdateActivity, 100,
				R.id.layout_stock_table);
		// Message 2 builds the rows, so it must be sent after mStockViewTable exists; the handler
		// runs it later on the main thread.
		sendhandlerMessage(2, "Ambient");

		Button lUpdateButton = (Button) findViewById(R.id.btn_stock_update);
		// The same layout serves other screens, so the button label is set here.
		lUpdateButton.setText("Add Sale");

	}	

	private void initializeProduct() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					svGoogleTokenServer lTokenServer = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);
					// These clears are posted before any message 29 from this same thread, and a
					// Handler delivers one thread's messages in order, so the old entries are
					// removed before the new ones are added.
					sendhandlerMessage(33, "");
					sendhandlerMessage(34, "");
					sendhandlerMessage(35, "");
					List<String> lStringValues = new ArrayList<String>();
					List<String> lHeaderValues = new ArrayList<String>();
					String lMRPURL = "https://spreadsheets.google.com/feeds/list/PRODUCT_SHEET_ID/1/private/full";
					String lQuery = "active=\"yes\"";
					if (lTokenServer.getDatafromServer(lMRPURL, lQuery,
							lHeaderValues, lStringValues, ("prod" + lMRPURL.substring(24, 29) + ".bin"), false) != 1) {
						sendhandlerMessage(1, "Unable to get data.");
					} else {
						ArrayList<String> lProductNames = new ArrayList<String>();
						// Values arrive as one flat list, row after row, so the row count is
						// values divided by headers; an empty header list makes this division
						// throw ArithmeticException, which the catch reports.
						int lSize = lStringValues.size() / lHeaderValues.size();
						int k=0;
						// Takes column 0 of each row: with 3 headers and 9 values, k steps 0, 3, 6
						// and gives three names.
						for (int i = 0; i < lSize; i++) {
							lProductNames.add(lStringValues.get(k));
							k=k+lHeaderValues.size();
						}
						// Sorting before posting makes the spinner list alphabetical.
						Collections.sort(lProductNames);

						for (int i = 0; i < lSize; i++) {
							sendhandlerMessage(29, lProductNames.get(i).toString());
						}

						sendhandlerMessage(1, "Product list retrieved.");

					}

				} catch (Exception e) {
					// Unlike the other loaders, this catch shows the exception's own message as
					// status text.
					sendhandlerMessage(1, e.getMessage());
				}
			}

		});
		t.start();
	}
	
	private void initializeCategory() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					svGoogleTokenServer lTokenServer = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);
					String lMRPURL = "https://spreadsheets.google.com/feeds/list/PRODUCT_SHEET_ID/1/private/full";
					sendhandlerMessage(34, "");
					sendhandlerMessage(35, "");
					List<String> lStringValues = new ArrayList<String>();
					List<String> lHeaderValues = new ArrayList<String>();
					// Reads the product spinner from this worker thread; a blank entry or one
					// starting with "Select Option" counts as no choice.
					String lProduct = ((Spinner) findViewById(102)).getSelectedItem().toString();

					// With no product chosen nothing is fetched, so the category and SKU spinners
					// stay empty after the clears above.
					if (lProduct.length() < 1
							|| lProduct.startsWith("Select Option")) {
					} else {
						String lQuery = "active=\"yes\" and product=\""
								+ lProduct + "\"";
						// Categories come from the second sheet of the same feed, filtered to
						// active rows of the chosen product.
						lMRPURL = lMRPURL.replace("1/private/full",
								"2/private/full");
						if (lTokenServer.getDatafromServer(lMRPURL, lQuery,
								lHeaderValues, lStringValues, "", false) != 1) {
							sendhandlerMessage(1, "Unable to get data.");
						} else {
							ArrayList<String> lCategoryNames = new ArrayList<String>();
							int lSize = lStringValues.size()
									/ lHeaderValues.size();
							int k = 0;
							for (int i = 0; i < lSize; i++) {
								// Takes column 1 of each row, one category per matching row.
								lCategoryNames.add(lStringValues.get(k + 1));
								k = k + lHeaderValues.size();
							}
							Collections.sort(lCategoryNames);
							for (int i = 0; i < lSize; i++) {
								sendhandlerMessage(30, lCategoryNames.get(i)
										.toString());
							}

							sendhandlerMessage(1, "Category list retrieved.");

						}
					}
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to get data.");
				}
			}

		});
		t.start();
	}	
	
	private void initializeSKU() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					svGoogleTokenServer lTokenServer = new svGoogleTokenServer(
							gUpdateActivity, mMessenger);
					String lMRPURL = "https://spreadsheets.google.com/feeds/list/PRODUCT_SHEET_ID/1/private/full";
					// Only the SKU spinner is cleared here, because changing the category leaves
					// the product choice as it is.
					sendhandlerMessage(35, "");
					List<String> lStringValues = new ArrayList<String>();
					List<String> lHeaderValues = new ArrayList<String>();
					// If the category list is empty, the selected item is null, and the resulting
					// exception is reported by the catch below.
					String lCategory =((Spinner) findViewById(105)).getSelectedItem().toString();					
					String lQuery = "active=\"yes\" and product=\""
							+ lCategory + "\"";
					// SKUs come from the third sheet of the feed.
					lMRPURL = lMRPURL.replace("1/private/full", "3/private/full");
					if (lTokenServer.getDatafromServer(lMRPURL, lQuery,
							lHeaderValues, lStringValues, "", false) != 1) {
						sendhandlerMessage(1, "Unable to get data.");
					} else {
						ArrayList<String> lSKUEntries = new ArrayList<String>();
						int lSize = lStringValues.size() / lHeaderValues.size();
						int k = 0;
						for (int i = 0; i < lSize; i++) {
							// Each entry joins column 1 and column 2 with "---"; message 4 and
							// startDataupdate split on the same separator, for example "ABC---499"
							// gives SKU "ABC" and MRP "499".
							lSKUEntries.add(lStringValues.get(k + 1) + "---"
									+ lStringValues.get(k + 2));
							k = k + lHeaderValues.size();
						}
						// The sort compares whole strings, so entries are ordered by their column
						// 1 text first.
						Collections.sort(lSKUEntries);
						for (int i = 0; i < lSize; i++) {
							sendhandlerMessage(31, lSKUEntries.get(i)
									.toString());
						}
						sendhandlerMessage(1, "SKU retrieved.");
					}
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to get data.");
				}
			}

		});
		t.start();
	}
	
	

	private void loadData() {
		try {

			// Only posts a prompt to the status line; no data is fetched here.
			sendhandlerMessage(1, "Please enter details and press update.");

		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// save the app state
		savedInstanceState.putInt("PHOTOIDTYPE", gPhotoID);
		savedInstanceState.putInt("CHECKBOXINDEX", gCheckboxIndex);
		savedInstanceState.putString("type", gType);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	private void createMessageHandler() {
		// Runs on the thread that builds it, so every spinner and table change posted from the
		// worker threads happens here.
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle lData = msg.getData();

				// The code travels in arg1 and any text under the "message" key of the data
				// bundle.
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(lData.getString("message"));
					break;

				// Each clear installs a new adapter over a fresh ArrayList, so later adds in cases
				// 29 to 31 go to a list that supports add.
				case 33:
					try {
						Spinner lProductSpinner = (Spinner) findViewById(102);
						ArrayList<String> lEntryList = new ArrayList<String>();
						ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(
								gUpdateActivity,
								R.layout.sv_layout_attendance_report_listview_row,
								lEntryList);

						lProductSpinner.setAdapter(lAdapter);						

					} catch (Exception e) {
						System.out.println("on query submit: ");
					}
					break;
				case 34:
					try {
						Spinner lCategorySpinner = (Spinner) findViewById(105);
						ArrayList<String> lEntryList = new ArrayList<String>();
						ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(
								gUpdateActivity,
								R.layout.sv_layout_attendance_report_listview_row,
								lEntryList);

						lCategorySpinner.setAdapter(lAdapter);						

					} catch (Exception e) {
						System.out.println("on query submit: ");
					}
					break;
					
				case 35:
					try {
						Spinner lSKUSpinner = (Spinner) findViewById(108);
						ArrayList<String> lEntryList = new ArrayList<String>();
						ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(
								gUpdateActivity,
								R.layout.sv_layout_attendance_report_listview_row,
								lEntryList);

						lSKUSpinner.setAdapter(lAdapter);						

					} catch (Exception e) {
						System.out.println("on query submit: ");
					}
					break;
					
				// Appends one product name to the spinner's current adapter, which message 33
				// installed.
				case 29:
					Spinner lProductSpinner = null;
					lProductSpinner = (Spinner) findViewById(102);
					String lProductName = lData.getString("message");
					try {

						@SuppressWarnings("unchecked")
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) lProductSpinner
								.getAdapter();
						adapter.add(lProductName);
					} catch (Exception e) {
						@SuppressWarnings("unchecked")
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) lProductSpinner
								.getAdapter();
						adapter.add(lProductName);
					}
					break;
					
				case 30:
					Spinner lCategorySpinner = null;
					lCategorySpinner = (Spinner) findViewById(105);
					String lCategoryName = lData.getString("message");
					try {

						@SuppressWarnings("unchecked")
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) lCategorySpinner
								.getAdapter();
						adapter.add(lCategoryName);
					} catch (Exception e) {
						@SuppressWarnings("unchecked")
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) lCategorySpinner
								.getAdapter();
						adapter.add(lCategoryName);
					}
					break;
					
				case 31:
					Spinner lSKUSpinner = null;
					lSKUSpinner = (Spinner) findViewById(108);
					String lSKUEntry = lData.getString("message");
					try {

						@SuppressWarnings("unchecked")
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) lSKUSpinner
								.getAdapter();
						adapter.add(lSKUEntry);
					} catch (Exception e) {
						@SuppressWarnings("unchecked")
						ArrayAdapter<String> adapter = (ArrayAdapter<String>) lSKUSpinner
								.getAdapter();
						adapter.add(lSKUEntry);
					}
					break;
					
				// Fills the MRP cell, ID 111, from the text after "---" in the selected SKU; an
				// entry without the separator leaves the cell as it was, and any exception is
				// ignored.
				case 4:
					try {
						Spinner lSKUDropDown = (Spinner) findViewById(108);
						if (lSKUDropDown != null) {
							String lSelectedSKU = lSKUDropDown.getSelectedItem()
									.toString();
							String[] lValues = lSelectedSKU.split("---");

							if (lValues.length >= 2) {
								TextView lMRPView = (TextView) findViewById(111);
								lMRPView.setText(lValues[1]);
							}
						}
					} catch (Exception e) {
					}
					break;

				// Rows are added in a fixed order, and the IDs used elsewhere follow from it:
				// product 102, category 105, SKU 108, MRP 111, quantity 114, amount 117, serial
				// 120, invoice 123, mobile 126.
				case 2:
					mStockViewTable.createRow();
					mStockViewTable.addView("Product", Color.BLACK);
					String[] lProductOptions = getResources().getStringArray(
							R.array.itemcategories);
					mStockViewTable.addComboBox(lProductOptions, Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Category", Color.BLACK);
					// Category and SKU start with a single blank option until the loaders replace
					// their adapters.
					String[] lCategoryOptions = { "" };
					mStockViewTable.addComboBox(lCategoryOptions, Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("SKU ", Color.BLACK);
					String[] lSKUOptions = { "" };
					mStockViewTable.addComboBox(lSKUOptions, Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("MRP", Color.BLACK);
					mStockViewTable.addView("", Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Quantity", Color.BLACK);
					mStockViewTable.addEditViewN("1", Color.BLACK);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Total Amount", Color.BLACK);
					mStockViewTable.addEditViewN("0", Color.BLACK);
					mStockViewTable.addRow();					

					mStockViewTable.createRow();
					mStockViewTable.addView("Serial Number", Color.BLACK);
					mStockViewTable.addEditView("0", Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Invoice Number", Color.BLACK);
					mStockViewTable.addEditViewN("0", Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Cust Mb Number", Color.BLACK);
					mStockViewTable.addEditViewN("0", Color.BLACK);
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addView("Zero Sales", Color.BLACK);
					// The checkbox ID depends on how many views were added before it, so it is
					// stored rather than hard-coded.
					gCheckboxIndex = mStockViewTable.addCheckBox("", Color.BLACK);					
					mStockViewTable.addRow();
					
					TableRow lTableRow = (TableRow) findViewById(R.id.tableRowFirstRow);
					// Hides the first row of the layout while this form is shown.
					lTableRow.setVisibility(View.GONE);

					// The listeners form a cascade: a product choice loads categories, a category
					// choice loads SKUs, and an SKU choice fills the MRP.
					Spinner lProductDropDown = (Spinner) findViewById(102);
					lProductDropDown.setOnItemSelectedListener(new svCustomCategorySelector());
					
					Spinner lCategoryDropDown = (Spinner) findViewById(105);
					lCategoryDropDown.setOnItemSelectedListener(new svCustomSubcategorySelector());
					
					Spinner lSKUDropDown = (Spinner) findViewById(108);
					lSKUDropDown.setOnItemSelectedListener(new svSubCustomSKUDetailSelector());

					// Starts the product load only after the spinners exist, since its messages 33
					// and 29 look them up by ID.
					initializeProduct();
					break;
				
				// Success is shown in a dialog rather than on the status line.
				case 9999:
					svUtils.dialogBox(gUpdateActivity,lData.getString("message"),2);
					break;

				}

			}
		};

	}
	
	/**
	 * Every selection, including one of the "Select Option" placeholder, reloads the categories;
	 * initializeCategory itself skips the fetch for a placeholder.
	 */
	public class svCustomCategorySelector implements
	OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			initializeCategory();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * Reloads the SKU list for whatever category is now selected.
	 */
	public class svCustomSubcategorySelector implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			initializeSKU();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * Posts message 4 rather than setting the MRP here, so the view change happens inside the
	 * handler.
	 */
	public class svSubCustomSKUDetailSelector implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			sendhandlerMessage(4, "");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	

	public void onStockMainClick(View view) {
		// Clicks within 8000 ms of the last accepted click are ignored; elapsedRealtime counts
		// from boot, so changes to the wall clock do not affect this.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 8000) {
			return;
		}

		mLastClickTime = SystemClock.elapsedRealtime();
		super.onAttachedToWindow();
		int id = view.getId();
		switch (id) {
		case R.id.btn_stock_update:
			// The flag also guards uploads that take longer than the 8-second window.
			if (bValidating == false) {
				bValidating = true;
				startDataupdate();
			}
			break;
		}

	}
	
	
	View.OnClickListener getOnClickSelectPhoto(final Button button) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Uses gPhotoID as it is at click time and the fixed name "invoicecopy", which
				// onActivityResult also reads back.
				selectImage("invoicecopy",gPhotoID);
			}
		};
	}

	private void selectImage(final String pAppendName, int pID) {
        // Stored before the dialog opens, because the result arrives later in onActivityResult.
        gPhotoID = pID;
        
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int item) {
        		// Options are matched by their label text, so the labels here and in the array
        		// must stay identical.
        		if (options[item].equals("Take Photo")) {        		
        			String lfilename = svUtils.getFilePathAppended(pAppendName);
        			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        			// With EXTRA_OUTPUT the camera writes the full image to this path, and request
        			// code 1 tells onActivityResult to read it from there.
        			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(lfilename)));
        			startActivityForResult(intent, 1);

        		} else if (options[item].equals("Choose from Gallery")) {
        			// Request code 2 marks a gallery pick, whose image comes back as a content
        			// URI.
        			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        			startActivityForResult(intent, 2);
        		} else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
        	} });
        builder.show();
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looked up before the result code is checked; the button sits one ID above gPhotoID.
        ImageButton imageButton = (ImageButton) findViewById(gPhotoID+1);
        String lAppend = "invoicecopy";
        // Longest side in pixels after scaling.
        int lMAXSIZE = 2048;
        
        // A cancelled camera or gallery activity leaves the button and the file unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
            	String lfilename = svUtils.getFilePathAppended(lAppend);
            	File f = new File(lfilename);
            	
            	try {
            	BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
                //Get the scaling factor of the selected image
                float ratio = Math.min(
                        (float) lMAXSIZE / bitmap.getWidth(),
                        (float) lMAXSIZE / bitmap.getHeight());
                // The smaller ratio fits both sides within 2048: a 4096x3072 photo gives min(0.5,
                // 0.667) = 0.5 and becomes 2048x1536, while a 1024x768 image gives 2.0 and is
                // enlarged to the same size.
                int width = Math.round(bitmap.getWidth() * ratio);
                int height = Math.round(bitmap.getHeight() * ratio);

                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                imageButton.setImageBitmap(newBitmap);
            	
                try {                
                    OutputStream outFile = null;
                    // Overwrites the camera's file with the scaled image as JPEG at quality 85.
                    outFile = new FileOutputStream(lfilename);
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                    outFile.flush();
                    outFile.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                    	e.printStackTrace();
                    }
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
					
            	
            	
            } else if (requestCode == 2) {
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				// Resolves the content URI to a file path through the DATA column, then decodes
				// the file at that path.
				Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));		
				
				String lfilename = svUtils.getFilePathAppended(lAppend);			
		        float ratio = Math.min(
		                (float) lMAXSIZE / thumbnail.getWidth(),
		                (float) lMAXSIZE / thumbnail.getHeight());
		        int width = Math.round(thumbnail.getWidth() * ratio);
		        int height = Math.round(thumbnail.getHeight() * ratio);
	
		        Bitmap newBitmap = Bitmap.createScaledBitmap(thumbnail, width, height, true);
				// The scaled copy is written to the same "invoicecopy" path as a camera photo,
				// while the button shows the unscaled bitmap.
				svUtils.storeImage(newBitmap, lfilename);				
				imageButton.setImageBitmap(thumbnail);
            }
        }
    }
	
	/**
	 * Runs validation and upload on a worker thread; each early return sets bValidating back to
	 * false before leaving, so the button works again.
	 */
	private void startDataupdate() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String lSharedCode = null;
					String lSharedHOID = null;
					int lSharedSSSId;
					String lSharedAPM = null;
					String lSharedOutletCode = null;
					// Missing preferences read as "error", and a missing sssid reads as -1; these
					// values are sent unchanged.
					SharedPreferences prefs = getSharedPreferences(
							"com.lordalix.manitrust.app", Context.MODE_PRIVATE);
					lSharedSSSId = -1;

					if (prefs != null) {
						lSharedCode = prefs.getString("code", "error");
						lSharedHOID = prefs.getString("employeeid", "error");
						lSharedAPM = prefs.getString("apmname", "error");
						lSharedOutletCode = prefs.getString("outletcode", "error");
						lSharedSSSId = prefs.getInt("sssid", -1);
					}

					// Uses the ID recorded when the form was built.
					CheckBox lcheckbox = (CheckBox) findViewById(gCheckboxIndex);

					sendhandlerMessage(1, "Extracting data....");

					// lNames and lValues are parallel: each column name pairs by position
					// with its value, so every branch below must add to both lists in the same
					// order. A full row has 20 columns.
					List<String> lNames = new ArrayList<String>();
					lNames.add("uin");
					lNames.add("hoid");
					lNames.add("dealer");
					lNames.add("date");
					lNames.add("time");

					List<String> lValues = new ArrayList<String>();
					lValues.add(lSharedCode);
					lValues.add(lSharedHOID);
					lValues.add(lSharedOutletCode);
					lValues.add(svUtilities.getFormattedDate());
					lValues.add(svUtilities.getFormattedTime());

					lNames.add("product");
					lNames.add("category");
					lNames.add("sku");

					String lProduct = ((Spinner) findViewById(102)).getSelectedItem()
							.toString();

					// The product check runs first, and its failure message asks the user to
					// select a category.
					if (lProduct.length() < 1
							|| lProduct.startsWith("Select Option")) {
						sendhandlerMessage(1, "Select Category.");
						bValidating = false;
						return;
					} else {

						String lCategory = ((Spinner) findViewById(105)).getSelectedItem()
								.toString();
						String lSKU = ((Spinner) findViewById(108)).getSelectedItem()
								.toString();
						// Keeps only the part before "---"; the SKU gets the same split, while the
						// category is sent as shown.
						lProduct = lProduct.split("---")[0];
						lValues.add(lProduct);
						lValues.add(lCategory);
						lValues.add(lSKU.split("---")[0]);

						lNames.add("mrp");

						String lMRP = ((TextView) findViewById(111)).getText().toString();
						lValues.add(lMRP);

						// A regular sale needs quantity, amount and a 10-character mobile number;
						// a checked "Zero Sales" box skips these checks and sends zeros instead.
						if (lcheckbox.isChecked() == false) {
							lNames.add("quantity");
							String lQty = ((EditText) findViewById(114)).getText()
									.toString();
							if (lQty.length() < 1) {
								sendhandlerMessage(1, "Enter Quantity.");
								bValidating = false;
								return;
							}

							lValues.add(lQty);
							lNames.add("amount");
							
							String lAmount = ((EditText) findViewById(117)).getText()
									.toString();
							if (lAmount.length() < 1) {
								sendhandlerMessage(1, "Enter Amount.");
								bValidating = false;
								return;
							} 
							
							// The amount must lie between half and 1.2 times quantity times MRP:
							// with quantity 2 and MRP 500 the total is 1000, so 400 is rejected,
							// 1300 is rejected and 900 passes.
							int lTotal = svUtils.toINT(lQty) * svUtils.toINT(lMRP);
							int lTotalA = svUtils.toINT(lAmount);
							if(lTotalA < lTotal*0.5)
							{
								sendhandlerMessage(1, "More than 50% off.");
								bValidating = false;
								return;
							}
							else if(lTotalA > lTotal*1.2 )
							{
								sendhandlerMessage(1, "More than 20% of MRP.");
								bValidating = false;
								return;
							}	
							
							// Parses the amount with Integer.parseInt, so non-numeric text throws
							// and ends in the generic failure message from the catch.
							if (Integer.parseInt(lAmount) < 1 ) {
								sendhandlerMessage(1, "Amount Cannot be below 1.");
								bValidating = false;
								return;
							} 
							

							lValues.add(lAmount);
							lNames.add("serialno");


							String lSerial = ((EditText) findViewById(120)).getText()
									.toString();
							lValues.add(lSerial);

							lNames.add("invoiceno");

							String lModel = ((EditText) findViewById(123)).getText()
									.toString();
							lValues.add(lModel);

							lNames.add("mobile");

							lModel = ((EditText) findViewById(126)).getText().toString();
							lValues.add(lModel);
							// The number has already been added to lValues, but returning here
							// skips the upload.
							if (lModel.length() != 10) {
								sendhandlerMessage(1, "Mobile No is too small.");
								bValidating = false;
								return;
							}

						} else {
							// Zeros keep the zero-sales row at the same columns as a full sale.
							lNames.add("quantity");
							lValues.add("0");
							
							lNames.add("amount");
							lValues.add("0");							

							lNames.add("serialno");
							lValues.add("0");

							lNames.add("invoiceno");
							lValues.add("0");

							lNames.add("mobile");
							lValues.add("0");
							
						}

						// The sssid preference goes in the tlid column, converted to text.
						lNames.add("tlid");
						lNames.add("apmid");
						lNames.add("access");
						lValues.add(lSharedSSSId + "");						
						lValues.add(lSharedAPM + "");
						lValues.add("na");

						lNames.add("accepted");
						lNames.add("scanned");
						lNames.add("modifiedtime");
						// New rows start as accepted, not scanned, with modified time "0".
						lValues.add("YES");
						lValues.add("NO");
						lValues.add("0");
						
						svGoogleTokenServer lTokenServer = new svGoogleTokenServer(
								gUpdateActivity, mMessenger);
						
						String lURl = "https://spreadsheets.google.com/feeds/list/SALES_SHEET_ID/1/private/full";
						// The sheet is chosen by the launch type.
						if(gType.compareToIgnoreCase("Sampling") == 0)
						{
							lURl = "https://spreadsheets.google.com/feeds/list/SAMPLING_SHEET_ID/1/private/full";
						}						
						
						// Status 1 means success and 3 a duplicate serial number; any other value
						// is reported as a failure.
						int lStatus = lTokenServer
								.addToServer(lURl, "",
										lNames, lValues);
						if (lStatus == 1) {
							sendhandlerMessage(9999, "Your Sale has been Updated Successfully.");
						} else if (lStatus == 3) {
							sendhandlerMessage(1, "Duplicate Serial No.");
						} else {
							sendhandlerMessage(1, "Unable to update data.");
						}
						// Reset after every result, so the user can submit again once the 8-second
						// window has passed.
						bValidating = false;

					}
				}

				catch (Exception e) {
					// Any exception, including a null spinner selection, ends here and releases
					// the flag as well.
					sendhandlerMessage(1, "Unable to update data.");
					bValidating = false;
				}
			}
		});
		t.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after the superclass teardown; a worker started after this would pass null to
		// svGoogleTokenServer.
		mMessenger = null;
	}

}
