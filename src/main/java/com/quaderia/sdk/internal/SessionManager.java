package com.quaderia.sdk.internal;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.SessionStartRequest;
import com.quaderia.sdk.internal.utils.ActivityUtils;
import com.quaderia.sdk.internal.utils.AppSession;
import com.quaderia.sdk.internal.utils.DeviceInfo;
import com.quaderia.sdk.internal.utils.advertising.AdvertisingIds;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import timber.log.Timber;

/**
 * Keeps the current session, stores its id and timestamp, and gets an IDID for it when needed.
 */
public class SessionManager {

    private static final SecureRandom random = new SecureRandom();
    private SessionInfo session;
    private boolean sessionActive = false;

    /**
     * Retrieves an existing session or starts a new one, if necessary. This call
     * can be blocking, if a new IDID needs to be retrieved.
     *
     * @return a valid session, or null if the session creation failed
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public synchronized SessionInfo getSession() {

        long now = System.currentTimeMillis();
        // A session is rebuilt when none exists or when it has expired. After a failed build,
        // session is null, so the next call tries again.
        if (session == null || (session.getExpiryTime() < now && !sessionActive)) {

            session = loadStoredSession();

            fetchAdvertiserInfo(session);

            // Compared against the stored value before saveIdfa overwrites it. Saving first would
            // make every check report no change.
            boolean idfaChanged = isIdfaChanged(session.getAdvertiserId());


            if (idfaChanged) {

                saveIdfa(session.getAdvertiserId());
            }

            // A session that ends up with no IDID is dropped and null is returned.
            if (!ensureSessionValid(session, idfaChanged)) {

                session = null;
            }
        } else {

            // Refreshing "lsts" on every reuse lets a restart within two minutes continue with the
            // same session id.
            session.touch();

            PreferencesHolder.getPreferences(XplodeSdk.appContext).edit().putLong("lsts", session.getStartTime()).apply();

        }

        return session;
    }

    /**
     * This method resolves the current session by either reading persisted
     * session data or creating a new session if no previous session data could
     * be found.
     *
     * @return a SessionInfo struct
     */
    private synchronized SessionInfo loadStoredSession() {

        session = null;

        SharedPreferences pref = PreferencesHolder.getPreferences(XplodeSdk.appContext);

        long previousSessionTime = pref.getLong("lsts", 0l);
        String previousSessionId = pref.getString("lsid", null);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = pref.edit();

        // "lsts" is always moved to now, whether the stored id is reused or replaced.
        editor.putLong("lsts", now);

        final SessionInfo newSession;
        // Math.abs also accepts a stored time up to two minutes in the future, for example after
        // the clock was set back. A zero time or missing id always starts a new session.
        if (previousSessionId != null && previousSessionTime != 0 &&
                Math.abs(now - previousSessionTime) <= 1000l * 60 * 2) {

            newSession = new SessionInfo(previousSessionId, false);
        } else {

            Timber.d(String.format("Previous session time %d expired, starting new session...", previousSessionTime));

            newSession = createSession();

            // "lsid" is only written when a new id is created. A reused id is already stored.
            editor.putString("lsid", newSession.getSessionId());
        }

        editor.apply();

        return newSession;
    }

    /**
     * Fetches the current advertiser ID data for the session. If the data
     * cannot be retrieved, null and false will be used.
     *
     * @param session a SessionInfo struct to update with the advertiser data
     */
    static void fetchAdvertiserInfo(SessionInfo session) {

        String device_id = AdvertisingIds.getAdvertisingId(XplodeSdk.appContext);
        boolean limitAdTracking = AdvertisingIds.isAdTrackingEnabled(XplodeSdk.appContext);

        // Both marker strings leave the session with no advertiser id and limit tracking false.
        // Only a real id is stored together with its flag.
        if (device_id.equals("ADVERTISING_ID_IO_ERROR")) {

            session.setAdvertiser(null, false);

            Timber.d("Failed to fetch AdvertiserIdInfo.");
        } else if (!device_id.equals("ADVERTISING_ID_NOT_AVAILABLE")) {

            session.setAdvertiser(device_id, limitAdTracking);
        } else {

            session.setAdvertiser(null, false);
        }
    }

    /**
     * Persists a new IDFA, overriding a previously persisted IDFA.
     *
     * @param idfa any IDFA
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    static void saveIdfa(String idfa) {

        SharedPreferences.Editor edit = PreferencesHolder.getPreferences(XplodeSdk.appContext).edit();

        edit.putString("idfa", idfa);

        edit.apply();
    }

    /**
     * Returns whether the advertiser ID was potentially changed since its last
     * verification. The provided IDFA has to be non-empty for this method to
     * return true.
     *
     * @param idfa the IDFA to compare to the persisted IDFA
     * @return <code>true</code> if the advertiser ID potentially changed,
     *         <code>false</code> otherwise
     */
    static boolean isIdfaChanged(String idfa) {

        SharedPreferences pref = PreferencesHolder.getPreferences(XplodeSdk.appContext);
        String oldIdfa = pref.getString("idfa", null);

        boolean idfaChanged = false;

        // An empty new id never counts as a change, so losing the id does not trigger a new IDID.
        // A non-empty id with nothing stored does count.
        if (!TextUtils.isEmpty(idfa) && (TextUtils.isEmpty(oldIdfa) || !idfa.equals(oldIdfa))) {

            idfaChanged = true;
        }

        return idfaChanged;
    }

