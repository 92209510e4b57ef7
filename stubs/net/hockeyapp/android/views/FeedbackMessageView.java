package net.hockeyapp.android.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for HockeyApp's feedback row: name (12289), date (12290) and text (12291), in two row styles. */
public class FeedbackMessageView extends LinearLayout {

    public FeedbackMessageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (int id = 12289; id <= 12291; id++) {
            TextView text = new TextView(context);
            text.setId(id);
            addView(text);
        }
    }

    public void setFeedbackMessageViewBgAndTextColor(int style) {
        setBackgroundColor(style == 0 ? Color.rgb(230, 230, 230) : Color.WHITE);
    }
}
