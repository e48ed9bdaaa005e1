/*
 * Links a page of profiles to the shared questions and cities, which the response lists once in
 * Nodes. Both lists become id-keyed maps. Each profile then gets its city and each of its answers
 * gets its question, after which initEmptyFields resets the answer groups and fills missing
 * notification items. Everything is changed in place.
 */
package com.alrobex.graphql;

import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.City;
import com.alrobex.models.Edge;
import com.alrobex.models.Nodes;
import com.alrobex.models.NotificationItem;
import com.alrobex.models.PageInfo;
import com.alrobex.models.PageInfoEdges;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Question;
import com.alrobex.models.ViewerRelatedNotifications;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SharedFieldsUtils {
    public static void initSharedFields(PageInfoEdges entity, Nodes nodes) {

        // A repeated id keeps the last object, and an id with no match resolves to null.
        Map<String, Question> questionArrayMap = new HashMap<>(nodes.questions.size());
        for (Question question : nodes.questions) {
            questionArrayMap.put(question.getId(), question);
        }

        Map<String, City> cityMap = new HashMap<>(nodes.cities.size());
        for (City city : nodes.cities) {
            cityMap.put(city.getId(), city);
        }

        for (Edge edge : entity.edges) {
            PeopleAroundProfile profile = edge.node;

            profile.setCity(cityMap.get(profile.getCityId()));

            Answers answers = profile.getAnswersAll();
            if (answers != null) {
                for (AnswersEdge item : answers.getEdges()) {
                    AnswersNode node = item.getNode();
                    node.setQuestion(questionArrayMap.get(node.getQuestionId()));
                }
            }

            initEmptyFields(profile);
        }
    }

    /**
     * Overwrites all three answer groups with fresh empty ones. Missing favorite, photoLike and
     * profileVisit entries get an empty NotificationItem, so later reads need no null check.
     * getViewerRelated() and its notifications must be non-null.
     */
    public static void initEmptyFields(PeopleAroundProfile profile) {
        profile.setAnswersSame(getEmptyAnswers());
        profile.setAnswersDifferent(getEmptyAnswers());
        profile.setAnswersNoAnswer(getEmptyAnswers());

        ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();

        if (notifications.favorite == null) {
            notifications.favorite = new NotificationItem();
        }
        if (notifications.photoLike == null) {
            notifications.photoLike = new NotificationItem();
        }
        if (notifications.profileVisit == null) {
            notifications.profileVisit = new NotificationItem();
        }
    }

    /**
     * Each call builds a new object, so the three groups never share a list. The page info reports
     * further pages in both directions.
     */
    private static Answers getEmptyAnswers() {
        Answers answers = new Answers();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setHasNextPage(true);
        pageInfo.setHasPreviousPage(true);
        answers.setPageInfo(pageInfo);
        answers.setEdges(new ArrayList<>());
        return answers;
    }
}
