/*
 * Wraps one named, private SharedPreferences file, with a single editor created in the constructor
 * and reused by every write. put and get choose the typed call from the runtime class of the
 * value, and each write commits immediately.
 */
package com.ixtezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SPUtils {
    //文件名
    private String filename = "my_sp";
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public SPUtils(Context context, String filename) {
        this.filename = filename;
        sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }


    /**
     * 写入文件储存<br/>
     *
     * @param context
     * @param key
     * @param value   只能储存基本数据类型(eg:String、boolean、float、int、long)或Set
     */
    public void put(Context context, String key, Object value) {
        if (sp == null || editor == null)
            return;
        // A value matching none of the checks is cast to String, so other types throw
        // ClassCastException, and null goes through putString, which removes the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set<?>) {
            // The cast is unchecked, so the set's elements must be Strings.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously and returns a success flag that is dropped here.
        editor.commit();
    }

    /**
     * 读取文件<br/>
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return 若查找不到对应key的值，将返回参数defaultValue指定的默认值
     */
    public Object get(Context context, String key, Object defaultValue) {
        if (sp == null || editor == null)
            return null;
        Object obj = null;
        // The read type follows defaultValue's class; a null or unsupported default returns null,
        // and reading a key stored under another type throws ClassCastException.
        if (defaultValue instanceof Boolean) {
            obj = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            obj = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Integer) {
            obj = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            obj = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            obj = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Set<?>) {
            obj = sp.getStringSet(key, (Set<String>) defaultValue);
        }

        return obj;
    }

    /**
     * 移除某个key<br/>
     *
     * @param context
     * @param key
     */
    public void remove(Context context, String key) {
        if (sp == null || editor == null)
            return;
        editor.remove(key);
        editor.commit();
    }

    /**
     * 获取全部<br/>
     *
     * @param context
     * @return
     */
    public Map<String, ?> getAll(Context context) {
        if (sp == null || editor == null)
            return null;
        return sp.getAll();
    }

    /**
     * 清楚存储文件里的全部内容<br/>
     *
     * @param context
     */
    public void clear(Context context) {
        if (sp == null || editor == null)
            return;
        // The file is emptied only once commit runs.
        editor.clear();
        editor.commit();
    }


    /**
     * 存储文件里是否存在某Key的判断<br>
     *
     * @param context
     * @param key
     * @return
     */
    public boolean contains(Context context, String key) {
        if (sp == null || editor == null)
            return false;
        return sp.contains(key);
    }
}
