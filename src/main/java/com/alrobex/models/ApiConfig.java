/*
 * Holds server settings that Gson fills from JSON keys containing dots, and builds the API base
 * URL and the socket URL from them. Each builder falls back to a fixed default address when a
 * field it needs is missing.
 */
package com.alrobex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiConfig extends BaseModel implements Serializable{

    public static final String FILE_NAME_SAVED_INSTANCE = "ApiConfigSavedInstance";

    @Expose
    @SerializedName("app.config.fields")
    private String appConfigFields;

    @Expose
    @SerializedName("queries.version")
    private String queriesVersion;

    @Expose
    @SerializedName("api.available")
    private Integer apiAvailable;

    @Expose
    @SerializedName("api.host")
    private String apiHost;

    @Expose
    @SerializedName("api.port")
    private Integer apiPort;

    @Expose
    @SerializedName("api.path")
    private String apiPath;

    @Expose
    @SerializedName("api.protocol")
    private String apiProtocol;

    @Expose
    @SerializedName("ws.available")
    private Integer wsAvailable;

    @Expose
    @SerializedName("ws.host")
    private String wsHost;

    @Expose
    @SerializedName("ws.port")
    private Integer wsPort;

    @Expose
    @SerializedName("ws.protocol")
    private String wsProtocol;

    public String getAppConfigFields() {
        return appConfigFields;
    }

    public String getWsHost() {
        return wsHost;
    }

    public String getBaseApiUrl() {
        if (this.apiProtocol != null && !this.apiProtocol.isEmpty() && this.apiHost != null && !this.apiHost.isEmpty())
            return this.apiProtocol + "://" + this.apiHost;

        return "https://api.service.example";
    }

    public String getSocketUrl() {
        if (this.wsProtocol != null && !this.wsProtocol.isEmpty() && this.wsHost != null &&
                !this.wsHost.isEmpty() && this.wsPort != null)
            return this.wsProtocol + "://" + this.wsHost + ":" + this.wsPort;

        return "https://wss.service.example:3443";
    }
}
