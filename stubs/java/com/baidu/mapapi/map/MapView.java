/*
 * Stand-in for Baidu Map SDK's MapView: a plain view that draws nothing real (a flat background
 * with the centre coordinates and marker count as text). It can be inflated from a layout,
 * owns one BaiduMap, turns finger drags into moves of the map centre (see the scale model in
 * BaiduMap) and then hands every touch event to the map's OnMapTouchListener. Zoom/scale
 * controls are only flags; the lifecycle calls do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(28f);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /** Stand-in only. */
    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    /** Stand-in only. */
    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Content follows the finger, so the centre moves the other way.
            double metresPerPixel = BaiduMap.metresAcross(map.getMapStatus().zoom)
                    / (getWidth() > 0 ? getWidth() : 480);
            map.moveCentreBy(-(event.getX() - lastX) * metresPerPixel,
                    (event.getY() - lastY) * metresPerPixel);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        map.dispatchTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        MapStatus status = map.getMapStatus();
        String text = String.format(Locale.ROOT, "%.6f, %.6f  z%.0f  markers %d",
                status.target.latitude, status.target.longitude, status.zoom,
                map.getOverlays().size());
        canvas.drawText(text, 16f, 40f, textPaint);
    }
}
