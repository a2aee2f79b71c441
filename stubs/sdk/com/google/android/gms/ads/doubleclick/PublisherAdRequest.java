/* Stand-in for the Google Mobile Ads SDK (see MobileAds): an Ad Manager request, no targeting. */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
