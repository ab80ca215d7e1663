/*
 * Shares a link built from an FBShareDoc through Facebook's share dialog, logging the user in
 * first when no access token exists. FBShareInit stores the activity, document, CallbackManager
 * and listener on the single instance. shareToFB then opens the dialog, either directly or after a
 * successful login, and the result reaches the listener as onShareSuccess or onShareFail.
 */
package com.welvaren.sdk.base.share;

import android.app.Activity;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.welvaren.facebook.FBShareCallback;
import com.welvaren.facebook.FBShareDoc;

import java.util.Arrays;

public class FBShareInformation {
	
	public Activity activity = null;
    public FBShareDoc doc;
    public CallbackManager callbackManager;
    private ShareDialog shareDialog;
    FBShareCallback callback;
	
	private static FBShareInformation instance = null;
	
	/**
	 * The private constructor makes getInstance the only way to get an instance from outside, so
	 * every caller shares the same stored state.
	 */
	private FBShareInformation(){}
	
	public static synchronized FBShareInformation getInstance(){
		
		if(instance == null){
			
			instance = new FBShareInformation();
		}
		
		return instance;
	}
	
	public void FBShareInit(Activity activity, FBShareDoc doc,CallbackManager callbackManager,FBShareCallback callback){
		this.activity = activity;
		this.doc = doc;
		this.callbackManager = callbackManager;
		this.callback = callback;
	}


	
	/**
	 * doc must be set by FBShareInit. A description equal to the empty string skips the dialog and
	 * notifies nobody, while a null description still passes the check.
	 */
	public void shareToFB(){
		if(AccessToken.getCurrentAccessToken() == null){
			
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){

				@Override
				public void onSuccess(LoginResult loginResult) {
					if(!"".equals(doc.description)){
						showDialogWithoutNotificationBar();
					}
				}

				@Override
				public void onCancel() {
					if(callback != null){
						callback.onShareFail();
					}
				}

				@Override
				public void onError(FacebookException error) {
					if(callback != null){
						callback.onShareFail();
					}
				}
			});
			
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
			
		}else{
			if(!"".equals(doc.description)){
				showDialogWithoutNotificationBar();
			}
			
		}
		
	}
	
	/**
	 * Opens nothing and reports nothing unless a token exists and the platform says it can show a
	 * link share. Title, description and link come from doc, with the link parsed as a Uri. Cancel
	 * and error both map to onShareFail.
	 */
	public void showDialogWithoutNotificationBar(){
		
		ShareLinkContent content;
		if(AccessToken.getCurrentAccessToken() != null){
			if (ShareDialog.canShow(ShareLinkContent.class)) {
			    content = new ShareLinkContent.Builder()
			        .setContentTitle(doc.name)
			        .setContentDescription(doc.description)
			        .setContentUrl(Uri.parse(doc.link))
			        .build();
			    shareDialog = new ShareDialog(activity);
			    
			    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		            @Override
		            public void onCancel() {
		            	if(callback != null){
		            		callback.onShareFail();
		            	}
		            }

		            @Override
		            public void onError(FacebookException e) {
		            	if(callback != null){
		            		callback.onShareFail();
		            	}
		            }

		            @Override
		            public void onSuccess(Sharer.Result result) {
		            	if(callback != null){
		            		callback.onShareSuccess();
		            	}
		            }
		        });
			    shareDialog.show(content);
			}
		
		}
	}

}
