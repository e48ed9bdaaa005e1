/*
 * Builds the update-profile mutation from a profile's first name, sex, looking-for value and
 * birthdate, turning the two sex values into enum constants.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.models.Profile;

public class UpdateBasicInfoMutation extends GraphqlMutation {

  public UpdateBasicInfoMutation(Profile profile) {
    // Both sex strings go through Constants.Sex.valueOf, so a null value throws
    // NullPointerException before any request exists. A string that does not exactly match a
    // constant name throws IllegalArgumentException, and that includes a name that differs only in
    // letter case.
    super(R.string.update_profile, new UpdateBasicInfoMutation.MutationInput(
      profile.getFirstName(),
      Constants.Sex.valueOf(profile.getSex()),
      Constants.Sex.valueOf(profile.getLookingFor()),
      profile.getBirthdate()
    ));
  }

  private static class MutationInput extends Input {
    String firstName;
    Constants.Sex sex;
    Constants.Sex lookingFor;
    String birthdate;

    public MutationInput(String firstName, Constants.Sex sex, Constants.Sex lookingFor, String birthdate) {
      this.firstName = firstName;
      this.sex = sex;
      this.lookingFor = lookingFor;
      this.birthdate = birthdate;
    }
  }
}
