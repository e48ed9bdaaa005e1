/*
 * Mutation input with six public final string fields, intent, relationship status, sexuality,
 * gender, ethnicity and body type. It shares four fields with the Jm variant and uses sexuality
 * and gender in place of tribe and role.
 */
package com.alrobex.graphql.request;

public class PortrayYourSelfJsInput extends Input {
  public final String intent, relationshipStatus, sexuality, gender, ethnicity, bodyType;

  public PortrayYourSelfJsInput(String intent, String relationshipStatus, String sexuality, String gender, String ethnicity, String bodyType) {
    this.intent = intent;
    this.relationshipStatus = relationshipStatus;
    this.sexuality = sexuality;
    this.gender = gender;
    this.ethnicity = ethnicity;
    this.bodyType = bodyType;
  }
}
