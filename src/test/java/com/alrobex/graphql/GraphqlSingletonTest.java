/*
 * Checks GraphqlSingleton against the local backend in two steps. It first fetches the API config,
 * whose base URL must be the backend's. It then stores that config in Data.API_CONFIG, calls
 * update and runs an app_config query that must return a value changed in the backend store after
 * the client was set up.
 */
package com.alrobex.graphql;

import static org.junit.Assert.assertEquals;

import com.alrobex.Host;
import com.alrobex.constants.Data;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.ApiConfig;
import com.alrobex.models.AppConfig;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class GraphqlSingletonTest {

    @After
    public void stop() {
        LocalBackend.stop();
    }

    @Test
    public void appClientReachesBackendThroughItsFixedHosts() throws Exception {
        LocalBackend backend = Host.start();
        // A one-slot array lets the lambda hand the asynchronous result back to the test.
        ApiConfig[] apiConfig = new ApiConfig[1];
        GraphqlSingleton.getApiConfig().subscribe(config -> apiConfig[0] = config);
        Host.idleUntil(() -> apiConfig[0] != null);
        assertEquals(backend.baseUrl(), apiConfig[0].getBaseApiUrl());

        // The config is assigned before update is called, and both happen before the query below
        // is sent.
        Data.API_CONFIG = apiConfig[0];
        GraphqlSingleton.update();
        // The term link changes on the backend only now, so the expected value can come only from
        // a live query.
        backend.store().config.put("termsLink", "https://terms.example/now");
        AppConfig.AppConfigVariables variables = new AppConfig.AppConfigVariables();
        // includeAll requests every config field, so termsLink is part of the answer.
        variables.includeAll();
        GraphqlData[] answer = new GraphqlData[1];
        GraphqlSingleton.query(new ObserverStub(null, new GraphqlQuery(R.string.app_config, variables)) {
            @Override
            public void onNext(GraphqlData data) {
                answer[0] = data;
            }
        });
        Host.idleUntil(() -> answer[0] != null);
        assertEquals("https://terms.example/now", answer[0].viewer.appConfig.getTermsLink());
    }
}
