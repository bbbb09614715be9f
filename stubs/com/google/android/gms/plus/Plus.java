// Stand-in for Google Play services (not served here): the signed-in user is the device's first
// Google account, the profile that account's user data.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * Unlike Play services, which asks its servers for the signed-in profile, this stub reads the
 * device's first account of GoogleApiClient.ACCOUNT_TYPE, giving null without one.
 */
public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    static Account account(GoogleApiClient client) {
        Account[] accounts = AccountManager.get(client.getContext())
                .getAccountsByType(GoogleApiClient.ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = account(client);
            return account == null ? null : new Person(AccountManager.get(client.getContext()), account);
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            Account account = account(client);
            return account == null ? null : account.name;
        }
    }
}
