/*
 * Calls the app's mini-program APIs through a real page activity. Each test checks the JSON answer
 * captured by ApiAnswer and any screen the API starts. page opens a page the way the router does,
 * so every call runs against a page set up by the app's start. Tests compare INNER_APP with
 * THIRD_APP because several APIs answer only for the inner app: they fail either with an errCode
 * -1 object or with a bare onFail. Some tests change static state such as the city id, the login
 * and the login type, and put it back afterwards.
 */
package com.meituan.mmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;

import com.meituan.android.base.AppInfo;
import com.meituan.android.base.homepage.CategoryEntryLayer;
import com.meituan.android.base.util.CampaignUtils;
import com.meituan.android.singleton.AccountSingleton;
import com.meituan.android.singleton.FingerprintSingleton;
import com.meituan.android.singleton.g;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.mmp.lib.HeraActivity1;
import com.meituan.mmp.lib.router.EmptyActivity1;
import com.meituan.passport.UserCenter;
import com.sankuai.meituan.city.CityInfo;
import com.sankuai.meituan.model.dao.City;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's mini-program APIs, called by a mini-program page (the engine's page host) the way the engine does. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramApiTest {
    /**
     * Treated as the inner app by the APIs under test; THIRD_APP stands for any other caller.
     */
    static final String INNER_APP = "gh_f18c2f54b12e";
    static final String THIRD_APP = "wx_third_party_app";

    /** A page opened as the app opens one: through its router screen, with the host set up by the app's start. */
    static HeraActivity1 page(String appId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EmptyActivity1.class).putExtra("appId", appId);
        // create() alone is enough for the router to start the page. Its started intent is then
        // reused to build the page with setup().
        EmptyActivity1 router = Robolectric.buildActivity(EmptyActivity1.class, intent).create().get();
        return Robolectric.buildActivity(HeraActivity1.class, shadowOf(router).getNextStartedActivity()).setup().get();
    }

    static ApiAnswer call(HeraActivity1 page, String api, String args) throws Exception {
        ApiAnswer answer = new ApiAnswer();
        // Results that come from another screen arrive only after receiveResult, and background
        // ones only after ApiAnswer.await, so the answer may still be empty when returned.
        page.invokeApi(api, new JSONObject(args), answer);
        return answer;
    }

    @Test
    public void selectedCityInfoAnswersTheCitySet() throws Exception {
        // The city has id 110, latitude 39.9 and longitude 116.4. setOffsets gives a raw offset of
        // 28800000 ms (eight hours), which the answer echoes as rawOffset.
        City city = new City(110, "Beijing", "beijing", 39.9, 116.4);
        city.setOffsets(28800000, 0, 28800000);
        CityInfo.addCity(city);
        g.a().setCityId(110);
        try {
            ApiAnswer answer = call(page(THIRD_APP), "getSelectedCityInfo", "{}");
            assertEquals(110, answer.success.getLong("id"));
            assertEquals("Beijing", answer.success.getString("name"));
            assertEquals(39.9, answer.success.getDouble("latitude"), 1e-9);
            assertTrue(answer.success.getBoolean("isDomestic"));
            assertEquals(28800000, answer.success.getInt("rawOffset"));
        } finally {
            // The selected city id is global, so it is reset to -1, the no-city value that
            // selectedCityInfoFailsWithoutCity relies on.
            g.a().setCityId(-1);
        }
    }

    @Test
    public void selectedCityInfoFailsWithoutCity() throws Exception {
        g.a().setCityId(-1);
        ApiAnswer answer = call(page(THIRD_APP), "getSelectedCityInfo", "{}");
        assertFalse(answer.succeeded);
        assertEquals(-1, answer.fail.getInt("errCode"));
    }

    @Test
    public void chooseInvoiceTitleOpensInvoicePageForSignedInUserAndMapsItsResult() throws Exception {
        HeraActivity1 page = page(THIRD_APP);
        // Without a signed-in user the call fails and starts no screen.
        ApiAnswer signedOut = call(page, "chooseInvoiceTitle", "{\"type\":\"1\"}");
        assertTrue(signedOut.failed);
        assertNull(shadowOf(page).getNextStartedActivity());

        UserCenter.getInstance(page).login(7, "token");
        try {
            ApiAnswer answer = call(page, "chooseInvoiceTitle", "{\"type\":\"1\"}");
            // The invoice page opens for a result, and its web url travels inside the url query
            // parameter of the started intent.
            Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals("imeituan", started.getData().getScheme());
            Uri invoice = Uri.parse(started.getData().getQueryParameter("url"));
            assertEquals("invoice.meituan.com", invoice.getHost());
            // Request type 1 is sent as titleType 2, and the app id is passed as appChannel with
            // an mmp_ prefix.
            assertEquals("2", invoice.getQueryParameter("titleType"));
            assertEquals("mmp_" + THIRD_APP, invoice.getQueryParameter("appChannel"));

            // The returned type 2 maps back to type 1, and field names change: companyTaxId
            // becomes taxNumber and phone becomes telephone. bankName is not in the input and
            // answers as an empty string.
            Intent data = new Intent().putExtra("resultData",
                    "{\"type\":\"2\",\"title\":\"ACME\",\"companyTaxId\":\"91\",\"phone\":\"123\"}");
            shadowOf(page).receiveResult(started, Activity.RESULT_OK, data);
            assertEquals("1", answer.success.getString("type"));
            assertEquals("ACME", answer.success.getString("title"));
            assertEquals("91", answer.success.getString("taxNumber"));
            assertEquals("123", answer.success.getString("telephone"));
            assertEquals("", answer.success.getString("bankName"));
        } finally {
            // Logging out in finally keeps the signed-in state out of other tests.
            UserCenter.getInstance(page).logout();
        }
    }

    @Test
    public void openLocationOpensMapDetailAndPoiNeedsInnerApp() throws Exception {
        HeraActivity1 page = page(THIRD_APP);
        ApiAnswer answer = call(page, "openLocation",
                "{\"latitude\":31.2,\"longitude\":121.5,\"scale\":15,\"name\":\"Bund\",\"address\":\"\"}");
        assertTrue(answer.succeeded);
        Uri uri = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("/mapchannel/poi/detail", uri.getPath());
        assertEquals("31.2", uri.getQueryParameter("latitude"));
        assertEquals("15", uri.getQueryParameter("zoomlevel"));
        assertEquals("Bund", uri.getQueryParameter("name"));
        assertNull(uri.getQueryParameter("address"));

        // openPOILocation refuses a third-party caller with errCode -1 and starts nothing.
        ApiAnswer poi = call(page, "openPOILocation", "{\"poiId\":\"9\",\"overseas\":\"0\"}");
        assertEquals(-1, poi.fail.getInt("errCode"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void chooseLocationAnswersThePickedPointOrCancel() throws Exception {
        HeraActivity1 page = page(THIRD_APP);
        ApiAnswer answer = call(page, "chooseLocation", "{}");
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("/mapchannel/mappoint/selector", started.getData().getPath());
        shadowOf(page).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 22.5).putExtra("longitude", 114.1).putExtra("name", "Park"));
        assertEquals(22.5, answer.success.getDouble("latitude"), 1e-9);
        assertEquals("Park", answer.success.getString("name"));

        ApiAnswer cancelled = call(page, "chooseLocation", "{}");
        started = shadowOf(page).getNextStartedActivityForResult().intent;
        // A cancelled pick has no data and fails with errCode -1.
        shadowOf(page).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(-1, cancelled.fail.getInt("errCode"));
    }

    @Test
    public void paymentContractForwardsScalarParamsForInnerAppOnly() throws Exception {
        HeraActivity1 page = page(INNER_APP);
        // Only scalar values are forwarded: nested is dropped, env is dropped, and nb_app x is
        // replaced by group. The API also adds version_name 1.0.
        ApiAnswer answer = call(page, "openPaymentCommissionContract",
                "{\"sign\":\"abc\",\"n\":1,\"nested\":{\"a\":1},\"env\":\"test\",\"nb_app\":\"x\"}");
        assertTrue(answer.succeeded);
        Uri url = Uri.parse(shadowOf(page).getNextStartedActivity().getData().getQueryParameter("url"));
        assertEquals("npay.meituan.com", url.getHost());
        assertEquals("/resource/deduction/index.html", url.getPath());
        assertEquals("abc", url.getQueryParameter("sign"));
        assertEquals("1", url.getQueryParameter("n"));
        assertEquals("group", url.getQueryParameter("nb_app"));
        assertEquals("1.0", url.getQueryParameter("version_name"));
        assertNull(url.getQueryParameter("nested"));
        assertNull(url.getQueryParameter("env"));

        // A third-party caller is refused.
        assertTrue(call(page(THIRD_APP), "openPaymentCommissionContract", "{}").failed);
    }

    @Test
    public void riskFingerprintForInnerAppOnly() throws Exception {
        // The fingerprint is answered from a background thread, so await pumps the main looper
        // until the answer arrives.
        ApiAnswer answer = call(page(INNER_APP), "getRiskControlFingerprint", "{}").await();
        assertEquals(FingerprintSingleton.getInstance().fingerprint(), answer.success.getString("fingerprint"));

        ApiAnswer third = call(page(THIRD_APP), "getRiskControlFingerprint", "{}");
        assertTrue(third.failed);
        // Third-party callers get the no-argument onFail, so fail stays null.
        assertNull(third.fail);
    }

    @Test
    public void categoryEntryShowsTheFirstLayer() throws Exception {
        final JSONObject[] shown = new JSONObject[1];
        // Registering under this key lets the API find the layer through ServiceLoader. The stub
        // records the param it is shown with.
        ServiceLoader.register(CategoryEntryLayer.class, "homepage_category_entry_layer", new CategoryEntryLayer() {
            @Override
            public void show(IBinder windowToken, JSONObject param) {
                shown[0] = param;
            }
        });
        ApiAnswer answer = call(page(THIRD_APP), "showCategoryEntry", "{\"categoryId\":5}");
        assertTrue(answer.succeeded);
        assertEquals(5, shown[0].getInt("categoryId"));
    }

    @Test
    public void utmForInnerAppOnly() throws Exception {
        // These statics feed the UTM answer. utm_medium is fixed as android, and utm_campaign is
        // the campaign stored for the current login type.
        AppInfo.utmSource = "src1";
        AppInfo.utmTerm = "term1";
        AppInfo.utmContent = "content1";
        AccountSingleton.getInstance().setLoginType("phone");
        CampaignUtils.setCampaign("phone", "AgroupBgroupC");
        ApiAnswer answer = call(page(INNER_APP), "getUTMFromKNB", "{}");
        assertEquals("src1", answer.success.getString("utm_source"));
        assertEquals("android", answer.success.getString("utm_medium"));
        assertEquals("content1", answer.success.getString("utm_content"));
        assertEquals("AgroupBgroupC", answer.success.getString("utm_campaign"));

        ApiAnswer third = call(page(THIRD_APP), "getUTMFromKNB", "{}");
        assertTrue(third.failed);
        assertNull(third.fail);
        // Restores the empty login type for later tests.
        AccountSingleton.getInstance().setLoginType("");
    }

    @Test
    public void faceVerifyChecksCallerAndRequestCodeThenAnswersVerification() throws Exception {
        // A third-party caller gets errCode -1 even with a requestCode. An inner app without a
        // requestCode gets 10001.
        assertEquals(-1, call(page(THIRD_APP), "startFacialRecognitionVerify", "{\"requestCode\":\"r1\"}")
                .fail.getInt("errCode"));
        HeraActivity1 page = page(INNER_APP);
        assertEquals(10001, call(page, "startFacialRecognitionVerify", "{}").fail.getInt("errCode"));

        // env Test is expected to set the yoda net environment plugin to 5. YodaConfirm.getLast
        // exposes the started confirmation, so the test can answer it.
        ApiAnswer answer = call(page, "startFacialRecognitionVerify", "{\"requestCode\":\"r1\",\"env\":\"Test\"}");
        assertEquals("r1", YodaConfirm.getLast().getRequestCode());
        assertEquals(5, YodaPlugins.getInstance().getNetEnvPlugin().getNetEnv());
        // The listener is called directly, and its response becomes errCode 0 plus responseCode.
        YodaConfirm.getLast().getListener().onYodaResponse("r1", "resp9");
        assertEquals(0, answer.success.getInt("errCode"));
        assertEquals("resp9", answer.success.getString("responseCode"));
    }

    @Test
    public void contactsGroupNumbersPerContact() throws Exception {
        // Registers the stub under the contacts authority, so the API's contact query reaches it.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        ApiAnswer answer = call(page(THIRD_APP), "getAllContacts", "{}");
        JSONArray contacts = answer.success.getJSONArray("contacts");
        assertEquals(2, contacts.length());
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject person = contacts.getJSONObject(i);
            // The three rows become two contacts: Ann has two numbers and Bob has one.
            assertEquals("Ann".equals(person.getString("name")) ? 2 : 1, person.getJSONArray("phoneNumbers").length());
        }
    }

    @Test
    public void contactsFailWhenQueryThrows() throws Exception {
        Robolectric.buildContentProvider(BrokenContacts.class).create("com.android.contacts");
        // A SecurityException from the query becomes a failed answer instead of escaping the call.
        assertTrue(call(page(THIRD_APP), "getAllContacts", "{}").failed);
    }

    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection and fills each row by position: a name, a
            // number, then a long. Ann appears twice with 7 and Bob once with 8.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "111", 7L});
            cursor.addRow(new Object[]{"Bob", "333", 8L});
            cursor.addRow(new Object[]{"Ann", "222", 7L});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Reuses the other overrides of Contacts; every query throws instead.
     */
    public static class BrokenContacts extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            throw new SecurityException("no contacts permission");
        }
    }
}
