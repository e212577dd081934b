// Stand-in for the Facebook SDK, which is not rebuilt here (nor its server): sharing a link
// starts an ACTION_SEND of the quote (if any) and the link as plain text.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        String text = String.valueOf(content.getContentUrl());
        if (content.getQuote() != null) {
            text = content.getQuote() + "\n" + text;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }
}
