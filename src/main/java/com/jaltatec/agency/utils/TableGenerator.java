/*
 * Turns an EFRowSet tree into an Android view for a table: its children are rows, each row's
 * children are cells, and each cell's first child holds the attributes that are shown.
 * generateTable picks the layout from the "columns" attribute. With 0 it gives an empty
 * LinearLayout, with 1 or 2 a GridLayout sized by computeColumnWidths and computeRowHeight, and
 * with more a TableFixHeaders backed by MatrixTableAdapter. The glyph height measured in the
 * constructor and the display density set every row height. Cells are TextViews, and their "type"
 * attribute can make them start a download or open TaskDetaiSecondActivity.
 */
package com.jaltatec.agency.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatec.adapter.MatrixTableAdapter;
import com.jaltatec.agency.activity.TaskDetaiSecondActivity;
import com.jaltatec.builder.base.data.EFRowSet;
import com.jaltatec.ospmobilelib.R;
import com.jaltatec.util.DownAttachUtil;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义通用表格布局
 */
public class TableGenerator {

	//行的最小高度
	private static final int MIN_ROW_HEIGHT = 50;
	/**
	 * Pixel height of one sample character's bounds at TEXT_SIZE_PLAIN, set once in the
	 * constructor; computeRowHeight uses twice this as the height of one text line.
	 */
	private int oneTextHeight;
	private static final int TEXT_SIZE_PLAIN = 16;
	private Context context;
	private DisplayMetrics displayMetrics;

	/**
	 * Reads the display metrics so dp values can be scaled by density, then measures a throwaway
	 * TextView's paint at the same text size the cells use.
	 */
	public TableGenerator(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		this.displayMetrics = metrics;


		TextView tempTextView = new TextView(context);
		tempTextView.setTextSize(TEXT_SIZE_PLAIN);
		Paint paint = tempTextView.getPaint();
		Rect boundsRect = new Rect();
		String str = "序";
		paint.getTextBounds(str, 0, str.length(), boundsRect);
		//字体高度
		oneTextHeight = boundsRect.height();


	}

