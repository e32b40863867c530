/*
 * Gives every RecyclerView item the same inset on all four sides, converting the dp spacing to
 * pixels once at construction.
 */
package com.lorbenia.uut230418;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the same spacing around each item of a RecyclerView.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Spacing in pixels
     */
    private final int spacing;

    /**
     * @param context the context used for the display density
     * @param spacingDp the spacing in dp
     */
    public SpacingItemDecoration(Context context, float spacingDp) {
        // Rounded to whole pixels: 4 dp gives 4 px at density 1.0 and 6 px at 1.5. Since each item
        // is inset on both sides, neighbours end up twice the spacing apart.
        spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
