/*
 * A single-method hook through which the identifiers, once found, are handed to the caller.
 */
package com.zenvovel.asdk.core.msa;

public interface MsaCallback {

    void onSupport(MsaIds msaIds);
}
