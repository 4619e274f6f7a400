package app.picker.widget.util;

import android.content.Context;

import androidx.annotation.NonNull;

public class DensityUtils {
    /**
     * Converts density pixels to actual pixels
     *
     * @param context The context
     *
     * @param dp density pixels
     *
     * @return number of actual pixels
     */
    public static int dpToPx(@NonNull final Context context, final int dp) {
        // Truncates toward zero: 10 dp at 420 dpi is 26.25, returned as 26.
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160F));
    }
}
