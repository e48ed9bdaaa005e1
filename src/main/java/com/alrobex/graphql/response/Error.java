/*
 * Plain holder for one reported error: its message and its key.
 */
package com.alrobex.graphql.response;

public class Error {
    public String message;
    public String key;
}
