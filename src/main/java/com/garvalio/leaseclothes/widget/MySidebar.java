/*
 * Draws the letters A to Z plus # evenly down the view. While the view is pressed, it maps the
 * touch height to one of them and scrolls the attached list to that letter's first row, as
 * reported by the adapter's SectionIndexer.
 */
package com.garvalio.leaseclothes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.garvalio.leaseclothes.R;

/**
 * 字母索引条：按住或滑过一个字母，列表跳到该字母的第一项（通过适配器的SectionIndexer）
 */
public class MySidebar extends View {
    public static String[] SORTNAMES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private ListView listView;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.sidebar_text_size));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = (float) getHeight() / SORTNAMES.length;
        for (int i = 0; i < SORTNAMES.length; i++) {
            // Each letter gets an equal slot; the baseline sits half a text size below the slot
            // centre, roughly centring the glyph.
            canvas.drawText(SORTNAMES[i], getWidth() / 2f, height * i + (height + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        setBackgroundColor(0x33000000);
        // The index is the letter under the finger: in a 540 px view, y = 270 gives 13, the letter
        // N; drags beyond the ends fall outside the range and are ignored.
        int index = (int) (event.getY() / getHeight() * SORTNAMES.length);
        if (listView != null && index >= 0 && index < SORTNAMES.length) {
            // The list's adapter must implement SectionIndexer, or this cast throws.
            int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(index);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        return true;
    }
}
