package com.easemob.exceptions;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): the SDK's checked exception,
 * thrown e.g. for a message attribute that is not set.
 */
public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
