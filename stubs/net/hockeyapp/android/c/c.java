package net.hockeyapp.android.c;

/** Stand-in for HockeyApp's feedback message: a() its text, b() its ISO date, c() its author's name. */
public class c {
    private final String name;
    private final String date;
    private final String text;

    public c(String name, String date, String text) {
        this.name = name;
        this.date = date;
        this.text = text;
    }

    public String a() { return text; }
    public String b() { return date; }
    public String c() { return name; }
}
