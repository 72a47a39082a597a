/*
 * Holds one user's id and image, and implements Serializable with a fixed serialVersionUID so
 * serialized forms stay compatible while the fields are unchanged.
 */
package com.hq88.celsp.model;

import java.io.Serializable;

/**
 * 点击评论的用户list
 */

public class UserList implements Serializable {

    private static final long serialVersionUID = -2401255033810139435L;
    
    private String userUuid;
    private String userImg;

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserImg() {
        return userImg;
    }
}
