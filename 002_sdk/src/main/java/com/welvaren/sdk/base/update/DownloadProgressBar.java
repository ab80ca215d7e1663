/*
 * A SeekBar whose only added behaviour is a change listener that rewrites the given text; the
 * constructor wires it once.
 */
package com.welvaren.sdk.base.update;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The update dialog's download bar: whenever its progress changes, the given text shows it as a
 * percentage of the maximum, e.g. "42%".
 */
public class DownloadProgressBar extends SeekBar {

    public DownloadProgressBar(UpdateDialog dialog, Context context, AttributeSet attrs, int defStyleAttr,
                               final TextView progressText, FrameLayout frame) {
        super(context, attrs, defStyleAttr);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Multiplying before dividing keeps integer precision, so progress 42 of max 200
                // gives 4200 / 200 = 21%, and the max must be above zero. This also fires for
                // setProgress calls from code, not only for touches.
                progressText.setText(progress * 100 / seekBar.getMax() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
