/*
 * Shows an animated preview of one or more images with a caption, and lets the user refresh, pick,
 * type or share that caption. onCreate takes the image URIs from a shared image intent, from a
 * "pictures" extra or from saved state, then starts CaptionSetupTask in the background, which
 * fills in caption and renderer. getCaption and getRenderer block the calling thread until that
 * task ends, so code that goes through them sees the finished setup. The renderer's loop is
 * stopped in onPause and restarted in onResume, and the image cache is cleared in onStop.
 */
package com.quaderia.idcapthat2.cap;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.db.CaptionCache;
import com.quaderia.idcapthat2.image.AnimatedPreview;
import com.quaderia.idcapthat2.image.ImageCache;
import com.quaderia.sdk.Xplode;

import java.util.ArrayList;

public class CapActivity extends FragmentActivity implements CaptionListener
{
	/**
	 * Package-private so CaptionSetupTask can hand it to the renderer it builds.
	 */
	ImageView imageView;
	private Button listButton;
	private ImageButton refreshButton;
	private Button editButton;
	private ImageButton shareButton;
	private View buttonBackground;
	private View topView;
	ArrayList<Uri> imageUris;
	/**
	 * Written from the setup thread by loadCaption, from the UI thread by setCaption, and directly
	 * by CaptionEditOkListener.
	 */
	String caption;
	private CaptionSetupTask setupTask;
	
	/**
	 * Assigned by CaptionSetupTask; it stays null if that task fails, and share and setCaption
	 * then do nothing with it.
	 */
	AnimatedPreview renderer = null;
	
	private boolean ready = false;
	/**
	 * Not saved in the instance state, so it restarts at zero when the activity is recreated; only
	 * the second refresh shows the promotion.
	 */
	private int refreshCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cap);
		bindViews();

		this.imageView.setFocusable(true);
		this.imageView.setFocusableInTouchMode(true);
		
		// If we can't get an image, leave.
		boolean updateCaption = false;
		// If action send, store the image in the list.
		if(Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().getType() != null) {

			// This check runs before the saved-state branch, so a recreated activity that was
			// started by a share reads its intent again and draws a fresh caption instead of
			// restoring the saved one.
			FlurryAgent.logEvent("CapSharedImageReceived");
			if(!getIntent().getType().startsWith("image/")) {
				Log.e(this.toString(),"Wrong mimetype set for shared data!");
				this.finish();
				return;
			}

			// Neither a shared image nor the "pictures" extra brings a caption, so the setup task
			// is told to draw a random one.
			updateCaption = true;
			imageUris = new ArrayList<Uri>();
			Uri uri = (Uri)getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri == null) {
				Log.e(this.toString(),"Missing extra stream parameter.");
				this.finish();
				return;
			}

			imageUris.add(uri);
		} else if(savedInstanceState == null) {
			// If we are not recovering any activity, load the
			// picture URIs passed with the intent.
			ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("pictures");

			updateCaption = true;
			
			// Unlike a bad share, a missing extra throws, which ends the activity with a crash
			// rather than a quiet finish.
			if (uris == null) {
				throw new IllegalArgumentException("Missing pictures extra in cap activity!");
			}
			imageUris = uris;
		} else {
			// updateCaption stays false here, so the setup task keeps the restored caption.
			imageUris = savedInstanceState.getParcelableArrayList("image_uri");
			caption = savedInstanceState.getString("caption");
		}

		// Create setup task and add self
		this.setupTask = new CaptionSetupTask(this, updateCaption);
		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool keeps setup
		// from waiting behind other AsyncTasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.setupTask.execute();
		} else {
			this.setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}



		this.listButton.setOnClickListener(new ListCaptionsClickListener(this));
		this.refreshButton.setOnClickListener(new RefreshClickListener(this));
		this.editButton.setOnClickListener(new EditClickListener(this));
		this.shareButton.setOnClickListener(new ShareClickListener(this));

		Xplode.showPromotion(this, "image_selected");
	}

	/**
	 * Binds the view pointers to member variable.
	 */
	private void bindViews() {
		// Must run after setContentView; before it, findViewById finds nothing and every field
		// would be null.
		this.imageView = (ImageView) findViewById(R.id.cap_image);
		this.listButton = (Button) findViewById(R.id.cap_btn_list);
		this.refreshButton = (ImageButton) findViewById(R.id.cap_btn_refresh);
		this.editButton = (Button) findViewById(R.id.cap_btn_edit);
		this.shareButton = (ImageButton) findViewById(R.id.cap_btn_share);
		this.buttonBackground = findViewById(R.id.cap_view_button_bg);
		this.topView = findViewById(R.id.cap_view_top);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setUseHttps(true);
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		ImageCache.clearCache();
		
		FlurryAgent.onEndSession(this);
		
	}

	/**
	 * Refreshes the caption, loads a new caption.
	 */
	final void refresh() {
		// loadCaption only stores a random caption; setCaption then waits for setup and reloads
		// the preview with it.
		this.refreshCount += 1;
		FlurryAgent.logEvent("CapRefresh");
		final Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		this.imageView.startAnimation(shakeAnim);

		final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(300);

		loadCaption();
		setCaption(getCaption());
		
		// Xplode
		if (this.refreshCount == 2) {
			Xplode.showPromotion(this, "refreshed_twice");
		}
	}

	final void listCaptions() {
		FlurryAgent.logEvent("CapListCaptions");
		// Passed through the fragment arguments, which the dialog reads again in onCreateDialog
		// whenever it is recreated.
		final String[] captions = CaptionCache.getRandomCaptions(getApplicationContext(), 10);

		CaptionListDialog dialog = new CaptionListDialog();
		Bundle bundle = new Bundle();
		bundle.putStringArray("captions", captions);
		dialog.setArguments(bundle);
		dialog.show(getSupportFragmentManager(), "select_caption");
	}

	final void share() {
		FlurryAgent.logEvent("CapShareImage");
		// If setup failed the renderer is null and the tap does nothing; otherwise the export
		// result arrives in ShareResultListener.
		if (getRenderer() != null) {
			renderer.export(new ShareResultListener(this));
		}
	}

	final void loadCaption() {
		this.caption = CaptionCache.getRandomCaption(getApplicationContext());
		Log.d(this.toString(), "Capping with " + caption);
	}

	final void setCaption(String caption) {
		this.caption = caption;
		if (getRenderer() != null) {
			renderer.reload(caption);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("image_uri", this.imageUris);
		// getCaption blocks until setup ends, so the saved caption is never one that the setup
		// task is still about to replace.
		outState.putString("caption", this.getCaption());
	}

	@Override
	public void onCaptionSelected(String caption) {
		setCaption(caption);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Xplode.onResume(this);
		FlurryAgent.onPageView();

		// Restart the renderer that was stopped in onPause
		if (this.renderer != null) {
			this.renderer.startLoop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Xplode.onPause(this);
		Xplode.cancelShowPromotion();
		
		if (this.renderer != null) {
			this.renderer.stopLoop();
			System.gc();
		}
	}

	/**
	 * Blocks the calling thread until CaptionSetupTask is done. Errors are only printed, so if
	 * setup failed the renderer can still be null afterwards; its callers then leave it.
	 */
	private void awaitSetup() {
		try {
			setupTask.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getCaption() {
		awaitSetup();
		return caption;
	}
	
	public AnimatedPreview getRenderer() {
		awaitSetup();
		return renderer;
	}
}
