// Stand-in for the MSA OAID SDK's id supplier (see README): the SDK is not served here.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
