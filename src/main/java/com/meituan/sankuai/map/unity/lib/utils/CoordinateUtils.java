/*
 * Static coordinate helpers, with many alias methods that delegate to one implementation per task.
 * Validity, China membership, distance, and "same point" checks all work on raw latitude/longitude
 * values. Screen conversions go through the map Projection and return null when it is missing.
 * Other methods check whether apps are installed and send a geo: intent to another map app. String
 * coordinates are parsed by MapUtils.strToLatlng and then compared with a 1e-6 degree tolerance.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.base.Admin;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 坐标工具：合法性、距离、屏幕坐标换算、调起其它地图应用导航
 */
public class CoordinateUtils {

    /**
     * WGS-84 equatorial radius in metres, the sphere radius used by distance.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * About 0.11 m of latitude, so points closer than that count as identical.
     */
    private static final double SAME_POINT_DEGREES = 1e-6;
    /**
     * Package-visible and mutable; isUnsupportedCity only reads it.
     */
    static final Set<Integer> UNSUPPORTED_CITY_IDS = new HashSet<>();

    protected CoordinateUtils() {
    }

    /**
     * 纬度 [-90, 90]、经度 [-180, 180] 且不同时为 0
     */
    public static boolean isValidLatLng(double latitude, double longitude) {
        // NaN fails every comparison, but it is rejected explicitly before the (0, 0) check.
        // Infinities fail the range test below.
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return false;
        }
        // (0, 0) is treated as an unset coordinate rather than a real place.
        if (latitude == 0 && longitude == 0) {
            return false;
        }
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    /**
     * 是否在中国境内(按经纬度范围粗略判断)
     */
    public static boolean isInChina(double latitude, double longitude) {
        // A plain rectangular box, so points near the borders, including some in neighbouring
        // countries, can fall on either side.
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }

    public static boolean isInChina(LatLng latLng) {
        return latLng != null && isInChina(latLng.latitude, latLng.longitude);
    }

    public static boolean isInsideRegion(LatLng latLng) {
        return isInChina(latLng);
    }

    /**
     * 境外坐标(不在中国境内)
     */
    public static boolean isForeignCoordinate(double latitude, double longitude) {
        return !isInChina(latitude, longitude);
    }

    /**
     * Whether a request about this point goes to the global (overseas) service: true outside China.
     */
    public static boolean convert(LatLng latLng) {
        // Null gives false, which means a missing point is never sent to the global service.
        return latLng != null && !isInChina(latLng);
    }

    /**
     * 两点球面距离(米)，任一为空时为 0
     */
    public static double distance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        // Haversine formula: a is the squared half-chord between the points on a unit sphere.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // min(1, ...) keeps rounding error from pushing asin's argument past 1 for nearly
        // antipodal points, which would return NaN.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * 经纬度转屏幕坐标，projection 或坐标为空时返回 null
     */
    public static Point toScreenLocation(Projection projection, LatLng latLng) {
        if (projection == null || latLng == null) {
            return null;
        }
        return projection.toScreenLocation(latLng);
    }

    public static Point toScreenPoint(Projection projection, LatLng latLng) {
        return toScreenLocation(projection, latLng);
    }

    /**
     * 屏幕坐标转经纬度，projection 为空时返回 null
     */
    public static LatLng fromScreenPoint(Projection projection, int x, int y) {
        if (projection == null) {
            return null;
        }
        return projection.fromScreenLocation(new Point(x, y));
    }

