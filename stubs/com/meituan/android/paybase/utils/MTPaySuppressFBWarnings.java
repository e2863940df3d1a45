// Stand-in for the pay base library's MTPaySuppressFBWarnings: tells the static checker to skip a member.
package com.meituan.android.paybase.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MTPaySuppressFBWarnings {
    String[] value() default {};
}
