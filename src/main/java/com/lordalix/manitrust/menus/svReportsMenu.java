/*
 * Shows a grid of report buttons and, when one is tapped, starts the matching hourly report
 * activity with an Intent whose extras say what to load and how to display it. onCreate labels the
 * numbered button slots through the inherited setButtonText, and onStockMainClick switches on the
 * tapped view's id. For each handled button, the user's role ("type") and identifier ("code") are
 * read from the private preferences file at the moment of the tap. The role picks a Level number
 * and a Query filter built from the code, then fixed display flags and a per-report Book, Sheet
 * and Title are added before startActivity. Each report maps roles to levels in its own way, so
 * every case has to be read and changed separately.
 */
package com.lordalix.manitrust.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.reports.svActivationReportHourly;
import com.lordalix.manitrust.reports.svAttendanceReportHourly;
import com.lordalix.manitrust.reports.svDeploymentReportHourly;
import com.lordalix.manitrust.reports.svSalesReportHourly;
import com.lordalix.manitrust.reports.svStockReportHourly;
import com.lordalix.manitrust.reports.svSurveyReportHourly;
import com.lordalix.manitrust.reports.svVisitReportHourly;

/**
 * Report menu on top of svOptionTemplateImage, which provides setButtonText and the
 * btn_option_template ids switched on below; this subclass only supplies the labels and the click
 * handling.
 */
public class svReportsMenu extends svOptionTemplateImage {

    svReportsMenu gReportsActivity;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Android requires super.onCreate to be called, and it runs before setButtonText so the
        // inherited setup is done before any label is applied.
        super.onCreate(savedInstanceState);





        SharedPreferences preferences = getSharedPreferences("com.lordalix.manitrust.app", MODE_PRIVATE);
        String lSharedType = preferences.getString("type", "error");
        if (lSharedType.compareToIgnoreCase("HO") == 0) {
        } else if (lSharedType.compareToIgnoreCase("NH") == 0) {
        }





        gReportsActivity = this;
        // Each label matches the report opened by the same-numbered btn_option_template case in
        // onStockMainClick, e.g. slot 1 "Attendance" and case 1 starting svAttendanceReportHourly
        // with the title "Attendance Summary".
        setButtonText(1,"Attendance", true, R.drawable.present);
        setButtonText(2,"Sales", true, R.drawable.sales);
        setButtonText(3,"Deployment", true, R.drawable.profile);
        setButtonText(4,"Visits", true, R.drawable.currentlocation);
        setButtonText(5,"Stock", true, R.drawable.feedback);
        setButtonText(6,"Activations", true, R.drawable.imei);
        setButtonText(7,"VM", true, R.drawable.settings);
        setButtonText(8,"Survey", true, R.drawable.question);

