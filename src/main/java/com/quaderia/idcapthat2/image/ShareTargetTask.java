/*
 * Builds, off the UI thread, the list of apps that accept a JPEG through ACTION_SEND, turning each
 * into a ShareTarget with a label, priority, type and fixed-size icon, then adds two built-in
 * targets. onPostExecute stores the sorted list in the owning ShareAppRegistry's shareTargets
 * field on the UI thread. Package and activity names are matched as substrings to skip some apps
 * and to give others a lower priority or an upload requirement.
 */
package com.quaderia.idcapthat2.image;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.quaderia.idcapthat2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class ShareTargetTask extends AsyncTask<Void, Void, List<ShareTarget>> {

    /**
     * Supplies findFacebookPackages and receives the finished list.
     */
    final ShareAppRegistry owner;

    ShareTargetTask(ShareAppRegistry appRegistry) {

        super();

        owner = appRegistry;
    }

    @Override
    protected List<ShareTarget> doInBackground(Void... params) {

        return loadShareTargets(params);
    }

    @Override
    protected void onPostExecute(List<ShareTarget> shareTargets) {

        publishTargets(shareTargets);
    }

    protected List<ShareTarget> loadShareTargets(Void... params) {

        // Create the share intent that will be queried
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        // Query the package manager for available share targets
        PackageManager pm = ShareAppRegistry.appContext.getPackageManager();
        // With flags 0, every activity declaring a matching filter is returned, not only those
        // with the default category.
        List<ResolveInfo> shareApps = pm.queryIntentActivities(shareIntent, 0);

        List<ShareTarget> shareTargets = new ArrayList<ShareTarget>();

        // Query a list of Facebook apps
        Set<String> fbApps = owner.findFacebookPackages();

        // Build the set of usable share targets
        for (ResolveInfo app : shareApps) {

            // Skip our own app
            if (ShareAppRegistry.appContext.getPackageName().equals(app.activityInfo.packageName))
                continue;

            // Skip Facebook apps determined to be possible targets
            if (fbApps.contains(app.activityInfo.packageName) ||
                app.activityInfo.packageName.contains("facebook"))
                continue;
            
            // Activity names are lowercased with Locale.US so the match does not depend on the
            // device locale, such as Turkish dotless i; apps already caught by the package checks
            // above never reach here.
            if (app.activityInfo.name.toLowerCase(Locale.US).contains("facebook") ||
                    app.activityInfo.name.toLowerCase(Locale.US).contains("friendcaster"))
                continue;

            ShareTarget target = new ShareTarget(
                    app.activityInfo.packageName,
                    app.activityInfo.name);

            // Apps matching a known prefix need the image uploaded first
            for (String twitterPackage : ShareAppRegistry.knownTwitterApps) {
                // The loop does not stop at the first match; each matching prefix sets the same
                // two values, so several matches give the same result.
                if (app.activityInfo.packageName.startsWith(twitterPackage)) {
                    target.priority = -2;
                    target.appType = ShareAppType.APP_TYPE_NEEDS_UPLOAD;
                }
            }
            
            // Any package containing "twitter" in any letter case gets the same priority and type
            // as the known prefixes.
            if (app.activityInfo.packageName.toLowerCase(Locale.US).contains("twitter")) {
                target.priority = -2;
                target.appType = ShareAppType.APP_TYPE_NEEDS_UPLOAD;
            }

            // Give Instagram the lower priority
            if (app.activityInfo.packageName.contains("instagram") ||
	            app.activityInfo.name.toLowerCase(Locale.US).contains("instagram")) {

                // Only the priority changes here; any app type set so far is kept.
                target.priority = -2;
            }

            // Draw the icon loaded by the manager (of any kind, adaptive ones too) at the list's size
            Drawable icon = app.loadIcon(pm);
            // 48 dp converted to pixels with the display density, for example 96 px at density 2.0
            // or 72 px at 1.5; the cast truncates fractions.
            int iconSize = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48, ShareAppRegistry.appContext.getResources().getDisplayMetrics());

            // Drawing into a fixed ARGB_8888 bitmap gives every icon the same pixel size, whatever
            // drawable class the package manager returns.
            Bitmap scaled = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, iconSize, iconSize);
            icon.draw(new Canvas(scaled));
            target.icon = new BitmapDrawable(ShareAppRegistry.appContext.getResources(), scaled);
            target.label = app.loadLabel(pm).toString();

            shareTargets.add(target);
        }

        // Add the common Facebook target
        ShareTarget common = new ShareTarget("", "");
        // The built-in Facebook entry has empty package and activity names, is identified by
        // APP_TYPE_FACEBOOK, gets priority -3 and is inserted at the front.
        common.label = "Facebook";
        common.priority = -3;
        common.appType = ShareAppType.APP_TYPE_FACEBOOK;
        common.icon = ShareAppRegistry.appContext.getResources().getDrawable(R.drawable.icon_katana);
        shareTargets.add(0, common);

        // Add the save to library target
        common = new ShareTarget("", "");
        // The save-to-library entry has priority -1 and is appended at the end before sorting.
        common.label = "Save to library";
        common.priority = -1;
        common.appType = ShareAppType.APP_TYPE_SAVE_TO_MEDIA;
        common.icon = ShareAppRegistry.appContext.getResources().getDrawable(R.drawable.icon_library);
        shareTargets.add(common);

        // Sort the targets
        Collections.sort(shareTargets);

        // The list was sorted in place by ShareTarget's natural ordering; Collections.sort is
        // stable, so entries comparing equal keep the order in which they were added.
        return shareTargets;
    }

    /**
     * Runs on the UI thread through onPostExecute, so the registry's field is replaced by a
     * reference to the finished list only after the whole list is built.
     */
    protected void publishTargets(List<ShareTarget> shareTargets) {

        owner.shareTargets = shareTargets;
    }
}
