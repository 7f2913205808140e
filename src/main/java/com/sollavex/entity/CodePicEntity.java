/*
 * Holds a url and key pair; with no annotations, Gson matches them by field name.
 */
package com.sollavex.entity;

import java.io.Serializable;

public class CodePicEntity implements Serializable {

    public String url;
    public String key;
}
