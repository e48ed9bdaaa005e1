/*
 * Flat mutation input for profile edits, with public non-final fields and no constructor, so
 * callers set only the fields they change and the rest stay null.
 */
package com.alrobex.graphql.request;

import com.alrobex.constants.Constants;

import java.util.List;

public class UpdateProfileInput extends Input {
  public String firstName, birthdate, eyeColor, hairColor, language, income, religion, relationshipStatus, occupation,
    politicalViews, education, height, bodyType, smokes, drinks, ethnicity, kidsAtHome, wantsKids, autoreply, ownWords, cityId;
  public String[] interests;
  public Constants.Sex sex, lookingFor;
  public Integer seekingAgeFrom, seekingAgeTo;
  public String intent;
  public UserPartnersBody partners;

  /**
   * Holds the wanted partner traits as lists of accepted values, plus a height range whose bounds
   * are strings.
   */
  public static class UserPartnersBody {
    public List<String> smokes, wantsKids, bodyType, drinks, education, ethnicity, eyeColor, hairColor, kidsAtHome, language, income, religion, relationshipStatus, occupation, politicalViews, intent;
    public String heightFrom, heightTo;
  }
}
