/*
 * Reads the device contacts through the running Cocos2d-x activity's content resolver and returns
 * them as a JSON object string keyed by display name, each value holding that contact's phone
 * numbers. For each contact row, a second query on the phone table runs only when the row reports
 * having a phone number.
 */
package com.mg.cc2d;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ContactUtils {
    private static Gson gson = new Gson();
    public ContactUtils() {
    }

    public static String getContacts() {
        ContentResolver resolver = Cocos2dxActivity.getContext().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        Map<String,Contact> contacts = new HashMap<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String _id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Contact item = new Contact();
                // Display names can repeat, so a repeated name gets a numeric suffix; a third
                // "Ann" tries "Ann" (taken), then "Ann 1" (taken), then "Ann 2", and is stored as
                // "Ann 2".
                if(contacts.containsKey(name)) {
                    // Make the key unique by appending a counter
                    String tmp = name;
                    int duplicateNum = 0;
                    while(contacts.containsKey(tmp)) {
                        duplicateNum++;
                        tmp = name + " " + duplicateNum;
                    }
                    Log.d("ContactUtils", "Duplicate name -> "  + tmp);
                    name = tmp;
                }
                // The contact is put in the map before its numbers are added; the later
                // addPhoneNumber calls change that same object, so the map holds them.
                contacts.put(name, item);
                if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = resolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{_id}, null);
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        item.addPhoneNumber(phoneNo);
                    }
                    pCur.close();
                }
            }
        }
        cursor.close();
        // Gson writes the map as a JSON object whose values each have one phoneNumbers array, e.g.
        // {"Ann":{"phoneNumbers":["123"]}}; a contact with no number keeps an empty array.
        return gson.toJson(contacts);
    }

    static class Contact {
        List<String> phoneNumbers;
        public Contact () {
            this.phoneNumbers = new ArrayList<>();
        }
        public void addPhoneNumber(String pn) {
            this.phoneNumbers.add(pn);
        }
    }
}
