/*
 * Wraps a GraphQL reply: the data payload, a top-level error list and a client mutation id. Both
 * extract methods return only the first error found, or null; the mutation variant checks
 * payload-level error lists before falling back to the top-level one.
 */
package com.alrobex.graphql.response;

import android.util.Log;

import com.alrobex.graphql.GraphqlData;

import java.lang.reflect.Field;
import java.util.List;

public class GraphqlResponse {

    private static final String TAG = "GraphqlResponse";

    public GraphqlData data;

    private List<Error> errors;

    public String clientMutationId;

    public Error extractQueryError() {
        // Only the first error is returned; a null or empty list yields null.
        if (this.errors != null && this.errors.size() > 0){
            return this.errors.get(0);
        }
        return null;
    }

    /**
     * extracts error from the result of mutation
     *
     * mutation can return 3 types of errors
     *
     * 1. response.data.userRegistration.errors
     * 2. response.data.*.errors for every field of type Mutation
     * 3. response.errors
     */
    public Error extractMutationError() {
        if (data != null){
            // 1. response.data.userRegistration.errors
            if (data.userRegistration != null && data.userRegistration.errors != null && data.userRegistration.errors.size() > 0 ) {
                return data.userRegistration.errors.get(0);
            }

            // 2. response.data.*.errors
            for (Field f: GraphqlData.class.getDeclaredFields()
                 ) {
                // Reflection picks each declared GraphqlData field whose declared type is exactly
                // Mutation; fields of other types are skipped.
                if (f.getType() == Mutation.class) {
                    try {
                        Mutation obj = (Mutation) f.get(data);
                        if(obj != null && obj.errors != null && obj.errors.size() > 0) {
                            return obj.errors.get(0);
                        }
                    } catch (IllegalAccessException e) {
                        // An inaccessible field is logged and skipped, so the scan continues with
                        // the next field.
                        Log.e(TAG, "extractPossibleError: ", e);
                    }
                }
            }
        }

        // 3. response.errors
        return extractQueryError();
    }
}
