/*
 * Holds one saved account name and password; AccountListAdapter shows the name.
 */
package com.lanrato.h5gamessdk.model;

/**
 * 本地保存的账号与密码
 */
public class Account {

    public String name;
    public String pwd;

    public Account(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}
