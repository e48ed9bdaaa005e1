/*
 * Groups the viewer's data: the profile, several user lists as PageInfoEdges, daily matches,
 * cities, questions, configuration, events, socket settings and analytics, plus an access token.
 * Most fields are public and used directly. Profile and accessToken are private and exposed only
 * through getters, with no setters here.
 */
package com.alrobex.models;

import com.alrobex.socket.SocketWrapper;

import java.io.Serializable;
import java.util.List;

public class Viewer extends BaseModel implements Serializable {

    private Profile profile;
    public PageInfoEdges likedUsers;
    public PageInfoEdges quickMatches;
    public PageInfoEdges peopleAround;
    public DailyMatchesConnection dailyMatches;
    public PageInfoEdges hiddenUsers;
    public PageInfoEdges favoriteUsers;
    public PageInfoEdges blockedUsers;
    public PageInfoEdges notificationUsers;
    public PageInfoEdges chatUsers;
    public List<City> cities;
    public City ipCity;
    public ValidationError emailError;
    public Questions questions;
    public AppConfig appConfig;
    public Events events;
    public SocketWrapper.WebSockets webSockets;
    public DataAnalytics dataAnalytics;

    private String accessToken;

    public Profile getProfile() {
        return profile;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
