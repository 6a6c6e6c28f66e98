// Stand-in for the old AdMob SDK's Ad, which no registry serves: a thing that shows an ad.
package com.google.ads;

public interface Ad {
}
