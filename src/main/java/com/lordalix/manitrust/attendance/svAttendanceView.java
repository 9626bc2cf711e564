package com.lordalix.manitrust.attendance;

import com.lordalix.manitrust.svReportCombo;
import com.lordalix.manitrust.utils.svUtils;

/**
 * Report screen: shows the user's rows (query sssid=code) of the attendance sheet of the chosen
 * date, the book and sheet named as the attendance menu names today's.
 */
public class svAttendanceView extends svReportCombo {

    @Override
    protected void startLoading() {
        gBook = svUtils.getAttendanceBookName(gCalDay) + gCalMonth + "_" + gCalYear;
        gSheet = gCalDay + "";
        gQuery = "sssid=" + gSelectedItem.split(",")[0];
        super.startLoading();
    }
}
