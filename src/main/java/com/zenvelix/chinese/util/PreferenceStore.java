/*
 * Wraps the app's default SharedPreferences as a lazily created singleton. Getters pass straight
 * through, and the one-argument forms default to "", 0, false and 0L. Each put writes into one
 * editor kept for the life of the instance and applies it at once, then returns this so calls can
 * be chained. Because that editor is shared, each apply also writes any edits still pending on it
 * from earlier calls.
 */
package com.zenvelix.chinese.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.SharedPreferencesCompat;

import com.zenvelix.chinese.PandaApplication;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreferenceStore {
    private SharedPreferences prefs;
    private static final Set<String> keys = new HashSet<>(0);

    /**
     * volatile so another thread never sees a reference to a half-built instance in the
     * double-checked lock in getInstance.
     */
    private static volatile PreferenceStore instance=null;
    private  SharedPreferences.Editor editor;
    private SharedPreferencesCompat.EditorCompat editorCompat;


    /**
     * Needs PandaApplication.getInstance() to be ready, because the default preferences are tied
     * to that context.
     */
    private  PreferenceStore(){
        prefs= PreferenceManager.getDefaultSharedPreferences(PandaApplication.getInstance());
        editor=prefs.edit();
        editorCompat=SharedPreferencesCompat.EditorCompat.getInstance();
    }

    /**
     * The unlocked first check keeps later calls cheap, and the second check inside the lock stops
     * two threads from both creating an instance.
     */
    public static PreferenceStore getInstance(){
        if(instance==null){
            synchronized(PreferenceStore.class){
                if(instance==null){
                    instance=new PreferenceStore();
                }
            }
        }
        return instance;
    }


    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public  String getString(String key) {
        return getString(key, "");
    }

    public  int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public PreferenceStore putInt(String key, int value) {
        editor.putInt(key, value);
        commit();
        return this;
    }

    public PreferenceStore putLong(String key, long value) {
        editor.putLong(key, value);
        commit();
        return this;
    }

    public PreferenceStore putString(String key, String value) {
        editor.putString(key, value);
        commit();
        return this;
    }

    public PreferenceStore putBoolean(String key, boolean value){
        editor.putBoolean(key,value);
        commit();
        return this;
    }

    /**
     * Batch write: Integer, String, Boolean, Long and Float values are stored, and values of any
     * other type are skipped silently. A single apply runs at the end. A null map writes nothing
     * and returns this.
     */
    public PreferenceStore putAll(Map<String, Object> values) {
        if(values == null)
            return this;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if(entry.getValue() instanceof Integer){
                editor.putInt(entry.getKey(), (Integer)entry.getValue());
            }else if(entry.getValue() instanceof String){
                editor.putString(entry.getKey(), (String) entry.getValue());
            }else if(entry.getValue() instanceof Boolean){
                editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            }else if(entry.getValue() instanceof Long){
                editor.putLong(entry.getKey(), (Long) entry.getValue());
            }else if(entry.getValue() instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) entry.getValue());
            }
        }
        commit();
        return this;
    }

    /**
     * Applies the shared editor through EditorCompat. With SharedPreferences.apply the in-memory
     * values change at once and the disk write happens in the background.
     */
    public void commit(){
        editorCompat.apply(editor);
    }

}
