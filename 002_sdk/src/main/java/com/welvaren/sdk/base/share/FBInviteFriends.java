/*
 * Sends a Facebook game request inviting a given list of user ids, logging the user in first when
 * no access token exists. A caller stores the activity, ids, message, CallbackManager and listener
 * with init on the shared instance, then calls inviteFriends. Both the login and the dialog report
 * back through that CallbackManager, and the outcome reaches the listener as onSuccess or onFail.
 */
package com.welvaren.sdk.base.share;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.welvaren.facebook.FBInviteFriendsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FBInviteFriends {
	
	public FBInviteFriendsCallback callback;
	public Activity activity;
	public String message;
	public List idsToInvite = new ArrayList();
	public CallbackManager callbackManager;
	public GameRequestDialog dialog;
	private AccessToken accesstoken;
	
	/**
	 * Shared instance created lazily by getInstance; the constructor stays public, so other
	 * instances can still exist.
	 */
	public static FBInviteFriends mFBInviteFriends = null;
	
	public static synchronized FBInviteFriends getInstance(){
		
		if(mFBInviteFriends == null){
			
			mFBInviteFriends = new FBInviteFriends();
		}
		
		return mFBInviteFriends;
	}
	
	/**
	 * Must run before inviteFriends. idsToInvite must not be null because its size is checked, and
	 * a later call overwrites every stored value on the shared instance.
	 */
	public void init(Activity activity, List idsToInvite,String message,CallbackManager callbackManager,FBInviteFriendsCallback callback){
		this.activity = activity;
		this.idsToInvite = idsToInvite;
		this.callback = callback;
		this.callbackManager = callbackManager;
		this.message = message;
	}
	
	
	public void inviteFriends(){
		// Without a token, the user logs in first and the request dialog opens only after a
		// successful login. A cancelled or failed login reports onFail.
		if(AccessToken.getCurrentAccessToken() == null){
			
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){

				@Override
				public void onSuccess(LoginResult loginResult) {
					// With an empty id list, a successful login opens no dialog and the listener
					// hears nothing.
					if(idsToInvite.size()>0){
						showDialogWithoutNotificationBar(idsToInvite, message);
					}
				}

				@Override
				public void onCancel() {
					if(callback !=null){
						callback.onFail();
					}
				}

				@Override
				public void onError(FacebookException error) {
					if(callback !=null){
						callback.onFail();
					}
				}
			});
			
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
			
		}else{
			
			if(idsToInvite.size()>0){
				showDialogWithoutNotificationBar(idsToInvite, message);
			}
		}
		
	}
	
	
	/**
	 * Joins the ids with commas into the request's recipient field, so ["11","22"] becomes
	 * "11,22". Without a current token it returns without opening anything or telling the
	 * listener; a cancelled or failed request both map to onFail.
	 */
	public void showDialogWithoutNotificationBar(List recipientIds,String mMessage){
		
		accesstoken = AccessToken.getCurrentAccessToken();
		
		if (accesstoken != null) {
	        GameRequestContent content = new GameRequestContent.Builder()
	            .setTo(TextUtils.join(",", recipientIds))
	            .setMessage(mMessage)
	            .build();
	        
	        dialog = new GameRequestDialog(activity);
	        
	        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
	            @Override
	            public void onCancel() {
	            	if(callback !=null){
	            		callback.onFail();
					}
	            }

	            @Override
	            public void onError(FacebookException e) {
	            	if(callback !=null){
	            		callback.onFail();
					}
	            }

	            @Override
	            public void onSuccess(GameRequestDialog.Result result) {
	            	if(callback !=null){
	            		callback.onSuccess();
					}
	            }
	        });
			dialog.show(content);
		}
	}
}
