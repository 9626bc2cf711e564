package com.lordalix.manitrust.svActivity;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds a form into a TableLayout of an activity, one TableRow at a time. Rows and views take
 * their ids from one counter that starts at the first id, so a screen finds them again by number:
 * createRow() takes one id, each add...() takes one (a view spanning n columns takes n), addRow()
 * none. With first id 100: row 100, label 101, input 102, next row 103 ...
 */
public class svTable {

	private final Activity gActivity;
	private final TableLayout gTable;
	private TableRow gRow;
	private int gNextId;

	/** Builds into the TableLayout pTableLayoutId of pActivity; the first id given out is pFirstId. */
	public svTable(Activity pActivity, int pFirstId, int pTableLayoutId) {
		gActivity = pActivity;
		gNextId = pFirstId;
		gTable = (TableLayout) pActivity.findViewById(pTableLayoutId);
		// The second column holds the inputs: it takes the free width and wraps long text.
		gTable.setColumnStretchable(1, true);
		gTable.setColumnShrinkable(1, true);
	}

	/** Starts a new row, which takes the next id; addRow() puts it into the table. */
	public void createRow() {
		gRow = new TableRow(gActivity);
		gRow.setId(gNextId++);
	}

	/** Adds the row started by createRow() to the table. */
	public void addRow() {
		gTable.addView(gRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Adds a text cell in pColor (text colour); returns its id. */
	public int addView(String pText, int pColor) {
		return addView(pText, pColor, 1);
	}

	/** Adds a text cell spanning pSpan columns; it takes pSpan ids and returns the first. */
	public int addView(String pText, int pColor, int pSpan) {
		TextView lView = new TextView(gActivity);
		lView.setText(pText);
		return add(lView, pColor, pSpan);
	}

	/** Adds a text cell with the given Gravity; returns its id. */
	public int addGravityView(String pText, int pColor, int pGravity) {
		TextView lView = new TextView(gActivity);
		lView.setText(pText);
		lView.setGravity(pGravity);
		return add(lView, pColor, 1);
	}

	/** Adds a Spinner of pItems (an ArrayAdapter that can grow), shown in pColor; returns its id. */
	public int addComboBox(String[] pItems, final int pColor) {
		Spinner lSpinner = new Spinner(gActivity);
		ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(gActivity,
				android.R.layout.simple_spinner_item, new ArrayList<String>(Arrays.asList(pItems))) {
			@Override
			public View getView(int pPosition, View pView, ViewGroup pParent) {
				View lView = super.getView(pPosition, pView, pParent);
				((TextView) lView).setTextColor(pColor);
				return lView;
			}
		};
		lAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lSpinner.setAdapter(lAdapter);
		return add(lSpinner, pColor, 1);
	}

	/** Adds a text input holding pText; returns its id. */
	public int addEditView(String pText, int pColor) {
		return addEdit(pText, pColor, InputType.TYPE_CLASS_TEXT);
	}

	/** Adds a numeric input holding pText; returns its id. */
	public int addEditViewN(String pText, int pColor) {
		return addEdit(pText, pColor, InputType.TYPE_CLASS_NUMBER);
	}

	/** Adds a button (the caller sets its click listener); returns its id. */
	public int addButton(String pText, int pColor) {
		Button lButton = new Button(gActivity);
		lButton.setText(pText);
		return add(lButton, pColor, 1);
	}

	/** Adds an unchecked CheckBox; returns its id. */
	public int addCheckBox(String pText, int pColor) {
		CheckBox lCheckBox = new CheckBox(gActivity);
		lCheckBox.setText(pText);
		return add(lCheckBox, pColor, 1);
	}

	private int addEdit(String pText, int pColor, int pInputType) {
		EditText lEdit = new EditText(gActivity);
		lEdit.setInputType(pInputType);
		lEdit.setText(pText);
		return add(lEdit, pColor, 1);
	}

	// Gives pView the next id (pSpan ids when it spans pSpan columns) and puts it in the row.
	private int add(View pView, int pColor, int pSpan) {
		int lSpan = Math.max(1, pSpan);
		int lId = gNextId;
		gNextId += lSpan;
		pView.setId(lId);
		if (pView instanceof TextView) {
			((TextView) pView).setTextColor(pColor);
		}
		int lPad = (int) (4 * gActivity.getResources().getDisplayMetrics().density);
		pView.setPadding(lPad, lPad, lPad, lPad);
		TableRow.LayoutParams lParams = new TableRow.LayoutParams();
		lParams.span = lSpan;
		gRow.addView(pView, lParams);
		return lId;
	}
}
