package com.lordalix.manitrust.reports;

import com.lordalix.manitrust.menus.svOptionTemplateImage;

/**
 * Menu screen on the image-button template.
 */
public class svReportsAttendanceMenu extends svOptionTemplateImage {
}
