package com.lordalix.manitrust.template;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * The form base under its template name; it shares every member of svUITemplateBlank.
 */
public class svUITemplate extends svUITemplateBlank {
}
