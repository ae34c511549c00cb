// Stand-in for the vendored nine-grid avatar view (not served): an ImageView showing up to nine bitmaps in a grid.
package com.groupimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

public class NineGridImageView extends ImageView {

    private static final int SIZE = 150;
    private static final int GAP = 4;
    private Bitmap bitmap;

    public NineGridImageView(Context context) {
        super(context);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the bitmaps (at most nine) in one, two or three columns on a light background. */
    public void setImagesData(List<Bitmap> images) {
        int count = Math.min(images.size(), 9);
        int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int cell = (SIZE - GAP * (columns + 1)) / columns;
        bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(221, 222, 224));
        int top = (SIZE - rows * cell - (rows - 1) * GAP) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int left = (SIZE - inRow * cell - (inRow - 1) * GAP) / 2 + (i % columns) * (cell + GAP);
            int y = top + row * (cell + GAP);
            Bitmap image = images.get(i);
            if (image != null) {
                canvas.drawBitmap(image, null, new Rect(left, y, left + cell, y + cell), null);
            }
        }
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
