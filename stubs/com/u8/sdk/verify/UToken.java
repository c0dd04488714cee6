package com.u8.sdk.verify;

/**
 * Stand-in for the U8 channel SDK's login token (com.u8.sdk.verify.UToken): the account a login
 * reports. An empty account means the channel only gives extend parameters.
 */
public class UToken {

    private final String accounts;
    private final String password;
    private final String extendParameters;

    public UToken(String accounts, String password, String extendParameters) {
        this.accounts = accounts;
        this.password = password;
        this.extendParameters = extendParameters == null ? "" : extendParameters;
    }

    public String getAccounts() {
        return accounts;
    }

    public String getPassword() {
        return password;
    }

    public String getExtendParameters() {
        return extendParameters;
    }
}
