// Stand-in for the map SDK's MapView: a plain view with the map background colour that owns one MTMap,
// keeps the settings the code makes, and turns taps and long presses into map events.
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

public class MapView extends FrameLayout {
    static final int BACKGROUND = 0xFFF2EFE9;

    private final MTMap map;
    private GestureDetector gestureDetector;
    private OnMapTouchListener onMapTouchListener;
    private MapViewOptions mapViewOptions;
    private int mapType;
    private String mapKey;
    private String customMapStylePath;
    private boolean mapCustomEnable;
    private boolean created;
    private boolean resumed;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public MapView(Context context) {
        this(context, null);
    }

    /** A map view of the given map type (the SDK's renderer choice), kept and given back. */
    public MapView(Context context, int mapType) {
        this(context, null, 0);
        this.mapType = mapType;
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BitmapDescriptorFactory.init(context);
        setBackgroundColor(BACKGROUND);
        map = new MTMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(e.getX(), e.getY());
            }
        });
    }

    public MTMap getMap() {
        return map;
    }

    public void setMapViewOptions(MapViewOptions options) {
        mapViewOptions = options;
        if (options != null) {
            map.setInitialCamera(options.getCameraPosition());
        }
    }

    public MapViewOptions getMapViewOptions() {
        return mapViewOptions;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
        map.setCustomMapStylePath(path);
    }

    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
        map.setMapCustomEnable(enable);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        created = false;
        map.stopAnimation();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first frame is "loaded" once the view is laid out in a window.
        post(new Runnable() {
            @Override
            public void run() {
                map.onLoaded();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        boolean handled = super.dispatchTouchEvent(event);
        return gestureDetector.onTouchEvent(event) || handled;
    }
}
