package com.talrivan.lover.model;

import java.io.Serializable;

/**
 * The stored login record (SimpleStorageUtil key "user"), holding the chat account that
 * UserManager copies into AppDataHelper at start.
 */
public class UserModel implements Serializable {

    private static final long serialVersionUID = 1526712300318870952L;

    private String easemob_username;
    private String easemob_password;

    public String getEasemob_username() {
        return easemob_username;
    }

    public String getEasemob_password() {
        return easemob_password;
    }
}
