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

import net.hockeyapp.android.c.c;
import net.hockeyapp.android.views.FeedbackMessageView;

/**
 * List adapter that binds each entry of b to a FeedbackMessageView.
 */
public class a_2 extends BaseAdapter {
    private Context a;
    private ArrayList<c> b;
    private Date e;
    private TextView g, f, h;
    private SimpleDateFormat c, d;

    public a_2(Context context, ArrayList<c> messages) {
        this.a = context;
        this.b = messages;
        // Parses timestamps in the form yyyy-MM-dd'T'HH:mm:ss'Z'. The trailing Z is matched as
        // literal text, so no UTC zone is applied.
        c = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Display format. For example, a time of 14:05 shows as 2:05 PM.
        d = new SimpleDateFormat("d MMM h:mm a");
    }

    @Override
    public int getCount() {
        return b.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        c message = b.get(position);
        FeedbackMessageView view;

        // Recycled rows are reused, so each bind overwrites all three text fields.
        if (convertView == null) {
            view = new FeedbackMessageView(a);
        } else {
            view = (FeedbackMessageView) convertView;
        }

        // A null entry leaves the reused view's text unchanged, but the row style is still
        // applied.
        if (message != null) {
            f = (TextView) view.findViewById(12289);
            g = (TextView) view.findViewById(12290);
            h = (TextView) view.findViewById(12291);

            // A parse failure is only logged, and the date text is left as it was.
            try {
                this.e = c.parse(message.b());
                g.setText(d.format(this.e));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            f.setText(message.c());
            h.setText(message.a());
        }

        // even rows use style 0, odd rows style 1
        view.setFeedbackMessageViewBgAndTextColor(position % 2 == 0 ? 0 : 1);

        return view;
    }

    @Override
    public Object getItem(int position) {
        return b.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves.
        return position;
    }

    public void a() {
        // Clearing does nothing when the list is null.
        if (b != null) {
            b.clear();
        }
    }

    public void a(c message) {
        // Null entries are ignored.
        if (message != null && b != null) {
            b.add(message);
        }
    }
}
