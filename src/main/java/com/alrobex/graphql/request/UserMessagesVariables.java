/*
 * Query variables that put the receiver id in the inherited input field and add an after cursor.
 */
package com.alrobex.graphql.request;

public class UserMessagesVariables extends GraphqlQuery.Variables {
  private String after;

  public UserMessagesVariables(String receiverId, String after) {
    super(receiverId);
    this.after = after;
  }
}
