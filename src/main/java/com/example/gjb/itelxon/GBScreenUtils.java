package com.example.gjb.itelxon;

import android.content.Context;

/**
 * Screen measurement helpers.
 */
public class GBScreenUtils {

    /**
     * Converts density-independent pixels to whole screen pixels for this device.
     */
    public Integer dpToPixels(Context context, Integer dp) {
        // Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5, which becomes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
