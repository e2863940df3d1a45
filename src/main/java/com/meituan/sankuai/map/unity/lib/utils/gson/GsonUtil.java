/*
 * Provides one shared Gson whose number reading is lenient for short, int, long, float and double,
 * boxed or primitive. Each adapter accepts a JSON number or string, reads it with nextString and
 * parses it. An object, array or boolean is skipped, and a failed parse is logged; either way the
 * value becomes 0 instead of an exception. Every adapter is wrapped with nullSafe, so JSON null
 * reads as null and a null value writes as null. Other values are written as JSON strings. The
 * Gson is built lazily, once, under double-checked locking.
 */
package com.meituan.sankuai.map.unity.lib.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonUtil {

    private GsonUtil() {
    }

    /**
     * volatile so a thread that sees a non-null instance also sees the fully built Gson.
     */
    private static volatile Gson instance;

    public static Gson getInstance() {
        // Checked again inside the lock so that two threads racing past the first check build only
        // one Gson.
        if (instance == null) {
            synchronized (GsonUtil.class) {
                if (instance == null) {
                    GsonBuilder builder = new GsonBuilder();
                    registerAdapters(builder);
                    instance = builder.create();
                }
            }
        }

        return instance;
    }

    /**
     * Gson looks adapters up by exact type, so int.class and Integer.class need separate
     * registrations; without the primitive ones, int fields would use the default strict parsing.
     */
    private static void registerAdapters(GsonBuilder builder) {
        builder.registerTypeAdapter(Short.class, new ShortTypeAdapter().nullSafe());
        builder.registerTypeAdapter(Integer.class, new IntegerTypeAdapter().nullSafe());
        builder.registerTypeAdapter(Long.class, new LongTypeAdapter().nullSafe());
        builder.registerTypeAdapter(Float.class, new FloatTypeAdapter().nullSafe());
        builder.registerTypeAdapter(Double.class, new DoubleTypeAdapter().nullSafe());
        builder.registerTypeAdapter(short.class, new ShortTypeAdapter().nullSafe());
        builder.registerTypeAdapter(int.class, new IntegerTypeAdapter().nullSafe());
        builder.registerTypeAdapter(long.class, new LongTypeAdapter().nullSafe());
        builder.registerTypeAdapter(float.class, new FloatTypeAdapter().nullSafe());
        builder.registerTypeAdapter(double.class, new DoubleTypeAdapter().nullSafe());
    }

    /** Skips a value that is neither a number nor a string (an object, array or boolean); it then reads as 0. */
    private static boolean skipNonNumber(JsonReader in) throws IOException {
        // A STRING token passes through, so "12" later parses to 12 while "abc" fails in the parse
        // step; NULL never gets here because nullSafe handles it first.
        if (in.peek() == JsonToken.NUMBER || in.peek() == JsonToken.STRING) {
            return false;
        }
        // skipValue consumes the whole object or array, so the reader stays positioned at the next
        // field.
        in.skipValue();
        return true;
    }

    /**
     * The five adapter classes share one pattern; only the parse call and the zero value differ.
     */
    static class ShortTypeAdapter extends TypeAdapter<Short> {

        @Override
        public void write(JsonWriter out, Short value) throws IOException {
            writeShort(out, value);
        }

        @Override
        public Short read(JsonReader in) throws IOException {
            return readShort(in);
        }

        /**
         * Writes a JSON string, e.g. 7 becomes "7", which readShort accepts back.
         */
        public void writeShort(JsonWriter out, Short value) throws IOException {
            out.value(String.valueOf(value));
        }

        public Short readShort(JsonReader in) {
            try {
                if (skipNonNumber(in)) {
                    return 0;
                }
                // Out-of-range or fractional input such as "40000" or "1.5" throws
                // NumberFormatException; nextString has already consumed the token, so returning 0
                // leaves the reader in place.
                return Short.parseShort(in.nextString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    static class IntegerTypeAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            writeInteger(out, value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            return readInteger(in);
        }

        public void writeInteger(JsonWriter out, Integer value) throws IOException {
            out.value(String.valueOf(value));
        }

        public Integer readInteger(JsonReader in) {
            try {
                if (skipNonNumber(in)) {
                    return 0;
                }
                // A JSON number written as 3.0 arrives as the string "3.0", which parseInt
                // rejects, so it reads as 0.
                return Integer.parseInt(in.nextString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

    }

    static class LongTypeAdapter extends TypeAdapter<Long> {

        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            writeLong(out, value);
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            return readLong(in);
        }

        public void writeLong(JsonWriter out, Long value) throws IOException {
            out.value(String.valueOf(value));
        }

        public Long readLong(JsonReader in) {
            try {
                if (skipNonNumber(in)) {
                    return 0L;
                }
                // A value past the long range, e.g. "9223372036854775808", fails to parse and
                // reads as 0L.
                return Long.parseLong(in.nextString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0L;
        }

    }

    static class FloatTypeAdapter extends TypeAdapter<Float> {

        @Override
        public void write(JsonWriter out, Float value) throws IOException {
            writeFloat(out, value);
        }

        @Override
        public Float read(JsonReader in) throws IOException {
            return readFloat(in);
        }

        public void writeFloat(JsonWriter out, Float value) throws IOException {
            out.value(String.valueOf(value));
        }

        public Float readFloat(JsonReader in) {
            try {
                if (skipNonNumber(in)) {
                    return 0.0f;
                }
                // Exponent forms like "1e3" parse to 1000.0, and precision beyond float is rounded
                // rather than rejected.
                return Float.parseFloat(in.nextString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0.0f;
        }

    }

    static class DoubleTypeAdapter extends TypeAdapter<Double> {

        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            writeDouble(out, value);
        }

        @Override
        public Double read(JsonReader in) throws IOException {
            return readDouble(in);
        }

        public void writeDouble(JsonWriter out, Double value) throws IOException {
            out.value(String.valueOf(value));
        }

        public Double readDouble(JsonReader in) {
            try {
                if (skipNonNumber(in)) {
                    return 0.0d;
                }
                // An overly large value such as "1e400" parses to Infinity rather than failing, so
                // it does not fall back to 0.
                return Double.parseDouble(in.nextString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0.0d;
        }

    }

}
