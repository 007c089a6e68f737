/*
 * Event carrying a count and a running money total. MDialogActivity receives it as a sticky event
 * and displays both values.
 */
package com.galtano;

public class RPEvent {
    private int rpcount;
    private double rpTotalMoney;

    public int getRpcount() {
        return rpcount;
    }

    public void setRpcount(int rpcount) {
        this.rpcount = rpcount;
    }

    public double getRpTotalMoney() {
        return rpTotalMoney;
    }

    public void setRpTotalMoney(double rpTotalMoney) {
        this.rpTotalMoney = rpTotalMoney;
    }
}
