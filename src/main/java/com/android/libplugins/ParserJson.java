package com.android.libplugins;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {
    static final String LOG_TAG = "ParserJson";
    
    public static JSONObject getJSONfromURL(final String url) {
    	// Each call has its own result, so calls on several threads at once don't see each other's.
    	final JSONObject[] jsonObject = new JSONObject[1];
    	// Android throws NetworkOnMainThreadException for network I/O on the main thread. The
    	// request runs on its own thread, and join() below still makes this call block until it
    	// finishes.
    	Thread threadJsonParser = new Thread(new Runnable() {
    		public void run() {
    			
    			// Reset first so that every failure path below leaves the result null.
    			jsonObject[0] = null;
    			
    			InputStream is;
    			 //making HTTP request
                try {
                    //defaultHttpClient
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
         
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();           
         
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in http connection "+e.toString());
                    return;
                }
                
                String json;
                //convert response to string
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Lines are rejoined with "\n". The JSON parser ignores that whitespace.
                        sb.append(line + "\n");
                    }
                    is.close();
                    json = sb.toString();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error converting result "+e.toString());
                    try { is.close(); } catch (Exception eClose) { }
                    return;
                }
             
                // try parse the string to a JSON object
                try {
                    jsonObject[0] = new JSONObject(json);
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Error parsing data "+e.toString());
                    return;
                }
    		}
    	});
    	threadJsonParser.start();
    	
        try {
        	// If the wait is interrupted, whatever this call's result holds at that moment is
        	// returned, and the thread keeps its interrupt.
        	threadJsonParser.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
    
        return jsonObject[0];
    }
}
