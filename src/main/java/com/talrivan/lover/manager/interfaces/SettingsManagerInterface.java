/*
 * Contract with two setters toggling vibration and sound from a checkbox state.
 */
package com.talrivan.lover.manager.interfaces;

public interface SettingsManagerInterface {
    void setVibrationOn(boolean isChecked);

    void setSoundOn(boolean isChecked);
}
