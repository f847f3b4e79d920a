package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): a listener of chat events.
 */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
