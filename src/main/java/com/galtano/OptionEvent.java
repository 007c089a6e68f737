/*
 * Settings snapshot posted by OptionActivity on save: the stop count as text and a detail switch.
 * With the count switch off, the count is "99999999". isRpStop is a separate flag.
 */
package com.galtano;

public class OptionEvent {
    private boolean isRpStop;
    private boolean isStopDeatil;
    private String rpCount;



    public boolean isRpStop() {
        return isRpStop;
    }

    public void setRpStop(boolean rpStop) {
        isRpStop = rpStop;
    }

    public boolean isStopDeatil() {
        return isStopDeatil;
    }

    public void setStopDeatil(boolean stopDeatil) {
        isStopDeatil = stopDeatil;
    }

    public String getRpCount() {
        return rpCount;
    }

    public void setRpCount(String rpCount) {
        this.rpCount = rpCount;
    }
}
