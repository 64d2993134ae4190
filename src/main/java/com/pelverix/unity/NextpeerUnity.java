/*
 * Static bridge that lets Unity scripts drive the Nextpeer SDK and receive its callbacks. Unity
 * calls the public static methods, most of which forward straight to the Nextpeer class;
 * initialize must run first because it creates the shared Listener and UnityScreenshotTaker that
 * other methods dereference. The Listener turns each SDK callback into a UnitySendMessage to the
 * object named Nextpeer, and when a callback carries a payload it stores that payload in a map
 * under a random id and sends only the id. Unity then fetches the payload with
 * retrieveObjectWithId and frees it with removeStoredObjectWithId; tournament end and forfeit
 * clear the whole map.
 */
package com.pelverix.unity;

import android.app.Activity;
import android.content.Context;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerConfiguration;
import com.pelverix.android.NextpeerListener;
import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.NextpeerSynchronizedEventFire;
import com.pelverix.android.NextpeerTournamentCustomMessage;
import com.pelverix.android.NextpeerTournamentEndData;
import com.pelverix.android.NextpeerTournamentPlayer;
import com.pelverix.android.NextpeerTournamentStartData;
import com.pelverix.android.NextpeerTournamentStatusInfo;
import com.pelverix.android.screenshot.NPGLScreenshotHandler;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NextpeerUnity
{
	// ---------------------------------------------------------------------
	// STATIC CONSTANTS
	// ---------------------------------------------------------------------
	private final static String						NextpeerUnityObject							= "Nextpeer";
	/**
	 * Each of these strings names the method that UnitySendMessage invokes on the Nextpeer game
	 * object, so it must match the method name on the Unity side.
	 */
	private static final String						NP_REQUEST_NEXT_FRAME_NOTIFICATIONS 		= "RequestNextFrameNotifications";
	private static final String						NP_DASHBOARD_WILL_APPEAR					= "DashboardWillAppearHandler";
	private static final String						NP_DASHBOARD_DID_APPEAR						= "DashboardDidAppearHandler";
	private static final String						NP_DASHBOARD_WILL_DISAPPEAR					= "DashboardWillDisappearHandler";
	private static final String						NP_DASHBOARD_DID_DISAPPEAR					= "DashboardDidDisappearHandler";
	private static final String						NP_DASHBOARD_DID_RETURN_TO_GAME				= "DashboardDidReturnToGameHandler";
	private static final String						NP_WILL_HIDE_TO_SHOW_INTER_GAME_SCREEN		= "WillHideToShowInterGameScreenHandler";
	private static final String						NP_DID_TOURNAMENT_START_WITH_DETAILS		= "DidTournamentStartWithDetailsHandler";
	private static final String						NP_DID_TOURNAMENT_END						= "DidTournamentEndHandler";
	private static final String						NP_DID_RECEIVE_TOURNAMENT_CUSTOM_MESSAGE	= "DidReceiveTournamentCustomMessageHandler";
	private static final String						NP_DID_RECEIVE_UNRELIABLE_TOURNAMENT_CUSTOM_MESSAGE	= "DidReceiveUnreliableTournamentCustomMessageHandler";
	private static final String						NP_DID_RECEIVE_TOURNAMENT_RESULTS			= "DidReceiveTournamentResultsHandler";
	private static final String						NP_DID_RECEIVE_SYNC_EVENT					= "DidReceiveSynchronizedEventHandler";
	private static final String						NP_DID_RECEIVE_TOURNAMENT_STATUS_INFO		= "DidReceiveTournamentStatusInfoHandler";
	
	// ---------------------------------------------------------------------
	// PROPERTIES
	// ---------------------------------------------------------------------
	private static Listener	_listener;
	/**
	 * Both static fields are set only by initialize and stay null until then; a second initialize
	 * replaces them, discarding stored objects and the white and black lists.
	 */
	private static UnityScreenshotTaker 	_screenshotTaker;
	
	// ---------------------------------------------------------------------
	// NEXTPEER METHODS
	// ---------------------------------------------------------------------
	/* pragma mark NEXTPEER METHODS */
	public static boolean isNextpeerSupported() {
		return Nextpeer.isNextpeerSupported();
	}
	
	public static void initialize(String gameId) {
		_listener = new Listener();
		_screenshotTaker = new UnityScreenshotTaker();
		Nextpeer.initialize(new NextpeerConfiguration(getActivity(), gameId, _listener).setScreenshotTaker(_screenshotTaker));
		Nextpeer.onStart();
	}
	
	public static void initialize(String gameId, NextpeerSettings settings) {
		_listener = new Listener();
		_screenshotTaker = new UnityScreenshotTaker();
		// Builds the same configuration as the overload above, adding the given settings.
		Nextpeer.initialize(new NextpeerConfiguration(getActivity(), gameId, _listener).setScreenshotTaker(_screenshotTaker).setSettings(settings));
		Nextpeer.onStart();
	}
	
	public static String getNextpeerVersion() {
		return Nextpeer.getNextpeerVersion();
	}
	
	public static boolean isNextpeerInitialized() {
		return Nextpeer.isNextpeerInitialized();
	}
	
	public static void onStart() {
		Nextpeer.onStart();
	}
	
	public static void launch() {
		Nextpeer.launch();
	}
	
    public static NextpeerTournamentPlayer getCurrentPlayerDetails() {
    	return Nextpeer.getCurrentPlayerDetails();
    }
    
    public static boolean isCurrentlyInTournament() {
    	return Nextpeer.isCurrentlyInTournament();
    }
    
    public static void pushDataToOtherPlayers(byte[] data) {
    	Nextpeer.pushDataToOtherPlayers(data);
    }
 
    public static void unreliablePushDataToOtherPlayers(byte[] data) {
    	Nextpeer.unreliablePushDataToOtherPlayers(data);
    }
    
    public static void reportControlledTournamentOverWithScore(int score) {
    	Nextpeer.reportControlledTournamentOverWithScore(score);
    }
    
    /**
     * Clearing the repository after a forfeit invalidates every id previously sent to Unity;
     * retrieveObjectWithId then returns null for them.
     */
    public static void reportForfeitForCurrentTournament() {
    	Nextpeer.reportForfeitForCurrentTournament();
    	// clean up all the objects
		 _listener.clearAllObjects();
    }
    
    public static void reportScoreForCurrentTournament(int score) {
    	Nextpeer.reportScoreForCurrentTournament(score);
    }
    
    public static void enableRankingDisplay(boolean enable) {
    	Nextpeer.enableRankingDisplay(enable);
    }
    
    public static void registerToSynchronizedEvent(String eventName, int fireReason) {
    	Nextpeer.registerToSynchronizedEvent(eventName, fireReason);
    }
    
    public static void captureMoment() {
    	Nextpeer.captureMoment();
    }
    
    /**
     * Returns the data from the most recent onTournamentStart, or null if none has arrived since
     * initialize; it is not cleared when the tournament ends.
     */
    public static NextpeerTournamentStartData getTournamentStartData() {
    	return _listener.LastTournamentStartData;
    }
    
    public static NextpeerTournamentEndData getTournamentResult() {
    	return _listener.LastTournamentEndData;
    }
    
    public static void removeStoredObjectWithId(String id)
    {
 	   // Without this call a payload stays stored until the next tournament end or forfeit clears
 	   // the map.
 	   _listener.deleteObject(id);
    }
    
    /**
     * The id is one sent to Unity by the Listener; a missing or already-removed id yields null.
     */
    public static Object retrieveObjectWithId(String id)
    {
 	   return _listener.retrieveObject(id);
    }
    
    // ---------------------------------------------------------------------
    // WHITE+BLACKLIST
    // ---------------------------------------------------------------------
	/* pragma mark WHITE+BLACKLIST */
    
    public static void addWhitelistTournament(String tournamentId)
    {
 	   // The whitelist is a List, so adding the same id twice keeps two entries and a single
 	   // remove takes out only the first.
 	   _listener.WhitelistTournaments.add(tournamentId);
    }
    
    public static void removeWhitelistTournament(String tournamentId)
    {
 	   _listener.WhitelistTournaments.remove(tournamentId);
    }
    
    public static void clearTournamentWhitelist()
    {
 	   _listener.WhitelistTournaments.clear();
    }
    
    public static void addBlacklistTournament(String tournamentId)
    {
 	   _listener.BlacklistTournaments.add(tournamentId);
    }
    
    public static void removeBlacklistTournament(String tournamentId)
    {
 	   _listener.BlacklistTournaments.remove(tournamentId);
    }
    
    public static void clearTournamentBlacklist()
    {
 	   _listener.BlacklistTournaments.clear();
    }
    
  // ---------------------------------------------------------------------
  // RECORDING CONTROLS
  // ---------------------------------------------------------------------
	/* pragma mark RECORDING CONTROLS */
  
    public static void reportScoreModifier(String tag, int scoreModifier)
    {
 	   Nextpeer.requestRecordingControlScoreModifier(tag, scoreModifier);
    }
    
    public static void requestFastForwardRecording(String tag, int seconds)
    {
 	   Nextpeer.requestRecordingControlFastForwardRecording(tag, seconds);
    }
    
    public static void requestPauseRecording(String tag)
    {
 	   Nextpeer.requestRecordingControlPauseRecording(tag);
    }
    
    public static void requestResumeRecording(String tag)
    {
 	   Nextpeer.requestRecordingControlResumeRecording(tag);
    }
    
    public static void requestRewindRecording(String tag, int seconds)
    {
 	   Nextpeer.requestRecordingControlRewindRecording(tag, seconds);
    }
    
    public static void requestStopRecording(String tag)
    {
 	   Nextpeer.requestRecordingControlStopRecording(tag);
    }
    
    /**
     * Returns false while no screenshot handler has been created.
     */
    public static boolean frameStart(int width, int height)
    {
 	   return _screenshotTaker.frameStart(width, height);
    }
    
    public static void frameEnd()
    {
 	   _screenshotTaker.frameEnd();
    }
    // ---------------------------------------------------------------------
    // INTERNAL STUFF
    // ---------------------------------------------------------------------

    private static Activity getActivity()
    {
        // UnityPlayer.currentActivity is the Activity hosting the Unity player; both initialize
        // overloads pass it to the Nextpeer configuration.
        return UnityPlayer.currentActivity;
    }
    
    /**
     * Bundles a synchronized event's name and fire reason so both can travel to Unity as one
     * stored object.
     */
    private static class SyncEventInfo {
    	private String mEventName;
    	String getEventName() {
    		return mEventName;
    	}
    	private NextpeerSynchronizedEventFire mFireReason;
    	NextpeerSynchronizedEventFire getFireReason() {
    		return mFireReason;
    	}
    	public SyncEventInfo(String eventName, NextpeerSynchronizedEventFire fireReason) {
    		mEventName = eventName;
    		mFireReason = fireReason;
    	}
    }
    
    /**
     * Receives Nextpeer SDK callbacks and relays them to Unity, holding the object repository, the
     * last start and end data, and the tournament white and black lists that onSupportsTournament
     * consults.
     */
    private static class Listener extends NextpeerListener
    {
        /**
         * Maps random UUID strings to payloads awaiting retrieval by Unity; entries stay until
         * removed by id or cleared.
         */
        private Map<String, Object> ObjectRepository;
        public NextpeerTournamentStartData LastTournamentStartData;
        public NextpeerTournamentEndData LastTournamentEndData;
        public List<String> WhitelistTournaments;
        public List<String> BlacklistTournaments;

        /**
         * The white and black lists start empty, so every tournament is supported until ids are
         * added.
         */
        public Listener()
        {
     	   ObjectRepository = new HashMap<String, Object>();
     	   WhitelistTournaments = new ArrayList<String>();
     	   BlacklistTournaments = new ArrayList<String>();
        }
        
        public Object retrieveObject(String id)
        {
     	   return ObjectRepository.get(id);
        }
        public void deleteObject(String id)
        {
     	   ObjectRepository.remove(id);
        }
        
        public void clearAllObjects()
        {
     	   ObjectRepository.clear();
        }
        
        /**
         * A random UUID makes a clash with an existing key practically impossible, so put does not
         * overwrite a payload Unity has not yet fetched.
         */
        private String storeObject(Object object)
        {
     	   String id = UUID.randomUUID().toString();
     	   ObjectRepository.put(id, object);
     	   return id;
        }
        
        @Override
		public void onTournamentEnd(NextpeerTournamentEndData endData)
        {
     	   // The end data is stored before the messages go out so a Unity handler can read it
     	   // through getTournamentResult; the same event also raises the results handler, and the
     	   // repository is cleared afterwards.
     	   LastTournamentEndData = endData;
     	   UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DID_TOURNAMENT_END, "");
     	   UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DID_RECEIVE_TOURNAMENT_RESULTS, "");
		   // clean up all the objects
		   clearAllObjects();
        }
        
        @Override
        public void onTournamentStart(NextpeerTournamentStartData startData)
        {
     	   LastTournamentStartData = startData;
     	   // Start data is stored before notifying Unity so getTournamentStartData returns it from
     	   // inside the handler.
     	   UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DID_TOURNAMENT_START_WITH_DETAILS, "");
        }

        @Override
        public void onNextpeerAppear()
        {
            // The single appear callback raises both the will-appear and did-appear handlers, in
            // that order; disappear below works the same way.
            UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DASHBOARD_WILL_APPEAR, "");
            UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DASHBOARD_DID_APPEAR, "");
        }

        @Override
        public void onNextpeerDisappear()
        {
        	UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DASHBOARD_WILL_DISAPPEAR, "");
        	UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DASHBOARD_DID_DISAPPEAR, "");
        }
        
        @Override
        public void onReceiveTournamentCustomMessage(NextpeerTournamentCustomMessage message) {
     	   // The message object stays in the repository until Unity removes it or the tournament
     	   // ends.
     	   UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DID_RECEIVE_TOURNAMENT_CUSTOM_MESSAGE, storeObject(message));
        }
        
        @Override
        public void onReceiveUnreliableTournamentCustomMessage(NextpeerTournamentCustomMessage message) {
     	   UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DID_RECEIVE_UNRELIABLE_TOURNAMENT_CUSTOM_MESSAGE, storeObject(message));
        }
        
        @Override
        public boolean onSupportsTournament(String tournamentId)
        {
     	   // A non-empty whitelist alone decides and the blacklist is then ignored; otherwise
     	   // listed blacklist ids are refused and all others accepted. With whitelist [a] and
     	   // blacklist [a], only a is supported; with an empty whitelist and blacklist [b], only b
     	   // is refused.
     	   boolean isSupported = true;
			if (this.WhitelistTournaments.size() > 0) {
				isSupported = this.WhitelistTournaments.contains(tournamentId);
			} else if (this.BlacklistTournaments.size() > 0 && this.BlacklistTournaments.contains(tournamentId)) {
				isSupported = false;
			}
     	   return isSupported;
        }
        
        @Override
        public void onReceiveTournamentStatus(NextpeerTournamentStatusInfo status) {
        	// Status info is passed the same way as custom messages: stored, then referenced by
        	// id.
        	UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DID_RECEIVE_TOURNAMENT_STATUS_INFO, storeObject(status));

        }
        
        @Override
        public void onReceiveSynchronizedEvent(String name, NextpeerSynchronizedEventFire fireReason) {
        	SyncEventInfo status = new SyncEventInfo(name, fireReason);
        	UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DID_RECEIVE_SYNC_EVENT, storeObject(status));
        }
 
        @Override
        public void onNextpeerReturnToGame() {
        	UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_DASHBOARD_DID_RETURN_TO_GAME, "");
        }
    }
    
    /**
     * Keeps at most one screenshot handler alive, replacing it on each createHandler call, and
     * forwards Unity's frame calls to it.
     */
    private static class UnityScreenshotTaker implements NextpeerScreenshotTaker {
    	UnityScreenshotHandler mCurrentHandler = null;

    	@Override
    	public void createHandler(Context context, boolean showCaptureOverlay, ScreenshotCreateHandlerCallback callback) {
    		// With no callback nothing is created and any existing handler is kept.
    		if (callback == null)
    			return;

    		// The old handler is destroyed first; its destroy override already nulls
    		// mCurrentHandler, and the explicit null here keeps the field null before the new
    		// handler is assigned.
    		if (null != mCurrentHandler) {
    			mCurrentHandler.destroy();
    			mCurrentHandler = null;
    		}

    		mCurrentHandler = new UnityScreenshotHandler(context, showCaptureOverlay);
    		// The callback receives the new handler only after it has become current, so frame
    		// calls that follow reach it.
    		callback.completed(mCurrentHandler);
    	}

    	/**
    	 * Forwards the start of a frame to the current screenshot handler.
    	 * 
    	 * @param frameWidth Width of current rendered frame
    	 * @param frameHeight Height of current rendered frame
    	 * 
    	 * @return The handler's result, or false if there is no handler.
    	 */
    	public boolean frameStart(int frameWidth, int frameHeight) {
    		return null != mCurrentHandler ? mCurrentHandler.frameStart(frameWidth, frameHeight) : false;
    	}


    	/**
    	 * Forwards the end of a frame to the current screenshot handler, if any.
    	 */
    	public void frameEnd() {
    		if (null != mCurrentHandler) {
    			mCurrentHandler.frameEnd();
    		}
    	}

    	/**
    	 * Declared as an inner, non-static class so destroy can reach the enclosing taker's
    	 * mCurrentHandler.
    	 */
    	private class UnityScreenshotHandler extends NPGLScreenshotHandler {

    		public UnityScreenshotHandler(Context context, boolean showCaptureOverlay) {
    			super(context, showCaptureOverlay);
    		}

    		@Override
    		public boolean frameStart(int frameWidth, int frameHeight) {
    			return super.frameStart(frameWidth, frameHeight);
    		}

    		@Override
    		public void frameEnd() {
    			super.frameEnd();
    		}

    		@Override
    		protected void requestNextFrameNotifications() {
    			// Asks the Unity scripts to start sending frame calls.
    			UnityPlayer.UnitySendMessage(NextpeerUnityObject, NP_REQUEST_NEXT_FRAME_NOTIFICATIONS, "");
    		}

    		@Override
    		public void destroy() {
    			super.destroy();

    			// Clearing the taker's reference after destroy makes frameStart return false and
    			// frameEnd do nothing until a new handler is created.
    			UnityScreenshotTaker.this.mCurrentHandler = null;
    		}
    	}
    }
}
