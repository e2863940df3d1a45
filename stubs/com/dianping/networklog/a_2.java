// Stands in for the Logan log SDK's second write entry (spelled a_2 by the code): writes through c.
package com.dianping.networklog;

public class a_2 {
    public static void a(String content, int type) {
        c.a(content, type);
    }
}
