/*
 * A mutable holder for the three identifiers, each null until it is set. toString prints all
 * three, nulls included, and the example's printed output relies on it.
 */
package com.zenvovel.asdk.core.msa;

public class MsaIds {

    private String oaid;

    private String vaid;

    private String aaid;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    @Override
    public String toString() {
        return "MsaIds{oaid=" + oaid + ", vaid=" + vaid + ", aaid=" + aaid + "}";
    }
}
