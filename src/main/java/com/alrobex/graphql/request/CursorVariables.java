/*
 * Query variables for cursor paging. One constructor sets type, cursor and first with no input
 * value, and the other sets an input value, type and cursor but leaves first null.
 */
package com.alrobex.graphql.request;

public class CursorVariables extends GraphqlQuery.Variables {
  private String type;
  private String after;
  private Integer first;

  public CursorVariables(String type, String after, Integer first) {
    super(null);
    this.type = type;
    this.after = after;
    this.first = first;
  }

  public CursorVariables(String uid, String type, String after) {
    super(uid);
    this.type = type;
    this.after = after;
  }
}
