/*
 * Draws a horizontal rounded bar split into colored traffic segments: setTrafficList stores the
 * segments and requests a redraw, onMeasure sizes the bar with a 10 px fallback, and onDraw paints
 * each segment's level color over a share of the width given by its percent.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficSegment;

import java.util.ArrayList;
import java.util.List;

public class TrafficInfoView extends View {

    private List<TrafficSegment> trafficList = new ArrayList<>();
    private final Paint paint = new Paint();

    public TrafficInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //抗锯齿
        paint.setAntiAlias(true);
    }

    /**
     * The previous list is cleared in place before it is replaced (unless the same list is passed
     * again), so callers must not keep using a list they passed in. A null or empty list does not
     * trigger a redraw.
     */
    public void setTrafficList(List<TrafficSegment> list){
        if (this.trafficList != null && this.trafficList != list) {
            this.trafficList.clear();
        }
        this.trafficList = list;
        if (list == null || list.size() == 0) {
            return;
        }
        invalidate();
    }

    /**
     * Cached by onMeasure for onDraw; radius is half the height so the rounded ends form
     * semicircles.
     */
    int measuredWidth;
    int measuredHeight;
    float radius;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureSize(widthMeasureSpec);
        measuredHeight = measureSize(heightMeasureSpec);
        radius = measuredHeight / 2f;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * UNSPECIFIED gives 10, AT_MOST gives the larger of the limit and 10, EXACTLY gives the given
     * size; for example AT_MOST 300 gives 300 and AT_MOST 4 gives 10.
     */
    private int measureSize(int measureSpec){
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = 10;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.max(specSize, 10);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(measuredWidth <= 0 || measuredHeight <= 0){return;}
        // Without segments the whole bar is drawn in the default color.
        if (trafficList == null || trafficList.size() == 0) {
            paint.setColor(getContext().getResources().getColor(getLevelColor(-1)));
            canvas.drawRoundRect(0, 0, measuredWidth, measuredHeight, measuredWidth / 2f, measuredWidth / 2f, paint);
            return;
        }

        // oldStartX is the left edge of the next middle segment; each percent is multiplied by the
        // width, so percents act as fractions of it.
        int oldStartX = 0;
        for (int i = 0; i < trafficList.size(); i++) {
            paint.setColor(getContext().getResources().getColor(getLevelColor(trafficList.get(i).getLevel())));
            if (i == 0 && trafficList.size() == 1) {
                canvas.drawRoundRect(0, 0, measuredWidth, measuredHeight, radius, radius, paint);
                break;
            } else {
                // The first segment paints the full rounded bar, which later segments paint over;
                // with width 200 and percent 0.3, endX is 60 and start is -40, so no extra rect is
                // drawn.
                if (i == 0) {
                    canvas.drawRoundRect(0, 0, measuredWidth, measuredHeight, radius, radius, paint);
                    int endX = (int) (measuredWidth * trafficList.get(i).getPercent());
                    int start = endX - measuredWidth / 2;
                    if (start > 0){
                        canvas.drawRect(start, 0, endX, measuredHeight, paint);
                    }
                    oldStartX += endX;
                    continue;
                }
                int endX = (int) (measuredWidth * trafficList.get(i).getPercent());
                // The last segment is right-aligned: with width 200, height 20 and percent 0.2, a
                // rounded rect spans 160 to 200 and a plain rect 160 to 170 squares off its left
                // end.
                if (i == trafficList.size() - 1) {
                    canvas.drawRoundRect(measuredWidth - endX, 0, measuredWidth, measuredHeight, radius, radius, paint);
                    canvas.drawRect(measuredWidth - endX, 0, measuredWidth - endX + radius, measuredHeight, paint);
                    break;
                }
                canvas.drawRect(oldStartX, 0, oldStartX + endX, measuredHeight, paint);
                oldStartX += endX;
            }
        }
    }

    /**
     * Maps levels 1 to 4 to color resource IDs, which onDraw resolves with getColor; any other
     * level, including the -1 used for an empty list, gets the default color.
     */
    private int getLevelColor(int level){
        switch (level) {
            case 1:
                return R.color.color_traffic_heavy_jam;
            case 2:
                return R.color.color_traffic_jam;
            case 3:
                return R.color.color_traffic_slow;
            case 4:
                return R.color.color_traffic_clear;
            default:
                return R.color.color_traffic_default;
        }
    }
}
