package com.lanlalor.framework.models;

import java.io.Serializable;

/**
 * The signed-in user as the server returns it.
 */
public class Session implements Serializable {
    public String accountId;
    public String name;
    public String avatar;
    public String email;
    public String token;
    public boolean status;
    public String createdAt;
}
