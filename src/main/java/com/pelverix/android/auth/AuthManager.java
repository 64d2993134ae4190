package com.pelverix.android.auth;

import android.text.TextUtils;

import com.pelverix.android.NextpeerFacebookBridge;
import com.pelverix.android.NextpeerFacebookSession;
import com.pelverix.android.common.AuthType;
import com.pelverix.android.common.DeviceInfo;
import com.pelverix.android.common.UserPrefs;
import com.pelverix.android.event.SignedOutEvent;
import com.pelverix.android.event.UserChangedEvent;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.net.ResponseCallback;
import com.pelverix.android.open.NPLog;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Manages all authentication operations and stores credentials locally
 * 
 */
public final class AuthManager {

    /**
     * Callbacks for a sign in request. onFailure can receive a null description and a null code
     * when the server answered but the reply could not be parsed.
     */
    public interface SignInListener {
        void onSuccess();
        void onFailure(String description, Integer errorCode);
    }

    public interface SignUpListener {
        void onSignUpSuccess();
        void onSignUpFailure(String description, Integer errorCode);
    }

    public interface SignOutListener {
        void onSignOut();
    }

    public interface PasswordResetListener {
        void onResetSuccess();
        void onResetFailure(String description);
    }

    public interface FacebookSessionCallback {
        void onSessionReceived(NextpeerFacebookSession session);
        void onSessionError(String error);
    }

    public interface RegistrationListener {
        void onRegistrationCompleted(boolean success);
    }

    /**
     * Set once by initialize(). Until then getInstance() logs an error and returns null.
     */
    private static AuthManager instance = null;

    final int maxRetries = 3;
    /**
     * Base retry delay. It is multiplied by retryCount, so retry 1 waits 1000 ms and retry 2 waits
     * 2000 ms.
     */
    private final int retryDelayMs = 1000; // 1 sec
    /**
     * Counts device/awake calls. DeviceAwakeCallback schedules another try only while this is
     * below maxRetries.
     */
    int retryCount = 0;
    final NextpeerFacebookBridge facebookBridge;
    /**
     * Seconds to add to the local clock to get server time. 0 means no server time is known.
     */
    long serverTimeOffset = 0;
    /**
     * True while device/awake is in flight. Guarded by this instance's monitor, like signingIn.
     */
    volatile boolean registering = false;
    /**
     * One thread, used only to run delayed device/awake retries.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    Future<Object> retryTask = null;
    /**
     * When true, a device id without a session leads to user/register. It is set by a listener
     * passed to register(), or by the server's performAutoRegister flag.
     */
    boolean autoRegister = false;
    volatile boolean signingIn = false;
    /**
     * Whoever takes this listener clears the field under the lock, so each listener set here is
     * called at most once.
     */
    RegistrationListener registrationListener = null;

    private String deviceId = null;
    String userId = null;
    String sessionToken = null;
    String gpuBlacklist = null;

    /**
     * Gets the singleton instance of this class, logging an error if it hasn't been created yet<br>
     * The instance is created with {@link #initialize(NextpeerFacebookBridge)}
     * @return the singleton instance of {@link AuthManager}
     */
    public static AuthManager getInstance() {

        if (instance == null)
            NPLog.sendErrorToConsoleInAnyCase("Tried to access " + AuthManager.class.getSimpleName() + " without initialize it first");

        return instance;
    }

    private ResponseCallback createSignInCallback(final AuthType authType, final SignInListener callback) {
        return new SignInResponseCallback(this, authType, callback);
    }

    /**
     * Creates the {@link AuthManager} singleton 
     * @param facebookBridge
     */
    public static void initialize(final NextpeerFacebookBridge facebookBridge) {
        // Later calls are ignored, so the first bridge passed stays in use.
        if (instance == null)
            instance = new AuthManager(facebookBridge);
    }

