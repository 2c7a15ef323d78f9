// Stand-in for the Facebook Audience Network SDK: the type every ad implements.
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
