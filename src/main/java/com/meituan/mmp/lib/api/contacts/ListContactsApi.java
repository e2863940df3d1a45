/*
 * Reads every phone-number row from the device contacts provider and groups the rows into one
 * Person per contact ID, then returns the list through the API callback. If the query throws, the
 * call reports onFail with no payload. A null cursor gives an empty contact list, which is still
 * reported as success. When a contact has several rows, its numbers are added to the first Person
 * seen, and that Person's name comes from the first row.
 */
package com.meituan.mmp.lib.api.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.BackPressListener;
import com.meituan.mmp.main.IApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ListContactsApi {
    public static class GetAllContacts extends ApiFunction<Empty, GetAllContactsResult> {
        @Override
        protected void invoke(String apiName, Empty params, IApiCallback apiCallback) {
            // The column order here sets the cursor indexes used below: 0 is the display name, 1
            // is the number and 2 is the contact ID.
            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            };
            Cursor cursor;
            final ContentResolver cr = getContext().getContentResolver();
            try {
                // Null selection, arguments and sort order ask for all phone rows with no filter
                // and no explicit ordering. Any exception here, such as a SecurityException when
                // the contacts permission is missing, ends the call with onFail.
                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            } catch (Exception e) {
                apiCallback.onFail();
                return;
            }
            GetAllContactsResult getAllContactsResult = new GetAllContactsResult();
            if (null != cursor) {
                HashMap<Long, Person> hashMap = new HashMap<>();
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(0);
                    String phoneNumber = cursor.getString(1);
                    long contactId = cursor.getLong(2);
                    Person person;
                    // A contact with two numbers gives two rows with the same ID. For example,
                    // rows (7, "A", "111") and (7, "A", "222") become one Person whose
                    // phoneNumbers are ["111", "222"]. Repeated numbers are kept.
                    if (hashMap.containsKey(contactId)) {
                        person = hashMap.get(contactId);
                        person.phoneNumbers.add(phoneNumber);
                    } else {
                        person = new Person();
                        person.contactId = contactId;
                        person.name = displayName;
                        person.phoneNumbers.add(phoneNumber);
                        hashMap.put(contactId, person);
                    }
                }
                cursor.close();
                // HashMap iteration order is unspecified, so the order of the returned contacts
                // does not follow the cursor order.
                getAllContactsResult.contacts.addAll(hashMap.values());
            }
            returnSuccess(getAllContactsResult, apiCallback);
        }
    }

    public static class GetAllContactsResult implements BackPressListener {
        public List<Person> contacts = new ArrayList<>();

        protected GetAllContactsResult() {}
    }

    public static class Person implements BackPressListener {
        /**
         * Being transient, the ID is skipped by standard Java serialization. equals and hashCode
         * compare only this ID, so two Persons with the same ID but different names are equal.
         */
        transient long contactId;
        public String name;
        public List<String> phoneNumbers = new ArrayList<>();

        protected Person() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Person person = (Person) o;
            return contactId == person.contactId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(contactId);
        }
    }
}
