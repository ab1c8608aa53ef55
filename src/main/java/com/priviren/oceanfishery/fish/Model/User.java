/*
 * Holds a user's data. Its field names are the server's snake_case JSON keys, so Gson maps them
 * directly. The password logins fill it through the setters. Several fields have setters but no
 * getters.
 */
package com.priviren.oceanfishery.fish.Model;

/**
 * The user of the old login API (/app/login/psd, /app/login/sms); Gson fills it from the server's
 * snake_case fields, the password logins set it field by field.
 */
public class User {
    private String user_id;
    private String display_name;
    private String real_name;
    private String password;
    private String sex;
    private String telephone;
    private String account_no;
    private String offices_id;
    private String ispay;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public void setOffices_id(String offices_id) {
        this.offices_id = offices_id;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }
}
