// Stand-in for the map SDK's PolylineOptions value type, with its colour patterns and along-line texts.
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private Pattern pattern;
    private float width;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;
    private boolean avoidable;
    private boolean dottedLine;
    private boolean useTexture;
    private int level;
    private Text text;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        if (latLngs != null) {
            for (LatLng p : latLngs) {
                points.add(p);
            }
        }
        return this;
    }

    public PolylineOptions pattern(Pattern pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolylineOptions avoidable(boolean avoidable) {
        this.avoidable = avoidable;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        return this;
    }

    public PolylineOptions setLevel(int level) {
        this.level = level;
        return this;
    }

    public PolylineOptions setText(Text text) {
        this.text = text;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isAvoidable() {
        return avoidable;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public boolean isUseTexture() {
        return useTexture;
    }

    public int getLevel() {
        return level;
    }

    public Text getText() {
        return text;
    }

    /** A line's colouring. */
    public abstract static class Pattern {
        BitmapDescriptor arrowTexture;
        float arrowSpacing;
        float borderWidth;

        public BitmapDescriptor getArrowTexture() {
            return arrowTexture;
        }

        public float getBorderWidth() {
            return borderWidth;
        }
    }

    public static class SingleColorPattern extends Pattern {
        private int color;
        private int borderColor;

        public SingleColorPattern color(int color) {
            this.color = color;
            return this;
        }

        public SingleColorPattern borderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public SingleColorPattern borderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public SingleColorPattern arrowTexture(BitmapDescriptor texture) {
            this.arrowTexture = texture;
            return this;
        }

        public SingleColorPattern arrowSpacing(float spacing) {
            this.arrowSpacing = spacing;
            return this;
        }

        public int getColor() {
            return color;
        }

        public int getBorderColor() {
            return borderColor;
        }
    }

    /** Colours by point ranges: colors[i] runs up to the point index colorPoints[i]. */
    public static class MultiColorPattern extends Pattern {
        private int[] colors;
        private int[] colorPoints;
        private int[] borderColors;

        public MultiColorPattern colors(int[] colors, int[] colorPoints) {
            this.colors = colors;
            this.colorPoints = colorPoints;
            return this;
        }

        public MultiColorPattern borderColors(int[] borderColors) {
            this.borderColors = borderColors;
            return this;
        }

        public MultiColorPattern borderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public MultiColorPattern arrowTexture(BitmapDescriptor texture) {
            this.arrowTexture = texture;
            return this;
        }

        public int[] getColors() {
            return colors;
        }

        public int[] getColorPoints() {
            return colorPoints;
        }

        public int[] getBorderColors() {
            return borderColors;
        }
    }

    public enum TextPriority {
        NORMAL, HIGH
    }

    /** A text shown along the points from startIndex to endIndex. */
    public static class SegmentText {
        private final int startIndex;
        private final int endIndex;
        private final String text;

        public SegmentText(int startIndex, int endIndex, String text) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.text = text;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public String getText() {
            return text;
        }
    }

    public static class Text {
        private final List<SegmentText> segmentTexts;
        private final int color;
        private final int strokeColor;
        private final int size;
        private final TextPriority priority;

        Text(Builder b) {
            segmentTexts = b.segmentTexts;
            color = b.color;
            strokeColor = b.strokeColor;
            size = b.size;
            priority = b.priority;
        }

        public List<SegmentText> getSegmentTexts() {
            return segmentTexts;
        }

        public int getColor() {
            return color;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public int getSize() {
            return size;
        }

        public TextPriority getPriority() {
            return priority;
        }

        public static class Builder {
            private final List<SegmentText> segmentTexts;
            private int color;
            private int strokeColor;
            private int size;
            private TextPriority priority = TextPriority.NORMAL;

            public Builder(List<SegmentText> segmentTexts) {
                this.segmentTexts = segmentTexts;
            }

            public Builder color(int color) {
                this.color = color;
                return this;
            }

            public Builder strokeColor(int strokeColor) {
                this.strokeColor = strokeColor;
                return this;
            }

            public Builder size(int size) {
                this.size = size;
                return this;
            }

            public Builder priority(TextPriority priority) {
                this.priority = priority;
                return this;
            }

            public Text build() {
                return new Text(this);
            }
        }
    }
}
