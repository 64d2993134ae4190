package com.pelverix.android.ads;

import java.util.List;

/**
 * The ad server's reply to an ads request (read by Gson).
 */
final class AdsResponse {

	List<NPNativeAdItem> ads;
}
