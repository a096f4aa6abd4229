package com.norletor.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock: a 3 x 3 grid of dots the user connects with one stroke. The listener hears the
 * start, each added dot and the finished pattern. A pattern is written as the dot numbers in order
 * (row * 3 + column), e.g. "0125".
 */
public class LockPatternView extends View {

	/** One dot of the grid. */
	public static final class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** How the drawn pattern is shown. */
	public enum DisplayMode {
		/** The pattern being drawn or accepted. */
		Correct,
		/** The pattern shown as an example. */
		Animate,
		/** A rejected pattern, shown in red until cleared or a new stroke starts. */
		Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = Color.rgb(0xbb, 0xbb, 0xbb);
	private static final int COLOR_CORRECT = Color.rgb(0x19, 0x9b, 0xd9);
	private static final int COLOR_WRONG = Color.rgb(0xe6, 0x3b, 0x3b);

	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inProgress = false;
	private float inProgressX = -1;
	private float inProgressY = -1;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	/** Shows the given pattern in the given mode. */
	public void setPattern(DisplayMode displayMode, List<Cell> cells) {
		resetPattern();
		for (Cell cell : cells) {
			pattern.add(cell);
			drawn[cell.row][cell.column] = true;
		}
		setDisplayMode(displayMode);
	}

	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	public void disableInput() {
		inputEnabled = false;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	private void resetPattern() {
		pattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				drawn[r][c] = false;
			}
		}
		displayMode = DisplayMode.Correct;
	}

	/**
	 * The dot numbers of the pattern in order, e.g. [(0,0),(0,1),(1,2)] gives "015". null gives
	 * "".
	 */
	public static String patternToString(List pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : pattern) {
			Cell cell = (Cell) o;
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	/** Inverse of patternToString. */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			int n = string.charAt(i) - '0';
			if (n >= 0 && n < 9) {
				result.add(Cell.of(n / 3, n % 3));
			}
		}
		return result;
	}

	private float squareWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float squareHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * squareWidth() + squareWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * squareHeight() + squareHeight() / 2f;
	}

	private float hitRadius() {
		return Math.min(squareWidth(), squareHeight()) * 0.35f;
	}

	/** The dot under the point, or null. */
	private Cell cellAt(float x, float y) {
		float radius = hitRadius();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c);
				float dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	/** Adds the dot under the point (and a skipped dot in between), returns true when added. */
	private boolean detectAndAddHit(float x, float y) {
		Cell cell = cellAt(x, y);
		if (cell == null || drawn[cell.row][cell.column]) {
			return false;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!drawn[middle.row][middle.column]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
		return true;
	}

	private void addCell(Cell cell) {
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			detectAndAddHit(x, y);
			inProgressX = x;
			inProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				for (int i = 0; i < event.getHistorySize(); i++) {
					detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				detectAndAddHit(x, y);
				inProgressX = x;
				inProgressY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (inProgress) {
				inProgress = false;
				resetPattern();
				if (listener != null) {
					listener.onPatternCleared();
				}
				invalidate();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int size = Math.min(width, height);
		if (size > 0) {
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int activeColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = hitRadius();

		if (!pattern.isEmpty()) {
			linePaint.setColor(activeColor);
			linePaint.setStrokeWidth(radius / 4f);
			path.rewind();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				float cx = centerX(cell.column);
				float cy = centerY(cell.row);
				if (i == 0) {
					path.moveTo(cx, cy);
				} else {
					path.lineTo(cx, cy);
				}
			}
			if (inProgress) {
				path.lineTo(inProgressX, inProgressY);
			}
			canvas.drawPath(path, linePaint);
		}

		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float cx = centerX(c);
				float cy = centerY(r);
				boolean on = drawn[r][c];
				dotPaint.setStyle(Paint.Style.STROKE);
				dotPaint.setStrokeWidth(radius / 10f);
				dotPaint.setColor(on ? activeColor : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, dotPaint);
				dotPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx, cy, radius / 3f, dotPaint);
			}
		}
	}
}
