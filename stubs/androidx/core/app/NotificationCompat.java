// Stand-in for androidx.core's NotificationCompat, which the registries here don't serve: a small
// working replacement that hands each call on to the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context) {
            b = new Notification.Builder(context);
        }

        public Builder setAutoCancel(boolean autoCancel) {
            b.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            b.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            b.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            b.setTicker(ticker);
            return this;
        }

        public Builder setSound(Uri sound) {
            b.setSound(sound);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            b.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            b.setLargeIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            b.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return b.build();
        }
    }
}
