/*
 * Robolectric tests of FacebookPlugin that drive it the way the game's scripts do, and check
 * results through the game messages that UnityHostExample.messages reads. Each test starts the
 * activity, empties the static Facebook.graph answers and the Facebook.posts record, and creates a
 * logged-out plug-in. Answers that come back asynchronously are awaited with await, which idles
 * the main looper until the expected message appears. Graph answers are put in by path before the
 * call that reads them, and anything posted is read back from Facebook.posts.
 */
package com.milelix.facebook;

import static com.milelix.sangopoker.UnityHostExample.MAC;
import static com.milelix.sangopoker.UnityHostExample.VERSION;
import static com.milelix.sangopoker.UnityHostExample.await;
import static com.milelix.sangopoker.UnityHostExample.launch;
import static com.milelix.sangopoker.UnityHostExample.messages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.android.Facebook;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {
	/**
	 * The prefix of every message the plug-in sends; tests compare whole strings such as EVENT +
	 * "onLoginDidSuccess()".
	 */
	private static final String EVENT = "FacebookEventManager.";

	private FacebookPlugin plugin;

	/** The game's scripts create the plug-in and give it init, behind the started activity. */
	@Before
	public void start() throws Exception {
		launch(MAC, VERSION);
		// These are static, so they are emptied here to keep one test's answers and posts from
		// reaching the next test.
		Facebook.graph.clear();
		Facebook.posts.clear();
		plugin = newPlugin(false);
	}

	/**
	 * With login set to true the plug-in also logs in, which is how the tests get a valid session.
	 */
	private static FacebookPlugin newPlugin(boolean login) {
		FacebookPlugin plugin = new FacebookPlugin();
		plugin.init("YOUR_APP_ID");
		if (login)
			plugin.login();
		return plugin;
	}

	@Test
	public void loginIsSavedAndRestoredByANewInit() {
		assertFalse(plugin.isLoggedIn());
		plugin.login();
		assertTrue(messages().contains(EVENT + "onLoginDidSuccess()"));
		// A fresh plug-in reports logged in without calling login, which shows the session was
		// saved and then restored by init.
		assertTrue(newPlugin(false).isLoggedIn());
	}

	@Test
	public void logoutEndsAndClearsTheSession() throws Exception {
		plugin = newPlugin(true);
		plugin.logout();
		await(EVENT + "onLogoutDidFinish()");
		assertTrue(messages().contains(EVENT + "onLogoutDidBegin()"));
		assertFalse(plugin.isLoggedIn());
		// the listener clears the saved session after it sends onLogoutDidFinish
		for (int i = 0; i < 500 && newPlugin(false).isLoggedIn(); i++)
			Thread.sleep(10);
		// Checked again after up to 500 waits of 10 ms (5 seconds), so a session that is still
		// saved fails the test.
		assertFalse(newPlugin(false).isLoggedIn());
	}

	@Test
	public void logoutWhenLoggedOutOnlyFinishes() {
		plugin.logout();
		// Filtering on EVENT drops the activity's GameManager messages, leaving only the plug-in's
		// own messages to compare.
		assertEquals(Arrays.asList(EVENT + "onLogoutDidFinish()"),
				messages().stream().filter(m -> m.startsWith(EVENT)).collect(Collectors.toList()));
	}

	@Test
	public void postMessageOnWallLeavesEmptyFieldsOut() throws Exception {
		plugin.postMessageOnWall("Hello", "", "http://example.com", null, "", "");
		// Logged out, the call posts nothing.
		assertTrue(Facebook.posts.isEmpty());
		plugin = newPlugin(true);
		plugin.postMessageOnWall("Hello", "", "http://example.com", null, "", "");
		await(EVENT + "onPostDidComplete()");
		assertFalse(messages().contains(EVENT + "onPostDidError(No valid session)"));
		Bundle post = Facebook.posts.get(0);
		// Sorting the keys makes the check independent of order; the empty and null arguments are
		// left out, leaving only link and message.
		assertEquals("[link, message]", new TreeSet<String>(post.keySet()).toString());
		assertEquals("Hello", post.getString("message"));
	}

	@Test
	public void postMessageOnWallDialogPostsAndNeedsAPostId() throws Exception {
		plugin = newPlugin(true);
		plugin.postMessageOnWallDialog("Hello", null, null, "Ann", null, null);
		await(EVENT + "onPostDidComplete()");
		assertEquals("Ann", Facebook.posts.get(0).getString("name"));
		// The listener is called directly with an empty Bundle, which has no post id, so it
		// reports the error.
		new FacebookEvents.PostDialogListener().onComplete(new Bundle());
		await(EVENT + "onPostDidError(No wall post made)");
	}

	@Test
	public void postImageOnWallSendsTheBytes() throws Exception {
		plugin = newPlugin(true);
		plugin.postImageOnWall(new byte[] { 1, 2, 3 }, "Mine");
		await(EVENT + "onPostDidComplete()");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Facebook.posts.get(0).getByteArray("picture"));
		assertEquals("Mine", Facebook.posts.get(0).getString("caption"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postImageOnWallPathSendsTheFileAsJpegOrAnErrorWhenItIsNoImage() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
		// The file does not exist yet. This call is made while logged out and expects the no-image
		// error, not a session error.
		plugin.postImageOnWallPath(file.getPath(), null);
		assertTrue(messages().contains(EVENT + "onPostDidError(No image at " + file.getPath() + ")"));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes an 8×8 PNG; the native graphics mode makes Robolectric really encode and
			// decode it.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		plugin = newPlugin(true);
		plugin.postImageOnWallPath(file.getPath(), null);
		await(EVENT + "onPostDidComplete()");
		byte[] picture = Facebook.posts.get(0).getByteArray("picture");
		// 0xFF 0xD8 are JPEG's start-of-image bytes, so the PNG was re-encoded as JPEG before it
		// was posted.
		assertEquals((byte) 0xFF, picture[0]);
		assertEquals((byte) 0xD8, picture[1]);
	}

	@Test
	public void getFriendSendsTheGraphsAnswerOrItsError() throws Exception {
		plugin.getFriend();
		await(EVENT + "onGetFriendsDidError(No valid session)");
		plugin = newPlugin(true);
		Facebook.graph.put("me/friends", "{\"data\":[{\"name\":\"Bo\",\"id\":\"7\"}]}");
		plugin.getFriend();
		// The graph's JSON is passed through unchanged as the message argument.
		await(EVENT + "onGetFriendsDidComplete({\"data\":[{\"name\":\"Bo\",\"id\":\"7\"}]})");
	}

	@Test
	public void getPlayerNameIdSendsNameAndIdOrAJsonError() throws Exception {
		plugin = newPlugin(true);
		Facebook.graph.put("me", "{\"name\":\"Ann\",\"id\":\"42\"}");
		plugin.getPlayerNameId();
		await(EVENT + "onGetPlayerIdDidComplete(42)");
		// The name is checked only after the id has arrived, so it must be sent no later than the
		// id.
		assertTrue(messages().contains(EVENT + "onGetPlayerNameDidComplete(Ann)"));

		Facebook.graph.put("me", "{\"name\":\"Ann\"}");
		plugin.getPlayerNameId();
		// Without an id, parsing fails, and the org.json message follows the error prefix.
		await(EVENT + "onGetPlayerDidError(JSON Error in response: No value for id)");
	}
}
