package com.mivinex.pingke.model.vo;

import java.io.Serializable;

/** The user's profile. */
public class UserInfo implements Serializable {
}
