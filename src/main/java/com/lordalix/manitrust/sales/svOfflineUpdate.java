package com.lordalix.manitrust.sales;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * Screen on the blank template; its title is its manifest label.
 */
public class svOfflineUpdate extends svUITemplateBlank {
}
