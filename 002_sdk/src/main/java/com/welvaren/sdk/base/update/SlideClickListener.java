/*
 * Callback that a SlideView calls, passing itself, when its row takes a tap.
 */
package com.welvaren.sdk.base.update;

import com.welvaren.sdk.base.ui.SlideView;

/** Told when a SlideView row is tapped. */
public interface SlideClickListener {
    void onSlideClick(SlideView view);
}
