/*
 * Empty base type for models; it adds no fields or methods.
 */
package com.meituan.sankuai.map.unity.lib.base;

public class BaseModel{



}
