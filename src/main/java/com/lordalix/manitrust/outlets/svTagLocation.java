package com.lordalix.manitrust.outlets;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * Screen on the blank template; its title is its manifest label.
 */
public class svTagLocation extends svUITemplateBlank {
}
