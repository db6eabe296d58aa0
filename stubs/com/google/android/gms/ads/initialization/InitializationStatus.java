// Stand-in for Google's ads SDK set-up status (no ad adapters here, so nothing to report).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
