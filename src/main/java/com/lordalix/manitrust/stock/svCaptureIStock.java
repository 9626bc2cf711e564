package com.lordalix.manitrust.stock;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * Screen on the blank template; its title is its manifest label.
 */
public class svCaptureIStock extends svUITemplateBlank {
}
