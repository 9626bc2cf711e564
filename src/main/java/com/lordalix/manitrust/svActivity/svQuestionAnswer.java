package com.lordalix.manitrust.svActivity;

import android.os.Bundle;

import com.lordalix.manitrust.svReportCombo;

/**
 * Survey screen: shows the book and sheet it is started with (BookName, SheetName).
 */
public class svQuestionAnswer extends svReportCombo {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("Book", getIntent().getStringExtra("BookName"));
        getIntent().putExtra("Sheet", getIntent().getStringExtra("SheetName"));
        super.onCreate(savedInstanceState);
    }
}
