package com.dalrodor.foodswitch.util.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be moved and removed. A DragSortController, installed as the touch
 * listener, decides which gesture starts a drag or a removal and calls startDrag/stopDrag or
 * removeItem; the listeners set here then change the data.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * Shows the row being dragged while the finger is down.
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;
    private int dragPosition = INVALID_POSITION;
    private View floatView;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setFloatViewManager(FloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    /**
     * Moves the item at from to to, through the drop listener.
     */
    public void moveItem(int from, int to) {
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    /**
     * Removes the item at which, through the remove listener.
     */
    public void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    public void startDrag(int position) {
        dragPosition = position;
        if (floatViewManager != null) {
            floatView = floatViewManager.onCreateFloatView(position);
        }
    }

    /**
     * Ends the drag and drops the dragged item at to.
     */
    public void stopDrag(int to) {
        int from = dragPosition;
        cancelDrag();
        moveItem(from, to);
    }

    public void cancelDrag() {
        if (floatViewManager != null && floatView != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        dragPosition = INVALID_POSITION;
    }
}
