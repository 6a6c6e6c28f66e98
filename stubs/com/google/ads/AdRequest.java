// Stand-in for the old AdMob SDK's AdRequest, which no registry serves: a request for one ad.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST
	}
}
