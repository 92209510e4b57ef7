/*
 * Feeds share targets from ShareAppRegistry into the sharing screen's ListView as one text row
 * each, with the target's icon to the left of its label. Each row carries its ShareTarget as a
 * tag, and SharingActivity.onItemClick reads the target back from that tag.
 */
package com.quaderia.idcapthat2.sharing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.image.ShareTarget;

import java.util.ArrayList;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter {

    private Context context;
    private List<ShareTarget> shareTargets;

    public ShareAppAdapter(Context context, List<ShareTarget> shareTargets) {
        this.context = context;

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (shareTargets != null) {
            this.shareTargets = shareTargets;
        } else {
            this.shareTargets = new ArrayList<ShareTarget>();
        }
    }

    @Override
    public int getCount() {
        return shareTargets.size();
    }

    @Override
    public Object getItem(int position) {
        return shareTargets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the package name alone, so two targets from the same package get the
        // same id.
        return shareTargets.get(position).packageName.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent; its layout must hold a TextView with id
            // item_share_text.
            convertView = inflater.inflate(R.layout.item_sharing_app, null);
        }

        ShareTarget item = shareTargets.get(position);
        TextView shareButton = (TextView) convertView.findViewById(R.id.item_share_text);
        shareButton.setText(item.label);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        // onItemClick casts this tag back to ShareTarget, so the tag has to be set on the view
        // that is returned.
        shareButton.setTag(item);

        return shareButton;
    }
}
