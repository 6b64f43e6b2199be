/*
 * Entity holding the signed-in user for USER_TABLE. It has a boxed id, identity fields, and login
 * time and type, all stored as strings, with a getter and setter for each field plus a full
 * constructor and an empty one.
 */
package com.zenvelix.chinese.model.bean.bean2.beandatabase;

/**
 * The signed-in user as stored in USER_TABLE; loginTime holds epoch milliseconds as a string.
 */
public class UserTable {
    /**
     * A boxed Long, so the id can be null, unlike a primitive long.
     */
    private Long id;
    private String UUId;
    private String userName;
    private String email;
    private String gravatarUrl;
    /**
     * Epoch milliseconds as text, such as String.valueOf(System.currentTimeMillis()). Parse it
     * with Long.parseLong before comparing or doing arithmetic.
     */
    private String loginTime;
    private String loginType;

    /**
     * Arguments follow field order. Six of them are Strings, so passing two in the wrong order
     * compiles and silently swaps the values.
     */
    public UserTable(Long id, String UUId, String userName, String email,
            String gravatarUrl, String loginTime, String loginType) {
        this.id = id;
        this.UUId = UUId;
        this.userName = userName;
        this.email = email;
        this.gravatarUrl = gravatarUrl;
        this.loginTime = loginTime;
        this.loginType = loginType;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public UserTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUUId() {
        return this.UUId;
    }

    public void setUUId(String UUId) {
        this.UUId = UUId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGravatarUrl() {
        return this.gravatarUrl;
    }

    public void setGravatarUrl(String gravatarUrl) {
        this.gravatarUrl = gravatarUrl;
    }

    public String getLoginTime() {
        return this.loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
