/*
 * Holds registration details in package-private final fields: first name, email, city id, sex,
 * looking-for and birthdate. Sex and looking-for are typed as Constants.Sex, so only defined
 * constants or null fit.
 */
package com.alrobex.graphql.request;

import com.alrobex.constants.Constants;

public class UserRegistrationInput extends Input {
  final String firstName, email, cityId;
  final Constants.Sex sex, lookingFor;
  final String birthdate;

  public UserRegistrationInput(String firstName, String email, String cityId, Constants.Sex sex, Constants.Sex lookingFor, String birthdate){
    this.firstName = firstName;
    this.email = email;
    this.cityId = cityId;
    this.sex = sex;
    this.lookingFor = lookingFor;
    this.birthdate = birthdate;
  }
}
