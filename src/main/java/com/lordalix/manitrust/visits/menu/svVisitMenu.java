/*
 * Builds a nine-button visit menu and, when a button is clicked, opens the matching visits or
 * report screen. Each click reads the user's stored code and type from shared preferences and the
 * current month and year. These values pick the target screen and fill the Intent extras: workbook
 * name, sheet, query, column list, title and display flags. All settings travel as extras, and
 * this class keeps no state between clicks apart from its own reference.
 */
package com.lordalix.manitrust.visits.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.menus.svOptionTemplateImage;
import com.lordalix.manitrust.outlets.svMonthlyVisits;
import com.lordalix.manitrust.outlets.svMyVisitsAlbum;
import com.lordalix.manitrust.svDealerOrders.svDealerOrderAddress;
import com.lordalix.manitrust.svReportCombo;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.visits.svMyVisits;
import com.lordalix.manitrust.visits.svMyVisitsVM;

public class svVisitMenu extends svOptionTemplateImage {
	/**
	 * Set to this in onCreate and used as the Context for shared preferences and every Intent in
	 * the click handler, so it must be assigned before any click is handled.
	 */
	svVisitMenu gMenuInstance;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gMenuInstance=this;
		
			// Slot numbers 1 to 9 line up with the btn_option_template ids switched on in
			// onStockMainClick; only slots 1 to 6 have a case there.
			setButtonText(1,"Mark", true, R.drawable.currentlocation);
			setButtonText(2,"View", true, R.drawable.view2);

			{
				setButtonText(3,"Monthly", true, R.drawable.calender);
			}
			
