// Stand-in for Forge's ObfuscationReflectionHelper (not Forge code): the stand-in runs under SRG names.
package net.minecraftforge.fml.util;

import java.lang.reflect.Method;

public class ObfuscationReflectionHelper {
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Unable to find method " + methodName + " on " + clazz.getName(), e);
        }
    }
}
