package com.lordalix.manitrust.offline;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * Screen on the blank template; its title is its manifest label.
 */
public class svOfflineAddress extends svUITemplateBlank {
}
