package com.lordalix.manitrust.attendance.monthly;

import com.lordalix.manitrust.svReportCombo;

/**
 * Report screen: shows the rows of the Book, Sheet and Query it is started with.
 */
public class svMonthlyAttendanceTeamPayout extends svReportCombo {
}
