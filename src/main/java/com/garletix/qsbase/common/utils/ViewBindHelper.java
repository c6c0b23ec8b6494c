/*
 * Uses reflection to put views found under a root into annotated fields and to make annotated
 * methods click handlers. bind walks from the target's runtime class up through its superclasses,
 * handling the fields and then the methods of each class; every click goes through a ClickListener
 * that invokes the method on the target with the clicked view.
 */
package com.garletix.qsbase.common.utils;

import android.view.View;

import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds {@link Bind} fields and {@link OnClick} methods of the target's class and its
 * superclasses, up to the first framework or platform class. Ids missing from the root are skipped.
 */
public class ViewBindHelper {

    public void bind(Object target, View root) {
        for (Class<?> clazz = target.getClass(); clazz != null && !isFrameworkClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind == null) continue;
                View view = root.findViewById(bind.value());
                if (view == null) continue;
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (Method method : clazz.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    // Each id gets its own listener sharing the same target and method, replacing
                    // any listener the view already had.
                    if (view != null) view.setOnClickListener(new ClickListener(target, method));
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        // A prefix test on the full class name, so classes under com.garletix.qsbase end the walk
        // just as android and java ones do.
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("com.garletix.qsbase.");
    }

    private static class ClickListener implements View.OnClickListener {

        private final Object target;
        private final Method method;

        ClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override public void onClick(View v) {
            try {
                // Exactly one argument is passed, so the method must take a single parameter that
                // accepts a View.
                method.invoke(target, v);
            } catch (InvocationTargetException e) {
                // Unwrapping lets the handler's RuntimeException or Error reach the caller
                // unchanged; a checked exception is wrapped once.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
