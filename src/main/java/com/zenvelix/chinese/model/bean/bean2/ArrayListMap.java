/*
 * Keeps keys and values in two parallel ArrayLists paired by index, so entries stay in insertion
 * order and can be read by position or by key; key lookups scan the list with contains and
 * indexOf.
 */
package com.zenvelix.chinese.model.bean.bean2;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自定义 ArrayList 扩展成ArrayMap.
 * 可以从map中读取有序序列
 *
 */
public class ArrayListMap<K,V> implements Serializable {

    private ArrayList<K> mKeyList;
    private ArrayList<V> mValueList;

    public ArrayListMap() {
        mKeyList = new ArrayList<>();
        mValueList = new ArrayList<>();
    }

    /**
     * Keeps the given lists themselves, not copies; they must be of equal length for keys and
     * values to pair up.
     */
    public ArrayListMap(@NonNull ArrayList<K> keyList,@NonNull ArrayList<V> valueList) {
        mKeyList = keyList;
        mValueList = valueList;
    }

    public ArrayList<K> getKeyList() {
        return mKeyList;
    }

    public ArrayList<V> getValueList() {
        return mValueList;
    }

    /**
     * Appends without checking for the key, so duplicates coexist: after put("a",1).put("a",2),
     * size() is 2 and get("a") returns 1, the first match.
     */
    public ArrayListMap put(K key,V value){
        mKeyList.add(key);
        mValueList.add(value);
        return this;
    }

    /**
     * Only the upper bound is checked, so index must not be negative.
     */
    public K keyAt(int index){
        if ( mKeyList != null && index < mKeyList.size()){
            return mKeyList.get(index);
        }
        return null;
    }

    public int keyIndex(K key){
        if ( mKeyList.contains(key)){
            return mKeyList.indexOf(key);
        }
        return -1;
    }

    public boolean hasKey(K key){
        if ( mKeyList != null){
            return mKeyList.contains(key);
        }
        return false;
    }

    public V valueAt(int index){
        if ( mValueList != null && index < mValueList.size()){
            return mValueList.get(index);
        }
        return null;
    }

    public V get (K key){
        if ( mKeyList != null && mValueList != null && mKeyList.contains(key)){
            return mValueList.get(mKeyList.indexOf(key));
        }
        return null;
    }

    public int size(){
        return mKeyList == null ? 0 : mKeyList.size();
    }

}
