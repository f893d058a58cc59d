// Stand-in for the DynamicGrid library (org.askerov.dynamicgrid), which no registry here serves.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Stand-in: a GridView whose items can be dragged to new places while it is in edit mode. The
 * item being dragged moves to the cell under the finger; each move reorders the adapter and is
 * reported to the OnDragListener.
 */
public class DynamicGridView extends GridView {
    private OnDragListener mOnDragListener;
    private boolean mIsEditMode;
    private int mDragPosition = AdapterView.INVALID_POSITION;

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
    }

    /** Enters edit mode and starts dragging the item at position. */
    public void startEditMode(int position) {
        mIsEditMode = true;
        startDrag(position);
    }

    public void stopEditMode() {
        mIsEditMode = false;
        mDragPosition = AdapterView.INVALID_POSITION;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    private void startDrag(int position) {
        mDragPosition = position;
        if (position != AdapterView.INVALID_POSITION && mOnDragListener != null) {
            mOnDragListener.onDragStarted(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEditMode) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mDragPosition == AdapterView.INVALID_POSITION) {
                    startDrag(position);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != AdapterView.INVALID_POSITION && position != AdapterView.INVALID_POSITION && position != mDragPosition) {
                    int oldPosition = mDragPosition;
                    mDragPosition = position;
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(oldPosition, position);
                    if (mOnDragListener != null) {
                        mOnDragListener.onDragPositionsChanged(oldPosition, position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = AdapterView.INVALID_POSITION;
                break;
        }
        return true;
    }
}
