// Stand-in for Google's ad request: carries nothing, as no ad service is asked here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
