/*
 * Menu screen for sales work: it labels twelve image buttons and, on a click, opens the screen
 * tied to that button. For most report buttons the click handler reads the signed-in user's code,
 * name, role and department from the app's private shared preferences. It pairs them with today's
 * day, month and year, and passes the result to svViewIMEI as intent extras naming a workbook,
 * sheet, query, column list and display flags. Department 6 gets different Daily Sales and
 * Accepted reports. Sale entry, survey, offline update and IMEI search open their own screens.
 */
package com.lordalix.manitrust.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.sales.svCDITSales;
import com.lordalix.manitrust.sales.svFindIMEI;
import com.lordalix.manitrust.sales.svOfflineUpdate;
import com.lordalix.manitrust.sales.svViewIMEI;
import com.lordalix.manitrust.svActivity.svQuestionAnswer;
import com.lordalix.manitrust.utilities.svUtilities;

public class svSalesMenu extends svOptionTemplateImage {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Buttons are set by position with a label, a boolean flag and a drawable; the case
        // comments in onStockMainClick pair ids btn_option_template_1 to _12 with these same
        // labels, so a new button needs both a setButtonText call here and a case there.
        setButtonText(1,"Add Sale",true,R.drawable.imei);
        setButtonText(2,"Daily Sales",true,R.drawable.view2);
        setButtonText(3,"Sampling",true,R.drawable.competition);
        setButtonText(4,"Accepted",true,R.drawable.report);
        setButtonText(5,"Rejected",true,R.drawable.alert);
        setButtonText(6,"Total",true,R.drawable.add);
        setButtonText(7,"Target",true,R.drawable.totalsale);
        setButtonText(8,"Survey",true,R.drawable.feedback);
        setButtonText(9,"Offline",false,R.drawable.logout);
        setButtonText(10,"IMEI Search",true,R.drawable.upload);
        setButtonText(11,"DSR",true,R.drawable.analysis);
        setButtonText(12,"Activation",false,R.drawable.incentive);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Click handler for all menu buttons: it picks the target screen by the clicked view's id and
     * fills the intent from stored preferences and the current date. An id with no matching case
     * starts nothing.
     */
    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();
        int lDay, lYear;
        String lMonth;
        int id =view.getId();
        Intent lIntent;
        // The date parts are read once per click, so every book name built below uses the same
        // day, month and year.
        lDay= svUtilities.getDay();
        lMonth= svUtilities.getMonth();
        lYear= svUtilities.getYear();
        String lSharedType=null,lSharedCode=null,lSharedName=null;
        // Preferences come from the app's shared store by its fixed name, which holds the
        // signed-in user's identity for every menu.
        SharedPreferences lPreferences = getSharedPreferences("com.lordalix.manitrust.app",MODE_PRIVATE);
        int lLastDepartment=-1;

        if(lPreferences!=null)
        {
            // Missing keys give department 0 and the string "error" for code, name and role;
            // lLastDepartment stays -1 only if no preferences object is returned.
            lLastDepartment=lPreferences.getInt("department",0);
            lSharedCode=lPreferences.getString("code","error");
            lSharedName=lPreferences.getString("name","error");
            lSharedType=lPreferences.getString("internaltype","error");
        }

