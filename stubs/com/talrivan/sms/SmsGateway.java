/*
 * Stand-in for the SMS verification service (the SMS gateway behind utils/sms/SMSVerifyUtil).
 * It issues a random 4-digit code per phone number, keeps it and checks what is submitted. No
 * phone receives anything here: each issued code is written to the log (android.util.Log, tag
 * "SmsGateway").
 */
package com.talrivan.sms;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {
    public static final String TAG = "SmsGateway";

    /** Countries served: name and calling code. */
    private static final String[][] COUNTRIES = {
            {"CN", "86"}, {"HK", "852"}, {"MO", "853"}, {"TW", "886"}, {"SG", "65"},
            {"MY", "60"}, {"JP", "81"}, {"KR", "82"}, {"US", "1"}, {"GB", "44"},
            {"AU", "61"}, {"CA", "1"}};

    private static SmsGateway instance;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    public static synchronized SmsGateway getInstance() {
        if (instance == null) {
            instance = new SmsGateway();
        }
        return instance;
    }

    public String[][] getCountries() {
        return COUNTRIES.clone();
    }

    /**
     * Issues a new code for the phone number, replacing an earlier one. Returns false for an empty
     * number or a country code that is not served.
     */
    public synchronized boolean sendCode(String countryCode, String phone) {
        if (phone == null || phone.trim().length() == 0 || !isServed(countryCode)) {
            return false;
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone.trim(), code);
        Log.i(TAG, "verification code for +" + countryCode + " " + phone.trim() + ": " + code);
        return true;
    }

    /**
     * True when code is the one last issued for the phone number; a code is good for one check.
     */
    public synchronized boolean verifyCode(String phone, String code) {
        if (phone == null || code == null) {
            return false;
        }
        String issued = codes.get(phone.trim());
        if (issued != null && issued.equals(code.trim())) {
            codes.remove(phone.trim());
            return true;
        }
        return false;
    }

    private boolean isServed(String countryCode) {
        for (String[] country : COUNTRIES) {
            if (country[1].equals(countryCode)) {
                return true;
            }
        }
        return false;
    }
}
