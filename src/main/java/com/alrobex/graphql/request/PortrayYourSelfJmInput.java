/*
 * Mutation input with six public final string fields, intent, relationship status, tribe, role,
 * ethnicity and body type, each set once from the constructor argument in the same position.
 */
package com.alrobex.graphql.request;

public class PortrayYourSelfJmInput extends Input {
  public final String intent, relationshipStatus, tribe, role, ethnicity, bodyType;

  public PortrayYourSelfJmInput(String intent, String relationshipStatus, String tribe, String role, String ethnicity, String bodyType) {
    this.intent = intent;
    this.relationshipStatus = relationshipStatus;
    this.tribe = tribe;
    this.role = role;
    this.ethnicity = ethnicity;
    this.bodyType = bodyType;
  }
}
