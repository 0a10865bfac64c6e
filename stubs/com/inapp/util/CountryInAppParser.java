// Stand-in for the in-app country list parser: reads the countries where in-app purchases are
// offered from assets/inapp_countries.txt (one lower-case ISO code a line, '#' comments) and
// checks the device's country (the SIM's, else the network's) against them.
package com.inapp.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CountryInAppParser {
    private final Context context;
    private final Set<String> countries = new HashSet<String>();

    public CountryInAppParser(Context context) {
        this.context = context;
    }

    public void loadInAppCountries() throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("inapp_countries.txt"), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    countries.add(line.toLowerCase(Locale.US));
                }
            }
        } finally {
            reader.close();
        }
    }

    public boolean checkInAppCountry() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return false;
        }
        String country = telephony.getSimCountryIso();
        if (country == null || country.length() == 0) {
            country = telephony.getNetworkCountryIso();
        }
        return country != null && countries.contains(country.toLowerCase(Locale.US));
    }
}
