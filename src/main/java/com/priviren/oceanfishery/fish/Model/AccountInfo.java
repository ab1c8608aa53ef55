package com.priviren.oceanfishery.fish.Model;

import com.priviren.oceanfishery.fish.Utils.StringFacs;

/**
 * One of the accounts bound to a phone number, offered for choice at SMS login.
 */
public class AccountInfo {

    private String userId;
    private String accountNo;
    private String displayName;
    private String realName;
    private int userStatus;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * The display name, or the real name when the display name is empty.
     */
    public String getShowName() {
        return StringFacs.isEmpty(displayName) ? realName : displayName;
    }
}