        // Exit is the only slot given false as the third argument; every report slot passes true.
        setButtonText(9, "Exit", false, R.drawable.exit);

    }


    /**
     * Only delegates to the base class and adds nothing to the bundle, so after recreation the
     * labels come back because onCreate sets them again.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Dispatches a tap by view id, and an id with no case leaves the method without starting
     * anything. Each handled case is a separate copy of one pattern: read the role and code,
     * create the Intent, set the role-dependent Level and Query, add the shared flags, then start
     * the activity. A change to the shared extras must therefore be repeated in every case.
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();

        switch (view.getId()) {
            case R.id.btn_option_template_1: {


                String lSharedCode=null;
                String lSharedType=null;
                SharedPreferences preferences = getSharedPreferences("com.lordalix.manitrust.app", MODE_PRIVATE);
                if(preferences!=null) {
                     // Read on every tap rather than cached in a field, so a role or code saved
                     // after onCreate is used by the next report opened. A key that was never
                     // stored comes back as "error", which matches none of the role branches
                     // below.
                     lSharedCode = preferences.getString("code", "error");
                     lSharedType = preferences.getString("type", "error");
                }

                Intent lIntent= new Intent (this, svAttendanceReportHourly.class);
                // Book differs per report while Sheet is "ASM" in every case; both are passed
                // under fixed key names that the report activity reads.
                lIntent.putExtra("Book", "1N9mhoQrqAzLa7g6eHUorLsLKv33moUJvQSja5Kij-wk");
                lIntent.putExtra("Sheet", "ASM");
                // Query is set to empty before the role test so a type that matches no branch
                // still carries an empty Query. A later putExtra with the same key replaces this
                // value.
                lIntent.putExtra("Query","");
                lIntent.putExtra("ShowButton",false);
                // Exact roles are compared ignoring case, so "ho" or "ZSM" match too. HO, NH and
                // AGM all get Level 2 with no filter, and lower roles get a higher Level with a
                // Query of the form key=code. For example, type "tl" with code "T7" gives Level 5
                // and Query "tlid=T7". An unmatched type puts no Level extra at all.
                if (lSharedType.compareToIgnoreCase("HO") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");
                } else if (lSharedType.compareToIgnoreCase("NH") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");
                }else if (lSharedType.compareToIgnoreCase("AGM") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");
                } else if (lSharedType.compareToIgnoreCase("zsm")==0) {
                    lIntent.putExtra("Level", 3);
                    lIntent.putExtra("Query", "zsmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("ffh")==0) {
                    // The ffh role filters on the asmid key at Level 4; the same ffh-to-asmid
                    // pairing is used in the Deployment, Visits, Stock and Activation cases.
                    lIntent.putExtra("Level", 4);
                    lIntent.putExtra("Query", "asmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tl")==0) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "tlid=" + lSharedCode);


                }
                else if (lSharedType.contains("ISA")) {
                    // This branch runs only after every exact role has failed, and it uses a
                    // case-sensitive substring test, so "ISA2" matches but "isa" does not.
                    // Attendance filters on code= here, while the other reports with an ISA branch
                    // use uin=.
                    lIntent.putExtra("Level", 6);
                    lIntent.putExtra("Query", "code=" + lSharedCode);
                }
                // These extras, Title apart, are the same in every case and do not depend on the
                // role, so only the target class, Book, Title, Level and Query tell the reports
                // apart.
                lIntent.putExtra("CustomLoader",true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed",true);
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("HideCalender",true);
                lIntent.putExtra("HideProfile",true);
                lIntent.putExtra("HideGetData",true);
                lIntent.putExtra("Title", "Attendance Summary");
                // No flags are set, so the report is pushed on top of this menu and Back returns
                // here. The break keeps the next case from also running.
                startActivity(lIntent);
                break;
            }


            case R.id.btn_option_template_2: {

                String lSharedCode=null;
                String lSharedType=null;
                SharedPreferences preferences = getSharedPreferences("com.lordalix.manitrust.app", MODE_PRIVATE);
                if(preferences!=null) {
                    lSharedCode = preferences.getString("code", "error");
                    lSharedType = preferences.getString("type", "error");
                }
                Intent lIntent= new Intent (this, svSalesReportHourly.class);
                lIntent.putExtra("Book", "1_Y9UW9ImNp-Nznq80jrrZRempjezq8Xov6Bopwl_sUI");
                lIntent.putExtra("Sheet", "ASM");
                lIntent.putExtra("Query","");

                // Sales uses a longer role ladder than Attendance: zsm 3, rsm 4, asm 5, and tl,
                // tsm and ISA types all 6. NH, AGM and ffh have no branch here, so those types
                // reach the report with Level unset and the empty Query.
                if (lSharedType.compareToIgnoreCase("HO") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");
                } else if (lSharedType.compareToIgnoreCase("zsm")==0) {
                    lIntent.putExtra("Level", 3);
                    lIntent.putExtra("Query", "zsmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("rsm")==0) {
                    lIntent.putExtra("Level", 4);
                    lIntent.putExtra("Query", "rsmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("asm")==0) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "asmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tl")==0) {
                    lIntent.putExtra("Level", 6);
                    lIntent.putExtra("Query", "tlid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tsm")==0) {
                    lIntent.putExtra("Level", 6);
                    lIntent.putExtra("Query", "tsmid=" + lSharedCode);
                }
                else if (lSharedType.contains("ISA")) {
                    // For example, type "ISA" with code "U3" gives Level 6 and Query "uin=U3".
                    lIntent.putExtra("Level", 6);
                    lIntent.putExtra("Query", "uin=" + lSharedCode);
                }
                // Here ShowButton is added after the role branches, while the Attendance case adds
                // it before. The order has no effect because no branch writes that key.
                lIntent.putExtra("ShowButton",false);
                lIntent.putExtra("CustomLoader",true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed",true);
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("HideCalender",true);
                lIntent.putExtra("HideProfile",true);
                lIntent.putExtra("HideGetData",true);
                lIntent.putExtra("Title", "Sales Summary");
                startActivity(lIntent);
                break;
            }


            case R.id.btn_option_template_3: {

                String lSharedCode=null;
                String lSharedType=null;
                SharedPreferences preferences = getSharedPreferences("com.lordalix.manitrust.app", MODE_PRIVATE);
                if(preferences!=null) {
                    lSharedCode = preferences.getString("code", "error");
                    lSharedType = preferences.getString("type", "error");
                }
                Intent lIntent= new Intent (this, svDeploymentReportHourly.class);
                lIntent.putExtra("Book", "1iWw68R4tmT_SHGB5mI9iZjrUR_Lc9XHWQfHwLeGT3Uk");
                lIntent.putExtra("Sheet", "ASM");
                lIntent.putExtra("Query","");

                // Deployment stops at tl: HO gets 2, zsm 3, and ffh (asmid) and tl (tlid) share
                // Level 4. There is no ISA branch, so an ISA type gets no Level and keeps the
                // empty Query.
                if (lSharedType.compareToIgnoreCase("HO") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");
                } else if (lSharedType.compareToIgnoreCase("zsm")==0) {
                    lIntent.putExtra("Level", 3);
                    lIntent.putExtra("Query", "zsmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("ffh")==0) {
                    lIntent.putExtra("Level", 4);
                    lIntent.putExtra("Query", "asmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tl")==0) {
                    lIntent.putExtra("Level", 4);
                    lIntent.putExtra("Query", "tlid=" + lSharedCode);
                }
                lIntent.putExtra("ShowButton",false);
                lIntent.putExtra("CustomLoader",true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed",true);
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("HideCalender",true);
                lIntent.putExtra("HideProfile",true);
                lIntent.putExtra("HideGetData",true);
                lIntent.putExtra("Title", "Deployment Summary");
                startActivity(lIntent);
                break;
            }


            case R.id.btn_option_template_4: {

                String lSharedCode=null;
                String lSharedType=null;
                SharedPreferences preferences = getSharedPreferences("com.lordalix.manitrust.app", MODE_PRIVATE);
                if(preferences!=null) {
                    lSharedCode = preferences.getString("code", "error");
                    lSharedType = preferences.getString("type", "error");
                }

                Intent lIntent= new Intent (this, svVisitReportHourly.class);
                lIntent.putExtra("Book", "1DjqQT8rrU-KV6M8Z8bAnkLqyeU69R-8WRoJNM8xYa6s");
                lIntent.putExtra("Sheet", "ASM");
                lIntent.putExtra("Query","");

                // Visits maps HO to 2, zsm to 3, ffh to 4 with asmid and tl to 5 with tlid. ISA
                // types also get 5 but are filtered by uin, so type "ISA" with code "U3" gives
                // Query "uin=U3".
                if (lSharedType.compareToIgnoreCase("HO") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");
                } else if (lSharedType.compareToIgnoreCase("zsm")==0) {
                    lIntent.putExtra("Level", 3);
                    lIntent.putExtra("Query", "zsmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("ffh")==0) {
                    lIntent.putExtra("Level", 4);
                    lIntent.putExtra("Query", "asmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tl")==0) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "tlid=" + lSharedCode);
                }
                else if (lSharedType.contains("ISA")) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "uin=" + lSharedCode);
                }
                lIntent.putExtra("ShowButton",false);
                lIntent.putExtra("CustomLoader",true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed",true);
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("HideCalender",true);
                lIntent.putExtra("HideProfile",true);
                lIntent.putExtra("HideGetData",true);
                lIntent.putExtra("Title", "Visit Summary");
                startActivity(lIntent);
                break;
            }


            case R.id.btn_option_template_5: {

                String lSharedCode=null;
                String lSharedType=null;
                SharedPreferences preferences = getSharedPreferences("com.lordalix.manitrust.app", MODE_PRIVATE);
                if(preferences!=null) {
                    lSharedCode = preferences.getString("code", "error");
                    lSharedType = preferences.getString("type", "error");
                }

                Intent lIntent= new Intent (this, svStockReportHourly.class);
                lIntent.putExtra("Book", "12fZmcU05OvCHinjPy3cxnzIkDCo1jooTPQrLj4JYb9Q");
                lIntent.putExtra("Sheet", "ASM");
                lIntent.putExtra("Query","");

                // The role mapping is the same as in the Visits case; only the target class, Book
                // and Title differ.
                if (lSharedType.compareToIgnoreCase("HO") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");

                } else if (lSharedType.compareToIgnoreCase("zsm")==0) {
                    lIntent.putExtra("Level", 3);
                    lIntent.putExtra("Query", "zsmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("ffh")==0) {
                    lIntent.putExtra("Level", 4);
                    lIntent.putExtra("Query", "asmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tl")==0) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "tlid=" + lSharedCode);
                }else if (lSharedType.contains("ISA")) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "uin=" + lSharedCode);
                }
                lIntent.putExtra("ShowButton",false);
                lIntent.putExtra("CustomLoader",true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed",true);
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("HideCalender",true);
                lIntent.putExtra("HideProfile",true);
                lIntent.putExtra("HideGetData",true);
                lIntent.putExtra("Title", "Stock Summary");
                startActivity(lIntent);
                break;
            }

            case R.id.btn_option_template_6: {

                String lSharedCode=null;
                String lSharedType=null;
                SharedPreferences preferences = getSharedPreferences("com.lordalix.manitrust.app", MODE_PRIVATE);
                if(preferences!=null) {
                    lSharedCode = preferences.getString("code", "error");
                    lSharedType = preferences.getString("type", "error");
                }
                Intent lIntent= new Intent (this, svActivationReportHourly.class);
                lIntent.putExtra("Book", "1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs");
                lIntent.putExtra("Sheet", "ASM");
                lIntent.putExtra("Query","");
                // The mapping is the same as in the Stock case, plus an AGM branch that is treated
                // like HO: Level 2 and no filter.
                if (lSharedType.compareToIgnoreCase("HO") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");
                }
                else if (lSharedType.compareToIgnoreCase("AGM") == 0) {
                        lIntent.putExtra("Level", 2);
                        lIntent.putExtra("Query", "");
                    }
                    else if (lSharedType.compareToIgnoreCase("zsm")==0) {
                    lIntent.putExtra("Level", 3);
                    lIntent.putExtra("Query", "zsmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("ffh")==0) {
                    lIntent.putExtra("Level", 4);
                    lIntent.putExtra("Query", "asmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tl")==0) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "tlid=" + lSharedCode);
                }
                else if (lSharedType.contains("ISA")) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "uin=" + lSharedCode);
                }
                lIntent.putExtra("ShowButton",false);
                lIntent.putExtra("CustomLoader",true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed",true);
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("HideCalender",true);
                lIntent.putExtra("HideProfile",true);
                lIntent.putExtra("HideGetData",true);
                lIntent.putExtra("Title", "Activation Summary");
                startActivity(lIntent);
                break;
            }

            // Slot 8 is labelled "Survey" in onCreate and starts the survey report.
            case R.id.btn_option_template_8: {

                String lSharedCode=null;
                String lSharedType=null;
                SharedPreferences preferences = getSharedPreferences("com.lordalix.manitrust.app", MODE_PRIVATE);
                if(preferences!=null) {
                    lSharedCode = preferences.getString("code", "error");
                    lSharedType = preferences.getString("type", "error");
                }
                Intent lIntent= new Intent (this, svSurveyReportHourly.class);
                lIntent.putExtra("Book", "1qIgGla5OJouRiu-neTdfkeMhutYhOVciWX4EhCI29OU");
                lIntent.putExtra("Sheet", "ASM");
                lIntent.putExtra("Query","");

                // The role ladder is the same as in the Sales case: zsm 3, rsm 4, asm 5, and tl,
                // tsm and ISA types 6, each filtered by its own key. For example, type "rsm" with
                // code "R2" gives Query "rsmid=R2".
                if (lSharedType.compareToIgnoreCase("HO") == 0) {
                    lIntent.putExtra("Level", 2);
                    lIntent.putExtra("Query","");
                } else if (lSharedType.compareToIgnoreCase("zsm")==0) {
                    lIntent.putExtra("Level", 3);
                    lIntent.putExtra("Query", "zsmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("rsm")==0) {
                    lIntent.putExtra("Level", 4);
                    lIntent.putExtra("Query", "rsmid=" + lSharedCode);
                }else if (lSharedType.compareToIgnoreCase("asm")==0) {
                    lIntent.putExtra("Level", 5);
                    lIntent.putExtra("Query", "asmid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tl")==0) {
                    lIntent.putExtra("Level", 6);
                    lIntent.putExtra("Query", "tlid=" + lSharedCode);
                } else if (lSharedType.compareToIgnoreCase("tsm")==0) {
                    lIntent.putExtra("Level", 6);
                    lIntent.putExtra("Query", "tsmid=" + lSharedCode);
                }
                else if (lSharedType.contains("ISA")) {
                    lIntent.putExtra("Level", 6);
                    lIntent.putExtra("Query", "uin=" + lSharedCode);
                }
                lIntent.putExtra("ShowButton",false);
                lIntent.putExtra("CustomLoader",true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed",true);
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("HideCalender",true);
                lIntent.putExtra("HideProfile",true);
                lIntent.putExtra("HideGetData",true);
                lIntent.putExtra("Title", "Survey Summary");
                // As in every other case, this only starts the report; the menu stays open
                // underneath.
                startActivity(lIntent);
                break;
            }

        }
    }
}
