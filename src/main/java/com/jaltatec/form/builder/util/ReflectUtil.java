/*
 * Reflection helpers that find a field or method by name on a class or any superclass below
 * Object, then use them to write a string-valued property: the value is converted by a type tag,
 * stored in the field, and passed to the matching setter.
 */
package com.jaltatec.form.builder.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Searches the runtime class, then each superclass, stopping before Object; returns null when
     * no class in that chain declares the field.
     */
    public static Field getDeclaredField(Object instance, String field) {
        Class clazz = instance.getClass();
        Field f = null;
        while (clazz != Object.class) {
            try {
                f = clazz.getDeclaredField(field);
                break;
            } catch (Exception ex) {
                clazz = clazz.getSuperclass();
            }
        }
        return f;
    }

    public static Method getDeclaredMethod(Object instance, String method,
                                           Class<?>... parameterTypes) {
        Class clazz = instance.getClass();
        Method m = null;
        while (clazz != Object.class) {
            try {
                m = clazz.getDeclaredMethod(method, parameterTypes);
                break;
            } catch (Exception ex) {
                clazz = clazz.getSuperclass();
            }
        }
        return m;
    }

    /**
     * Same search as the instance overload, starting from the given class.
     */
    public static Method getDeclaredMethod(Class clazz, String method,
                                           Class<?>... parameterTypes) {
        Method m = null;
        while (clazz != Object.class) {
            try {
                m = clazz.getDeclaredMethod(method, parameterTypes);
                break;
            } catch (Exception ex) {
                clazz = clazz.getSuperclass();
            }
        }
        return m;
    }

    public static void setProperty(String propName, String propData, Class<?> clazz, Object instance, Field field, String value) {
        Object convertedValue = value;
        Class[] paramType = {String.class};
        try {
            // If the field is missing, f is null, so the next line throws and neither the field
            // nor the setter is touched.
            Field f = ReflectUtil.getDeclaredField(instance, propName);
            f.setAccessible(true);

            // An unparsable number such as "12a" returns before anything is written.
            if (propData.equals("Number") || propData.equals("int") || propData.equals("uint")) {
                paramType[0] = int.class;
                try {
                    convertedValue = Integer.parseInt(value);
                } catch (Exception e) {
                    return;
                }
            } else if (propData.equals("Boolean")) {
                paramType[0] = boolean.class;
                try {
                    // Only the exact string "true" gives true; "TRUE" gives false, and a null
                    // value returns early.
                    convertedValue = value.equals("true");
                } catch (Exception e) {
                    return;
                }
            }

            // The field is written before the setter lookup, so it keeps the new value even when
            // no setter exists.
            f.set(instance, convertedValue);

            StringBuffer methodName = new StringBuffer();
            if (propName.equals("id")) {
                methodName.append("setID");
            } else if (propName.equals("width")) {
                methodName.append("setCompWidth");
            } else if (propName.equals("height")) {
                methodName.append("setCompHeight");
            } else {
                // For example, "label" becomes "setLabel", taking a String.
                methodName.append("set");
                methodName.append(propName.substring(0, 1).toUpperCase());
                methodName.append(propName.substring(1));
            }

            // The parameter type follows the conversion, e.g. setCompWidth(int) for a Number
            // width.
            Method method = ReflectUtil.getDeclaredMethod(instance, methodName.toString(), paramType);
            method.invoke(instance, convertedValue);
        } catch (Exception e) {
            // Properties that cannot be set are silently skipped
        }
    }
}
