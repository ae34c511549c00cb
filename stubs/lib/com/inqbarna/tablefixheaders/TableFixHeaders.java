// Stand-in for TableFixHeaders (com.inqbarna.tablefixheaders): a table whose header row and column stay put.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

/**
 * Lays out every cell the adapter gives (row and column -1 are the headers) at the adapter's
 * widths and heights; a drag scrolls the body while the header row and column stay in place.
 */
public class TableFixHeaders extends ViewGroup {
    private TableAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };
    private View[][] cells = new View[0][0];
    private int scrollX;
    private int scrollY;
    private float lastX;
    private float lastY;

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollX = 0;
        scrollY = 0;
        fill();
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) {
            cells = new View[0][0];
            return;
        }
        int rows = adapter.getRowCount() + 1;
        int columns = adapter.getColumnCount() + 1;
        cells = new View[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Every cell is built once with a null convertView and kept until the next fill,
                // and getItemViewType and getViewTypeCount are never asked, unlike the
                // TableFixHeaders library, which creates only the cells in view and recycles them
                // by view type as they scroll out.
                cells[r][c] = adapter.getView(r - 1, c - 1, null, this);
            }
        }
        // body cells first, so the headers are drawn over a scrolled body
        for (int pass = 0; pass < 2; pass++) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    if ((r == 0 || c == 0) == (pass == 1)) {
                        addView(cells[r][c]);
                    }
                }
            }
        }
        requestLayout();
    }

    private int sum(boolean widths, int count) {
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += widths ? adapter.getWidth(i - 1) : adapter.getHeight(i - 1);
        }
        return total;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                cells[r][c].measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(c - 1), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(adapter.getHeight(r - 1), MeasureSpec.EXACTLY));
            }
        }
        int width = adapter == null ? 0 : sum(true, adapter.getColumnCount() + 1);
        int height = adapter == null ? 0 : sum(false, adapter.getRowCount() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int row = 0; row < cells.length; row++) {
            int left = 0;
            int height = adapter.getHeight(row - 1);
            for (int c = 0; c < cells[row].length; c++) {
                int width = adapter.getWidth(c - 1);
                int x = c == 0 ? 0 : left - scrollX;
                int y = row == 0 ? 0 : top - scrollY;
                cells[row][c].layout(x, y, x + width, y + height);
                left += width;
            }
            top += height;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        // The table moves only while the finger moves, and lifting it stops at once, unlike the
        // library, which keeps a fling going after the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int maxX = Math.max(0, sum(true, adapter.getColumnCount() + 1) - getWidth());
            int maxY = Math.max(0, sum(false, adapter.getRowCount() + 1) - getHeight());
            scrollX = Math.max(0, Math.min(maxX, scrollX + (int) (lastX - event.getX())));
            scrollY = Math.max(0, Math.min(maxY, scrollY + (int) (lastY - event.getY())));
            lastX = event.getX();
            lastY = event.getY();
            requestLayout();
        }
        return true;
    }
}
