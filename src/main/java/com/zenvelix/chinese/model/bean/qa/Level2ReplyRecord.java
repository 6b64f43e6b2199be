/*
 * Wraps a map from String keys to reply drafts.
 */
package com.zenvelix.chinese.model.bean.qa;

import java.util.HashMap;
import java.util.Map;

/**
 * 二级回复编辑的record
 */

public class Level2ReplyRecord {
    Map<String,ReplyRecord> l2ReplyRecordMap = new HashMap<>();

    /**
     * Replaces the empty HashMap from the initializer with the given map and keeps that reference,
     * so a null argument leaves the field null.
     */
    public Level2ReplyRecord(Map<String, ReplyRecord> l2ReplyRecordMap) {
        this.l2ReplyRecordMap = l2ReplyRecordMap;
    }

    public Map<String, ReplyRecord> getL2ReplyRecordMap() {
        return l2ReplyRecordMap;
    }
}
