/*
 * Holds a list of answer edges with page info and three nullable counters, and can be written to
 * and restored from an Android Parcel. Callers find an edge by question id, insert new edges at
 * the front (which raises the total), append further edges, and read the last edge's cursor. The
 * list methods need a non-null edge list, which the public no-argument constructor leaves unset.
 */
package com.alrobex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Answers implements Serializable, Parcelable {

    private List<AnswersEdge> edges;
    private PageInfo pageInfo;
    private Integer totalCount;
    private Integer sameTotalCount;
    private Integer noAnswerTotalCount;

    public Answers() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the three counters as nullable values, then
     * the typed edge list, then the page info; changing one order without the other misreads the
     * Parcel.
     */
    private Answers(Parcel in) {
        totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        sameTotalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        noAnswerTotalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        edges = in.createTypedArrayList(AnswersEdge.CREATOR);
        pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
    }

    public static final Creator<Answers> CREATOR = new Creator<Answers>() {
        @Override
        public Answers createFromParcel(Parcel in) {
            return new Answers(in);
        }

        @Override
        public Answers[] newArray(int size) {
            return new Answers[size];
        }
    };

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<AnswersEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<AnswersEdge> edges) {
        this.edges = edges;
    }

    /**
     * Matches on question id rather than edge identity and returns the first hit or null; a stored
     * edge lacking a node, question or id throws NullPointerException.
     */
    public AnswersEdge findAnswer(AnswersEdge answersEdge) {
        for (AnswersEdge edge : edges) {
            if (edge.getNode().getQuestion().getId().equals(answersEdge.getNode().getQuestion().getId()))
                return edge;
        }

        return null;
    }

    /**
     * Prepends the edge and counts it in totalCount, treating a null count as zero, so the first
     * insert on an unset count yields 1; the other two counters stay unchanged.
     */
    public void addEdgeToTop(AnswersEdge answersEdge) {
        edges.add(0, answersEdge);
        if (totalCount == null) totalCount = 0;
        totalCount = totalCount + 1;
    }

    /**
     * Unlike addEdgeToTop, this appends without changing any counter and does not skip duplicates.
     */
    public void addEdges(List<AnswersEdge> edges) {
        this.edges.addAll(edges);
    }

    public Integer getSameTotalCount() {
        return sameTotalCount;
    }

    public void setSameTotalCount(Integer sameTotalCount) {
        this.sameTotalCount = sameTotalCount;
    }

    public Integer getNoAnswerTotalCount() {
        return noAnswerTotalCount;
    }

    public void setNoAnswerTotalCount(Integer noAnswerTotalCount) {
        this.noAnswerTotalCount = noAnswerTotalCount;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Returns the last edge's cursor, or an empty string when the list is empty; a null list
     * throws.
     */
    public String getLastCursor() {
        if (!edges.isEmpty())
            return edges.get(edges.size() - 1).getCursor();
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue keeps null counters null after the round trip, and this order must mirror the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(totalCount);
        dest.writeValue(sameTotalCount);
        dest.writeValue(noAnswerTotalCount);
        dest.writeTypedList(edges);
        dest.writeParcelable(pageInfo, flags);
    }
}
