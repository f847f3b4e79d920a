package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): told when the session connects
 * (login) and when it is dropped, with -1014 when the same user logs in from another session.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
