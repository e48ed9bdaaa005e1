/*
 * Serializable auto reply: an id that AppConfig matches against the profile, plus its message
 * text.
 */
package com.alrobex.models;

import java.io.Serializable;

public class AutoReply implements Serializable {
    public String id;
    public String message;
}
