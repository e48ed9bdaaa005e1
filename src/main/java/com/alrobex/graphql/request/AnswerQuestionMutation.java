/*
 * Builds the answer-question mutation from a question id and a boxed answer, so a null answer is
 * stored in the input as null instead of failing on unboxing.
 */
package com.alrobex.graphql.request;

import com.dating.justmen.R;

public class AnswerQuestionMutation extends GraphqlMutation {

  public AnswerQuestionMutation(String questionId, Integer answer) {
    super(R.string.answer_question, new MutationInput(questionId, answer));
  }

  private static class MutationInput extends Input {
    String questionId;
    Integer answer;

    MutationInput(String questionId, Integer answer) {
      this.questionId = questionId;
      this.answer = answer;
    }
  }
}
