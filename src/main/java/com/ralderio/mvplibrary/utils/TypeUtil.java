package com.ralderio.mvplibrary.utils;

import java.lang.reflect.ParameterizedType;

/**
 * 泛型工具：按父类的泛型参数创建实例
 */
public class TypeUtil {

    /**
     * 创建o的父类第index个泛型参数类型的实例；该类型无法实例化（接口、抽象类、无无参构造）时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Object o, int index) {
        try {
            // A superclass without type arguments throws ClassCastException here, which is caught
            // and gives null.
            ParameterizedType type = (ParameterizedType) o.getClass().getGenericSuperclass();
            // An index past the type arguments throws ArrayIndexOutOfBoundsException, which is not
            // caught.
            return ((Class<T>) type.getActualTypeArguments()[index]).getDeclaredConstructor().newInstance();
        } catch (ClassCastException | ReflectiveOperationException e) {
            return null;
        }
    }
}
