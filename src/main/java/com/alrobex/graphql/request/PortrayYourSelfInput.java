/*
 * Mutation input for a set of profile attributes, covering intent, relationship status, kids at
 * home, wanting kids, ethnicity, religion, education, body type, smokes and drinks. Each of these
 * is a string, and cmHeight is a nullable Integer. All these fields are public and final and are
 * set once in the constructor, in parameter order.
 */
package com.alrobex.graphql.request;

public class PortrayYourSelfInput extends Input {
  public final String intent,  relationshipStatus, kidsAtHome, wantsKids, ethnicity, religion, education, bodyType, smokes, drinks;
  public final  Integer cmHeight;

  public PortrayYourSelfInput(String intent, String relationshipStatus, String kidsAtHome, String wantsKids, String ethnicity, String religion, String education, String bodyType, String smokes, String drinks, Integer cmHeight) {
    this.intent = intent;
    this.relationshipStatus = relationshipStatus;
    this.kidsAtHome = kidsAtHome;
    this.wantsKids = wantsKids;
    this.ethnicity = ethnicity;
    this.religion = religion;
    this.education = education;
    this.bodyType = bodyType;
    this.smokes = smokes;
    this.drinks = drinks;
    this.cmHeight = cmHeight;
  }
}
