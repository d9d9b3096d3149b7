/*
 * Custom view that turns touches into an ordered list of cells and draws it. onTouchEvent passes
 * every touch point, including batched history, to startIfHit and detectAndAddHit, which map the
 * point to a cell through hitCell and append each cell only once. Listeners hear when a pattern
 * starts, each added cell, the finished pattern on finger up, and clearing on cancel. The pattern
 * list and the drawnCells grid are kept in step, and onDraw reads both.
 */
package me.velrenia.wankeyun.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 手势图案：画 9 个点和连线，按触摸经过的格子记录图案。
 * 格子大小取自 view 的宽高（去掉 padding）各三分之一，点在格子中心。
 */
public class LockPatternView extends View {

    /**
     * One of the nine cells; there is one instance per cell (Cell.of), so == and equals agree.
     */
    public static class Cell {
        /**
         * Built once in the static block, so Cell.of never allocates and pattern lists hold shared
         * instances.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Throws ArrayIndexOutOfBoundsException for a row or column outside 0..2.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * 0..8, row by row.
         */
        public int getIndex() {
            // Example: row 1, column 2 gives 5; PatternChecker stores these indices as bytes.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ", column=" + column + ")";
        }
    }

    /**
     * Only Wrong changes the drawing, to COLOR_WRONG; Correct and Animate both draw with
     * COLOR_CORRECT.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /**
     * onPatternCellAdded and onPatternDetected receive the view's own list, which the next
     * touch-down clears.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_DOT = 0xFFBDBDBD;
    private static final int COLOR_CORRECT = 0xFF3F51B5;
    private static final int COLOR_WRONG = 0xFFF44336;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * A 6 dp dot radius converted to pixels once at construction; connected dots are drawn at
     * twice this size.
     */
    private final float dotRadius;

    /**
     * Cells in drawing order; the capacity is 9 because a cell can join at most once.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    /**
     * Mirror of pattern indexed [row][column], which checks in constant time whether a cell is
     * already used.
     */
    private final boolean[][] drawnCells = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedbackEnabled = false;
    /**
     * True from the first hit cell until finger up or cancel; only then does onDraw extend the
     * line to the finger.
     */
    private boolean patternInProgress = false;
    private float inProgressX;
    private float inProgressY;
    private OnPatternListener onPatternListener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // density converts dp to pixels: at density 2 the dot radius is 12 px and the line is 8 px
        // wide.
        dotRadius = 6 * density;
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Clears pattern and drawnCells together, keeping them in step, then redraws; it calls no
     * listener.
     */
    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : drawnCells) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        // Example: a width of 330 px with 15 px padding on each side gives 100 px columns.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Example: with 100 px columns and 15 px left padding, column 2 is centered at 15 + 2.5 *
        // 100 = 265.
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /**
     * The cell whose center is within 40% of a cell's size of (x, y), or null.
     */
    private Cell hitCell(float x, float y) {
        // floor rather than a cast, so points just left of or above the grid give -1 and are
        // rejected instead of landing in column 0.
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // Example: 100 px cells give a 40 px hit radius, so a touch 30 px right of and 30 px below
        // a center, about 42 px away, misses, and the gaps between dots match no cell.
        float radius = 0.4f * Math.min(cellWidth(), cellHeight());
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    /**
     * Adds the cell under (x, y) if it is not in the pattern yet; returns it, or null.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // A cell already in the pattern is ignored, so a pattern never repeats a cell and holds at
        // most 9.
        if (cell == null || drawnCells[cell.row][cell.column]) {
            return null;
        }
        drawnCells[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(pattern);
        }
        return cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so the view gets no further events from it.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always discards the previous pattern, including one shown as wrong.
                resetPattern();
                startIfHit(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched intermediate points are checked too, so a fast swipe does not skip a
                // cell it passed over.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    startIfHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                startIfHit(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // A finger lifted without any cell hit reports nothing.
                if (patternInProgress) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(pattern);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    patternInProgress = false;
                    // Cancel drops only a pattern still being drawn; a finished one stays shown.
                    resetPattern();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                }
                break;
            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
        inProgressX = x;
        inProgressY = y;
        invalidate();
        return true;
    }

    /**
     * Adds the cell under (x, y); the first cell of a pattern starts it.
     */
    private void startIfHit(float x, float y) {
        // Read before adding, so onPatternStart fires only for the cell that begins the pattern.
        boolean wasEmpty = pattern.isEmpty();
        Cell cell = detectAndAddHit(x, y);
        if (cell != null && wasEmpty) {
            patternInProgress = true;
            displayMode = DisplayMode.Correct;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // 连线
        if (!pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            // The trailing segment to the finger is drawn only while the gesture is in progress.
            if (patternInProgress) {
                path.lineTo(inProgressX, inProgressY);
            }
            pathPaint.setColor(color);
            canvas.drawPath(path, pathPaint);
        }
        // 9 个点，已连上的点用当前状态的颜色画大一些
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean drawn = drawnCells[row][column];
                dotPaint.setColor(drawn ? color : COLOR_DOT);
                // Dots are drawn after the path, so they sit on top of the line.
                canvas.drawCircle(centerX(column), centerY(row), drawn ? dotRadius * 2 : dotRadius, dotPaint);
            }
        }
    }
}
