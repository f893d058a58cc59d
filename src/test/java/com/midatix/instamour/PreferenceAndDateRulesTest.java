/*
 * Checks the preference helpers of the running ApplicationContext and the static date helpers of
 * GenericHelper under Robolectric. The first test reads absent keys and stores an empty string,
 * then stores Gson-built constants and fields models and reads them back. The second passes fixed
 * strings, and dates set relative to now, into the date and e-mail helpers.
 */
package com.midatix.instamour;

import com.google.gson.Gson;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels.GenericConstantsModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels.GenericFieldsModel;
import com.midatix.instamour.utils.GenericHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The preference helpers of ApplicationContext and the date helpers of GenericHelper that sign-up rests on. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceAndDateRulesTest {

    @Test
    public void preferenceHelpersTellAbsentFromEmptyAndStoreTheServerBlocks() {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // A key that was never written reads as null from both the string and the string-set
        // getters, while the intro video count reads as 0.
        assertNull(app.getStringSharedPreference("session_id"));
        assertNull(app.getStringSetSharedPreference(app.getString(R.string.ethnicity)));
        assertEquals(0, app.getIntroVideoCount());
        // An empty string is stored and read back as "", not null, so an empty value can be told
        // apart from an absent one.
        app.addStringSharedPreference("session_id", "");
        assertEquals("", app.getStringSharedPreference("session_id"));

        GenericConstantsModel constants = new Gson().fromJson("{S3_URL:'http://127.0.0.1:1/media/',S3_IMAGE_PROFILE_133:'images/133/',"
                + "FB_SCOPE:['email','email','user_photos']}", GenericConstantsModel.class);
        app.storeConstants(constants);
        // One constant, S3_IMAGE_PROFILE_133, is expected under two keys: the image preview path
        // and the 133 profile path.
        assertEquals("images/133/", app.getStringSharedPreference(app.getString(R.string.image_preview_path)));
        assertEquals("images/133/", app.getStringSharedPreference(app.getString(R.string.image_profile_133)));
        // FB_SCOPE lists 'email' twice; stored as a string set, the duplicate collapses, leaving
        // two entries.
        assertEquals(2, app.getStringSetSharedPreference(app.getString(R.string.fb_permissions)).size());

        GenericFieldsModel partial = new Gson().fromJson("{ethnicity:['Asian']}", GenericFieldsModel.class);
        try {
            // The fields model carries only ethnicity, so storeFields throws NullPointerException
            // on the absent option sets, and the catch checks that ethnicity was not stored
            // either.
            app.storeFields(partial);
            fail("a missing option set is refused");
        } catch (NullPointerException expected) {
            assertNull(app.getStringSetSharedPreference(app.getString(R.string.ethnicity)));
        }
    }

    @Test
    public void dateHelpersReadServerDatesAndCountFromToday() {
        assertEquals("02/28/1991", GenericHelper.toMMDDYYYY("1991-02-28 13:05:00"));
        // Text that does not parse as a server date comes back unchanged instead of throwing.
        assertEquals("in a while", GenericHelper.toMMDDYYYY("in a while"));
        assertEquals("02/28/1991 13:05:00", GenericHelper.toMMDDYYYYHHMMSS("1991-02-28 13:05:00"));
        // toDate and toDateFromYYYYMMDD return null for text they cannot parse.
        assertNull(GenericHelper.toDate("2/28/1991"));
        assertNull(GenericHelper.toDateFromYYYYMMDD("yesterday"));

        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        // A month, not a day: on Feb 28 the day after, thirty years back, can be a Feb 29, which getAge counts as passed.
        birthday.add(Calendar.MONTH, 1);
        assertEquals(29, GenericHelper.getAge(birthday.getTime()));
        birthday.add(Calendar.MONTH, -1);
        // Exactly thirty years back gives 30; one month later gives 29, because that birthday is
        // still ahead this year.
        assertEquals(30, GenericHelper.getAge(birthday.getTime()));

        assertEquals("Expired", GenericHelper.getTimeDifference(new Date(System.currentTimeMillis() - 1000)));
        // 24 hours less 30 seconds is 23h 59m 30s, which shows as whole minutes; the 30-second
        // margin keeps the result below the hour mark while the call runs.
        assertEquals("23h 59m left", GenericHelper.getTimeDifference(new Date(System.currentTimeMillis() + 24L * 3600 * 1000 - 30000)));
        assertTrue(GenericHelper.validateEmail("dana@example.com"));
        assertFalse(GenericHelper.validateEmail("dana@"));
    }
}
