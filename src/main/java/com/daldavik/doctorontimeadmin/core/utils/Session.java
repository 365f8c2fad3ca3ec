/*
 * Stores and reads the user's profile and app settings in one private SharedPreferences file
 * through static methods. Every method that takes a Context first calls init, which reassigns the
 * shared static preferences and editor. getUserInfo and getAuthUserInfo take no Context and read
 * whatever the last init loaded, so another Session call must run before them. Setters stage
 * values and commit them synchronously, except clear, which applies them. Exceptions in writers
 * are caught and dropped. Getters fall back to a default when a key is missing.
 */
package com.daldavik.doctorontimeadmin.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldavik.doctorontimeadmin.core.model.User;
import com.daldavik.doctorontimeadmin.core.model.UserInfo;

import java.util.Map;

public class Session {
    /**
     * Changing the file name or any key below leaves values already saved under the old names
     * unreadable.
     */
    private static final String PREFS_NAME = "MyGoPrefsFile";
    private static final String ID = "id";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "p";
    private static final String EMAIL = "email";
    private static final String MOBILE = "mobile";
    private static final String BIRTHDAY = "birhtday";
    private static final String GENDER = "gender";
    private static final String SPECIALTY = "specialty";
    private static final String AREA = "area";
    private static final String STREET = "street";
    private static final String FEE = "fee";
    private static final String DESIGNATION = "designation";
    private static final String DEGREE = "degree";
    private static final String LICENSE = "license";
    private static final String SERVER_KEY = "sk";
    private static final String TOKEN = "t";
    private static final String LOGGED = "logged";
    private static final String TIME_SLOT = "time_slot";
    private static final String FB_TOKEN = "fb_tokent";
    private static final String LANGUAGE = "language";
    private static final String REGISTER_STEP = "register_step";
    private static final String IMAGE_FILE = "image_file";

    /**
     * These are static and replaced by every init, so all callers share them. Until the first init
     * runs they are null, and getUserInfo or getAuthUserInfo then throw NullPointerException.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * Loads the named file in MODE_PRIVATE and opens a new editor. Nothing is written until a
     * caller commits or applies.
     */
    private static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Removes every key, including the logged flag, language and time slot. apply updates memory
     * at once and writes to disk in the background, unlike the commit used by the setters.
     */
    public static void clear(Context context) {
        init(context);
        try {
            editor.clear().apply();
        } catch (Exception e) {
        }
    }

