/*
 * Builds a GridLayout table from a list of row sets, one grid row per row set, with cell text read
 * from the keys "td0", "td1" and so on. The column count comes from the first row's attribute
 * count minus two, and computeColumnWidths splits the given pixel width for one or two columns.
 * computeRowHeight sizes each row to fit its tallest wrapped text, or returns 30 to mark a
 * separator row, which generateGrid draws as a white view instead of cells. The gray grid
 * background and 1 px cell margins show through as borders.
 */
package com.jaltatec.agency.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.ospmobilelib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：自动生成GridLayout
 */
public class GridGenerator {
    private Context context;
    private static final int MIN_ROW_HEIGHT = 50;
    private static final int TEXT_SIZE_PLAIN = 16;
    // single text view height
    private int oneTextHeight;
    /**
     * Screen density used to scale the minimum row height and the vertical padding in
     * computeRowHeight.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Measures the pixel height of one glyph at the plain text size once, so computeRowHeight can
     * turn a wrapped line count into pixels.
     */
    public GridGenerator(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        TextView tv = new TextView(context);
        tv.setTextSize(TEXT_SIZE_PLAIN);
        Paint paint = tv.getPaint();
        Rect bounds = new Rect();
        paint.getTextBounds("序", 0, "序".length(), bounds);
        oneTextHeight = bounds.height();
    }

