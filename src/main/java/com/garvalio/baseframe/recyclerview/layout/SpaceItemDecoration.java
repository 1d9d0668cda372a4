/*
 * Adds gaps between RecyclerView items laid out in rows or columns of singleSize items, without
 * padding the outer edges. An item gets a top offset or a left offset only when a neighbour lies
 * before it on that side. The quotient and remainder of its position divided by singleSize decide
 * which sides apply.
 */
package com.garvalio.baseframe.recyclerview.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalio.baseframe.tool.CommonTool;

/**
 * RecyclerView设置条目之间的间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private int mOrientation;
    private int space1;
    private int space2;
    /**
     * Must be positive, since getItemOffsets divides positions by it.
     */
    private int singleSize;//一行显示几个

    /**
     * space1 becomes the top gap and space2 the left gap, both given in dp and converted to
     * pixels.
     */
    public SpaceItemDecoration(Context context, int orientation, int singleSize, int space1, int space2) {
        this.singleSize = singleSize;
        this.mOrientation = orientation;
        if (space1 != 0)
            this.space1 = CommonTool.dip2px(context, space1);
        if (space2 != 0)
            this.space2 = CommonTool.dip2px(context, space2);
    }

    /**
     * Single-line form: a vertical list gets the gap above each item, and a horizontal list gets
     * it to the left of each item.
     */
    public SpaceItemDecoration(Context context, int orientation, int space) {
        singleSize = 1;
        this.mOrientation = orientation;
        if (space != 0) {
            int _space = CommonTool.dip2px(context, space);
            if (this.mOrientation == VERTICAL_LIST) {
                this.space1 = _space;
            } else if (this.mOrientation == HORIZONTAL_LIST) {
                this.space2 = _space;
            }
        }
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildPosition(view);

        if (mOrientation == VERTICAL_LIST) {
            // Example with singleSize 3: position 4 is in row 1, column 1, so it gets top space1
            // and left space2; position 3 starts a row and gets only the top gap.
            if (itemPosition >= singleSize) {//第一行不需要上面间距
                outRect.top = space1;
            }
            if (itemPosition % singleSize != 0) {//第一个不需要左侧间距
                outRect.left = space2;
            }
        } else if (mOrientation == HORIZONTAL_LIST) {
            // In the horizontal layout, items fill columns top to bottom, so the remainder is the
            // row within a column and the quotient is the column.
            if (itemPosition % singleSize != 0) {//第一个元素不需要上面间距
                outRect.top = space1;
            }
            if (itemPosition >= singleSize) {//第一列不需要左侧间距
                outRect.left = space2;
            }
        }

    }
}
