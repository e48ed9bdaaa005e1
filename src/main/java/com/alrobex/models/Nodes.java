/*
 * Groups a list of cities with a list of questions.
 */
package com.alrobex.models;

import java.util.List;

public class Nodes {
    public List<City> cities;
    public List<Question> questions;
}
