/*
 * Feeds a list with FeedbackMessage rows, reusing FeedbackMessageView instances. It reformats each
 * creation timestamp for display and alternates the row style between even and odd positions. The
 * adapter holds the caller's list directly, so clear and add modify that same list in place.
 */
package net.hockeyapp.android.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.hockeyapp.android.objects.FeedbackMessage;
import net.hockeyapp.android.views.FeedbackMessageView;

/**
 * List adapter that binds each feedback message to a FeedbackMessageView.
 */
public class FeedbackMessagesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FeedbackMessage> messages;
    private Date date;
    private TextView dateTextView, authorTextView, messageTextView;
    private SimpleDateFormat parseFormat, displayFormat;

    public FeedbackMessagesAdapter(Context context, ArrayList<FeedbackMessage> messages) {
        this.context = context;
        // Kept by reference, not copied.
        this.messages = messages;
        // A value such as "2015-03-04T17:05:00Z" parses here and is shown by the display format as
        // "4 Mar 5:05 PM", with month and AM/PM text from the default locale.
        parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        displayFormat = new SimpleDateFormat("d MMM h:mm a");
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackMessage message = messages.get(position);
        FeedbackMessageView view;

        // A recycled row is cast directly, so the list must only hold views created by this
        // adapter.
        if (convertView == null) {
            view = new FeedbackMessageView(context);
        } else {
            view = (FeedbackMessageView) convertView;
        }

        // A null entry skips text binding, but the row still gets its alternating style.
        if (message != null) {
            authorTextView = (TextView) view.findViewById(FeedbackMessageView.AUTHOR_TEXT_VIEW_ID);
            dateTextView = (TextView) view.findViewById(FeedbackMessageView.DATE_TEXT_VIEW_ID);
            messageTextView = (TextView) view.findViewById(FeedbackMessageView.MESSAGE_TEXT_VIEW_ID);

            try {
                // A timestamp that fails to parse only prints a stack trace; author and text are
                // still set.
                this.date = parseFormat.parse(message.getCreatedAt());
                dateTextView.setText(displayFormat.format(this.date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            authorTextView.setText(message.getName());
            messageTextView.setText(message.getText());
        }

        // even rows use style 0, odd rows style 1
        view.setFeedbackMessageViewBgAndTextColor(position % 2 == 0 ? 0 : 1);

        return view;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after clear or add.
        return position;
    }

    public void clear() {
        if (messages != null) {
            messages.clear();
        }
    }

    public void add(FeedbackMessage message) {
        // Null messages are ignored.
        if (message != null && messages != null) {
            messages.add(message);
        }
    }
}
