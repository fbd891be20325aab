/* Stand-in for the AdMob SDK's Ad (an ad service): what an ad event comes from. */
package com.google.ads;

public interface Ad {
}
