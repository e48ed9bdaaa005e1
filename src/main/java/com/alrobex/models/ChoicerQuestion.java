package com.alrobex.models;

import java.util.List;

/**
 * A question as the answer choicer shows it: two answers, one or two images, and the answer
 * picked (1 or 2, null while none is).
 */
public class ChoicerQuestion {

    private String id;
    private String question;
    private List<String> answers;
    private List<String> imageUrls;
    private Integer checkedAnswer;

    /**
     * The lists are kept as passed; a caller changing them changes this question.
     */
    public ChoicerQuestion(String id, String question, List<String> answers, List<String> imageUrls) {
        this.id = id;
        this.question = question;
        this.answers = answers;
        this.imageUrls = imageUrls;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public Integer getCheckedAnswer() {
        return checkedAnswer;
    }

    public void setCheckedAnswer(Integer checkedAnswer) {
        this.checkedAnswer = checkedAnswer;
    }

    /**
     * True when each answer has its own image, false when one image goes with both.
     */
    public boolean isTwoImageVariants() {
        // A null, empty or one-entry list gives false. Two URLs give true, and so do three, since
        // only the count is tested.
        return imageUrls != null && imageUrls.size() > 1;
    }
}
