/*
 * Fetches a map of forum id to forum title from a forum web API over Apache HttpClient. The first
 * fetchForums call runs an init handshake: a plain GET whose JSON reply fills the static client
 * id, access token, version and secret. Later calls skip the handshake while the client id is
 * non-empty. Each forum-list request is then signed by buildSignedParams using its api_m value and
 * those four values, so the handshake must come first. Replies are parsed with org.json, and
 * nested subforum lists are walked level by level until none remain.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import mobi.garrelio.avi.engine.TDGameEngine;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForumApiClient {
    /**
     * Replaced by a new client on every request and shut down after it.
     */
    private static DefaultHttpClient httpClient;
    public static String userAgent = "";
    private static String apiClientId = "";
    private static String apiAccessToken = "";
    private static String apiVersion = "";
    private static String apiSecret = "";
    /**
     * Lower-case hex digits, indexed by nibble value.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes as 32 lower-case characters. On any failure it logs
     * the error and returns an empty string.
     */
    private static String md5Hex(final String message) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes("UTF-8"));
            byte[] bytes = md.digest();
            StringBuilder hexDigest = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; ++i) {
                // The high nibble comes first, so byte 0xA7 becomes 'a' then '7'. The mask turns a
                // negative byte into 0 to 240 before the shift, so the index never goes negative.
                hexDigest.append(hexDigits[(bytes[i] & 0xF0) >>> 4]);
                hexDigest.append(hexDigits[bytes[i] & 0x0F]);
            }
            digest = hexDigest.toString();
        } catch (Exception e) {
            Log.e("", "", e);
        }
        return digest;
    }

    /**
     * Sends the map as a GET query in key order and returns the response body.
     * BasicResponseHandler throws an HttpResponseException for any status of 300 or above.
     */
    private static String sendGetRequest(final SortedMap map) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (final Object s : map.keySet()) {
            params.add(new BasicNameValuePair((String) s, (String) map.get(s)));
        }
        String requestUrl = "http://forum.example/forum/api.php?" + URLEncodedUtils.format(params, "utf-8");
        HttpGet httpGet = new HttpGet(requestUrl);
        httpGet.setHeader("User-Agent", ForumApiClient.userAgent);
        httpGet.setHeader("Accept-Language", DeviceEnvironment.language);
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        httpClient = new DefaultHttpClient();
        try {
            return httpClient.execute(httpGet, responseHandler);
        } finally {
            // The connection manager is shut down even when execute throws, so each call releases
            // its connections.
            httpClient.getConnectionManager().shutdown();
        }
    }

    public static Map fetchForums() {
        try {
            // A null or empty client id means no handshake has succeeded yet, so it runs here.
            if (ForumApiClient.apiClientId == null || ForumApiClient.apiClientId.length() == 0) {
                try {
                    Constructor<WebSettings> ws = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                    // The WebSettings constructor is not public, so reflection opens it just long
                    // enough to build one and read its user agent.
                    ws.setAccessible(true);
                    try {
                        WebSettings webSettings = ws.newInstance(TDGameEngine.activity, null);
                        ForumApiClient.userAgent = webSettings.getUserAgentString();
                    } finally {
                        ws.setAccessible(false);
                    }
                } catch (Exception ex) {
                    // A WebView can't be made on this thread (it has no Looper): ask for the default.
                    ForumApiClient.userAgent = WebSettings.getDefaultUserAgent(TDGameEngine.activity);
                }
                final SortedMap initParams = new TreeMap();
                initParams.put("api_m", "api_init");
                initParams.put("clientname", "ZDefense");
                initParams.put("clientversion", "15");
                initParams.put("platformname", "ZDefense");
                initParams.put("platformversion", "15");
                // nextInt(900000) gives 0 to 899999, so the id ranges from 100001 to 1000000.
                initParams.put("uniqueid", "" + (int) (100000 + (new Random()).nextInt(900000) + 1));
                final String initResp = sendGetRequest(initParams);
                // Each key must be in the reply. A missing key gives null, and toString then
                // throws, which ends the call through the catch below.
                ForumApiClient.apiClientId = parseJsonObject(initResp).get("apiclientid").toString();
                ForumApiClient.apiAccessToken = parseJsonObject(initResp).get("apiaccesstoken").toString();
                ForumApiClient.apiVersion = parseJsonObject(initResp).get("apiversion").toString();
                ForumApiClient.apiSecret = parseJsonObject(initResp).get("secret").toString();
            }
            Map forums = new HashMap();
            final SortedMap sortedParams = new TreeMap();
            sortedParams.put("api_m", "api_forumlist");
            // Only api_m is set, so the POST body built from postParams is empty and everything
            // travels in the signed query.
            Map params = buildSignedParams(sortedParams);
            String requestUrl = "http://forum.example/forum/api.php?" + URLEncodedUtils.format((List) params.get("getParams"), "utf-8");
            HttpPost httpPost = new HttpPost(requestUrl);
            httpPost.setHeader("User-Agent", ForumApiClient.userAgent);
            httpPost.setHeader("Accept-Language", DeviceEnvironment.language);
            httpPost.setEntity(new UrlEncodedFormEntity((List) params.get("postParams"), "UTF-8"));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            httpClient = new DefaultHttpClient();
            String responseText;
            try {
                responseText = httpClient.execute(httpPost, responseHandler);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            List groupsToFetch = new ArrayList();
            List forumsToFetch = new ArrayList();
            // These are the top-level forums. A subforums field is kept as a JSON string and
            // parsed again in the loop below.
            final List jsonForumList = parseJsonArray(responseText);
            for (final Object element : jsonForumList) {
                JSONObject jsonForum = (JSONObject) element;
                // A repeated forum id overwrites the earlier title.
                forums.put(jsonForum.get("forumid").toString(), jsonForum.get("title").toString());

                if (jsonForum.has("subforums")) {
                    forumsToFetch.add(jsonForum.getString("subforums"));
                }
            }

            // Walk the nested subforum lists level by level.
            while (forumsToFetch.size() > 0) {
                // Trace: A lists B as a subforum and B lists C. The first pass records B and
                // queues C's list; the second records C and queues nothing, so the loop ends.
                groupsToFetch = new ArrayList();
                for (final Object pending : forumsToFetch) {
                    String forum = (String) pending;
                    // jsonForumList is reused as scratch space for each pending list.
                    jsonForumList.clear();
                    jsonForumList.addAll(parseJsonArray(forum));
                    for (final Object element : jsonForumList) {
                        JSONObject jsonForum = (JSONObject) element;
                        forums.put(jsonForum.get("forumid").toString(), jsonForum.get("title").toString());

                        if (jsonForum.has("subforums")) {
                            groupsToFetch.add(jsonForum.getString("subforums"));
                        }
                    }
                }

                forumsToFetch = groupsToFetch;
            }

            return forums;
        } catch (Throwable t) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Splits the params: api_m goes into the query and the signature, and every other key goes
     * into the POST body. The signature is the MD5 of the encoded api_m pair, followed by the
     * access token, client id, secret and a fixed suffix. For {api_m=api_forumlist}, the signed
     * text starts with api_m=api_forumlist.
     */
    private static Map buildSignedParams(final Map map) {
        final List postParams = new ArrayList();
        final List unsignedParams = new ArrayList();
        final Map sortedParams = sortByKey(map);
        for (final Object s : sortedParams.keySet()) {
            String key = (String) s;
            if (key.equals("api_m")) {
                unsignedParams.add(new BasicNameValuePair("api_m", (String) sortedParams.get("api_m")));
            } else {
                postParams.add(new BasicNameValuePair(key, (String) sortedParams.get(key)));
            }
        }
        String paramsString = URLEncodedUtils.format(unsignedParams, "utf-8");
        String apiSignature = paramsString + ForumApiClient.apiAccessToken + ForumApiClient.apiClientId + ForumApiClient.apiSecret + "YOUR_API_SALT";
        String signedParamString = md5Hex(apiSignature);
        // Query order is api_c, api_s, api_sig, api_v, then the api_m pair.
        List getParams = new ArrayList();
        getParams.add(new BasicNameValuePair("api_c", ForumApiClient.apiClientId));
        getParams.add(new BasicNameValuePair("api_s", ForumApiClient.apiAccessToken));
        getParams.add(new BasicNameValuePair("api_sig", signedParamString));
        getParams.add(new BasicNameValuePair("api_v", ForumApiClient.apiVersion));
        getParams.addAll(unsignedParams);
        // Both lists are returned under the keys getParams and postParams.
        Map finalParams = new HashMap();
        finalParams.put("getParams", getParams);
        finalParams.put("postParams", postParams);
        return finalParams;
    }

    /**
     * Copies a JSON object's top-level keys into a map, with values exactly as org.json returns
     * them. Null, empty or the text null give an empty map.
     */
    private static Map parseJsonObject(final String jsonString) throws JSONException {
        Map res = new HashMap();
        if (jsonString == null || jsonString.length() == 0 || jsonString.equals("null")) {
            return res;
        }

        JSONObject json = new JSONObject(jsonString);

        for (final Iterator it = json.keys(); it.hasNext(); ) {
            String key = it.next().toString();
            res.put(key, json.get(key));
        }

        return res;
    }

    /**
     * Copies the entries into a LinkedHashMap in ascending key order. Keys must be mutually
     * Comparable, or the sort throws ClassCastException.
     */
    private static Map sortByKey(final Map map) {
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new Comparator() {
            @Override
            public final int compare(final Object o1, final Object o2) {
                return ((Comparable) ((Map.Entry) o1).getKey()).compareTo(((Map.Entry) o2).getKey());
            }
        });
        Map result = new LinkedHashMap();
        for (final Object element : list) {
            Map.Entry entry = (Map.Entry) element;
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * Parses a JSON array of objects into a list. Null, empty or the text null give an empty list,
     * and a non-object element makes the cast throw.
     */
    private static List parseJsonArray(final String jsonString) throws JSONException {
        List res = new ArrayList();

        if (jsonString == null || jsonString.length() == 0 || jsonString.equals("null")) {
            return res;
        }

        JSONArray json = new JSONArray(jsonString);

        for (int i = 0; i < json.length(); i++) {
            JSONObject obj = (JSONObject) json.get(i);
            res.add(obj);
        }

        return res;
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t) to end a path.
        throw (T) thrown;
    }

}
