/*
 * Exposes one custom permission name as a constant for Java code.
 */
package com.pridarel.wszw;

public final class Manifest {
    public static final class permission {
        /**
         * 安全校验的自定义权限
         */
        public static final String RECEIVE = "com.weiyou.mrz.permission.xsecurity.RECEIVE";
    }
}
