package games.my.mrgs.notifications;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * A local notification: its id, its title and text, and the time to show it. The JSON form is
 * {"id": int, "title": text, "text": text, "date": unix seconds}.
 */
public final class MRGSPushNotification {
    private final int id;
    private final long date;
    private final String title;
    private final String text;

    private MRGSPushNotification(int id, long date, String title, String text) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.text = text;
    }

    public static MRGSPushNotification create(JSONObject json) {
        return new MRGSPushNotification(json.optInt("id"), json.optLong("date"),
                json.optString("title"), json.optString("text"));
    }

    public JSONObject getJson() {
        return new JSONObject(Map.of("id", id, "date", date, "title", title, "text", text));
    }

    public int getId() {
        return id;
    }

    /**
     * The time to show it; getTime() holds unix seconds, not milliseconds.
     */
    public Date getDate() {
        return new Date(date);
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
