/*
 * Mirrors annotated public instance fields of a subclass into SharedPreferences by reflection.
 * Both constructors fix the store name and call load, which copies every stored key onto the field
 * of the same name and leaves fields without a stored key untouched. commit writes all those
 * fields back with apply. load and commit are synchronized on the instance, so a commit from
 * another thread never interleaves with a load. Fields of types other than the four handled are
 * skipped in both directions.
 */
package com.garletix.qsbase.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.garletix.qsbase.common.utils.QsHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists the public {@link Property} fields (String, int, boolean, float) of the subclass in the
 * SharedPreferences named by the store name. The constructor loads them; {@link #commit()} saves.
 * Subclass fields must have no initialiser, or it would overwrite the loaded value.
 */
public abstract class QsProperties {

    private final String storeName;

    /**
     * Uses {@link #initTag()} as the store name.
     */
    public QsProperties() {
        // initTag runs inside the superclass constructor, before the subclass's own fields and
        // constructor body are set up, so it must not rely on them.
        storeName = initTag();
        load();
    }

    public QsProperties(String storeName) {
        this.storeName = storeName;
        load();
    }

    /**
     * Name of the store for the no-arg constructor.
     */
    public abstract String initTag();

    /**
     * Kind of store; only SharedPreferences exists, whatever the value.
     */
    public abstract int initType();

    /**
     * Writes every property back; any thread may call it.
     */
    public synchronized void commit() {
        SharedPreferences.Editor editor = open(storeName).edit();
        try {
            // Each property is stored under its field name, so a field public int count lives
            // under the key count.
            for (Field field : properties()) {
                Class<?> type = field.getType();
                String key = field.getName();
                if (type == String.class) {
                    // A null String goes through putString with null, which removes the key, so
                    // the next load leaves that field as it is.
                    editor.putString(key, (String) field.get(this));
                } else if (type == int.class) {
                    editor.putInt(key, field.getInt(this));
                } else if (type == boolean.class) {
                    editor.putBoolean(key, field.getBoolean(this));
                } else if (type == float.class) {
                    editor.putFloat(key, field.getFloat(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // apply updates the in-memory store at once and writes to disk in the background,
        // reporting no result.
        editor.apply();
    }

    private synchronized void load() {
        SharedPreferences preferences = open(storeName);
        try {
            for (Field field : properties()) {
                Class<?> type = field.getType();
                String key = field.getName();
                // Skipping absent keys keeps the field's current value, so on a first run the
                // fields keep their Java defaults such as null, 0, false and 0f.
                if (!preferences.contains(key)) continue;
                if (type == String.class) {
                    field.set(this, preferences.getString(key, null));
                } else if (type == int.class) {
                    field.setInt(this, preferences.getInt(key, 0));
                } else if (type == boolean.class) {
                    field.setBoolean(this, preferences.getBoolean(key, false));
                } else if (type == float.class) {
                    field.setFloat(this, preferences.getFloat(key, 0f));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Field> properties() {
        List<Field> fields = new ArrayList<>();
        // getFields returns only public fields, inherited ones included; static fields are left
        // out because one value would be shared by every instance.
        for (Field field : getClass().getFields()) {
            if (field.isAnnotationPresent(Property.class) && !Modifier.isStatic(field.getModifiers())) {
                // setAccessible lets the reflective reads and writes work even when the declaring
                // class itself is not public.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Opened from the current application each time, so a store follows the running application. */
    private static SharedPreferences open(String storeName) {
        return QsHelper.getInstance().getApplication().getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }
}
