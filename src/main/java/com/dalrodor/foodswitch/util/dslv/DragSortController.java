/*
 * Turns raw touch events on a DragSortListView into drag and click-remove actions. ACTION_DOWN
 * records which row, and which part of it, was pressed. ACTION_MOVE may start a deferred drag once
 * the finger passes the touch slop. ACTION_UP or ACTION_CANCEL finishes or abandons whatever was
 * started. The FloatViewManager methods dim the picked-up row to half opacity and restore it
 * afterwards.
 */
package com.dalrodor.foodswitch.util.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Touch listener for a DragSortListView. Pressing a row's drag handle picks the row up (at once
 * with ON_DOWN, after the finger moves with ON_DRAG) and lifting the finger over another row drops
 * it there. With CLICK_REMOVE, a tap on a row's remove view removes the row. Touches elsewhere are
 * left to the list, so item clicks and scrolling keep working.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    /**
     * These share values with ON_DOWN and ON_DRAG but belong to a separate setting, removeMode
     * rather than dragInitMode, so the numbers never clash.
     */
    public static final int CLICK_REMOVE = 0;
    public static final int FLING_REMOVE = 1;

    private static final float FLOAT_ALPHA = 0.5f;

    private final DragSortListView listView;
    private final int touchSlop;
    /**
     * An id of 0, the default, means no handle or remove view, so isOver never matches and that
     * gesture stays off.
     */
    private int dragHandleId;
    private int clickRemoveId;
    private int dragInitMode = ON_DOWN;
    private int removeMode = FLING_REMOVE;
    private boolean removeEnabled;
    private boolean sortEnabled = true;

    /**
     * Holds the row pressed on a handle or on a remove view during the current gesture, and
     * INVALID_POSITION otherwise; at most one is set, because ACTION_DOWN returns right after
     * setting either.
     */
    private int handlePosition = AdapterView.INVALID_POSITION;
    private int removePosition = AdapterView.INVALID_POSITION;
    private float downY;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public void setClickRemoveId(int clickRemoveId) {
        this.clickRemoveId = clickRemoveId;
    }

    public void setDragInitMode(int dragInitMode) {
        this.dragInitMode = dragInitMode;
    }

    public void setRemoveMode(int removeMode) {
        this.removeMode = removeMode;
    }

    public void setRemoveEnabled(boolean removeEnabled) {
        this.removeEnabled = removeEnabled;
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handlePosition = AdapterView.INVALID_POSITION;
                removePosition = AdapterView.INVALID_POSITION;
                downY = ev.getY();
                int position = listView.pointToPosition(x, y);
                if (position == AdapterView.INVALID_POSITION) {
                    return false;
                }
                // Remove is checked before the drag handle, so where both views overlap a tap
                // removes the row rather than dragging it.
                if (removeEnabled && removeMode == CLICK_REMOVE && isOver(position, clickRemoveId, x, y)) {
                    removePosition = position;
                    return true;
                }
                if (sortEnabled && isOver(position, dragHandleId, x, y)) {
                    handlePosition = position;
                    listView.getParent().requestDisallowInterceptTouchEvent(true);
                    if (dragInitMode == ON_DOWN) {
                        listView.startDrag(position);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // With ON_DRAG the drag starts on the first move whose vertical distance from the
                // down point exceeds the slop; for example, with a slop of 8 px a 10 px move
                // starts it.
                if (handlePosition != AdapterView.INVALID_POSITION && !listView.isDragging()
                        && Math.abs(ev.getY() - downY) > touchSlop) {
                    listView.startDrag(handlePosition);
                }
                // Moves are consumed only while this gesture began on a handle or a remove view,
                // so the list still scrolls for other touches.
                return handlePosition != AdapterView.INVALID_POSITION || removePosition != AdapterView.INVALID_POSITION;
            case MotionEvent.ACTION_UP:
                if (removePosition != AdapterView.INVALID_POSITION) {
                    int which = removePosition;
                    removePosition = AdapterView.INVALID_POSITION;
                    // The row is removed only if the finger lifts over the same row it pressed, so
                    // sliding off the row cancels the tap.
                    if (listView.pointToPosition(x, y) == which) {
                        listView.removeItem(which);
                    }
                    return true;
                }
                if (handlePosition != AdapterView.INVALID_POSITION) {
                    handlePosition = AdapterView.INVALID_POSITION;
                    // If the drag never started (ON_DRAG with movement under the slop), the handle
                    // press ends with nothing to drop.
                    if (listView.isDragging()) {
                        listView.stopDrag(dropPosition(y));
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // On cancel, any drag is abandoned instead of dropped, and the event counts as
                // handled only if this controller owned the gesture.
                boolean handled = handlePosition != AdapterView.INVALID_POSITION || removePosition != AdapterView.INVALID_POSITION;
                handlePosition = AdapterView.INVALID_POSITION;
                removePosition = AdapterView.INVALID_POSITION;
                listView.cancelDrag();
                return handled;
            default:
                return false;
        }
    }

    /**
     * The row under y, or the first or last visible row when y is above or below all rows.
     */
    private int dropPosition(int y) {
        // Probes at the list's horizontal centre so that only y decides the row, and a finger
        // lifted beside the rows still finds the row at that height.
        int position = listView.pointToPosition(listView.getWidth() / 2, y);
        if (position != AdapterView.INVALID_POSITION) {
            return position;
        }
        View first = listView.getChildAt(0);
        if (first != null && y < first.getTop()) {
            return listView.getFirstVisiblePosition();
        }
        return listView.getLastVisiblePosition();
    }

    /**
     * True when (x, y), in list coordinates, falls on the visible view with id viewId in the row
     * at position.
     */
    private boolean isOver(int position, int viewId, int x, int y) {
        if (viewId == 0) {
            return false;
        }
        // getChildAt takes an index among the visible rows, so the adapter position is shifted by
        // the first visible position; an off-screen row gives null and fails the instanceof test.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (!(row instanceof ViewGroup)) {
            return false;
        }
        View target = row.findViewById(viewId);
        if (target == null || !target.isShown()) {
            return false;
        }
        // The target's bounds are converted from its own coordinates to the row's, then shifted by
        // the row's offset in the list, matching the list coordinates of x and y.
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        ((ViewGroup) row).offsetDescendantRectToMyCoords(target, rect);
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains(x, y);
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row != null) {
            row.setAlpha(FLOAT_ALPHA);
        }
        return row;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        floatView.setAlpha(1f);
    }
}
