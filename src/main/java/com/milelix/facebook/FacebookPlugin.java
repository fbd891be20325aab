package com.milelix.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;

public class FacebookPlugin{

    

    /**
     * Placeholder values; init takes the app id as a parameter instead of reading APP_ID.
     */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    
	    /**
	     * Static so that the event listeners can reach the same instance through getFacebook and
	     * getContext; a second init replaces it for every caller.
	     */
	    private static Facebook facebook = null;
	   
	    private static Context context = null;
	    private Activity activity = null;
	    
	    //Authorization manages permissions.
	    // [] signifies the permissions --- separate the permissions by ,
	    private static final String[] FACEBOOK_PERMISSION = {"publish_stream","offline_access"};
	    
	    void init(String appId) {
	    	activity = UnityPlayer.currentActivity;
	        // The application context is kept instead of the activity so the static field does not
	        // hold the activity.
	        context = UnityPlayer.currentActivity.getApplication();  
	        // init must run before any other method here, since they all dereference facebook
	        // without a null check.
	        facebook = new Facebook(appId);
	        
	     
	   
	    // Restore session if one exists
	    SessionStore.restore(facebook, context);
	    }
	    
	    
	    //check isLoggedIn
	    public boolean isLoggedIn(){    	
		return facebook.isSessionValid();
	    }
	    
	    // Login to Facebook
	    public void login() {
	         // Only call authorize if the access_token has expired or we dont have it(not logged in)
	         if (!facebook.isSessionValid()) {
	        	
	                // authorize opens a dialog, so it has to run on the UI thread even when called
	                // from Unity's thread.
	                activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					
				    facebook.authorize(activity, FACEBOOK_PERMISSION, new FacebookEvents.LoginDialogListener());
					
				}
	            });
	        }
	        
	    }
	    
	    // Logout if logged in
	    public void logout() {
	    	// When not logged in Unity still gets onLogoutDidFinish, but no onLogoutDidBegin.
	    	if (this.isLoggedIn()) {
				FacebookEvents.onLogoutBegin();
		        AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
		        asyncRunner.logout(context, new FacebookEvents.LogoutRequestListener());
			}
	    	else {
	    		// Sent directly, so the stored session is not cleared on this path.
	    		UnityPlayer.UnitySendMessage("FacebookEventManager",  "onLogoutDidFinish",  "");
			}
			
		}

	    //Posts to the feed through a Graph API request
	    public void postMessageOnWall(final String message, final String picture,
	    									 final String link, final String name,
	    									 final String caption, final String description ) {
	    
	    	// With no valid session the call does nothing and no event reaches Unity.
	    	// Expired / before user logged in
	    	if(facebook.isSessionValid()){
	    	  
	    	 	  // Post text & photo
	    			Bundle bundle = new Bundle();

			        // Empty or null fields are left out of the request rather than sent as empty
			        // strings.
			        if (message != null && !message.isEmpty())
			                bundle.putString("message", message);
			        if (picture != null && !picture.isEmpty())
			                bundle.putString("picture", picture);
			        if (link != null && !link.isEmpty())
			                bundle.putString("link", link);
			        if (name != null && !name.isEmpty())
			                bundle.putString("name", name);
			        if (caption != null && !caption.isEmpty())
			                bundle.putString("caption", caption);
			        if (description != null && !description.isEmpty())
			                bundle.putString("description", description);
			        
			        // The request itself is asynchronous; posting it to the UI thread only orders
			        // it behind other UI work.
			        activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
					        mAsyncRunner.request("me/feed", bundle, "POST", new FacebookEvents.PostRequestListener(), null);
							
						}
					});
			       
	        
	    	}	    
	    }
	    
	    //Posts to the feed through the feed dialog
	    public void postMessageOnWallDialog(final String message, final String picture,
								 final String link, final String name,
								 final String caption, final String description ) {
	    	// Same silent no-op as postMessageOnWall when the session is not valid.
	    	// Expired / before user logged in
	    	if(facebook.isSessionValid()){
	    	  
	    	 	  // Post text & photo
	    		Bundle bundle = new Bundle();

		        if (message != null && !message.isEmpty())
		                bundle.putString("message", message);
		        if (picture != null && !picture.isEmpty())
		                bundle.putString("picture", picture);
		        if (link != null && !link.isEmpty())
		                bundle.putString("link", link);
		        if (name != null && !name.isEmpty())
		                bundle.putString("name", name);
		        if (caption != null && !caption.isEmpty())
		                bundle.putString("caption", caption);
		        if (description != null && !description.isEmpty())
		                bundle.putString("description", description);
		        
		        // The feed dialog shows UI, so it must be created on the UI thread.
		        activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						facebook.dialog(activity, "feed", bundle, new FacebookEvents.PostDialogListener());
						
					}
				});
		       
        
    	}	    
	    }
	 // method to post images on wall
	    public void postImageOnWall(byte[] picture, String caption )
	    {
	        if(facebook.isSessionValid())
	        {
	           
	            Bundle parameters = new Bundle();
	            // Uses the "method" parameter with a null graph path, so the runner sends this as
	            // an old REST call rather than a Graph path.
	            parameters.putString("method", "photos.upload");

	            // A null picture still sends the upload request, only without image data.
	            if (picture != null)
	        
	                    parameters.putByteArray("picture", picture);
	            if (caption != null && !caption.isEmpty())
		                parameters.putString("caption", caption);
	            
	            AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		        mAsyncRunner.request(null, parameters, "POST", new FacebookEvents.PostRequestListener(), null);

	            
	        }
	   }
	    
	 // Uploads the image file at the given path as JPEG
	    public void postImageOnWallPath(String path, String caption )
	    {
	    	// decodeFile returns null for a missing or unreadable file, which is sent as a post
	    	// error. This method also skips the session check the others make.
	    	Bitmap bi = BitmapFactory.decodeFile(path);
	    	if (bi == null) {
	    		UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidError",  "No image at " + path);
	    		return;
	    	}
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // Quality 100 is the maximum JPEG quality, giving the largest upload.
		    bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    byte[] data = baos.toByteArray();
	        Bundle parameters = new Bundle();
            parameters.putString("method", "photos.upload");

            		parameters.putByteArray("picture", data);
            if (caption != null && !caption.isEmpty())
	                parameters.putString("caption", caption);
            
            AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	        mAsyncRunner.request(null, parameters, "POST", new FacebookEvents.PostRequestListener(), null);
	        
	        	
    	
	    
	    }
	    
	    /**
	     * No session check; with an invalid session the failure arrives through the listener's
	     * error callbacks.
	     */
	    public void getFriend()
	    {
	    	AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	        mAsyncRunner.request("me/friends", new FacebookEvents.FriendsRequestListener());
	    }
	    
	    public void getPlayerNameId()
	    {
	    	AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	    	mAsyncRunner.request("me", new FacebookEvents.PlayerRequestListener());
	    }
	    
	    
	    //Functions to pass in other classes
	    public static Facebook getFacebook() {
	    	return facebook;
	    }
	    
	    public static Context getContext() {
	    	return context;
	    }
   
    
}
