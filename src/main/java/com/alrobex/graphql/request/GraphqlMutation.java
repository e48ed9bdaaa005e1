/*
 * Base class for every mutation request here. Each constructor reads the query text from a string
 * resource through the application context, then puts the payload in a Variables object whose
 * input field holds it. Callers can pass a ready Input, a whole Variables object, a list of user
 * ids, or a profile whose id is taken out. The constructor that takes only a resource id still
 * sends a new Input, so the request always has a client mutation id.
 */
package com.alrobex.graphql.request;

import androidx.annotation.StringRes;

import com.alrobex.App;
import com.alrobex.models.PeopleAroundProfile;

import java.util.List;

public class GraphqlMutation extends BaseQuery {

  public GraphqlMutation(@StringRes int queryId) {
    query = App.getContext().getString(queryId);
    variables = new Variables(new Input());
  }

  public GraphqlMutation(@StringRes int queryId, Input input) {
    query = App.getContext().getString(queryId);
    variables = new Variables(input);
  }

  /**
   * Stores the caller's Variables unchanged, so a subclass can send fields other than input, as
   * UserRegistrationMutation does.
   */
  public GraphqlMutation(@StringRes int queryId, Variables variables) {
    query = App.getContext().getString(queryId);
    this.variables = variables;
  }

  public GraphqlMutation(@StringRes int queryId, List<String> ids) {
    query = App.getContext().getString(queryId);
    variables = new Variables(new UserIdsMutationInput(ids));
  }

  /**
   * A null profile throws here before the request exists, because its id is read directly.
   */
  public GraphqlMutation(@StringRes int queryId, PeopleAroundProfile profile) {
    query = App.getContext().getString(queryId);
    variables = new Variables(new UserIdMutationInput(profile.getId()));
  }

  static class UserIdsMutationInput extends Input {
    List<String> userIds;

    UserIdsMutationInput(List<String> userIds) {
      this.userIds = userIds;
    }
  }

  static class UserIdMutationInput extends Input {
    String userId;

    UserIdMutationInput(String userId) {
      this.userId = userId;
    }
  }

  public static class Variables {
    public Input input;

    public Variables() {}

    public Variables(Input input) {
      this.input = input;
    }
  }
}
