/*
 * Event carrying a single start flag; MDialogActivity shows it as an image.
 */
package com.galtano;

public class ConfigEvent {
    private boolean isStart;


    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }
}
