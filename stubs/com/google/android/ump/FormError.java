// Stand-in for Google's User Messaging Platform class com.google.android.ump.FormError, used
// because the real SDK cannot be had here. It only names the type of the failure listeners: the
// stand-in reports no form errors, so none is ever made.
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