    /**
     * Order matters. Stale credentials are purged before register() runs, so it never reports an
     * old session as signed in.
     */
    private AuthManager(final NextpeerFacebookBridge facebookBridge) {

        this.facebookBridge = facebookBridge;

        // check if the device id in shared prefs is different than current device id
        String deviceIdFromPrefs = UserPrefs.getInstance().getLocalDeviceId();
        String deviceId = DeviceInfo.getDeviceId();

        // Only a case-insensitive match of the two device ids keeps the stored credentials.
        if (deviceIdFromPrefs == null || !deviceIdFromPrefs.equalsIgnoreCase(deviceId)) {
            // There is no deviceId in prefs, or there is, but it isn't current deviceId. purge credentials.
            setDeviceId(null);
            clearCredentials();
        }
        // Store the current id so the next start compares against it.
        UserPrefs.getInstance().setLocalDeviceId(deviceId);

        // check if the authentication type from prefs is the same as current Facebook status
        // This will purge credentials if logged in with FB and session is null or token is different
        if (UserPrefs.getInstance().getAuthType() == AuthType.FACEBOOK) {
            if (facebookBridge == null) {
                // user is authenticated with Facebook but there is no bridge to get Facebook session - sign out
                clearCredentials();
            } else {
                String tokenFromPrefs = UserPrefs.getInstance().getFacebookToken();
                if (tokenFromPrefs == null) {
                    clearCredentials();
                } else {
                    NextpeerFacebookSession fbSession = facebookBridge.getCurrentSession();
                    if (fbSession == null) {
                        // token exists in prefs but there is no active FB session
                        clearCredentials();
                    } else {
                        String fbToken = fbSession.getAccessToken();
                        if (fbToken == null) {
                            clearCredentials();
                        } else {
                            // The stored token must match the live session token exactly.
                            if (tokenFromPrefs.compareTo(fbToken) != 0)
                                clearCredentials();
                        }
                    }
                }
            }
        }

        // userId and deviceId fields are still null here, so this call always starts device/awake.
        register(null); // don't pass callback here
    }

    /**
     * Credentials are cleared when the id is null or differs from the stored one. Storing the very
     * first id keeps them.
     */
    void setDeviceId(String deviceId) {
        final String existingDeviceId = UserPrefs.getInstance().getDeviceId();
        if (deviceId == null || (existingDeviceId != null && !existingDeviceId.equals(deviceId))) {
            // Call clearCredentials() only if:
            // 1. we didn't get deviceId from server OR
            // 2. received deviceId, saved deviceId and they're not equal
            clearCredentials();
        }
        this.deviceId = deviceId;
        UserPrefs.getInstance().setDeviceId(this.deviceId);
    }

    /**
     * Writes both the in-memory fields and prefs. Passing nulls erases all three values.
     */
    void storeUser(String userId, String sessionToken, AuthType authType) {
        this.userId = userId;
        this.sessionToken = sessionToken;
        UserPrefs.getInstance().setUserId(this.userId);
        UserPrefs.getInstance().setSessionToken(this.sessionToken);
        UserPrefs.getInstance().setAuthType(authType);

    }

    /**
     * Reads the signed-in flag from prefs, not the in-memory credentials. Returns false before
     * UserPrefs exists.
     */
    public final static boolean isSignedIn() {
        return (UserPrefs.getInstance() == null) ? false : UserPrefs.getInstance().isSignedIn();
    }

    /**
     * The listener is taken under the lock but called after it is released, so the callback never
     * runs while holding the monitor.
     */
    final void handleDeviceAwakeFailure() {
        RegistrationListener listener = null;
        synchronized (AuthManager.this) {
            registering = false;
            listener = registrationListener;
            registrationListener = null;
        }
        if (listener != null)
            listener.onRegistrationCompleted(false);
    }

    final void registerUser() {
        ApiClient.getInstance().registerUser(new UserRegisterCallback(this) );
    }

