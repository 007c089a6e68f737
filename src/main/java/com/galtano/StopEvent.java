/*
 * Event carrying one integer stop count, set by the constructor and changeable through its setter.
 */
package com.galtano;

public class StopEvent {
    private int stopCount;

    public int getStopCount() {
        return stopCount;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public StopEvent(int stopCount) {

        this.stopCount = stopCount;
    }
}
