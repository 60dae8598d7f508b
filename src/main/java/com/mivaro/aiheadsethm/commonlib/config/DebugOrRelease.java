/*
 * Reports the build environment: getEnv returns PRD unconditionally. isAppModuleDebuggable reads
 * the app module's DEBUG flag by reflection and returns false whenever the class or field cannot
 * be read.
 */
package com.mivaro.aiheadsethm.commonlib.config;

import java.lang.reflect.Field;

/**
 * 测试环境还是正式环境
 */
public class DebugOrRelease {
    
    public static Env getEnv() {
        return Env.PRD;
    }
    
    /**
     * 通过反射获取应用模块BuildConfig类中的DEBUG属性<br>
     */
    public static boolean isAppModuleDebuggable() {
        try {
            Class<?> buildClazz = DebugOrRelease.class.getClassLoader().loadClass("com.mivaro.aiheadsethm.BuildConfig");
            Field field = buildClazz.getDeclaredField("DEBUG");
            field.setAccessible(true);
            return (Boolean) field.get(buildClazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
