// Stand-in for Google Play services (not served here): a profile read from the account's user
// data on the device; a field absent there is absent (null) here.
package com.google.android.gms.plus.model.people;

import android.accounts.Account;
import android.accounts.AccountManager;

public class Person {
    private final String nickname, displayName, id, ageRange;

    public Person(AccountManager manager, Account account) {
        nickname = manager.getUserData(account, "nickname");
        displayName = manager.getUserData(account, "displayName");
        id = manager.getUserData(account, "id");
        ageRange = manager.getUserData(account, "ageRange");
    }

    public boolean hasNickname() {
        return nickname != null;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public String getAgeRange() {
        return ageRange;
    }
}
