// Stand-in for Flurry ads: the size of an ad space.
package com.flurry.android;

public enum FlurryAdSize {
    FULLSCREEN
}
