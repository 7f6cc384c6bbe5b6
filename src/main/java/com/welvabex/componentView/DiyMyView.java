/*
 * Custom view that fills a small right triangle in its bottom-right corner with a yellow paint.
 * onSizeChanged recomputes the triangle's corner points from the view size, and onDraw rebuilds
 * the path from them on each draw.
 */
package com.welvabex.componentView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class DiyMyView extends View {

    private Path mPath;
    private PointF start,end,control;
    private Paint paint;
    private float width,height;

    public DiyMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData(){
        mPath = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(254,224,40));
        start = new PointF(0f,0f);
        end = new PointF(0f,0f);
        control = new PointF(0f,0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The legs are half the height long: with w=200 and h=100 the triangle spans (150,100),
        // (200,100) and (200,50); h/2 is integer division, so an odd height rounds down.
        start.x = w-h/2;
        start.y = h;
        control.x = w;
        control.y = h;
        end.x = w;
        end.y = h/2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        mPath.moveTo(start.x,start.y);
        mPath.lineTo(width,height);
        mPath.lineTo(end.x,end.y);
        canvas.drawPath(mPath,paint);
    }
}