    /**
     * The lookup throws when the package is absent, so the exception itself is the "not installed"
     * answer.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null array, or null or empty names inside it, count as not installed.
     */
    public static int getInstalledCount(Context context, String[] packages) {
        int count = 0;
        if (packages != null) {
            for (String pkg : packages) {
                if (isAppInstalled(context, pkg)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 以 geo: 地址调起指定包名的地图应用到目的地；应用不存在时什么也不做
     */
    public static void launchNavigation(Context context, String destName, String destLat, String destLng, String destStyle,
                                        int naviType, String pkg, String source, String bid, String cid, String poiId, String poiName) {
        if (context == null || TextUtils.isEmpty(destLat) || TextUtils.isEmpty(destLng)) {
            return;
        }
        String position = destLat + "," + destLng;
        // Example: lat "39.9", lng "116.4", name "A" give "geo:39.9,116.4?q=39.9%2C116.4(A)";
        // Uri.encode escapes the comma but leaves parentheses alone.
        String label = TextUtils.isEmpty(destName) ? position : position + "(" + destName + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + Uri.encode(label)));
        if (!TextUtils.isEmpty(pkg)) {
            // Restricting the intent to one package stops a chooser from appearing; if that
            // package cannot handle it, startActivity throws.
            intent.setPackage(pkg);
        }
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context without NEW_TASK throws, so the
            // flag is added for application or service contexts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the map app went away
        }
    }

    public static boolean isValidLatLng(LatLng latLng) {
        return isValid(latLng);
    }

    public static boolean isValidCoordinate(double latitude, double longitude) {
        return isValidLatLng(latitude, longitude);
    }

    public static boolean isValid(double latitude, double longitude) {
        return isValidLatLng(latitude, longitude);
    }

    public static boolean isValid(LatLng latLng) {
        // Unlike isValidLatLng(double, double), this overload also accepts a null argument,
        // returning false.
        return latLng != null && isValidLatLng(latLng.latitude, latLng.longitude);
    }

    public static boolean isValidPoint(LatLng latLng) {
        return isValid(latLng);
    }

    public static boolean isOverseas(double latitude, double longitude) {
        // Same rectangle as isInChina, so invalid input such as (0, 0) counts as overseas.
        return !isInChina(latitude, longitude);
    }

    /**
     * "经度,纬度" 转坐标，格式不对时为 null
     */
    public static LatLng parseLatLng(String lngLat) {
        return MapUtils.strToLatlng(lngLat);
    }

    public static LatLng toLatLng(String lngLat) {
        return parseLatLng(lngLat);
    }

    public static LatLng strToLatLng(String lngLat) {
        return parseLatLng(lngLat);
    }

    /**
     * 两个 "经度,纬度" 是否同一点(经纬度各差不到 1e-6 度)；任一解析不出时为 false
     */
    public static boolean isSameLocation(String first, String second) {
        LatLng a = parseLatLng(first);
        LatLng b = parseLatLng(second);
        if (a == null || b == null) {
            return false;
        }
        // Both axes must be within tolerance; the comparison is in degrees, not metres, so the
        // same tolerance covers less ground east-west near the poles.
        return Math.abs(a.latitude - b.latitude) < SAME_POINT_DEGREES
                && Math.abs(a.longitude - b.longitude) < SAME_POINT_DEGREES;
    }

    public static boolean isSamePoint(String first, String second) {
        return isSameLocation(first, second);
    }

    public static boolean isSameLatLng(String first, String second) {
        return isSameLocation(first, second);
    }

    public static boolean isSameLatLngStr(String first, String second) {
        return isSameLocation(first, second);
    }

    public static boolean isSamePosition(String first, String second) {
        return isSameLocation(first, second);
    }

    /**
     * 坐标投到屏幕后是否落在 [left, right] x [top, bottom] 内(参数按 left, bottom, right, top 传入)
     */
    public static boolean isInRect(Projection projection, LatLng latLng, int left, int bottom, int right, int top) {
        Point point = toScreenLocation(projection, latLng);
        if (point == null) {
            return false;
        }
        // Screen y grows downward, so top is the smaller bound and bottom the larger; both edges
        // count as inside.
        return point.x >= left && point.x <= right && point.y >= top && point.y <= bottom;
    }

    /**
     * 行政区划名按顺序拼接(跳过空名)，列表为空时为空串
     */
    public static String formatAddrInfo(List<Admin> admins) {
        StringBuilder builder = new StringBuilder();
        if (admins != null) {
            for (Admin admin : admins) {
                if (admin != null && !TextUtils.isEmpty(admin.getName())) {
                    // Names are joined with no separator, e.g. "Beijing" and "Chaoyang" give
                    // "BeijingChaoyang".
                    builder.append(admin.getName());
                }
            }
        }
        return builder.toString();
    }

    public static String getAddressName(List<Admin> admins) {
        return formatAddrInfo(admins);
    }

    /**
     * 地图服务没有数据的城市(UNSUPPORTED_CITY_IDS)
     */
    public static boolean isUnsupportedCity(int cityId) {
        return UNSUPPORTED_CITY_IDS.contains(cityId);
    }
}