	/**
	 * Where the last ACTION_DOWN landed; -1 means no drag is being tracked, so later ACTION_MOVE
	 * events are ignored until the next ACTION_DOWN.
	 */
	private float actionDownX = -1;
	private float actionDownY = -1;
	@SuppressLint("ClickableViewAccessibility")
	public ViewGroup generateTable(EFRowSet tableRowSet, int layoutWidthPX) {
		ViewGroup view = null;
		// A missing "columns" attribute defaults to 0, which yields the empty layout.
		int columns = (int)tableRowSet.getInt("columns", 0);
		Log.i("","-------columnCount-------" + columns);
		if (columns == 0 ) {
			//columns为0时返回空布局
			view =new LinearLayout(context);
		}else if(columns ==1 ||columns == 2){
			List<List<EFRowSet>> trList = parseData(tableRowSet);
			view = generateGrid(trList, layoutWidthPX, columns);
			printData(trList);
		}else {
			List<List<EFRowSet>> trList = parseData(tableRowSet);
			// The array width comes from the first row's cell count, so this branch needs at least
			// one parsed row; any shorter row leaves null entries.
			EFRowSet[][] resultArray = new EFRowSet[trList.size()][trList.get(0).size()];
			for (int i = 0; i < trList.size(); i++) {
				List<EFRowSet> list = trList.get(i);
				for (int j = 0; j < list.size(); j++) {
					resultArray[i][j] = list.get(j);
				}
			}
			TableFixHeaders tableFixHeaders = new TableFixHeaders(context);
			MatrixTableAdapter<EFRowSet> matrixTableAdapter = new MatrixTableAdapter<>(context,resultArray);
			tableFixHeaders.setAdapter(matrixTableAdapter);
			view = new LinearLayout(context);
			view.addView(tableFixHeaders);

			// A drag counts as horizontal when its x distance beats its y distance; for example,
			// down at (100,200) and a move to (140,210) gives 40 > 10. The enclosing ScrollView is
			// then told to stop intercepting so the table can scroll sideways, and ACTION_UP
			// allows interception again. Returning false leaves the events to TableFixHeaders' own
			// handling.
			tableFixHeaders.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							actionDownX = event.getX();
							actionDownY = event.getY();
							break;
						case MotionEvent.ACTION_MOVE:
							if(actionDownX == -1){
								break;
							}
							float xOffet = Math.abs(event.getX() - actionDownX);
							Log.i("","tableFixHeaders-----onTouch-xOffet:"+xOffet + ",x轴坐标：" + event.getX()+","+actionDownX);
							float yOffet = Math.abs(event.getY() - actionDownY);
							Log.i("","tableFixHeaders-----onTouch-:yOffet"+yOffet + ",y轴坐标：" + event.getY()+","+actionDownY);
							if(xOffet > yOffet){
								Log.i("","tableFixHeaders-----onTouch-:requestDisallowInterceptTouchEvent:"+true);
								recurFindScrollView(v,true);
								actionDownX = -1;
							}
							break;
						case MotionEvent.ACTION_UP:
							recurFindScrollView(v,false);
							v.performClick();
							break;
					}
					return false;
				}
			});
		}
		return view;
	}

	/**
	 * 递归查找父ScrollView,并设置是否禁止其拦截触摸事件
	 *
	 * @param view
	 */
	private void recurFindScrollView(View view,boolean isDisallowInterceptTouchEvent) {
		// Walks up the parent chain and stops at the first ScrollView ancestor.
		View rootView = (View) view.getParent();
		if (rootView instanceof ScrollView) {
			((ScrollView) rootView).requestDisallowInterceptTouchEvent(isDisallowInterceptTouchEvent);
		} else {
			recurFindScrollView(rootView,isDisallowInterceptTouchEvent);
		}
	}

	/**
	 * 将rowSet中的数据解析成一个list集合。
	 * @param tableRowSet
	 * @return
	 */
	private List<List<EFRowSet>> parseData(EFRowSet tableRowSet) {

		// A null row set, or a missing child data set or row array, gives an empty list; below
		// that level, each row and cell must have children, and a cell's first child is taken as
		// its content.
		List<List<EFRowSet>> trList = new ArrayList<>();
		if(tableRowSet ==null
				|| tableRowSet.getChildDataSet() == null
				|| tableRowSet.getChildDataSet().getRowSetArray() == null){
			return trList;
		}

		List<EFRowSet> trRowSets = tableRowSet.getChildDataSet().getRowSetArray();
		for (EFRowSet trRowSet : trRowSets) {
			List<EFRowSet> tdRowSets = trRowSet.getChildDataSet().getRowSetArray();
			List<EFRowSet> tdList = new ArrayList<>();
			trList.add(tdList);
			for (EFRowSet tdRowSet : tdRowSets) {
				EFRowSet cetRowSet = (EFRowSet) tdRowSet.getChildDataSet().getRowSetArray().get(0);
				tdList.add(cetRowSet);
			}
		}
		return trList;

	}

	/**
	 * Logs each cell's attribute map for inspection.
	 */
	private void printData(List<List<EFRowSet>> dataList) {
		for (List<EFRowSet> list : dataList) {
			for (EFRowSet rowSet1 : list) {
				Log.i("","-----" + rowSet1.getAttriMap() );
			}
		}
	}


	private static final int GRID_MARGIN = 1;
	/**
	 * The gray background shows through the 1px left and top margin of every cell, drawing the
	 * grid lines, and the right and bottom padding closes the outer border.
	 */
	private GridLayout generateGrid(List<List<EFRowSet>> dataList,int layoutWidthPX,int columnCount) {

		GridLayout gridLayout = new GridLayout(context);
		gridLayout.setOrientation(GridLayout.HORIZONTAL);//布局方向，行优先
		gridLayout.setBackgroundColor(0xff888888);//设置表格棋盘背景
		gridLayout.setPadding(0, 0, 1, 1);//设置父布局边距
		gridLayout.setColumnCount(columnCount);
		//设置每一列的宽度
		List<Integer> columnWidths = computeColumnWidths(columnCount,layoutWidthPX);

		for (List<EFRowSet> list : dataList) {
			//计算出行高
			int rowHeight = computeRowHeight(list,columnWidths);

			for (int i = 0; i < list.size(); i++) {
				EFRowSet tdRowSet = list.get(i);
				View view = null;
				// Zero height means every cell in the row is empty. One 10dp white cell spanning
				// all columns is added instead, and break skips the row's other cells.
				if(rowHeight == 0 ){
					//表格尾部
					int colSpan = columnCount;
					int width = layoutWidthPX;
					int height = (int)(10 * displayMetrics.density);//10dp的高度
					view = getTableCell(1, colSpan, width, height ,tdRowSet);
					view.setBackgroundResource(android.R.color.white);
					gridLayout.addView(view);
					break;
				}else{
					// Widths are indexed by cell position, so a row with more cells than
					// columnWidths entries would fail here; columns 0 and 1 get their own
					// background colors.
					int width = columnWidths.get(i);
					view = getTableCell(1, 1,width, rowHeight,tdRowSet);
					if(i==0){
						//第一列添加背景颜色
						view.setBackgroundColor(context.getResources().getColor(R.color.billdetail_form1));
					}else if(i==1){
						//第二列添加背景颜色
						view.setBackgroundColor(context.getResources().getColor(R.color.billdetail_form2));
					}

				}
				gridLayout.addView(view);
			}

		}
		return gridLayout;
	}

	/**
	 * 传入每个单元格中的文本，生成每个单元格的view
	 * @return
	 */
	private View getTableCell(int rowSpan, int colSpan, int width,int height,EFRowSet tdRowSet) {

		String text = getTdText(tdRowSet);

		// UNDEFINED start indexes let GridLayout place cells one after another in row-major order.
		GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, rowSpan);
		GridLayout.Spec colSpec = GridLayout.spec(GridLayout.UNDEFINED, colSpan);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
		params.width = width;
		params.height = height;
		params.leftMargin = GRID_MARGIN;
		params.topMargin = GRID_MARGIN;
		params.setGravity(Gravity.FILL);

		TextView cellView = new TextView(context);
		cellView.setLayoutParams(params);
		cellView.setBackgroundColor(0xffFFFFFF);
		cellView.setGravity(Gravity.CENTER);
		cellView.setTextSize(TEXT_SIZE_PLAIN);

		//设置单元格文本
		cellView.setText(text);
		cellView.setTextColor(Color.BLACK);
		// "type" picks the click behavior and "value" is its payload: "file" with a value
		// downloads that URL, while "form" and "html" send the value and type in a Bundle under
		// "dataSource".
		final String type = tdRowSet.getString("type", null);
		final String url = tdRowSet.getString("value", null);


		//文件下载
		if (type != null && type.equals("file") && url != null) {
			cellView.setTextColor(Color.BLUE);
			cellView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DownAttachUtil downAttachUtil = new DownAttachUtil(context, url);
					downAttachUtil.taskStart();
				}
			});
		}
		if (type != null && type.equals("form")) {
			cellView.setTextColor(Color.BLUE);
			cellView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String textValue = tdRowSet.getString("value", "");
					System.out.println("value:" + textValue);
					Intent intent = new Intent(context, TaskDetaiSecondActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", textValue);
					bundle.putString("type", "form");
					intent.putExtra("dataSource", bundle);
					context.startActivity(intent);
				}
			});
		}
		if (type != null && type.equals("html")) {
			cellView.setTextColor(Color.BLUE);
			cellView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String textValue = tdRowSet.getString("value", "");
					System.out.println("value:" + textValue);
					Intent intent = new Intent(context, TaskDetaiSecondActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("value", textValue);
					bundle.putString("type", "html");
					intent.putExtra("dataSource", bundle);
					context.startActivity(intent);
				}
			});
		}
		System.out.println("colSpan"+colSpan);
		return cellView;
	}


	/**
	 * 计算每一列的宽度
	 * @return
	 */
	private static List<Integer> computeColumnWidths(int columnCount,int layoutWidthPX) {
		// One column takes the full width. Two columns split it one third to two thirds by integer
		// division, so 1000px gives 333 and 666, leaving 1px unused. Any other count returns an
		// empty list.
		List<Integer> columnWidths = new ArrayList<>();

		if(columnCount ==1){
			//只有一列
			columnWidths.add(layoutWidthPX);
		}else if(columnCount ==2){
			//两列
			int firtstColumn = (layoutWidthPX/3);
			int secondColumn = (layoutWidthPX/3)*2;

			columnWidths.add(firtstColumn);
			columnWidths.add(secondColumn);
		}
		return columnWidths;
	}

	/**
	 * 计算行的高度
	 * @return
	 */
	private int computeRowHeight(List<EFRowSet> list,List<Integer> columnWidths) {

		// For each column, the text's pixel width plus 6 is divided by the column width and
		// rounded up to a line count, half the newline count is added, and the total is multiplied
		// by twice oneTextHeight. The tallest column wins. For example, text 694px wide in a 333px
		// column gives ceil(700/333) = 3 lines, and with oneTextHeight 30 that is 3 × 60 = 180px.
		int maxRowHeight = 0;
		/** 行数 */
		final int line = 1;
		/** 行数 * 每行高度 */
		final int oneRowHeight = line * oneTextHeight * 2;

		//自定义表格内数据全部为空时，行的高度设置为0
		boolean isTextNull = true;
		for (int i = 0; i < columnWidths.size();i++) {
			int columnWidth = columnWidths.get(i);
			// Only the first columnWidths.size() cells of the row are measured, so the row needs
			// at least that many.
			EFRowSet tdRowSet = list.get(i);
			String text = getTdText(tdRowSet);
			if (!(text == null || "".equals(text))){
				isTextNull = false;
			}
			TextView tempTextView = new TextView(context);
			tempTextView.setTextSize(TEXT_SIZE_PLAIN);
			Paint paint = tempTextView.getPaint();

			/** 拿到字的长度(+6防止有细微的误差) */
			float txtWidth = paint.measureText(text)+6;
			/** 文字宽度按列宽折算出的行数 */
			int rowHeight = (int) Math.ceil( txtWidth / columnWidth);

			String str = "\n";
			// getTdText never returns null, so this call is reached with "" at worst; an empty
			// cell still counts as one line because 6/width rounds up to 1.
			if(text.contains(str)){
				int countN = countStr(text, str, 0);
				Log.i("","=================包换换行符个数================"+countN);
				// Integer halving means one newline adds nothing and three add one line.
				rowHeight += countN/2;//需要换行的高度
			}
			int height = rowHeight *  oneRowHeight ;
			/** 每一行有多个列，找出高度最高的列 */
			if(height > maxRowHeight){
				maxRowHeight = height;
			}
		}

		// A zero height is how generateGrid recognises the footer row; below MIN_ROW_HEIGHT scaled
		// by density (100 px at density 2) the height becomes that minimum, otherwise 20dp of
		// padding is added.
		if(isTextNull){
			maxRowHeight = 0;
		}else if(maxRowHeight < MIN_ROW_HEIGHT * displayMetrics.density){
			maxRowHeight = (int)(MIN_ROW_HEIGHT * displayMetrics.density);
		}else{

			maxRowHeight += (int) (10 * displayMetrics.density)*2;//10dp上下方填充
		}

		return maxRowHeight;
	}

	/**
	 * Counts non-overlapping occurrences of str2 by recursing on the text after each match, adding
	 * them to counter; for example, ("a\nb\n", "\n", 0) returns 2.
	 */
	public static int countStr(String str1,String str2,int counter) {

		if(str1.indexOf(str2) == -1){
			return counter;
		}else if(str1.indexOf(str2)!= -1){
			counter ++;
			counter = countStr(str1.substring(str1.indexOf(str2)+str2.length()), str2, counter);
			return counter;
		}
		return counter;

	}

	/**
	 * 获取表格内数据
	 * @param tdRowSet
	 * @return
	 */
	private String getTdText(EFRowSet tdRowSet) {
		String text;
		// Cells whose elementname is "input" show their "title"; all others show "elementtext"; a
		// missing attribute becomes "".
		String elementName = tdRowSet.getString("elementname", "");
		if("input".equals(elementName)){
			//input类型取字段标题
			text = tdRowSet.getString("title", "");
		}else{
			text = tdRowSet.getString("elementtext","");
		}

		return text;
	}
}
