package com.lordalix.manitrust.attendance;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * Screen on the blank template; its title is its manifest label.
 */
public class svAttendanceProcess extends svUITemplateBlank {
}
