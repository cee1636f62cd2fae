/*
 * One saved login holding id, account type, account, password and nickname. All five are set by
 * the constructor, and there are no setters, so an entry never changes after it is built.
 */
package com.talmevan.taoyoutong.model;

public class LoginHistory {
    private int id;
    private int type;
    private String account;
    private String password;
    private String nick;

    public LoginHistory(int id, int type, String account, String password, String nick) {
        this.id = id;
        this.type = type;
        this.account = account;
        this.password = password;
        this.nick = nick;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }
}
