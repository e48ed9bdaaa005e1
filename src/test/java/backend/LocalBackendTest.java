/*
 * Starts a local backend with port 0, reads its config endpoint, registers a user with the app's
 * user_registration text, then fetches viewer_profile with the access token the registration
 * returned. Operation texts come from the app's graphql.xml with Android escapes removed, so the
 * requests carry the same strings the app sends. Registering the same variables again checks the
 * duplicate e-mail error.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Registration then viewer_profile over HTTP, with the app's own operation texts. */
public class LocalBackendTest {

    @After
    public void stop() {
        // Runs after each test even when an assertion failed, so the next test can start its own
        // backend.
        LocalBackend.stop();
    }

    @Test
    public void registrationThenViewerProfile() throws Exception {
        LocalBackend backend = LocalBackend.start(0);

        JsonObject config = get(backend.baseUrl() + "/api.config");
        // The config must point back at this backend: loopback plus the port backend.httpPort()
        // reports.
        assertEquals("127.0.0.1:" + backend.httpPort(), config.get("api.host").getAsString());
        assertNotNull(config.get("app.config.fields").getAsString());

        // urmi and aimi are the two input variables the registration text takes; LinkedHashMap
        // keeps their field order in the JSON.
        Map<String, Object> urmi = new LinkedHashMap<>();
        urmi.put("firstName", "Alex");
        urmi.put("email", "alex@mail.example");
        urmi.put("cityId", "C1");
        urmi.put("sex", "male");
        urmi.put("lookingFor", "male");
        urmi.put("birthdate", "1990-05-17");
        urmi.put("clientMutationId", "1");
        Map<String, Object> aimi = new LinkedHashMap<>();
        aimi.put("info", "{}");
        Map<String, Object> variables = new LinkedHashMap<>();
        variables.put("urmi", urmi);
        variables.put("aimi", aimi);
        // No token: the registration request is anonymous.
        JsonObject registration = graphql(backend, "user_registration", variables, null);
        assertNull(registration.get("errors"));
        JsonObject viewer = registration.getAsJsonObject("data").getAsJsonObject("userRegistration").getAsJsonObject("viewer");
        // This token authenticates the viewer_profile request below.
        String token = viewer.get("accessToken").getAsString();
        assertEquals("alex@mail.example", viewer.getAsJsonObject("profile").get("email").getAsString());

        JsonObject profile = graphql(backend, "viewer_profile", null, token).getAsJsonObject("data")
                .getAsJsonObject("viewer").getAsJsonObject("profile");
        assertEquals("Alex", profile.get("firstName").getAsString());
        // The backend resolves cityId C1 to the city named New York.
        assertEquals("New York", profile.getAsJsonObject("city").get("name").getAsString());
        assertEquals(0, profile.getAsJsonObject("counters").get("newMessagesCount").getAsInt());
        // the password the backend made is mailed to the user
        assertTrue(backend.store().outbox.get(0).body.contains(backend.store().userByEmail("alex@mail.example").password));

        // The same e-mail a second time must come back in the payload's own errors list with key
        // reg.email.
        JsonObject again = graphql(backend, "user_registration", variables, null);
        assertEquals("reg.email", again.getAsJsonObject("data").getAsJsonObject("userRegistration")
                .getAsJsonArray("errors").get(0).getAsJsonObject().get("key").getAsString());
    }

    /**
     * Posts the operation text and variables as UTF-8 JSON to /graphql and returns the parsed
     * response body.
     */
    private static JsonObject graphql(LocalBackend backend, String operation, Object variables, String token) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("query", operationText(operation));
        body.put("variables", variables);
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/graphql").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Without a token no ACCESSTOKEN header is sent.
        if (token != null) c.setRequestProperty("ACCESSTOKEN", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed request ends the test with an
        // exception instead of a parsed body.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String operationText(String name) throws Exception {
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/graphql.xml")).getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            // Same unescaping as GraphqlTextsTest; the first resource with a matching name wins.
            if (string.getAttribute("name").equals(name)) return string.getTextContent().replaceAll("\\\\(.)", "$1");
        }
        // A misspelled operation name fails the test with that name.
        throw new AssertionError("no operation " + name);
    }
}
