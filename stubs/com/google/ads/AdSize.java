// Stand-in for the old AdMob SDK's AdSize, which no registry serves: a banner's size.
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
