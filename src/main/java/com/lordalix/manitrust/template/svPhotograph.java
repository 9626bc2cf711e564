package com.lordalix.manitrust.template;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * Screen on the blank template; its title is its manifest label.
 */
public class svPhotograph extends svUITemplateBlank {
}
