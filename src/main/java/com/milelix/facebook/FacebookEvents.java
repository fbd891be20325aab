/*
 * Turns Facebook SDK callbacks into Unity messages by calling UnitySendMessage on the
 * "FacebookEventManager" object, with one method name per outcome and a string payload.
 * FacebookPlugin creates these listeners for login, logout, wall posts, the feed dialog, the
 * friends list and the player lookup. The listeners keep no state of their own. The login and
 * logout listeners also save or clear the stored session through FacebookPlugin's static Facebook
 * and Context, so FacebookPlugin.init must have run before they fire.
 */
package com.milelix.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookEvents {

	/**
	 * Logout Listener
	 **/
	static public final void onLogoutBegin() {
		// Called by FacebookPlugin.logout before it starts the asynchronous logout request, so
		// Unity gets the begin message before the finish message.
		UnityPlayer.UnitySendMessage("FacebookEventManager",  "onLogoutDidBegin",  "");
	}
	
	static public final class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
                // Unity is told the logout finished before the stored session is cleared.
                // SessionStore.clear relies on FacebookPlugin.getContext, which stays null until
                // init has run.
                UnityPlayer.UnitySendMessage("FacebookEventManager",  "onLogoutDidFinish",  "");
                SessionStore.clear(FacebookPlugin.getContext());
        }
	}
// Login Listener
/////////////////////////////////////////////////////////////////
static public final class LoginDialogListener implements Facebook.DialogListener {
        @Override
        public void onComplete(Bundle values) {
        	UnityPlayer.UnitySendMessage("FacebookEventManager",  "onLoginDidSuccess",  "");
            // The session is saved after Unity is notified. It uses the static Facebook instance
            // whose token authorize has just set.
            SessionStore.save(FacebookPlugin.getFacebook(), FacebookPlugin.getContext());
        }

        @Override
        public void onFacebookError(FacebookError error) {
            // SDK errors and dialog errors both go to onLoginDidError with only the exception
            // message, so Unity cannot tell the two kinds apart.
            UnityPlayer.UnitySendMessage("FacebookEventManager",  "onLoginDidError",  error.getMessage());
        }
        
        @Override
        public void onError(DialogError error) {
            UnityPlayer.UnitySendMessage("FacebookEventManager",  "onLoginDidError",  error.getMessage());
        }

        @Override
        public void onCancel() {
            // Cancel sends a fixed text, unlike the error callbacks, which forward a message from
            // the SDK.
            UnityPlayer.UnitySendMessage("FacebookEventManager",  "onLoginDidCancel",  "Action Canceled");
        }
}
// Request Listener - Publish
/////////////////////////////////////////////////////////////////
static public final class PostRequestListener implements AsyncFacebookRunner.RequestListener {

	            /**
	             * FacebookPlugin uses this listener for feed requests and for both image uploads.
	             * On success the response body is dropped and Unity gets an empty payload.
	             */
	            @Override
	            public void onComplete(final String response, final Object state) {
	                UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidComplete",  "");
	            }

	            @Override
	            public void onIOException(final IOException e, final Object state) {
	                // All four failure callbacks send onPostDidError, the same message the post
	                // dialog uses for its errors.
	                UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidError",  e.getMessage());
	            }

	            @Override
	            public void onFileNotFoundException(
	                            final FileNotFoundException e,
	                            final Object state) {
	                UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidError",  e.getMessage());
	            }

	            @Override
	            public void onMalformedURLException(
	                            final MalformedURLException e,
	                            final Object state) {
	                UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidError",  e.getMessage());
	            }

	            @Override
	            public void onFacebookError(
	                            final FacebookError e,
	                            final Object state) {
	                UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidError",  e.getMessage());
	            }
}
// Request Listener - Publish Dialog
/////////////////////////////////////////////////////////////////
static public final class PostDialogListener implements Facebook.DialogListener {

    public void onComplete(final Bundle values) {
        // The feed dialog can complete without a post_id in the Bundle. That case is reported as
        // an error rather than a cancel, so Unity sees "No wall post made".
        final String postId = values.getString("post_id");
        if (postId != null) {
                UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidComplete",  "");
        } else {
                UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidError", "No wall post made");
        }
	}

	public void onFacebookError(final FacebookError e) {
		UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidError",  e.getMessage());
	}

	public void onError(final DialogError e) {
		UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidError",  e.getMessage());
	}

	public void onCancel() {
		// Cancel sends its own message with an empty payload, so Unity can tell it apart from an
		// error.
		UnityPlayer.UnitySendMessage("FacebookEventManager",  "onPostDidCancel",  "");
	}
}

// Request Listener - Get Friend
/////////////////////////////////////////////////////////////////
 static public final class FriendsRequestListener implements AsyncFacebookRunner.RequestListener{

             @Override
             public void onComplete(final String response, final Object state) {
                 // The raw JSON response string is passed through unparsed, so the Unity side must
                 // parse the friends list itself.
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetFriendsDidComplete",  response);
             }

             @Override
             public void onIOException(final IOException e, final Object state) {
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetFriendsDidError",  e.getMessage());
             }

             @Override
             public void onFileNotFoundException(
                             final FileNotFoundException e,
                             final Object state) {
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetFriendsDidError",  e.getMessage());
             }

             @Override
             public void onMalformedURLException(
                             final MalformedURLException e,
                             final Object state) {
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetFriendsDidError",  e.getMessage());
             }

             @Override
             public void onFacebookError(
                             final FacebookError e,
                             final Object state) {
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetFriendsDidError",  e.getMessage());
             }
 }

// Request Listener - Get Player Name, Id
/////////////////////////////////////////////////////////////////
 static public final class PlayerRequestListener implements AsyncFacebookRunner.RequestListener{

             @Override
             public void onComplete(final String response, final Object state) {
            	  // Logs the whole response to logcat under the tag "Facebook" before parsing it.
            	  Log.i("Facebook",response);
            	  JSONObject user;
            	  	try {
            	  		user = new JSONObject(response);
            	  		// getString throws JSONException when a key is missing, and both lookups
            	  		// run before either send. For example, {"name":"A"} fails on "id" and
            	  		// produces only onGetPlayerDidError, never a name message.
            	  		String n = user.getString("name");
            	  		String id = user.getString("id");
            	  		// Name and id arrive as two separate messages, name first, so the Unity
            	  		// side has to combine them.
            	  		UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetPlayerNameDidComplete",  n);
            	  		UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetPlayerIdDidComplete",  id);
					} catch (JSONException e) {
						// The prefix marks parse failures, which otherwise share the same message
						// name as transport failures.
						UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetPlayerDidError", "JSON Error in response: "+ e.getMessage());
					}
             }

             @Override
             public void onIOException(final IOException e, final Object state) {
                 // Transport, URL and SDK failures all send onGetPlayerDidError with the exception
                 // message and no prefix.
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetPlayerDidError",  e.getMessage());
             }

             @Override
             public void onFileNotFoundException(
                             final FileNotFoundException e,
                             final Object state) {
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetPlayerDidError",  e.getMessage());
             }

             @Override
             public void onMalformedURLException(
                             final MalformedURLException e,
                             final Object state) {
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetPlayerDidError",  e.getMessage());
             }

             @Override
             public void onFacebookError(
                             final FacebookError e,
                             final Object state) {
                 UnityPlayer.UnitySendMessage("FacebookEventManager",  "onGetPlayerDidError",  e.getMessage());
             }
 }
}
