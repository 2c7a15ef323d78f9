// Stand-in for the Facebook Audience Network SDK: a native ad (the app only declares a field of it).
package com.facebook.ads;

public class NativeAd {
}
