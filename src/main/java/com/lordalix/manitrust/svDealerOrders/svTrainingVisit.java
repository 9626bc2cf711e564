package com.lordalix.manitrust.svDealerOrders;

import com.lordalix.manitrust.svUITemplateBlank;

/**
 * Screen on the blank template; its title is its manifest label.
 */
public class svTrainingVisit extends svUITemplateBlank {
}