    /**
     * Same as handleDeviceAwakeFailure, but resets signingIn instead of registering.
     */
    final void handleUserRegisterFailure() {
        RegistrationListener listener = null;
        synchronized (AuthManager.this) {
            signingIn = false;
            listener = registrationListener;
            registrationListener = null;
        }
        if (listener != null)
            listener.onRegistrationCompleted(false);
    }

    /**
     * Local clock in seconds. getServerTime() adds serverTimeOffset to it.
     */
    static long currentServerTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());        
    }

    /**
     * Erases user id, token, auth type, the signed-in flag and the Facebook token. The device id
     * is left as is.
     */
    private void clearCredentials() {
        storeUser(null, null, null); 
        UserPrefs.getInstance().setSignedIn(false);
        UserPrefs.getInstance().setFacebookToken(null);
    }

    /**
     * Sign in with Facebook - requests a Facebook session with the email and friends permissions,
     * asking again for the permissions if the email permission is missing
     * @param callback called after session has been retrieved or failure has occured
     */
    public final void signInWithFacebook(final FacebookSessionCallback callback) {

        if (hasFacebookBridge()) {
            final String[] permissions = new String[] { "email", "user_friends" };
            this.facebookBridge.requestFacebookSessionWithPermissions(permissions, new FacebookRequestListener(this, callback, permissions));
        } else {
            // callback must not be null on this path.
            callback.onSessionError("No facebook integration support");
        }
    }

    /**
     * Register the current user - calls /device/awake under the hood. Will call user/register if
     * <code>autoRegister</code> is true and no session is available at the moment.
     * @param listener optional listener to be called when registration is completed (whether successfully or not).
     */
    public final void register(RegistrationListener listener) {

        // Decisions are made under the lock, and the network calls start only after it is
        // released.
        boolean awake = false;
        boolean registerUser = false;
        boolean informOfSignIn = false;

        synchronized (AuthManager.this) {
            // set auto sign in flag
            if (listener != null) {
                registrationListener = listener;
                autoRegister = true;
                // With retryCount at 3, the ++ below makes it 4. A failed device/awake started
                // here is then reported as a failure instead of retried.
                retryCount = maxRetries;
            }

            if (hasCredentials()) {
                // already signed in, only pass on the status
                registrationListener = null;
                informOfSignIn = true;
            } else {
                if (signingIn) {
                    // sign in has already been requested, nothing to do
                    return;
                }
                // Device id is known, so only user/register remains, and only with autoRegister.
                // Otherwise the listener waits in the field.
                if (!TextUtils.isEmpty(deviceId)) {
                    if (autoRegister) {
                        signingIn = true;
                        registerUser = true;
                    }
                } else {
                    if (registering) {
                        // device awake already called, nothing to do
                        return;
                    }
                    registering = true;
                    awake = true;
                }
            }

        }

        if (awake) {
            // cancel any pending device awake retry
            synchronized (this) {
                if (retryTask != null) {
                    retryTask.cancel(false);
                    retryTask = null;
                }
            }
            ++retryCount;
            ApiClient.getInstance().deviceAwake(new DeviceAwakeCallback(this));         
        } else if (registerUser) {
            registerUser();
        } else if (informOfSignIn && (listener != null)) {
            listener.onRegistrationCompleted(true);            
        }
    }

    /**
     * Sign in with a Facebook token obtained from the Facebook SDK on the client. The token is stored
     * locally when the sign in succeeds.
     * @param facebookToken the token obtained from the SDK
     * @param callback server response callback 
     */
    public final void signInWithFacebookToken(final String facebookToken, final SignInListener callback) {

        NPLog.d("Signing in with facebook");

        // The Facebook token is stored only after the server accepts the sign in.
        ApiClient.getInstance().signInWithFacebook(facebookToken, createSignInCallback(AuthType.FACEBOOK, new FacebookSignInCallback(this, facebookToken, callback)));
    }

    /**
     * Sign in with username and password
     * @param email email
     * @param password password
     * @param callback server response callback
     */
    public final void signIn(final String email, final String password, final SignInListener callback) {

        ApiClient.getInstance().signIn(email, password, createSignInCallback(AuthType.NEXTPEER, callback));
    }

    /**
     * Sign up with username (email) and password - registers a Nextpeer user
     * @param email the email to create an account with
     * @param password password
     * @param callback server response callback
     */
    public final void signUp(final String email, final String password, final SignUpListener callback) {

        ApiClient.getInstance().signUp(email, password, new SignUpCallback(this, callback));
    }

    /**
     * Sign out of the current session
     * @param serverRequest true if a session token has been received and should therefore be sent to the server,
     * false if session is invalid and is only relevant locally
     * @param listener if <code>serverRequest</code> is set to false, the connected listener will be called immediately
     */
    public final void signOut(final boolean serverRequest, final SignOutListener listener) {

        if (serverRequest)
            ApiClient.getInstance().signOut(new SignOutCallback(this, listener));
        else
            signOutLocal(listener);
    }

    void signOutLocal(final SignOutListener listener) {
        NPLog.d("Sign out - purging local credentials.");

        boolean destroyFBSession = false;
        // The token comparison must run before clearCredentials(), which erases the stored
        // Facebook token.
        if (UserPrefs.getInstance().getAuthType() == AuthType.FACEBOOK) {
            if (facebookBridge == null)
                NPLog.e("Trying to sign out a Facebook user when no Facebook brdige given");
            else {
                NextpeerFacebookSession fbSession = facebookBridge.getCurrentSession();
                if (fbSession == null)
                    destroyFBSession = true;
                else if (TextUtils.equals(fbSession.getAccessToken(), UserPrefs.getInstance().getFacebookToken()))
                    destroyFBSession = true;
            }
        }

        clearCredentials();

        // Only true when facebookBridge was non-null above.
        if (destroyFBSession)
            facebookBridge.destroyCurrentFacebookSession();

        if (listener != null)
            listener.onSignOut();

        // Events are posted after credentials are gone, so subscribers see the signed-out state.
        EventBus.getDefault().post(new SignedOutEvent());
        EventBus.getDefault().post(new UserChangedEvent());            
    }

    /**
     * Requests for a password reset for a certain email address
     * @param email email address to request reset for
     * @param listener callback to notify result
     */
    public final void requestPasswordReset(final String email, final PasswordResetListener listener) {

        ApiClient.getInstance().resetPassword(email, new PasswordResetCallback(this, listener));
    }

    final void scheduleDeviceAwakeRetry() {
        synchronized (this) {
            // Cleared so that the retried register() passes its "already registering" check.
            registering = false;
        }
        // Delay grows with attempts. For example, retryCount 2 gives 2 * 1000 = 2000 ms.
        retryTask = scheduler.schedule(new RegistrationTask(this), retryCount * retryDelayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Tests whether user is currently logged in with a Nextpeer or Facebook user
     * @return true if the user has non empty user id and non empty session token, false otherwise 
     */
    public final boolean hasCredentials() {
        return (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionToken));
    }

    /**
     * Get the server time, based on the time offset received from /device/awake.
     * @return the current server time in seconds, or 0 if server time hasn't been received yet
     */
    public final long getServerTime() {    
        // Example: local 1000 s and offset 5 give 1005. An offset of exactly 0 is read as "not
        // received".
        return (serverTimeOffset == 0) ? 0 : (currentServerTimeSeconds() + serverTimeOffset);
    }

    /**
     * @return the GPU blacklist received from /device/awake, or null if not received
     */
    public final String getGpuBlacklist() {
        return gpuBlacklist;
    }

    public final String getUserId() {
        return userId;
    }

    public final boolean hasFacebookBridge() {
        return facebookBridge != null;
    }
}
