package com.lordalix.manitrust.menus;

/**
 * Menu screen on the image-button template.
 */
public class svMessengerMenu extends svOptionTemplateImage {
}