			setButtonText(4,"Visit Map", false, R.drawable.globe);
			setButtonText(5,"All Visits", false, R.drawable.route);
			setButtonText(6,"Report", false, R.drawable.analysis);
			setButtonText(7,"All Outlets", false, R.drawable.album);
			setButtonText(8,"All Visits", false, R.drawable.report);
			setButtonText(9,"Visit Map", false, R.drawable.one);


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);


	}

	public void onStockMainClick(View pView) {
		super.onAttachedToWindow();
		int id = pView.getId();
		// Month and year are read once per click and go into book names. With month M and year Y,
		// the monthly book is "storelocation_M_Y" and the yearly one is "visits_data_Y".
		String lMonth=svUtilities.getMonth();
		int lYear=svUtilities.getYear();

		SharedPreferences prefs = (gMenuInstance).getSharedPreferences("com.lordalix.manitrust.app",Context.MODE_PRIVATE);
		String lSharedCode=null;
		if(prefs!=null) 
		{
			// "error" is the default when no code is stored, and the visit report query then
			// becomes "tsmcode=error".
			lSharedCode=prefs.getString("code", "error");
		}
		// The type chooses between the visits screens and sets the monthly screen's selector; a
		// missing type reads as "error" and falls into the non-VM, non-SSS branches.
		String lSharedType=prefs.getString("type", "error");

		Intent lIntent;
		switch (id) {
		case R.id.btn_option_template_1://mark visit
		{

			lIntent = new Intent(gMenuInstance, svDealerOrderAddress.class);
			lIntent.putExtra("TargetView", "Visit");
			startActivity(lIntent);
			break;
		}
		case R.id.btn_option_template_2://my visits
		{

			// VM and LM users, matched case-insensitively, get the yearly book with a nine-column
			// list; everyone else gets the current month's store-location book with the wider
			// list.
			if(lSharedType.compareToIgnoreCase("VM")==0 || lSharedType.compareToIgnoreCase("LM")==0)
			{
				String book="visits_data_"+lYear;
				String sheet="data";
				lIntent = new Intent(gMenuInstance, svMyVisitsVM.class); 
				lIntent.putExtra("Book",book );       
				lIntent.putExtra("Sheet",sheet );
				// The query ends at "date=" with no value after it and is passed on exactly as
				// written.
				lIntent.putExtra("Query","date=" );
				lIntent.putExtra("Columnvalues","UIN,Date,Time,Outlet,Outlet Code,Category,Sub Category,Image,MDTime" );

			}
			else
			{
				lIntent = new Intent(gMenuInstance, svMyVisits.class); 
				String book="storelocation_"+lMonth+"_"+lYear;
				String sheet="data";
				lIntent.putExtra("Book",book);
				lIntent.putExtra("Sheet",sheet );
				lIntent.putExtra("Query","date=" );
				lIntent.putExtra("Columnvalues","UIN,Date,Time,Outlet,Outlet Code,Distributor,Microdistributor,Outlet Target,Counter Vol,Counter Value,Order,Total,Remarks,Dealer Remarks,Address,Location,IMEI,Stock,Total Stock,,ISA Satisfaction,,Purpose,,,,,,,,MDTime" );

			}

			// These extras are set after the branch, so both visits screens get the same title and
			// display flags.
			lIntent.putExtra("Title","My Visits");

			lIntent.putExtra("SingleMap",false);
			lIntent.putExtra("Selector","Date");
			lIntent.putExtra("ShowEmpList",true);
			lIntent.putExtra("ShowMyInEmpList",true);			
			lIntent.putExtra("CustomLoader",true);
			lIntent.putExtra("ShowDay",true);
			lIntent.putExtra("Fixed",true);
			lIntent.putExtra("NoSelector",true);
			lIntent.putExtra("USECSSStyle",true);
			lIntent.putExtra("ShowButton",false);
			startActivity(lIntent);
			break;
		}
		case R.id.btn_option_template_3:// monthly visits
		{

			String lBook="";
			String lSheet="";

			lIntent = new Intent(gMenuInstance, svMonthlyVisits.class); 
			lIntent.putExtra("Book",lBook );
			lIntent.putExtra("Sheet",lSheet );
			lIntent.putExtra("Query","");
			lIntent.putExtra("Columnvalues","");


			// Only type SSS gets a month selector; every other type gets a fixed day selector.
			if(lSharedType.compareToIgnoreCase("SSS")==0)
			{
				lIntent.putExtra("Selector","Month");	
			}
			else
			{
				lIntent.putExtra("Fixed",true);
				lIntent.putExtra("Selector","Day");	
			}

			lIntent.putExtra("Title","Monthly Visits");

			startActivity(lIntent);

			break;
		}
		case R.id.btn_option_template_4:// visit map
		{
			// The map view opens svMyVisits on the same monthly book as the non-VM branch, but
			// with SingleMap true and an empty column list.
			String book="storelocation_"+lMonth+"_"+lYear;
			String sheet="data";
			lIntent = new Intent(gMenuInstance, svMyVisits.class); 
			lIntent.putExtra("Book",book );
			lIntent.putExtra("Sheet",sheet );
			lIntent.putExtra("Query","date=" );
			lIntent.putExtra("Columnvalues","" );
			lIntent.putExtra("Selector","Day ");
			lIntent.putExtra("Title","My Visits");



			lIntent.putExtra("SingleMap",true);
			startActivity(lIntent);

			break;
		}
		case R.id.btn_option_template_5:// monthly visit report
		{
			{
				// Book, sheet, query and columns are all empty here, with OnlyQuery and Graphical
				// set to true.
				lIntent = new Intent(gMenuInstance, svMyVisitsAlbum.class); 
				lIntent.putExtra("Book","" );       
				lIntent.putExtra("Sheet","" );
				lIntent.putExtra("Query","" );
				lIntent.putExtra("Columnvalues","" );
			
				lIntent.putExtra("Selector","Date");
				
				lIntent.putExtra("OnlyQuery",true);
				lIntent.putExtra("Fixed",false);
				
				lIntent.putExtra("Graphical",true);
				lIntent.putExtra("SecondSelector",false);
				lIntent.putExtra("SecondSelectorName","Type");
				lIntent.putExtra("Title","Monthly Visit Report");
				
				
				
				startActivity(lIntent);
			}

			break;
		}
		case R.id.btn_option_template_6:// visit report
		{
			{
				lIntent = new Intent(gMenuInstance, svReportCombo.class); 
				lIntent.putExtra("Book","mtd_visit_report" );       
				lIntent.putExtra("Sheet","data" );
				// Report rows are filtered by the stored user code.
				lIntent.putExtra("Query","tsmcode="+lSharedCode );
				lIntent.putExtra("Columnvalues","" );
		
				lIntent.putExtra("Selector","Date");
				
				lIntent.putExtra("OnlyQuery",true);
				lIntent.putExtra("Fixed",false);
				
				lIntent.putExtra("Graphical",false);
				lIntent.putExtra("SecondSelector",false);
				
				lIntent.putExtra("Title","Visit Report");
				
				
				startActivity(lIntent);
			}

			break;
		}
		} 
	}

}
