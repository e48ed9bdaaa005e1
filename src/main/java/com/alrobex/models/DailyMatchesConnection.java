package com.alrobex.models;

/**
 * The daily matches page, with the time (seconds) the next matches are made.
 */
public class DailyMatchesConnection extends PageInfoEdges {
    /**
     * This is boxed, so it may be null, and unboxing it then throws.
     */
    public Integer nextGenerationTime;
}
