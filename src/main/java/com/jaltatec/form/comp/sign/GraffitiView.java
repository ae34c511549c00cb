/*
 * Signature pad that records each finger stroke as a Path. A touch-down starts a path, moves
 * extend it with quadratic curves through midpoints, and lifting the finger draws it into an
 * off-screen bitmap and appends it to the stroke list. onDraw paints that bitmap, then the stroke
 * in progress on top. undo and redo change the list, and repaint rebuilds the bitmap from white by
 * redrawing every kept path, so the bitmap and the list stay in step. The list is static: every
 * instance shares it, and constructing a new view empties it.
 */
package com.jaltatec.form.comp.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名画布：手指划出的每一笔记为一条路径，可撤销最后一笔（undo）或清除全部（redo）
 */
public class GraffitiView extends View {

    /**
     * 已画的笔迹（画布共用一份，FormSign据此判断是否签过名）
     */
    private static List<Path> savePath = new ArrayList<Path>();

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private Path currentPath;
    private float lastX;
    private float lastY;

    public GraffitiView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 5 dp converted to pixels, for example 10 px on a screen with density 2.
        paint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
        savePath.clear();
    }

    public static List<Path> getSavePath() {
        return savePath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (currentPath != null) {
            canvas.drawPath(currentPath, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Smooths the line by using the previous point as the control point and ending
                    // the curve halfway to the new point; from last (0,0) to new (10,4) the curve
                    // ends at (5,2).
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // The last quadTo stopped at a midpoint, so this line reaches the final touch
                    // point; the path is then baked into the bitmap and kept for undo.
                    currentPath.lineTo(x, y);
                    canvas.drawPath(currentPath, paint);
                    savePath.add(currentPath);
                    currentPath = null;
                }
                break;
            default:
                break;
        }
        // Redrawing on every event lets the stroke in progress follow the finger.
        invalidate();
        return true;
    }

    /**
     * 撤销最后一笔：清空画布后重画其余笔迹
     */
    public void undo() {
        if (savePath.size() > 0) {
            savePath.remove(savePath.size() - 1);
            repaint();
        }
    }

    /**
     * 清除全部笔迹
     */
    public void redo() {
        savePath.clear();
        repaint();
    }

    /**
     * The white fill erases the bitmap before the remaining paths are replayed; without it,
     * strokes that were undone would stay visible.
     */
    private void repaint() {
        canvas.drawColor(Color.WHITE);
        for (Path path : savePath) {
            canvas.drawPath(path, paint);
        }
        invalidate();
    }

    /**
     * 当前画布上的签名图片
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
