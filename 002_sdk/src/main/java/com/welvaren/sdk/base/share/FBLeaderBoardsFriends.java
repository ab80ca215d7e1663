/*
 * Fetches the logged-in user's Facebook friends and maps them to platform users through the SDK
 * server. After setActivity has stored the activity, CallbackManager and listener, getFriendsList
 * logs in if needed and calls sendRequest. That call fires a business-token upload on the side,
 * requests /me/friends, joins the returned ids and hands them to getPlatformUsers, which queries
 * the server on a new thread. Results and errors of the friends path reach the listener's
 * callPlatUsersBack as data with an empty error, or as empty data with an error text.
 */
package com.welvaren.sdk.base.share;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvaren.facebook.FBLeaderBoardsFriendsCallback;
import com.welvaren.net.AsyncHttpClient;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.Utility;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBLeaderBoardsFriends {
	
	public JSONArray userinfo;
	public JSONArray mdataArray;
	/**
	 * Holds the data array of the latest /me/friends reply; each reply overwrites it on the shared
	 * instance.
	 */
	public JSONArray dataArray = null;
	public Activity activity;
	public List idsToInvite = new ArrayList();
	public GraphRequest leaderBoardFriendsRequest;
	public FBLeaderBoardsFriendsCallback mFriendsCallback;
	public String id;
	ArrayList fbFriendList = new ArrayList();
	private CallbackManager callbackManager;
	
	/**
	 * Lazily created shared instance; the constructor is not private, so getInstance does not
	 * prevent other instances.
	 */
	public static FBLeaderBoardsFriends mleaderBoardFriends = null;
	
	public static synchronized FBLeaderBoardsFriends getInstance(){
		
		if(mleaderBoardFriends == null){
			
			mleaderBoardFriends = new FBLeaderBoardsFriends();
		}
		
		return mleaderBoardFriends;
	}
	
	
	/**
	 * Signs and sends a GET asking the server to map comma-separated Facebook ids to platform
	 * users, then calls callback from the worker thread, not the caller's thread.
	 */
	final void getPlatformUsers(String fbAppid, String fbUids, final FBLeaderBoardsFriendsCallback callback){
		String appVersion = "";
		
		// activity must already be set by setActivity. appVersion falls back to the empty string
		// when the package lookup fails, and the request still goes out.
		PackageManager pkManager = activity.getPackageManager();
		try {
			appVersion = pkManager.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		
		// The signature is the MD5 of app id, id list, client id, timestamp and client key joined
		// in exactly this order. The key is folded into the hash but never added to the
		// parameters, and reordering the parts yields a different hash.
		String signature = Utility.md5(fbAppid + fbUids + Welvaren.clientId + timestamp
                + Welvaren.clientKey);
		String url = SdkConfig.baseUrl + "user/fb/map_to_plat_user";
		
		WelvarenParameters params = new WelvarenParameters();
        params.add("fb_app_id", fbAppid);
        params.add("fb_uid_list", fbUids);
        params.add("appVersion", appVersion);
        params.add("sdkVersion", "2.9.0.0");
        params.add("client_id", Welvaren.clientId);
        
        params.add("timestamp", timestamp);
        params.add("signature", signature);
        
        final String requestUrl = url+"?"+Utility.encodeUrl(params);
		
        new Thread() {
            @Override
            public void run() {
                String error = "";

                try {
                	AsyncHttpClient http = new AsyncHttpClient();
            		
            		JSONObject result = http.get(requestUrl);
            		
            		String responseError = result.optString("error","");
                	String responseData = result.optString("responseData","");
            		
                	// An absent or empty error field counts as success, and responseData, which
                	// defaults to empty, is passed on.
                	if("".equals(responseError)){
                		
                		callback.callPlatUsersBack(responseData,"");
                	
                	}else{
                		
                		error = responseError;
                		
                		callback.callPlatUsersBack("",error);
                	} 
                	
                } catch (Exception e) {
                	
                	// Any exception thrown while requesting or reading the result is reported
                	// through its message, with empty data.
                	error = e.getMessage();
                	
                	callback.callPlatUsersBack("",error);
                }

            }
        }.start();
	}
	
	/**
	 * Uploads one user's token_for_business with the same signing scheme as getPlatformUsers, with
	 * the token placed between the user id and the client id in the hashed string. The outcome is
	 * only written to the debug log; no caller is notified.
	 */
	final void recordBusinessToken(String fbAppid, String fbUid, String fbBusinessToken){
		String appVersion = "";
		
		PackageManager pkManager = activity.getPackageManager();
		try {
			appVersion = pkManager.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		
		String signature = Utility.md5(fbAppid + fbUid + fbBusinessToken + Welvaren.clientId + timestamp
                + Welvaren.clientKey);
		String url = SdkConfig.baseUrl + "user/fb/record_business_token";
		
		WelvarenParameters params = new WelvarenParameters();
        params.add("fb_app_id", fbAppid);
        params.add("fb_uid", fbUid);
        params.add("business_token", fbBusinessToken);
        params.add("appVersion", appVersion);
        params.add("sdkVersion", "2.9.0.0");
        params.add("client_id", Welvaren.clientId);
        
        params.add("timestamp", timestamp);
        params.add("signature", signature);
        
        final String requestUrl = url+"?"+Utility.encodeUrl(params);
		
        new Thread() {
            @Override
            public void run() {
                
                try {
                	AsyncHttpClient http = new AsyncHttpClient();
            		
            		JSONObject result = http.get(requestUrl);
            		
            		String responseError = result.optString("error","");
            		
                	if("".equals(responseError)){
                		
                		Log.d("BusinessToken", "send succeed");
                	}else{
                		 Log.d("BusinessToken", "send failed");
                	} 
                	
                } catch (Exception e) {
                	Log.d("BusinessToken", "send failed");
                	
                }

            }
        }.start();
		
	}
	

	/**
	 * Reads token_for_business for the token's user through an asynchronous Graph API call and,
	 * when a JSON reply arrives, forwards it to recordBusinessToken.
	 */
	private void requestAndSendBusinessToken(AccessToken accessToken){
		GraphRequest request = new GraphRequest(
                accessToken,
                "me",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                    	JSONObject reply=response.getJSONObject();
                    	
                    	if(reply != null){
        	        		// optString returns an empty string when the field is missing, so an
        	        		// empty token can still be uploaded. The app and user ids sent with it
        	        		// are read from the current token at reply time, not from the token
        	        		// passed in.
        	        		String businessToken = reply.optString("token_for_business");

        	        		Logger.log("BusinessToken", businessToken);
        	        		//update Business Token to server
        	        		
        	        		recordBusinessToken(AccessToken.getCurrentAccessToken().getApplicationId(), AccessToken.getCurrentAccessToken().getUserId(), businessToken);
        	        		
        	        		
        	        	}
                    	
                    }

                });
Bundle parameters = new Bundle();
parameters.putString("fields", "token_for_business");

request.setParameters(parameters);
request.executeAsync();
	}
	
	
	//get friends list
	 final void sendRequest(Activity activity, final FBLeaderBoardsFriendsCallback callback) {
		  // With no current token nothing is requested and the callback is never called, so
		  // callers must make sure a token exists first, as getFriendsList does.
		  if(AccessToken.getCurrentAccessToken() != null){
			  final String fbAppid = AccessToken.getCurrentAccessToken().getApplicationId();
			  // The business-token upload runs independently of the friends request, and its
			  // result does not affect the callback.
			  requestAndSendBusinessToken(AccessToken.getCurrentAccessToken());
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                    	JSONObject idsJsonObject= response.getJSONObject();
                		String fbUidList="";
                		
                		if(idsJsonObject != null){
                			dataArray=idsJsonObject.optJSONArray("data");
                			
                			if(dataArray != null && dataArray.length() > 0){
                				
                				// Builds the comma list by adding a comma after every entry but
                				// the last, so ids 11, 22 and 33 give "11,22,33". An entry without
                				// an id adds an empty piece.
                				for(int i=0; i<dataArray.length(); i++){
                					JSONObject dataInfo = dataArray.optJSONObject(i);
                					if(dataInfo != null){
                						String fbuid = dataInfo.optString("id","");
                						
                						if(i < (dataArray.length()-1)){
                							fbUidList = fbUidList+fbuid+",";
                						}else{
                							fbUidList = fbUidList + fbuid;
                						}
                						
                					}
                					
                				}
                				
                				// map the friend ids to platform users
                				getPlatformUsers(fbAppid,fbUidList,callback);
                				
                			}else{
                				
                				// A reply with a missing or empty data array is reported as the
                				// no-friends error with empty data, as is a null JSON reply below.
                				callback.callPlatUsersBack("","no friends!");
                				
                			}
                			
                		}else{
                			callback.callPlatUsersBack("","no friends!");
                		}
                	
                    }
                });