    /**
     * commit blocks until the disk write finishes. Its boolean result is ignored and any exception
     * is swallowed, so a failed write goes unreported.
     */
    public static void setFbToken(Context context, String fbToken) {
        init(context);
        try {
            editor.putString(FB_TOKEN, fbToken);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getFbToken(Context context) {
        init(context);
        // Returns an empty string until a token is saved.
        return sharedPreferences.getString(FB_TOKEN, "");
    }

    public static String getLanguage(Context context) {
        init(context);
        // Returns "en" until a language is stored, and again after clear.
        return sharedPreferences.getString(LANGUAGE, "en");
    }

    public static void setLanguage(Context context, String language) {
        init(context);
        try {
            editor.putString(LANGUAGE, language);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static int getTimeSlot(Context context) {
        init(context);
        // Returns 30 until a slot is stored.
        return sharedPreferences.getInt(TIME_SLOT, 30);
    }

    public static void setTimeSlot(Context context, int timeSlot) {
        init(context);
        try {
            editor.putInt(TIME_SLOT, timeSlot);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * getRegisterStep reads this value back and returns 0 when it is unset.
     */
    public static void setRegistrationStep(Context context, int step) {
        init(context);
        try {
            editor.putInt(REGISTER_STEP, step);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static int getRegisterStep(Context context) {
        init(context);
        return sharedPreferences.getInt(REGISTER_STEP, 0);
    }

    /**
     * Stored under image_file; getImageFile returns it, or an empty string if unset.
     */
    public static void setImagefileUrl(Context context, String imageFileUrl) {
        init(context);
        try {
            editor.putString(IMAGE_FILE, imageFileUrl);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getImageFile(Context context) {
        init(context);
        return sharedPreferences.getString(IMAGE_FILE, "");
    }

    /**
     * This writes the same EMAIL key that setUser writes, so whichever call runs last wins.
     */
    public static void saveUserEmail(Context context, String email) {
        init(context);
        try {
            editor.putString(EMAIL, email);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getUserEmail(Context context) {
        init(context);
        return sharedPreferences.getString(EMAIL, "");
    }

    /**
     * Stages all fifteen profile values as strings and commits them together. A null userInfo
     * throws before commit, so nothing is written. A null value from a getter removes that key,
     * and getUserInfo then throws NullPointerException on it.
     */
    public static void setUser(Context context, UserInfo userInfo) {
        init(context);
        try {
            editor.putString(ID, userInfo.getId());
            editor.putString(USERNAME, userInfo.getName());
            editor.putString(EMAIL, userInfo.getEmail());
            editor.putString(MOBILE, userInfo.getMobile());
            editor.putString(BIRTHDAY, userInfo.getBirthdate());
            editor.putString(GENDER, userInfo.getGender());
            editor.putString(SPECIALTY, userInfo.getSpecialtyId());
            editor.putString(AREA, userInfo.getAreaId());
            editor.putString(STREET, userInfo.getStreet());
            editor.putString(FEE, userInfo.getFee());
            editor.putString(DESIGNATION, userInfo.getDesignation());
            editor.putString(DEGREE, userInfo.getDegree());
            editor.putString(LICENSE, userInfo.getLicense());
            editor.putString(SERVER_KEY, userInfo.getServerKey());
            editor.putString(PASSWORD, userInfo.getPassword());
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the map loaded by the last init and calls toString on each entry, so any missing key
     * throws NullPointerException. The password is read back, but the id and server key are not.
     */
    public static User getUserInfo() {
        Map<String, ?> allEntries = sharedPreferences.getAll();
        if (allEntries == null) return new User();
        User user = new User();
        user.setUsername(allEntries.get(USERNAME).toString());
        user.setPassword(allEntries.get(PASSWORD).toString());
        user.setEmail(allEntries.get(EMAIL).toString());
        user.setMobile(allEntries.get(MOBILE).toString());
        user.setBirthday(allEntries.get(BIRTHDAY).toString());
        // setUser stores gender, specialty and area as text, so they are parsed back to numbers.
        user.setGender(Integer.parseInt(allEntries.get(GENDER).toString()));
        // As with gender, an empty or non-numeric stored value such as "" or "3a" makes parseInt
        // throw NumberFormatException.
        user.setSpecialtiesId(Integer.parseInt(allEntries.get(SPECIALTY).toString()));
        user.setAreaId(Integer.parseInt(allEntries.get(AREA).toString()));
        user.setStreet(allEntries.get(STREET).toString());
        user.setFee(allEntries.get(FEE).toString());
        user.setDesignation(allEntries.get(DESIGNATION).toString());
        user.setDegree(allEntries.get(DEGREE).toString());
        user.setLicense(allEntries.get(LICENSE).toString());
        return user;
    }

    /**
     * Returns only the server key and email from the map loaded by the last init; if either key is
     * missing, it throws NullPointerException.
     */
    public static UserInfo getAuthUserInfo() {
        Map<String, ?> allEntries = sharedPreferences.getAll();
        if (allEntries == null) return new UserInfo();
        UserInfo userInfo = new UserInfo();
        userInfo.setServerKey(allEntries.get(SERVER_KEY).toString());
        userInfo.setEmail(allEntries.get(EMAIL).toString());
        return userInfo;
    }

    public static void setIsLogged(Context context, boolean isLogged) {
        init(context);
        try {
            editor.putBoolean(LOGGED, isLogged);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns a boxed Boolean that is false until setIsLogged stores a value.
     */
    public static Boolean isLogged(Context context) {
        init(context);
        return sharedPreferences.getBoolean(LOGGED, false);
    }

    /**
     * Returns the id saved by setUser, or an empty string if setUser has not stored one.
     */
    public static String getDoctorId(Context context) {
        init(context);
        return sharedPreferences.getString(ID, "");
    }
}
