package com.lordalix.manitrust.template;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.menus.svMainMenuAdmin;
import com.lordalix.manitrust.svUITemplateBlank;
import com.lordalix.manitrust.utils.svUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A two-column form (label, input) on sv_layout_table_fixed, built row by row in code. Ids come
 * from one counter starting at 100: each addInputRow takes three (row, label, input) and returns
 * the input's, so the inputs are 102, 105, 108 ...; a ButtonIW row holds only its image button,
 * which takes one id. Also offers a date picker and a photo picker for the form's views.
 */
public class svTemplatizedInput2Column extends svUITemplateBlank {

	/** True: the camera writes the photo straight into the target file (else its thumbnail is saved). */
	protected boolean gUsePathDirect = false;
	/** True: the photo dialog also offers "Choose from Gallery". */
	protected boolean bAllowGallery = true;

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	private TableLayout gTable;
	private int gNextId = 100;
	// The button that asked for a photo (its picture shows at gPhotoID + 1) and the photo's name.
	private int gPhotoID;
	private String gPhotoName;

	/** Sets the form layout; subclasses add their rows after this. */
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.sv_layout_table_fixed);
		gTable = (TableLayout) findViewById(R.id.layout_stock_table);
		gTable.setColumnStretchable(1, true);
		gTable.setColumnShrinkable(1, true);
		if (pSavedInstanceState != null) {
			gPhotoID = pSavedInstanceState.getInt("PHOTOID");
			gPhotoName = pSavedInstanceState.getString("PHOTONAME");
		}
	}

	/** Keeps the pending photo's button and name while the camera or gallery is open. */
	@Override
	public void onSaveInstanceState(Bundle pOutState) {
		pOutState.putInt("PHOTOID", gPhotoID);
		pOutState.putString("PHOTONAME", gPhotoName);
		super.onSaveInstanceState(pOutState);
	}

	/** Adds a row of pType labelled pLabel (the label is also an edit's hint); returns the input's id. */
	public int addInputRow(String pType, String pLabel) {
		return addInputRow(pType, pLabel, 0, pLabel);
	}

	/** Adds a row of pType; pText is the input's text (a hint for EditH/EditNH, the prompt for ComboR). */
	public int addInputRow(String pType, String pLabel, String pText) {
		return addInputRow(pType, pLabel, 0, pText);
	}

	/**
	 * Adds a row of pType: ComboR (Spinner of the string-array resource pValue), EditH (text),
	 * EditNH (number), ViewD (text view, for a date), ButtonW (button), ButtonIW (image button
	 * alone in its row). For all but ComboR pValue is the input's column span. Returns its id.
	 */
	public int addInputRow(String pType, String pLabel, int pValue, String pText) {
		View lInput;
		int lSpan = 1;
		if (pType.equals("ComboR")) {
			Spinner lSpinner = new Spinner(this);
			if (pValue != 0) {
				ArrayAdapter<CharSequence> lAdapter = ArrayAdapter.createFromResource(this, pValue,
						android.R.layout.simple_spinner_item);
				lAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				lSpinner.setAdapter(lAdapter);
			}
			lSpinner.setPrompt(pText);
			lInput = lSpinner;
		} else {
			lSpan = Math.max(1, pValue);
			if (pType.equals("EditH") || pType.equals("EditNH")) {
				EditText lEdit = new EditText(this);
				lEdit.setInputType(pType.equals("EditNH") ? InputType.TYPE_CLASS_NUMBER
						: InputType.TYPE_CLASS_TEXT);
				lEdit.setHint(pText);
				lInput = lEdit;
			} else if (pType.equals("ButtonW")) {
				lInput = new Button(this);
				((Button) lInput).setText(pText);
			} else if (pType.equals("ButtonIW")) {
				ImageButton lImage = new ImageButton(this);
				lImage.setAdjustViewBounds(true);
				lImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				lImage.setMinimumHeight(dp(48));
				lImage.setMaxHeight(dp(240));
				return addRow(null, lImage, lSpan);
			} else {
				// ViewD, and any other type: a plain text view.
				lInput = new TextView(this);
				((TextView) lInput).setText(pText);
			}
		}
		return addRow(pLabel, lInput, lSpan);
	}

	/** Adds a row with a single-choice ListView of pItems (pType and pText unused); returns its id. */
	public int addInputRowList(String pType, String pLabel, String[] pItems, String pText) {
		ListView lList = new ListView(this);
		lList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, pItems));
		lList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		int lId = addRow(pLabel, lList, 1);
		// Tall enough for up to 6 entries; longer lists scroll inside.
		lList.getLayoutParams().height = dp(48) * Math.max(1, Math.min(6, pItems.length));
		return lId;
	}

	/** A click listener that opens a date picker and writes the date, dd-MMM-yyyy, into view pId. */
	protected View.OnClickListener getOnClickDate(final int pId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				Calendar lNow = Calendar.getInstance();
				new DatePickerDialog(svTemplatizedInput2Column.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker pPicker, int pYear, int pMonth, int pDay) {
								Calendar lDate = new GregorianCalendar(pYear, pMonth, pDay);
								((TextView) findViewById(pId)).setText(
										new SimpleDateFormat("dd-MMM-yyyy").format(lDate.getTime()));
							}
						}, lNow.get(Calendar.YEAR), lNow.get(Calendar.MONTH),
						lNow.get(Calendar.DAY_OF_MONTH)).show();
			}
		};
	}

	/**
	 * A click listener that asks for a photo (camera, gallery when bAllowGallery) and saves it to
	 * svUtils.getFilePathAppended(pName), showing it in the image button pButtonId + 1.
	 */
	protected View.OnClickListener getOnClickSelectPhoto(final int pButtonId, final String pName) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				selectPhoto(pButtonId, pName);
			}
		};
	}

	private void selectPhoto(int pButtonId, String pName) {
		gPhotoID = pButtonId;
		gPhotoName = pName;
		final String[] lOptions = bAllowGallery
				? new String[] { "Take Photo", "Choose from Gallery", "Cancel" }
				: new String[] { "Take Photo", "Cancel" };
		new AlertDialog.Builder(this).setTitle("Add Photo!")
				.setItems(lOptions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pItem) {
						try {
							if (lOptions[pItem].equals("Take Photo")) {
								Intent lIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								if (gUsePathDirect) {
									File lFile = new File(svUtils.getFilePathAppended(gPhotoName));
									lIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(lFile));
								}
								startActivityForResult(lIntent, REQUEST_CAMERA);
							} else if (lOptions[pItem].equals("Choose from Gallery")) {
								startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
							} else {
								pDialog.dismiss();
							}
						} catch (Exception e) {
							sendStatusMessage("Unable to open the camera or gallery.");
						}
					}
				}).show();
	}

	/** Takes the photo back from the camera or gallery: saves it and shows it beside its button. */
	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);
		if (pResultCode != RESULT_OK
				|| (pRequestCode != REQUEST_CAMERA && pRequestCode != REQUEST_GALLERY)) {
			return;
		}
		try {
			// The photo is kept as taken, so the form's size check sees its real resolution.
			String lPath = svUtils.getFilePathAppended(gPhotoName);
			if (pRequestCode == REQUEST_GALLERY) {
				InputStream lStream = getContentResolver().openInputStream(pData.getData());
				Files.copy(lStream, new File(lPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
				lStream.close();
			} else if (!gUsePathDirect) {
				svUtils.storeImage((Bitmap) pData.getExtras().get("data"), lPath);
			}
			((ImageButton) findViewById(gPhotoID + 1)).setImageBitmap(
					svMainMenuAdmin.decodeSampledBitmap(lPath, 320, 240));
		} catch (Exception e) {
			sendStatusMessage("Unable to read the photo.");
		}
	}

	// Puts pInput into a new row after the label (no label view when pLabel is null, and then the
	// row takes no id either); returns the input's id.
	private int addRow(String pLabel, View pInput, int pSpan) {
		TableRow lRow = new TableRow(this);
		if (pLabel != null) {
			lRow.setId(gNextId++);
			TextView lLabel = new TextView(this);
			lLabel.setId(gNextId++);
			lLabel.setText(pLabel);
			lLabel.setPadding(dp(4), dp(4), dp(4), dp(4));
			lRow.addView(lLabel);
		}
		pInput.setId(gNextId++);
		TableRow.LayoutParams lParams = new TableRow.LayoutParams();
		lParams.span = pSpan;
		lRow.addView(pInput, lParams);
		gTable.addView(lRow);
		return pInput.getId();
	}

	private int dp(int pValue) {
		return (int) (pValue * getResources().getDisplayMetrics().density);
	}
}
