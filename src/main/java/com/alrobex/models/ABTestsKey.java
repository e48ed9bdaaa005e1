/*
 * Serializable pair of id and value strings, exposed only through getters.
 */
package com.alrobex.models;

import java.io.Serializable;

public class ABTestsKey implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