        switch(id)
        {
            case R.id.btn_option_template_1://Sales
                Intent lSalesIntent=new Intent(this, svCDITSales.class);
                lSalesIntent .putExtra("type", "Sales");
                startActivity(lSalesIntent);
                break;
            case R.id.btn_option_template_2://Daily Sales
            {
                // For department 6 no "Book" extra is sent, only the "sales_" prefix, so the
                // report screen gets no pre-built day-specific book name from this branch.
                if(lLastDepartment==6){
                    lIntent = new Intent(this, svViewIMEI.class);
                    lIntent.putExtra("BookAppend", "sales_");
                    lIntent.putExtra("Sheet", "data");
                    // Role is matched case-insensitively. HO, ZSM and RSM get an empty query. FFH
                    // and TL are filtered by name: "RSM".toLowerCase() gives "rsm", so a stored
                    // name Ann becomes rsmid="Ann". Any other role is filtered by code, so code
                    // 1234 becomes uin=1234.
                    if(lSharedType.compareToIgnoreCase("HO")==0)
                        lIntent.putExtra("Query", "");
                    else if(lSharedType.compareToIgnoreCase("ZSM")==0)
                        lIntent.putExtra("Query", "");
                    else if(lSharedType.compareToIgnoreCase("RSM")==0)
                        lIntent.putExtra("Query", "");
                    else if(lSharedType.compareToIgnoreCase("FFH")==0)
                        lIntent.putExtra("Query", "RSM".toLowerCase()+"id=\""+lSharedName+"\"");
                    else if(lSharedType.compareToIgnoreCase("TL")==0)
                        lIntent.putExtra("Query", "RSM".toLowerCase()+"id=\""+lSharedName+"\"");
                    else
                        lIntent.putExtra("Query", "uin="+lSharedCode);
                    // Column names are passed as one comma-separated string, with empty entries
                    // kept between the names.
                    lIntent.putExtra("Columnvalues", "UIN,,Outlet Code,,Time,Main Group,Sub Group,Product,,Amount,Serial No,,,Invoice,,,,MRP,MDTIME");
                    lIntent.putExtra("OnlyQuery", true);
                    lIntent.putExtra("ShowEmpList", true);
                    lIntent.putExtra("ShowDay", true);
                    lIntent.putExtra("USECSSStyle", true);
                    lIntent.putExtra("ShowButton", false);
                    lIntent.putExtra("NoSelector", true);
                    lIntent.putExtra("ShowMyInEmpList", true);
                    lIntent.putExtra("Title", "Sales Report");
                }
                else {
                    lIntent = new Intent(this, svViewIMEI.class);
                    // The book name is the prefix plus day, month and year joined by underscores;
                    // for day d, month m and year y it is sales_d_m_y.
                    lIntent.putExtra("Book", "sales_" + lDay + "_" + lMonth + "_" + lYear);
                    lIntent.putExtra("BookAppend", "sales_");
                    lIntent.putExtra("Sheet", "data");
                    lIntent.putExtra("Query", "uin="+lSharedCode);
                    lIntent.putExtra("Columnvalues",",,Outlet Code,,,IMEI,Product Code,,,Response,,Accepted,Scanned,Mobile,MDTime");
                    lIntent.putExtra("OnlyQuery", true);
                    lIntent.putExtra("ShowEmpList", true);
                    lIntent.putExtra("ShowDay", true);
                    lIntent.putExtra("USECSSStyle", true);
                    lIntent.putExtra("ShowButton", false);
                    lIntent.putExtra("NoSelector", true);
                    lIntent.putExtra("ShowMyInEmpList", true);
                    lIntent.putExtra("Title", "Sales Report");
                }
                startActivity(lIntent);
                break;
            }
            case R.id.btn_option_template_3://Sampling
                // Sampling reuses the sale-entry screen and differs from Add Sale only in the
                // "type" extra.
                lSalesIntent=new Intent(this, svCDITSales.class);
                lSalesIntent .putExtra("type", "Sampling");
                startActivity(lSalesIntent);
                break;
            case R.id.btn_option_template_4://Accepted
            {
                if(lLastDepartment==6){
                    lIntent = new Intent(this, svViewIMEI.class);
                    // The department 6 Accepted report uses a month-level book,
                    // daywise_current_m_y with no day part, and the DayWise sheet instead of data.
                    lIntent.putExtra("Book", "daywise_current_" + lMonth + "_" + lYear);
                    lIntent.putExtra("BookAppend", "daywise_current_");
                    lIntent.putExtra("Sheet", "DayWise");
                    lIntent.putExtra("ShowDay", false);
                    lIntent.putExtra("USECSSStyle", true);
                    lIntent.putExtra("ShowButton", false);
                    lIntent.putExtra("NoSelector", true);
                    lIntent.putExtra("Query", "uin=" + lSharedCode);
                    lIntent.putExtra("Columnvalues", "");
                    lIntent.putExtra("OnlyQuery", true);
                    lIntent.putExtra("ShowEmpList", true);
                    lIntent.putExtra("ShowMyInEmpList", true);
                    lIntent.putExtra("Title", "Daywise Sale");
                }
                else {
                    lIntent = new Intent(this, svViewIMEI.class);
                    // Other departments read the day-specific salesmtd_ book, filtered to the
                    // user's code.
                    lIntent.putExtra("Book", "salesmtd_" + lDay + "_" + lMonth + "_" + lYear);
                    lIntent.putExtra("BookAppend", "salesmtd_");
                    lIntent.putExtra("Sheet", "data");
                    lIntent.putExtra("ShowMyInEmpList", true);
                    lIntent.putExtra("Query", "uin="+lSharedCode);
                    lIntent.putExtra("Columnvalues", ",Outlet Code,Model,Price,MDTime");
                    lIntent.putExtra("ShowDay", false);
                    lIntent.putExtra("USECSSStyle", true);
                    lIntent.putExtra("ShowButton", false);
                    lIntent.putExtra("NoSelector", true);
                    lIntent.putExtra("OnlyQuery", true);
                    lIntent.putExtra("ShowEmpList", true);
                    lIntent.putExtra("Title", "Sales Report");
                }
                startActivity(lIntent);
                break;
            }
            case R.id.btn_option_template_5://Rejected
            {
                lIntent = new Intent(this, svViewIMEI.class);
                // Rejected reads the salesnonmtd_ book for the same day and lists outlet, IMEI and
                // message columns.
                lIntent.putExtra("Book", "salesnonmtd_" + lDay + "_" + lMonth + "_" + lYear);
                lIntent.putExtra("BookAppend", "salesnonmtd_");
                lIntent.putExtra("Sheet", "data");
                lIntent.putExtra("ShowDay", false);
                lIntent.putExtra("USECSSStyle", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("ShowMyInEmpList", true);
                lIntent.putExtra("Query", "uin="+lSharedCode);
                lIntent.putExtra("Columnvalues", ",Outlet Code,IMEI,Message,MDTime");
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("Title", "Sales Report");
                startActivity(lIntent);
                break;
            }
            case R.id.btn_option_template_6://Total
            {
                lIntent = new Intent(this, svViewIMEI.class);
                // Total reads the DayWise sheet of the saledaywise_ book with ShowDay on and an
                // empty column list.
                lIntent.putExtra("Book", "saledaywise_" + lDay + "_" + lMonth + "_" + lYear);
                lIntent.putExtra("BookAppend", "saledaywise_");
                lIntent.putExtra("Sheet", "DayWise");
                lIntent.putExtra("ShowDay", true);
                lIntent.putExtra("USECSSStyle", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("Query", "uin=" + lSharedCode);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("Title", "Daywise Sale");
                lIntent.putExtra("ShowMyInEmpList", true);

                startActivity(lIntent);
                break;
            }
            case R.id.btn_option_template_7://Target
            {
                lIntent = new Intent(this, svViewIMEI.class);
                // Target reads the target_ book for today, filtered by the user's code.
                lIntent.putExtra("Book", "target_" + lDay + "_" + lMonth + "_" + lYear);
                lIntent.putExtra("BookAppend", "target_");
                lIntent.putExtra("Sheet", "data");
                lIntent.putExtra("ShowDay", false);
                lIntent.putExtra("ShowMyInEmpList", true);
                lIntent.putExtra("Query", "uin="+lSharedCode);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("ShowDay", false);
                lIntent.putExtra("USECSSStyle", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("Title", "Target");
                startActivity(lIntent);
                break;
            }
            case R.id.btn_option_template_8:
                // The survey screen takes its workbook and sheet under the keys "BookName" and
                // "SheetName", not "Book" and "Sheet".
                lIntent = new Intent(svSalesMenu.this, svQuestionAnswer.class);
                lIntent.putExtra("BookName", "salesquiz");
                lIntent.putExtra("SheetName", "TrainingEvaluation");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_9://Offline
            {
                // Offline update is started with no extras.
                lIntent = new Intent(this, svOfflineUpdate.class);
                startActivity(lIntent);
                break;
            }
            case R.id.btn_option_template_10://IMEI Search
            {
                lIntent = new Intent(this, svFindIMEI.class);
                // The IMEI book name uses only month and year. The screen gets a Date selector and
                // an edit box, and the employee list is hidden.
                lIntent.putExtra("Book", "imei_dump__"+lMonth+"_"+lYear);
                lIntent.putExtra("BookAppend", "imei_dump_");
                lIntent.putExtra("Sheet", "data");
                lIntent.putExtra("Query", "uin=" + lSharedCode);
                lIntent.putExtra("Columnvalues", "IMEI,Status");
                lIntent.putExtra("Selector", "Date");
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", false);
                lIntent.putExtra("ShowDay", false);
                lIntent.putExtra("ShowEditBox", true);
                lIntent.putExtra("Title", "IMEI Report");
                startActivity(lIntent);
                break;
            }
            case R.id.btn_option_template_11://DSR
            {
                lIntent = new Intent(this, svViewIMEI.class);
                // DSR reads the "Modelwise report" sheet of the day's salesreport_ book.
                lIntent.putExtra("Book", "salesreport_" + lDay + "_" + lMonth + "_" + lYear);
                lIntent.putExtra("BookAppend", "salesreport_");
                lIntent.putExtra("Sheet", "Modelwise report");
                lIntent.putExtra("Query", "uin=" + lSharedCode);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("ShowDay", true);
                lIntent.putExtra("USECSSStyle", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("Title", "DSR Report");
                lIntent.putExtra("ShowMyInEmpList", true);
                startActivity(lIntent);
                break;
            }
            case R.id.btn_option_template_12://Activation
            {
                // Activation has a case but starts no screen, so clicking it does nothing.
                break;
            }
        }
    }
}
