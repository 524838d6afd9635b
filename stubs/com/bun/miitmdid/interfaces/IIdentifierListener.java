// Stand-in for the MSA OAID SDK's listener (see README): the SDK is not served here.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
