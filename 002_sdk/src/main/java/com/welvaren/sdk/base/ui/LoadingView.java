/*
 * A bare View subclass with only the context constructor and no drawing of its own.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.view.View;

/** A view shown while something loads. */
public class LoadingView extends View {

    public LoadingView(Context context) {
        super(context);
    }
}
