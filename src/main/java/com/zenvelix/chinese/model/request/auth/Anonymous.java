/*
 * Anonymous credential whose only field, id, is filled with the app uuid at construction.
 */
package com.zenvelix.chinese.model.request.auth;

import com.zenvelix.chinese.PandaApplication;

public class Anonymous {
    private String id;

    public Anonymous() {
        this.id = PandaApplication.getUuid();
    }
}
