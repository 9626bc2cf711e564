package com.lordalix.manitrust.sales;

import android.os.Bundle;

import com.lordalix.manitrust.svReportCombo;
import com.lordalix.manitrust.utilities.svUtilities;

/**
 * Report screen: shows the rows of the Book, Sheet and Query it is started with. A caller that
 * names only the book's prefix (BookAppend) gets today's book of that prefix.
 */
public class svViewIMEI extends svReportCombo {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("Book") == null)
            getIntent().putExtra("Book", getIntent().getStringExtra("BookAppend") + svUtilities.getDay() + "_"
                    + svUtilities.getMonth() + "_" + svUtilities.getYear());
        super.onCreate(savedInstanceState);
    }
}
