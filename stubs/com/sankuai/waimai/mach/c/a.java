// Stand-in for the Mach engine's obfuscated image source `a` (an image tag's url and options) and its options
// a_2: a image type (1 network url, 2 local file), b url, c 0/1 switch for the loader (-1 default), d target size
// {width, height} or null, e retry once on failure, f extra loader flag (-1 default).
package com.sankuai.waimai.mach.c;

public class a {
    private final a_2 options;

    public a(a_2 options) {
        this.options = options;
    }

    public a_2 getOptions() {
        return options;
    }

    public static class a_2 {
        public int a;
        public String b;
        public int c = -1;
        public int[] d;
        public boolean e;
        public int f = -1;

        /** Options worth loading: a known type and a url. */
        public static boolean a(a_2 options) {
            return options != null && (options.a == 1 || options.a == 2) && options.b != null && !options.b.isEmpty();
        }
    }
}
