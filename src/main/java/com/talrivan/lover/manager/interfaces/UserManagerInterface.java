/*
 * Contract for loading, saving and exposing a user model, and tracking first app open.
 */
package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.model.UserModel;

public interface UserManagerInterface {

    UserModel getInstance();

    void load();

    void save();

    boolean isFirstOpen();

    void saveFirstOpen();

}
