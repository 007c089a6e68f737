/*
 * Event carrying one flag that tells subscribers whether to clear their accumulated data.
 */
package com.galtano;

/**
 * 功能:　清空之前的红包包
 */

public class ClearEvent {
    //是否要清空数据
    private boolean isClear;

    public boolean isClear() {
        return isClear;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }

    public ClearEvent(boolean isClear) {
        this.isClear = isClear;
    }
}