Bundle parameters = new Bundle();
parameters.putString("fields", "name,picture");

request.setParameters(parameters);
request.executeAsync();
		}
	}
	

	/**
	 * Requires setActivity first. The cancel and error paths call mFriendsCallback without a null
	 * check, and activity is needed to log in and to read package info.
	 */
	public void getFriendsList(){
		
		if(AccessToken.getCurrentAccessToken() == null){
			
			// Without a token, the user logs in first. Friends are requested only after a
			// successful login; a cancelled or failed login reports its error.
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){

				@Override
				public void onSuccess(LoginResult loginResult) {
					sendRequest(activity, mFriendsCallback);
					
				}

				@Override
				public void onCancel() {
					mFriendsCallback.callPlatUsersBack("","login cancelled");
				}

				@Override
				public void onError(FacebookException error) {
					mFriendsCallback.callPlatUsersBack("",error.getMessage());
				}
			});
			
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
			
		}else{
			sendRequest(activity, mFriendsCallback);
			
		}
		
	}
	
	/**
	 * Stores what getFriendsList and the server calls rely on; a later call replaces them on the
	 * shared instance.
	 */
	public void setActivity(Activity activity,CallbackManager callbackManager, FBLeaderBoardsFriendsCallback friendsCallback){
		this.activity = activity;
		this.mFriendsCallback = friendsCallback;
		this.callbackManager = callbackManager;
	}

}
