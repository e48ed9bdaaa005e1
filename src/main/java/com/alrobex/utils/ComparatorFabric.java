/*
 * Builds Comparators for sorting model lists: interests and user and photo reasons by numeric
 * priority, interests and categories by title, and event edges by their node's end time. Each
 * ordering is ascending; descending interest priority is made by reversing the ascending
 * comparator.
 */
package com.alrobex.utils;

import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsNode;
import com.alrobex.models.Interest;
import com.alrobex.models.InterestCategory;
import com.alrobex.models.PhotoReason;
import com.alrobex.models.UserReason;

import java.util.Comparator;

public final class ComparatorFabric {

    public static Comparator<Interest> getInterestsByPriorityAsc() {
        return getComparatorInterestByPriority(false);
    }

    public static Comparator<Interest> getInterestsByPriorityDesc() {
        return getComparatorInterestByPriority(true);
    }

    /**
     * The ascending comparator returns -1, 0 or 1. With priorities 1 and 3 it puts 1 first, and
     * reversed() flips that so 3 comes first. Equal priorities compare as 0, so a stable sort
     * keeps their input order.
     */
    private static Comparator<Interest> getComparatorInterestByPriority(boolean isReversed) {
        Comparator<Interest> comparator = (o1, o2) -> {
            if (o1.getPriority() > o2.getPriority())
                return 1;
            else if (o1.getPriority() < o2.getPriority())
                return -1;
            else return 0;
        };
        return isReversed ? comparator.reversed() : comparator;
    }

    /**
     * String.compareTo is case-sensitive and compares UTF-16 codes, so "Zoo" sorts before "apple";
     * a null title throws.
     */
    public static Comparator<Interest> getInterestsByName() {
        return (o1, o2) -> o1.getTitle().compareTo(o2.getTitle());
    }

    public static Comparator<InterestCategory> getInterestCategoryByName() {
        return (o1, o2) -> o1.getTitle().compareTo(o2.getTitle());
    }

    public static Comparator<UserReason> getUserReasonByPriorityAsc() {
        return (o1, o2) -> {
            if (o1.getPriority() > o2.getPriority()) {
                return 1;
            } else if (o1.getPriority() < o2.getPriority()) {
                return -1;
            }
            return 0;
        };
    }

    public static Comparator<PhotoReason> getPhotoReasonByPriorityAsc() {
        return (o1, o2) -> {
            if (o1.getPriority() > o2.getPriority()) {
                return 1;
            } else if (o1.getPriority() < o2.getPriority()) {
                return -1;
            }
            return 0;
        };
    }


    /**
     * The earlier end time sorts first; the start time is not consulted.
     */
    public static Comparator<EventsEdge> getEventByDate() {
        return (o1, o2) -> {
            EventsNode node1 = o1.getNode();
            EventsNode node2 = o2.getNode();

            if (node1.getEndDt() > node2.getEndDt()) {
                return 1;
            } else if (node1.getEndDt() < node2.getEndDt()) {
                return -1;
            } else {
                return 0;
            }
        };
    }
}
