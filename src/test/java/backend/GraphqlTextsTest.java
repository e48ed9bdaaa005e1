/*
 * Reads every string resource in graphql.xml, removes Android escapes, and checks two things per
 * text: that it is a query or mutation named after its resource, and that it validates against the
 * schema the local backend's Api builds over a new Store. Problems are gathered first and asserted
 * together, so one failure lists every bad text; the total number of strings and the number of
 * texts starting with "query" are then pinned.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import graphql.parser.Parser;
import graphql.validation.ValidationError;
import graphql.validation.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Every GraphQL text in res/values/graphql.xml parses and validates against the local backend's schema. */
public class GraphqlTextsTest {

    @Test
    public void everyOperationTextIsValidAgainstTheSchema() throws Exception {
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/graphql.xml")).getElementsByTagName("string");
        Api api = new Api(new Store());
        List<String> problems = new ArrayList<>();
        int queries = 0;
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            String name = string.getAttribute("name");
            // Android string escapes: \' \" \\ \@
            String text = string.getTextContent().replaceAll("\\\\(.)", "$1");
            // the app names its Firebase traces with this pattern (ObserverBase)
            Matcher matcher = Pattern.compile("(query|mutation)\\s(\\w+).+").matcher(text);
            // The pattern must match the whole text, so "query viewer_profile {…}" under the name
            // viewer_profile passes, while a text whose operation name differs from its resource
            // name is reported.
            if (!matcher.matches() || !matcher.group(2).equals(name)) problems.add(name + ": not named after its resource");
            if (text.startsWith("query")) queries++;
            // Parser.parse throws on a syntax error, which ends the test at once instead of adding
            // a problem.
            List<ValidationError> errors = new Validator().validateDocument(api.schema(), Parser.parse(text), Locale.ENGLISH);
            for (ValidationError error : errors) problems.add(name + ": " + error.getMessage());
        }
        assertTrue(String.join("\n", problems), problems.isEmpty());
        // Pinned counts: adding or removing an operation, or turning a query into a mutation,
        // changes them and must be mirrored here.
        assertEquals(81, strings.getLength());
        assertEquals(26, queries);
    }
}
