package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsafen.activities.MainActivity;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.device.AddressBookProvider;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class ContactsTest {

    private static int accounts;

    private AddressBookProvider book;
    private long ann;
    private long bob;

    @Before
    public void setUp() throws Exception {
        Host.start();
        book = Host.addressBook();
        ann = book.addContact("Ann Lee");
        book.addEmail(ann, "ann@example.com");
        book.addPhone(ann, "+1 555-0101");
        bob = book.addContact("Bob Ray");
        book.addEmail(bob, "bob@example.com");
    }

    /** Signs in and opens the main screen, which imports the address book and syncs it with the server. */
    private ActivityController<MainActivity> openMain() throws Exception {
        Host.signedIn("me" + (++accounts) + "@example.com", "pw", "1555000" + accounts);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.waitForRequests(PreferencesUtil::getContactsSyncedWithRemote));
        return main;
    }

    private static String uuid(Recipients.RecipientDataTypes type, String value) {
        return RecipientsManager.createRecipientUUID(type, value);
    }

    @Test
    public void importStoresContactsRecipientsAndLinks() throws Exception {
        openMain();
        DatabaseHelper db = DatabaseHelper.getInstance();
        Contacts contact = db.getContactsDao().queryForId(ann);
        assertEquals("Ann Lee", contact.abDisplayName);
        assertNotNull(db.getRecipientsDao().queryForId(uuid(Recipients.RecipientDataTypes.EmailType, "ann@example.com")));
        assertNotNull(db.getRecipientsDao().queryForId(uuid(Recipients.RecipientDataTypes.PhoneType, "15550101")));
        assertEquals(2, db.getContactsToRecipientsDao().queryForEq("contact", ann).size());
    }

    @Test
    public void reimportRemovesADeletedEntry() throws Exception {
        ActivityController<MainActivity> main = openMain();
        main.pause().stop().destroy();
        book.deleteContact(bob);
        PreferencesUtil.setContactsSyncedWithLocal(false);
        PreferencesUtil.setContactsSyncedWithRemote(false);
        openMain2();
        DatabaseHelper db = DatabaseHelper.getInstance();
        assertNull(db.getContactsDao().queryForId(bob));
        assertNull(db.getRecipientsDao().queryForId(uuid(Recipients.RecipientDataTypes.EmailType, "bob@example.com")));
        assertNotNull(db.getContactsDao().queryForId(ann));
    }

    private void openMain2() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.waitForRequests(PreferencesUtil::getContactsSyncedWithRemote));
    }
}
