// Stand-in for the aFreeRDP client's BookmarkBase: a saved connection's id, label and credentials.
package com.freerdp.afreerdp.domain;

public class BookmarkBase {
    protected long id = -1;
    protected String label = "";
    protected String username = "";
    protected String password = "";

    public BookmarkBase get() {
        return this;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
