/*
 * Stand-in for the Facebook SDK's callback manager: the stand-in sign-in and dialogs report
 * straight to their callbacks, so no activity result is ever Facebook's to handle.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here, unlike the SDK's manager, which routes its results to
                    // registered callbacks.
                    return false;
                }
            };
        }
    }
}
