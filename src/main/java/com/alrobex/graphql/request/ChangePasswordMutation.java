/*
 * Builds the change-password mutation with the change_password query resource. It passes the
 * current password, the new password and its confirmation into the input exactly as given, and the
 * constructor does not compare the two new values.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;

public class ChangePasswordMutation extends GraphqlMutation {

  public ChangePasswordMutation(String password, String newPassword, String newPasswordConfirm) {
    super(R.string.change_password, new MutationInput(password, newPassword, newPasswordConfirm));
  }

  private static class MutationInput extends Input {
    String password;
    String newPassword;
    String newPasswordConfirm;

    public MutationInput(String password, String newPassword, String newPasswordConfirm) {
      this.password = password;
      this.newPassword = newPassword;
      this.newPasswordConfirm = newPasswordConfirm;
    }
  }
}
