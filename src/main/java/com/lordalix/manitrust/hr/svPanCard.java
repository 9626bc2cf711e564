package com.lordalix.manitrust.hr;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * Screen on the blank template; its title is its manifest label.
 */
public class svPanCard extends svUITemplateBlank {
}