    /**
     * Ensures validity of the current session's IDID. A new IDID is requested
     * if the session is new, no IDID is known yet, or the advertiser ID changed.
     *
     * @param session the session to verify
     * @param advertiserIdChanged whether the advertiser ID changed
     * @return <code>true</code> if the session is valid
     */
    static boolean ensureSessionValid(final SessionInfo session, final boolean advertiserIdChanged) {

        boolean isValid = true;

        // A new IDID is requested only for new sessions, for a missing IDID, or when the
        // advertiser id changed. Otherwise the branch below is taken and no start request is sent.
        if (session.isNew() || AppSession.getInstance().getIdid() == null || advertiserIdChanged) {

            String newIdid = resolveSessionId(session);

            if (newIdid == null) {

                isValid = false;

                Timber.d("Failed to establish valid session. IDID was null");
            } else {

                AppSession.getInstance().setIdid(newIdid);
            }
        } else {

            RequestQueue.getInstance().markCompleted(-1l);
        }

        return isValid;
    }

    /**
     * Retrieves an IDID for a session.
     *
     * @param session      the session to request the IDID for
     * @return the application's IDID or <code>null</code> if an error occurred
     */
    public static String resolveSessionId(SessionInfo session) {
        return requestSessionId(session.getAdvertiserId(), session.isLimitAdTracking(), session.getSessionId());
    }

    /**
     * Sends a <code>start</code> request for the given session. This method
     * only sends the <code>android_id</code> if Play services are not available.
     *
     * @param advertiserId           any advertiser ID
     * @param limitAdTracking        true if advertiser has limited ad tracking
     * @param sessionId              a session ID
     * @return the application's IDID if the request was successful and
     *         <code>null</code> otherwise
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String requestSessionId(String advertiserId, boolean limitAdTracking, String sessionId) {

        String androidId = null;

        // The device id is sent only when Play services are unavailable.
        if (!AdvertisingIds.isPlayServicesAvailable(XplodeSdk.appContext)) {

            androidId = DeviceInfo.getInstance().getDeviceId(XplodeSdk.appContext);
        }

        String cacheHash = PreferencesHolder.getPreferences(XplodeSdk.appContext).getString("cache_hash", null);

        SessionStartRequest req = new SessionStartRequest(advertiserId, limitAdTracking, androidId, sessionId, DeviceInfo.getInstance().isRooted(), cacheHash);

        RequestQueue.getInstance().enqueue(req);

        // The caller waits here until the queued start request produces a result, which is why
        // getSession can block.
        String idid = (String) req.awaitResult();

        // The cache hash and flush flag are saved even when no IDID came back. commit() writes
        // them before this method returns.
        PreferencesHolder.getPreferences(XplodeSdk.appContext).edit()
                .putString("cache_hash", req.getCacheHash())
                .putBoolean("cache_flush", req.isCacheFlush())
                .commit();

        return idid;
    }

    /**
     * Generates a new session ID. The ID consists of the first 8 bytes of the
     * MD5 hash of the current system time in milliseconds (or 8 random bytes
     * if MD5 is unavailable), followed by 8 random bytes.
     *
     * @return a new session ID
     */
    private static String generateSessionId() {

        // Sixteen bytes in total. Bytes 0–7 hold the hash or random bytes, and bytes 8–15 hold
        // random bytes.
        ByteBuffer buf = ByteBuffer.allocate(16);

        try {

            MessageDigest mac = MessageDigest.getInstance("MD5");

            // Writes the eight bytes of the current time into positions 0–7, and only those bytes
            // are hashed.
            buf.putLong(System.currentTimeMillis());

            mac.update(buf.array(), 0, 8);

            ((Buffer) buf).rewind();

            // The rewind before this moves the position back to 0, so the first eight digest bytes
            // replace the time. Without it, the random put below would run past 16 and throw. The
            // Buffer cast keeps the call compatible with runtimes where ByteBuffer has no rewind
            // override.
            buf.put(mac.digest(), 0, 8);

        } catch (NoSuchAlgorithmException e) {

            // getInstance is the only call that throws here, so the position is still 0 and these
            // bytes fill positions 0–7.
            buf.put(randomBytes());
        }

        buf.put(randomBytes());

        String sessionId = ActivityUtils.toHexString(buf.array());

        Timber.d("Generated new session ID: " + sessionId);

        return sessionId;
    }

    private static byte[] randomBytes() {

        byte[] buf = new byte[8];
        random.nextBytes(buf);

        return buf;
    }

    /**
     * Creates a new session with a freshly generated session ID.
     * Platform identifiers like the Advertiser ID or the IDID are not fetched
     * with this method. For that purpose, make a call to
     * {@link #ensureSessionValid(SessionInfo, boolean)}.
     *
     * @return a new session
     */
    static SessionInfo createSession() {

        String sessionId = generateSessionId();

        return new SessionInfo(sessionId, true);
    }

    public void setSessionActive(boolean active) {

        this.sessionActive = active;
    }
}
