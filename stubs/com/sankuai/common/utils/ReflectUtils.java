// Stands in for the platform's common utils ReflectUtils: reads a declared field up the class chain.
package com.sankuai.common.utils;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static Object getValue(Object target, String fieldName) throws Exception {
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
