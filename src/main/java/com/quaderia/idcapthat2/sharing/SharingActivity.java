/*
 * Shows the pictures passed in by intent as an animated preview, next to a list of share targets.
 * A tap goes to performShare, through a GIF-loss warning when several pictures go to a target that
 * does not upload. From there the first picture is sent with ACTION_SEND, or copied into the
 * Pictures library, or the set is uploaded by UploadTask so that shareUrl can share the returned
 * URL. Facebook posts wait on the session callback, which the pending flags drive. UploadTask and
 * FacebookShareCallback share this activity's progress dialog and uploadedUrl fields.
 */
package com.quaderia.idcapthat2.sharing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.image.AnimatedPreview;
import com.quaderia.idcapthat2.image.ImageCache;
import com.quaderia.idcapthat2.image.ShareAppRegistry;
import com.quaderia.idcapthat2.image.ShareAppType;
import com.quaderia.idcapthat2.image.ShareTarget;
import com.quaderia.sdk.Xplode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SharingActivity extends FragmentActivity
    implements AdapterView.OnItemClickListener,
               Session.StatusCallback {

    /**
     * File URIs of the captured frames. Index 0 is the image for single-image paths, and a size
     * above 1 means an animated set.
     */
    private ArrayList<Uri> pictures;
    private String caption;
    ListView shareAppList;
    private EditText shareText;
    private ImageView shareImage;
    private List<ShareTarget> shareTargets;
    /**
     * Package-visible so UploadTask can stop the loop during an upload and restart it afterwards.
     * A new instance replaces it on every onResume.
     */
    AnimatedPreview imagePreviewHelper = null;
    /**
     * Non-null exactly while this activity considers the spinner shown. Whoever dismisses it sets
     * the field back to null.
     */
    ExportProgressDialog exportProgressDialog;

    /**
     * Set by UploadTask after a successful upload. While it is non-null, upload targets reuse it
     * instead of uploading again, and it survives recreation through the saved state.
     */
    String uploadedUrl = null;
    /**
     * True while a Facebook post waits for the session to open with publish permission; call posts
     * it and postPhotoToFacebook clears it.
     */
    private boolean pendingFacebookPost = false;
    /**
     * Marks that the session must be reopened or extended for publish_actions. It is not saved
     * with the instance state.
     */
    private boolean pendingPublishPermission = false;
    private boolean showProgressOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sharing);
        findViews();

        // A fresh start reads the intent extras; a recreation restores the four values written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            pictures = getIntent().getParcelableArrayListExtra("pictures");
            caption = getIntent().getStringExtra("caption");
            uploadedUrl = null;

            // The activity cannot work without pictures, so a missing extra fails at once.
            if (pictures == null) {
                throw new IllegalArgumentException(
                    "Sharing activity started without pictures!");
            }
        } else {
            pictures = savedInstanceState.getParcelableArrayList("pictures");
            caption = savedInstanceState.getString("caption");
            uploadedUrl = savedInstanceState.getString("url");
            // Only these four values come back. pendingPublishPermission and showProgressOnResume
            // start false after recreation.
            pendingFacebookPost = savedInstanceState.getBoolean("pending_facebook");
        }

        Xplode.showPromotion(this, "pressed_share");
    }

    private void findViews() {

        this.shareAppList = (ListView) findViewById(R.id.share_app_list);
        this.shareImage = (ImageView) findViewById(R.id.share_image);
        this.shareText = (EditText) findViewById(R.id.share_text);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelableArrayList("pictures", pictures);
        savedInstanceState.putString("caption", caption);

        // The key is written only when a URL exists; Bundle.getString returns null for the missing
        // key, which restores the no-upload state.
        if (uploadedUrl != null) {
            savedInstanceState.putString("url", uploadedUrl);
        }

        savedInstanceState.putBoolean("pending_facebook", pendingFacebookPost);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Xplode.onResume(this);

        // Re-enables the list that onItemClick disabled, for example when returning from another
        // app.
        shareAppList.setEnabled(true);

        // Start animating the image preview
        this.imagePreviewHelper = new AnimatedPreview(this, shareImage, pictures, null, false);
        // onPause stops this loop, so each resume builds and starts a fresh preview.
        this.imagePreviewHelper.startLoop();

        // Targets and adapter are set up once per activity instance; later resumes keep the same
        // list.
        if (shareTargets == null) {
            shareTargets = ShareAppRegistry
                .getInstance(this)
                .getShareTargets();
            ShareAppAdapter adapter = new ShareAppAdapter(this, shareTargets);
            shareAppList.setAdapter(adapter);
            shareAppList.setOnItemClickListener(this);
        }

        FlurryAgent.onPageView();

        // Brings back the spinner that onPause dismissed while an export was still in progress.
        if (showProgressOnResume) {
            exportProgressDialog = new ExportProgressDialog();
            exportProgressDialog.show(getSupportFragmentManager(), "ExportProgress");
            showProgressOnResume = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Xplode.onPause(this);
        Xplode.cancelShowPromotion();

        // Pause whatever need to be paused.
        imagePreviewHelper.stopLoop();
        
        // The dialog is dropped while paused and recorded in showProgressOnResume, so onResume can
        // show a new one.
        if (exportProgressDialog != null) {
            showProgressOnResume = true;
            exportProgressDialog.dismiss();
            exportProgressDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImageCache.clearCache();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each picture file is only marked for deletion when the VM exits. URIs that fail to parse
        // are skipped.
        for (Uri imageUri : pictures) {
            // Clean up the picture files we were given.
            try {
                File f = new File(new URI(imageUri.toString()));
                f.deleteOnExit();
            } catch (URISyntaxException ex) { }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(toString(), "OnActivityResult, code: " + resultCode + " request code: "+ requestCode);

        // Fwd this to the Facebook session.
        if (requestCode == 100) {
            // Request code 100 is the one ensureFacebookSession and call use for login and
            // permission screens, so their results reach the Facebook session here.
            Session.getActiveSession()
                .onActivityResult(this, requestCode, resultCode, data);

            // The Facebook activity finished and didn't report RESULT_OK,  assume
            // something went wrong somewhere (the callback may not have been called!).
            if (resultCode != RESULT_OK) {
                // Resets both flags so a later tap starts the Facebook flow from the beginning.
                pendingFacebookPost = false;
                pendingPublishPermission = false;
                
                if (exportProgressDialog != null) {
                    exportProgressDialog.dismiss();
                    exportProgressDialog = null;
                }
                new UploadErrorDialog().show(getSupportFragmentManager(), "UploadError");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disable the list until the share has been handled.
        shareAppList.setEnabled(false);
        // The tag is the ShareTarget set in ShareAppAdapter.getView.
        ShareTarget target = (ShareTarget) view.getTag();

        // Show GIF loss dialog, if we have a gif
        if (pictures.size() > 1 &&
           (target.appType != ShareAppType.APP_TYPE_NEEDS_UPLOAD &&
            target.appType != ShareAppType.APP_TYPE_FACEBOOK)) {

            // The argument keys match what GifLossDialog.onCreateDialog reads. The type travels as
            // its ordinal and is turned back with ShareAppType.values()[ordinal].
            GifLossDialog dialog = new GifLossDialog(this);
            Bundle args = new Bundle();
            args.putString("packageName", target.packageName);
            args.putString("actName", target.activityName);
            args.putString("name", target.label);
            args.putInt("appType", target.appType.ordinal());
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "GifLossNotice");
        } else {
            // Upload and Facebook targets skip the warning because UploadTask turns several
            // pictures into one GIF before uploading.
            performShare(target.appType, target.packageName, target.activityName);
        }
    }

    void performShare(ShareAppType appType, String packageName, String activityName) {

        // Load first "image", if we're just doing an upload, it's the only one we care about
        // anyway.
        File sourceImage;
        try {
            // File(URI) accepts only an absolute, hierarchical file: URI, so pictures must be
            // local files.
            sourceImage = new File(new URI(pictures.get(0).toString()));
        } catch (URISyntaxException ex) {
            Log.e(toString(), "Broken image file URI.", ex);
            FlurryAgent.onError(
                "ShareBrokenURIError", ex.getMessage(), ex.getClass().toString());
            // Returning here also skips the analytics event and the promotion at the end.
            return;
        }

        switch (appType) {
            case APP_TYPE_NORMAL_SHARE:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                // Automatically add the text as body or extended body, depending on what kind
                // of service we're uploading to.
                if (shareText.getText().length() > 0) {
                    // With an empty text box, a default body goes in EXTRA_TEXT. Every package
                    // except com.android.mms also gets an HTML body, so normal targets need a
                    // non-null packageName.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.getText());
                } else {
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.sharing_empty_other));

                    if (!packageName.equals("com.android.mms")) {
                        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT,
                            getString(R.string.sharing_empty_email));
                    }
                }

                // Only the first picture is attached, which is the animation loss the GIF warning
                // describes.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceImage));

                // Naming the class sends the intent straight to the chosen activity without a
                // chooser.
                shareIntent.setClassName(packageName, activityName);

                startActivity(shareIntent);
                break;
            case APP_TYPE_SAVE_TO_MEDIA:

                // mkdirs creates the Idcapthat folder under the public Pictures directory,
                // including any missing parents.
                try {
                    // Ensure our directory in the image library is created.
                    File targetDirectory = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "Idcapthat");

                    if (!targetDirectory.exists()) {
                        targetDirectory.mkdirs();
                    }

                    DateFormat dateFormat =
                        new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
                            Locale.US);

                    // The name uses the pattern year_month_day_hour_minute_second, so two saves
                    // within the same second get the same name and the second overwrites the
                    // first. Locale.US keeps the digits ASCII.
                    File libFile = new File(targetDirectory, "cap-" +
                        dateFormat.format(new Date()) + ".jpg");

                    // Copy image to the library and add a caption if we entered one.
                    copyStream(new FileInputStream(sourceImage),
                        new FileOutputStream(libFile));

                    // The text becomes the media-store description, or null when the box is empty.
                    String saveText = (shareText.getText().length() > 0) ?
                        shareText.getText().toString() : null;

                    MediaStore.Images.Media.insertImage(getContentResolver(),
                        libFile.getAbsolutePath(),
                        null,
                        saveText);

                    // Broadcast a message to update the gallery immediately
                    Intent scanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scan broadcast makes the gallery pick up the new file without waiting
                    // for a rescan.
                    scanIntent.setData(Uri.fromFile(libFile));
                    sendBroadcast(scanIntent);
                    Toast.makeText(this,
                        getString(R.string.sharing_save_done),
                        Toast.LENGTH_SHORT)
                        .show();
                } catch (IOException ex) {
                    // Any IOException, including failure to open either stream, is only logged and
                    // reported; no toast appears.
                    Log.e(toString(), "Failed to save image to library!", ex);
                    FlurryAgent.onError(
                        "ShareLibrarySaveError", ex.getMessage(), ex.getClass().toString());
                }
                break;
            case APP_TYPE_FACEBOOK:
            case APP_TYPE_NEEDS_UPLOAD:

                // Only upload if we haven't done so already
                if (uploadedUrl == null) {
                    // UploadTask shows the spinner, builds a GIF if needed, uploads, then calls
                    // shareUrl.
                    new UploadTask(this, appType, packageName, activityName)
                         .execute(pictures);
                } else {
                    // We may get here if an error occured and we have to try again.
                    if (appType == ShareAppType.APP_TYPE_FACEBOOK) {
                        // On a retry the spinner is shown here, because FacebookShareCallback or
                        // onActivityResult dismisses it later.
                        exportProgressDialog = new ExportProgressDialog();
                        exportProgressDialog.show(getSupportFragmentManager(), "ExportProgress");
                    }

                    shareUrl(appType, packageName, activityName, uploadedUrl);
                }
                break;
        }

        // Analytics parameters always include the type; package and activity are added only when
        // non-null.
        HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("type", appType.toString());

        if (packageName != null) {
            shareParams.put("targetPackage", packageName);
        }

        if (activityName != null) {
            shareParams.put("activity", activityName);
        }

        FlurryAgent.logEvent("ShareImage", shareParams);
        // The list is re-enabled as soon as the share has been dispatched, even while an upload
        // runs in the background.
        shareAppList.setEnabled(true);

        Xplode.showPromotion(this, "shared_image");
    }

    // Completely copies an input stream to an output stream, closing both when done.
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // read returns -1 at end of stream; each chunk writes only the len bytes actually read.
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // Returns true only if the Facebook session is already open.
    private boolean ensureFacebookSession() {
        // Returns false whenever login has to happen first. The caller then sets
        // pendingFacebookPost, and call posts once the session reports OPENED.
        Session session = Session.getActiveSession();

        // A new session is made active so that callers using Session.getActiveSession() all see
        // the same one.
        if (session == null) {
            session = new Session(this);
            Session.setActiveSession(session);
        }

        // Open the session; the caller will have to wait for the reply.
        if (!session.isOpened()) {
            // While the session is already opening, the callback registered with it will still
            // arrive, so no second open is started.
            if (session.getState() == SessionState.OPENING) {
                // Don't try to open a session that is already opening.
                return false;
            }

            Session.OpenRequest request = new Session.OpenRequest(this);
            request.setCallback(this);
            // The first login asks only for email. call then sees the missing publish_actions and
            // reopens the session for publishing.
            request.setPermissions(Arrays.asList("email"));
            request.setRequestCode(100);
            session.openForRead(request);
            return false;
        }

        return session.isOpened();
    }

    // Post the actual photo and/or text to Facebook.
    private void postPhotoToFacebook() {

        // Clear the pending post flag
        pendingFacebookPost = false;

        // The photo is sent as the uploaded URL, not as bytes, so uploadedUrl must be set before
        // this runs.
        final Bundle params = new Bundle();
        params.putString("photo", uploadedUrl);
        params.putBoolean("fb:explicitly_shared", true);

        if (shareText.getText().length() > 0) {
            params.putString("message", shareText.getText().toString());
        }

        // The request posts to the app's Open Graph path on the current user. Its outcome goes to
        // FacebookShareCallback, which dismisses the spinner.
        Request request = new Request(
            Session.getActiveSession(),
            "me/fb_idcapthattwo:cap",
            params,
            HttpMethod.POST);
        request.setCallback(new FacebookShareCallback(this));
        request.executeAsync();
    }

    final void shareUrl(ShareAppType appType, String packageName, String activityName, String urlToShare) {
        // This local caption hides the caption field. With text "Hi" and URL u it becomes "Hi u";
        // with an empty box it becomes the default string, a space, then u.
        String caption = (shareText.getText().length() > 0) ?
            shareText.getText().toString() :
            getString(R.string.sharing_empty_other);

        caption += " " + urlToShare;

        // The Facebook branch does not use caption; postPhotoToFacebook builds its own message
        // from the text box.
        if (appType == ShareAppType.APP_TYPE_FACEBOOK) {

            // Log in to Facebook (if not already) and upload when its API
            // informs us we've successfully logged in
            if (ensureFacebookSession()) {
                postPhotoToFacebook();
            } else {
                // call posts the photo once the session is OPENED with publish_actions.
                pendingFacebookPost = true;
            }

        } else {
            // Only plain text with the caption and URL is sent; no MIME type or stream is set.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, caption);
            shareIntent.setClassName(packageName, activityName);
            startActivity(shareIntent);
        }

        shareAppList.setEnabled(true);
    }

    // Facebook API callback method
    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // Login runs in steps: OPENED without publish_actions closes the session and sets
        // pendingPublishPermission. CLOSED with that flag opens a new session for publish_actions.
        // OPENED with publish_actions and a pending post then posts.
        Log.d(toString(), "FB session state switched to " + state);

        if (state == SessionState.OPENED) {

            // If we logged out earlier, start over.
            if (pendingPublishPermission) {
                // The flag is cleared first so this branch runs once per request.
                pendingPublishPermission = false;

                Session.NewPermissionsRequest request =
                    new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions"));
                request.setRequestCode(100);
                // Code 100 routes the permission screen's result through onActivityResult.
                session.requestNewPublishPermissions(request);

            } else if (!session.getPermissions().contains("publish_actions")) {

                // If for some reason, we don't have publish permission, close the session
                // permanently and log in again so we can do that specifically.
                session.close();
                // close leads to a CLOSED callback, where this flag starts the reopen.
                pendingPublishPermission = true;

            } else if (pendingFacebookPost) {

                // Only post if we actually have a pending post. There are also read-only sessions.
                postPhotoToFacebook();
            }
        } else if (state == SessionState.CLOSED) {

            if (pendingPublishPermission) {
                pendingPublishPermission = false;

                // Start over.
                session = new Session(this);
                Session.setActiveSession(session);

                Session.OpenRequest request = new Session.OpenRequest(this);
                request.setCallback(this);
                request.setPermissions(Arrays.asList("publish_actions"));
                request.setRequestCode(100);
                // This open asks for publish_actions directly, so the next OPENED passes the
                // permission check.
                session.openForPublish(request);
            }
        }
    }
}
