package com.pelverix.android.common.reflect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls into classes that may be missing at run time (e.g. Google Play services), by name.
 */
public final class ReflectionUtils {

    /**
     * @return true if a class of this name can be loaded
     */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * One public method call, built up argument by argument. The target's class is used unless
     * onStaticClass() names the class of a static method (the target is then null).
     */
    public static final class MethodInvocation {

        final Object target;
        final String methodName;
        Class<?> clazz;
        final List<Class<?>> argumentTypes = new ArrayList<Class<?>>();
        final List<Object> arguments = new ArrayList<Object>();

        public MethodInvocation(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
            this.clazz = (target == null) ? null : target.getClass();
        }

        public MethodInvocation onStaticClass(Class<?> clazz) {
            this.clazz = clazz;
            return this;
        }

        public MethodInvocation withArgument(Class<?> type, Object value) {
            argumentTypes.add(type);
            arguments.add(value);
            return this;
        }

        /**
         * @return what the method returned (boxed), or null for void
         */
        public Object invoke() throws Exception {
            Method method = clazz.getMethod(methodName, argumentTypes.toArray(new Class<?>[argumentTypes.size()]));
            return method.invoke(target, arguments.toArray());
        }
    }
}
