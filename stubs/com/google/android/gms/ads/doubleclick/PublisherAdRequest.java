// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest of Play-services ads (not
// in the build: the old AdMob SDK the app also uses clashes with play-services-ads). Nothing is sent
// anywhere, so the builder keeps none of the targeting it is given.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;

public final class PublisherAdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
