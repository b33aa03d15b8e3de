/*
 * Gives admin-module callers the shared JSON request under their own package; it adds no behaviour
 * and passes every argument straight to the superclass constructor.
 */
package info.regin.yesenglishstaff.adminmodule;

import com.android.volley.Response;

import org.json.JSONObject;

/** The admin module's name for the shared {@link info.regin.yesenglishstaff.CustomRequest}. */
public class CustomRequest extends info.regin.yesenglishstaff.CustomRequest {

    public CustomRequest(int method, String url, JSONObject body,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
