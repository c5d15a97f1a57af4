// Stand-in for Google+ sign-in: the account API reads the signed-in account's name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final Api API = new Api();
    public static final AccountApi AccountApi = new AccountApi();

    public static final class AccountApi {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }
}
