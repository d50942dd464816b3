/*
 * Fills the fields marked with DiInject on an object by reflection, looking up each field's
 * declared type in a container. The container comes from a public no-argument getDiContainer
 * method on the object when it has one and it returns a value. Otherwise the application-wide
 * container from LazySetting is used.
 */
package com.dorrevio.di;

import com.dorrevio.LazySetting;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.picocontainer.DefaultPicoContainer;

/**
 * DI管理
 */
public class DiUtils {

    /**
     * 注入DI组件
     *
     * @param target 需要注入的类
     */
    public static void inject(Object target) {
        if (target == null)
            return;
        // Only fields declared on the object's own class are scanned, so DiInject fields in a
        // superclass are not filled.
        Field[] fields = target.getClass().getDeclaredFields();
        if (fields == null || fields.length == 0)
            return;

        // 获取DI容器
        DefaultPicoContainer diContainer = null;
        // getMethods includes inherited public methods, so a base Activity or Fragment can supply
        // getDiContainer for all its subclasses.
        Method[] methods = target.getClass().getMethods();
        for (Method method : methods) {
            if (method.getName().equals("getDiContainer")
                    && method.getParameterTypes().length == 0) {
                try {
                    // If the call or the cast throws, the error is logged and diContainer stays
                    // null, so the loop still stops and the LazySetting container is used.
                    diContainer = (DefaultPicoContainer) method.invoke(target);
                } catch (Throwable ex) {
                    LogUtils.e(ex.getMessage(), ex);
                }
                break;
            }
        }

        // 如果当前Activity或者Fragment中没有对DI进行定义，则使用Application中的默认容器进行注入
        if (diContainer == null) {
            diContainer = LazySetting.getDiContainer();
        }

        for (Field field : fields) {
            DiInject diInject = field.getAnnotation(DiInject.class);
            if (diInject != null) {
                Object value = diContainer.getComponent(field.getType());
                // Lets private fields be written.
                field.setAccessible(true);
                try {
                    field.set(target, value);
                } catch (Throwable ex) {
                    LogUtils.e(ex.getMessage(), ex);
                }
            }
        }
    }
}
