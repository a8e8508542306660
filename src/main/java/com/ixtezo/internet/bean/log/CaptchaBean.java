/*
 * Holds three strings, url_base, url_piece and token, each with a plain getter and setter. Nothing
 * is validated, and unset values read null.
 */
package com.ixtezo.internet.bean.log;

public class CaptchaBean {
    private String url_base;
    private String url_piece;

    public String getUrl_base() {
        return url_base;
    }

    public void setUrl_base(String url_base) {
        this.url_base = url_base;
    }

    public String getUrl_piece() {
        return url_piece;
    }

    public void setUrl_piece(String url_piece) {
        this.url_piece = url_piece;
    }

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