    /**
     * @param rowSets       table数据
     * @param layoutWidthPX
     * @return
     */
    public  GridLayout generateGrid(List<EFRowSet> rowSets, int layoutWidthPX) {
        GridLayout gridLayout = new GridLayout(context);
        gridLayout.setOrientation(GridLayout.HORIZONTAL);
        gridLayout.setBackgroundColor(Color.GRAY);
        gridLayout.setPadding(0, 0, 1, 1);
        // The first row alone decides the column count, so rowSets must be non-empty; get(0) fails
        // on an empty list.
        System.out.println("key的个数" + rowSets.get(0).getAttriMap().size());
        // 判断是否有两个元素
        if (rowSets.get(0).getAttriMap().size() < 2) {
            gridLayout = null;
        } else {
            // Two attributes are not shown as cells; with four attributes, colCount is 2.
            int colCount = rowSets.get(0).getAttriMap().size() - 2;
            gridLayout.setColumnCount(colCount);
            int rowHeight;
            for (EFRowSet rowSet : rowSets) {
                Map map = rowSet.getAttriMap();
                // compute every col width
                List<Integer> colWidths = computeColumnWidths(colCount, layoutWidthPX);
                // compute max row height
                rowHeight = computeRowHeight(map, colWidths);
                // A height of 30 is the separator sentinel from computeRowHeight. The separator is
                // a white view 30 px high spanning up to two columns.
                if (rowHeight == 30) {
                    View view = new View(context);
                    GridLayout.Spec rowSpec = GridLayout.spec(
                            GridLayout.UNDEFINED, 1);
                    GridLayout.Spec columnSpec = GridLayout.spec(
                            GridLayout.UNDEFINED, Math.min(2, colCount));
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                            rowSpec, columnSpec);
                    params.height = rowHeight;
                    params.width = GridLayout.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(params);
                    view.setBackgroundColor(context.getResources().getColor(
                            R.color.white));
                    gridLayout.addView(view);
                } else {
                    // Cell i shows the value under "td" + i, since j advances in step with i.
                    int j = 0;
                    for (int i = 0; i < colWidths.size(); i++) {
                        // getTableCell reads this field to give column 0 and column 1 their own
                        // background colours.
                        tag = i;
                        int colWidth = colWidths.get(i);
                        String data = (String) map.get("td" + j);
                        View textView = getTableCell(
                                (rowHeight == 30 ? 2 : 1), 1, colWidth,
                                rowHeight, data);
                        j++;
                        gridLayout.addView(textView);
                    }
                }

            }
        }
        return gridLayout;
    }

    /**
     * Index of the column being built; generateGrid sets it just before each getTableCell call.
     */
    private int tag = -1;

    private View getTableCell(int rowSpan, int colSpan, int colWidth,
                              int rowHeight, String data) {
        GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED,
                rowSpan);
        GridLayout.Spec columnSpec = GridLayout.spec(GridLayout.UNDEFINED,
                colSpan);
        // Cells take the next free slot, and the 1 px left and top margins expose the gray grid
        // background as lines.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec,
                columnSpec);
        params.width = colWidth;
        params.height = rowHeight;
        params.leftMargin = 1;
        params.topMargin = 1;
        params.setGravity(Gravity.FILL);

        View textView = new TextView(context);
        ((TextView) textView).setLayoutParams(params);
        ((TextView) textView).setBackgroundColor(Color.WHITE);
        ((TextView) textView).setGravity(Gravity.CENTER);
        ((TextView) textView).setTextSize(TEXT_SIZE_PLAIN);
        ((TextView) textView).setText(data);
        ((TextView) textView).setTextColor(Color.BLACK);
        System.out.println("colSpan" + colSpan);
        // Columns after the second keep the plain white background.
        if (tag == 0) {
            ((TextView) textView).setBackgroundColor(context.getResources().getColor(R.color.billdetail_form1));
        } else if (tag == 1) {
            ((TextView) textView).setBackgroundColor(context.getResources().getColor(R.color.billdetail_form2));
        }
        return textView;
    }

    /**
     * 计算每一列的宽度
     *
     * @param colCount
     * @param layoutWidthPX
     * @return
     */
    private static List<Integer> computeColumnWidths(int colCount,
                                                     int layoutWidthPX) {
        List<Integer> colWeights = new ArrayList<Integer>();
        // 因为键值对个数为2时,分别显示键值,所以单独处理
        if (colCount == 1) {
            colWeights.add(layoutWidthPX);
        } else if (colCount == 2) {
            // The key column takes a third and the value column two thirds; with 1000 px that is
            // 333 and 666, one pixel being lost to integer division.
            int keyWidth = layoutWidthPX / 3;
            int valueWidth = (layoutWidthPX / 3) * 2;
            colWeights.add(keyWidth);
            colWeights.add(valueWidth);
        }

        return colWeights;
    }

    /**
     * 计算最大的行高
     *
     * @param map
     * @param colWeights
     * @return
     */
    private int computeRowHeight(Map map, List<Integer> colWeights) {
        int rowHeigth = 0;
        // Each wrapped line counts as twice the measured glyph height.
        int rowText = oneTextHeight * 2;
        for (int i = 0; i < colWeights.size(); i++) {
            String textStrValue;
            int colWidth = colWeights.get(i);
            int j = i;
            String data = (String) map.get("td" + j);
            // A null or empty first cell marks the whole row as a separator; this is checked
            // before any text is measured.
            String title = (String) map.get("td" + 0);
            if (title == null) {
                title = "";
            }
            // an empty title marks a separator row
            if (title.isEmpty()) {
                rowHeigth = 30;
                return rowHeigth;
            }

            TextView textStrCalc = new TextView(context);
            textStrCalc.setTextSize(TEXT_SIZE_PLAIN);
            Paint textPaintCalc = textStrCalc.getPaint();
            textStrValue = data == null ? "" : data;
            // Text width plus 6 px, divided by the column width and rounded up, gives the line
            // count. For example, 594 px of text in a 300 px column gives 600 / 300 = 2 lines, and
            // with a 40 px glyph the height is 2 × 80 = 160.
            float textWidth = textPaintCalc.measureText(textStrValue) + 6;
            float strRealLine = textWidth / colWidth;
            int textLineCount = (int) Math.ceil(strRealLine);
            int textHeight = rowText * textLineCount;
            // The tallest cell in the row sets the row height.
            if (textHeight > rowHeigth) {
                rowHeigth = textHeight;
            }
        }

        // The comparison uses the density-scaled minimum. At density 3, a row below 150 px becomes
        // 150 px, and a 180 px row becomes 180 + 60 = 240 px.
        if (rowHeigth < MIN_ROW_HEIGHT * displayMetrics.density) {
            rowHeigth = (int) (MIN_ROW_HEIGHT * displayMetrics.density);
        } else {
            rowHeigth += ((int) (10 * displayMetrics.density)) * 2;
        }
        return rowHeigth;
    }

}
