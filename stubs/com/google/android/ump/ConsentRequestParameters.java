// Stand-in for Google's User Messaging Platform class com.google.android.ump.ConsentRequestParameters,
// used because the real SDK cannot be had here. The parameters carry nothing.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
