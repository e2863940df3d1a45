/*
 * Extends the basic riding route with bike-service area data: two integer flags with their prompt
 * texts, and six lists of Enclosure areas, three around the start and three around the end. The
 * two boolean helpers read the integer flags, which use opposite encodings. Parcelling layers on
 * the parent. RidingRoute's writer and Parcel constructor handle the inherited fields first, then
 * this class's fields follow in one fixed order that both sides must share.
 */
package com.meituan.sankuai.map.unity.lib.models.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class MtBikeRidingRoute extends RidingRoute implements Parcelable {

    //是否在限制区域内 0:是 1:否
    private int inOptArea;

    //提示文案
    private String notInOptAreaText;

    //终点是否在停车区内 0:否 1:是
    private int endPointInStoppingZone;

    //提示文案
    private String endPointInStoppingZoneText;

    //起点城市可运营区域
    private List<Enclosure> startOptEnclosure;

    //起点停车区域
    private List<Enclosure> startStopEnclosure;

    //起点禁停区域
    private List<Enclosure> startForbidStopEnclosure;

    //终点城市可运营区域
    private List<Enclosure> endOptEnclosure;

    //终点停车区域
    private List<Enclosure> endStopEnclosure;

    //终点禁停区域
    private List<Enclosure> endForbidStopEnclosure;

    /**
     * Leaves both flags at 0. isInOptArea reads that as inside the area, while
     * isEndPointInStoppingZone reads it as outside the stopping zone.
     */
    public MtBikeRidingRoute(){
        super();
    }

    /**
     * Must read in exactly writeToParcel's order. super(in) first consumes the parent's fields,
     * then come the two flag-and-text pairs, then the six lists: start operating, start stop,
     * start forbidden, end operating, end stop, end forbidden. Enclosure.CREATOR rebuilds each
     * element, and a list written as null comes back as null.
     */
    protected MtBikeRidingRoute(Parcel in) {
        super(in);
        this.inOptArea = in.readInt();
        this.notInOptAreaText = in.readString();
        this.endPointInStoppingZone = in.readInt();
        this.endPointInStoppingZoneText = in.readString();
        this.startOptEnclosure = in.createTypedArrayList(Enclosure.CREATOR);
        this.startStopEnclosure = in.createTypedArrayList(Enclosure.CREATOR);
        this.startForbidStopEnclosure = in.createTypedArrayList(Enclosure.CREATOR);
        this.endOptEnclosure = in.createTypedArrayList(Enclosure.CREATOR);
        this.endStopEnclosure = in.createTypedArrayList(Enclosure.CREATOR);
        this.endForbidStopEnclosure = in.createTypedArrayList(Enclosure.CREATOR);
    }

    public int getInOptArea() {
        return inOptArea;
    }

    public void setInOptArea(int inOptArea) {
        this.inOptArea = inOptArea;
    }

    public String getNotInOptAreaText() {
        return notInOptAreaText;
    }

    public void setNotInOptAreaText(String notInOptAreaText) {
        this.notInOptAreaText = notInOptAreaText;
    }

    public int getEndPointInStoppingZone() {
        return endPointInStoppingZone;
    }

    public void setEndPointInStoppingZone(int endPointInStoppingZone) {
        this.endPointInStoppingZone = endPointInStoppingZone;
    }

    public String getEndPointInStoppingZoneText() {
        return endPointInStoppingZoneText;
    }

    public void setEndPointInStoppingZoneText(String endPointInStoppingZoneText) {
        this.endPointInStoppingZoneText = endPointInStoppingZoneText;
    }

    public List<Enclosure> getStartOptEnclosure() {
        return startOptEnclosure;
    }

    public void setStartOptEnclosure(List<Enclosure> startOptEnclosure) {
        this.startOptEnclosure = startOptEnclosure;
    }

    public List<Enclosure> getStartStopEnclosure() {
        return startStopEnclosure;
    }

    public void setStartStopEnclosure(List<Enclosure> startStopEnclosure) {
        this.startStopEnclosure = startStopEnclosure;
    }

    public List<Enclosure> getStartForbidStopEnclosure() {
        return startForbidStopEnclosure;
    }

    public void setStartForbidStopEnclosure(List<Enclosure> startForbidStopEnclosure) {
        this.startForbidStopEnclosure = startForbidStopEnclosure;
    }

    public List<Enclosure> getEndOptEnclosure() {
        return endOptEnclosure;
    }

    public void setEndOptEnclosure(List<Enclosure> endOptEnclosure) {
        this.endOptEnclosure = endOptEnclosure;
    }

    public List<Enclosure> getEndStopEnclosure() {
        return endStopEnclosure;
    }

    public void setEndStopEnclosure(List<Enclosure> endStopEnclosure) {
        this.endStopEnclosure = endStopEnclosure;
    }

    public List<Enclosure> getEndForbidStopEnclosure() {
        return endForbidStopEnclosure;
    }

    public void setEndForbidStopEnclosure(List<Enclosure> endForbidStopEnclosure) {
        this.endForbidStopEnclosure = endForbidStopEnclosure;
    }

    /**
     * True only for 0. A value of 1, or any other value, counts as outside the area.
     */
    public boolean isInOptArea() {
        return inOptArea == 0;
    }

    /**
     * Uses the opposite encoding from inOptArea: true only for 1, so the default 0 reads as not in
     * the stopping zone.
     */
    public boolean isEndPointInStoppingZone() {
        return endPointInStoppingZone == 1;
    }

    /**
     * Reads polyline and steps through the getters because those parent fields are private.
     * Crossover and traffic data from the parent are not printed.
     */
    @Override
    public String toString() {
        return "RidingRoute{" +
                "distance=" + distance +
                ", duration=" + duration +
                ", polyline='" + getPolyline() + '\'' +
                ", steps=" + getSteps() +
                ", startPoint='" + startPoint + '\'' +
                ", endPoint='" + endPoint + '\'' +
                ", inOptArea=" + inOptArea +
                ", notInOptAreaText='" + notInOptAreaText + '\'' +
                ", endPointInStoppingZone=" + endPointInStoppingZone +
                ", endPointInStoppingZoneText='" + endPointInStoppingZoneText + '\'' +
                ", startOptEnclosure=" + startOptEnclosure +
                ", startStopEnclosure=" + startStopEnclosure +
                ", startForbidStopEnclosure=" + startForbidStopEnclosure +
                ", endOptEnclosure=" + endOptEnclosure +
                ", endStopEnclosure=" + endStopEnclosure +
                ", endForbidStopEnclosure=" + endForbidStopEnclosure +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor
     * above.
     */
    public static final Creator<MtBikeRidingRoute> CREATOR = new Creator<MtBikeRidingRoute>() {
        @Override
        public MtBikeRidingRoute createFromParcel(Parcel in) {
            return new MtBikeRidingRoute(in);
        }

        @Override
        public MtBikeRidingRoute[] newArray(int size) {
            return new MtBikeRidingRoute[size];
        }
    };

    /**
     * The parent's fields must go first because the Parcel constructor calls super(in) before
     * reading anything of its own. The writes below then mirror that constructor field for field,
     * and a null list is written so that it reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.inOptArea);
        dest.writeString(this.notInOptAreaText);
        dest.writeInt(this.endPointInStoppingZone);
        dest.writeString(this.endPointInStoppingZoneText);
        dest.writeTypedList(this.startOptEnclosure);
        dest.writeTypedList(this.startStopEnclosure);
        dest.writeTypedList(this.startForbidStopEnclosure);
        dest.writeTypedList(this.endOptEnclosure);
        dest.writeTypedList(this.endStopEnclosure);
        dest.writeTypedList(this.endForbidStopEnclosure);
    }

}
