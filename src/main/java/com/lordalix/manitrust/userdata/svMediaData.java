package com.lordalix.manitrust.userdata;

/**
 * What svGoogleTokenServer.saveMediaOnServer answers for an uploaded file.
 */
public class svMediaData {
	/** The file's link, https://drive.google.com/open?id=<id>. */
	public String mURL;
}
