/*
 * Draws one calendar day cell by hand: a light line along the top edge, a one-pixel strip on the
 * right edge, and the day number centred horizontally. Width, height and text size come from
 * onSizeChanged, so drawing before the first layout uses zeros; getFocus switches the cell to its
 * highlighted colours.
 */
package com.dormevo.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

//day number cell
public class DayView extends View {

	public String	date;
	public int		width			= 0;
	public int		height			= 0;
	public int		dayNumber		= 0;

	public int		textSize		= 0;
	/**
	 * 0 is fully transparent, so the number is invisible until a colour is set, as getFocus does.
	 */
	public int		textColor		= 0;

	public DayView(Context context, AttributeSet attrs, int dayNumber) {
		super(context, attrs);
		this.dayNumber = dayNumber;
	}

	public String getDate() {
		return date;
	}

	public int getmDayNumber() {
		return dayNumber;
	}

	public void getFocus() {
	    setBackgroundColor(0xFFABABAC);
		textColor = 0xFF1D2832;
        // Needed so onDraw runs again with the new text colour.
        invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        //Set border color
        paint.setColor(0xFFF2F2F4);
        //Top border
        canvas.drawLine(0, 0, width, 0, paint);
        //Right border
        canvas.drawRect(width - 1, 0, width, height, paint);

        //Set text style
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        // Left edge of the text so that it sits centred in the cell width.
        float xMiddle = (width - paint.measureText(String.valueOf(dayNumber))) / 2;
        // Integer division places the baseline about four ninths down, e.g. height 90 gives 30 +
        // 10 = 40.
        canvas.drawText(String.valueOf(dayNumber), xMiddle, height / 3 + height / 9, paint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // Text scales with cell width, e.g. a 90-pixel-wide cell draws 30-pixel text.
        textSize = w / 3;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setmDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}
}
