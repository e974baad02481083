/*
 * Turns user-entered phone strings into E164 form with libphonenumber, using the device locale's
 * country as the parse default, and keeps only the digits when parsing fails. getCountryMap reads
 * a JSON country list from a raw resource and drops entries without calling codes. It then splits
 * the rest into one entry per calling code and indexes them by country code plus "+" plus calling
 * code. getSystemCCA2WithCountryCode returns a string of that same shape, so its result can be
 * used as a key into the map.
 */
package com.ixsafen.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ixsafen.R;
import com.ixsafen.VmailApplication;
import com.ixsafen.dto.CountryCodeItem;
import com.ixsafen.util.dataStructures.IPredicate;
import com.ixsafen.util.dataStructures.MapsUtils;
import com.ixsafen.util.dataStructures.transformation.TransformFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class PhoneNumberUtils {

    /**
     * Matches one non-digit character; cleanNumber deletes every match, so "+1 (555) 010" becomes
     * "1555010".
     */
    public static Pattern NON_VALID_SYMBOLS_PATTERN = Pattern.compile("\\D");

    /**
     * Prefixes the number with "+" if it has none, parses it against the system locale's country
     * and formats it as E164. If parsing fails, returns the number stripped of all non-digits.
     *
     * @param numberToParse string to convert in international format
     */
    public static String internationalizePhoneNumber(String numberToParse, Phonenumber.PhoneNumber phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        Locale myLocale = VmailApplication.getAppContext().getResources().getConfiguration().locale;
        // phoneNumber is an out-parameter: a caller's instance receives the parsed fields, and
        // only a null argument gets a fresh object.
        if (phoneNumber == null) {
            phoneNumber = new Phonenumber.PhoneNumber();
        }

        String formattedNumber;

        try {
            // When the string starts with "+" we assume it is with its country code
            if (!numberToParse.contains("+")) {
                // With a leading "+" the library reads the country code from the digits instead of
                // the default region, e.g. "15551234567" parses as country code 1 and national
                // number 5551234567.
                numberToParse = "+" + numberToParse;
            }
            // Parse the string and put the result in phoneNumber
            phoneUtil.parse(numberToParse, myLocale.getCountry(), phoneNumber);
            // E164 has no spaces or punctuation, e.g. "+15551234567".
            formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            Logger.i("Failed to parse phone number " + numberToParse);
            //fall back - removing all un wanted chars from the string
            formattedNumber = PhoneNumberUtils.cleanNumber(numberToParse);
        }
        return formattedNumber;
    }

    /**
     * Null and empty input both give ""; otherwise every non-digit is removed, including a "+"
     * added by internationalizePhoneNumber before its fallback call.
     */
    public static String cleanNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return PhoneNumberUtils.NON_VALID_SYMBOLS_PATTERN.matcher(number)
                .replaceAll("");
    }

    public static String getSystemCCA2WithCountryCode() {
        Resources res = VmailApplication.getAppContext().getResources();
        Configuration conf = res.getConfiguration();
        String myCountry = conf.locale.getCountry();
        // Gives e.g. "US+1"; an empty or unknown locale country makes libphonenumber return 0, so
        // the result ends in "+0".
        return myCountry + '+' + PhoneNumberUtil.getInstance().getCountryCodeForRegion(myCountry);
    }

    public static Map<String, CountryCodeItem> getCountryMap() {
        List<CountryCodeItem> countryCodeData = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Jackson reads the whole JSON array into CountryCodeItem objects, and the resource is
            // read again on every call. An IOException leaves the list null, and the method then
            // returns an empty map.
            countryCodeData = mapper.readValue(VmailApplication.getAppContext().getResources().openRawResource(com.ixsafen.R.raw.country_phone_code),
                    new TypeReference<List<CountryCodeItem>>() {
                    });

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (countryCodeData == null) {
            return new HashMap<String, CountryCodeItem>();
        }

        // some countries include more than one calling code,
        // so the list is flattened into one item per calling code.
        countryCodeData = CollectionUtils.filterWithPredicate(countryCodeData, new IPredicate<CountryCodeItem>() {
            @Override
            public boolean apply(CountryCodeItem item) {
                // Keeps only countries with at least one calling code.
                return item.callingCodes.size() > 0;
            }
        });

        // Each country expands into one copy per calling code: an entry with callingCodes [7, 8]
        // becomes two items whose callingCode is 7 and 8.
        countryCodeData = CollectionUtils.flattenList(countryCodeData, new TransformFunction<List<CountryCodeItem>, CountryCodeItem>() {
            @Override
            public List<CountryCodeItem> apply(CountryCodeItem from) {
                List<CountryCodeItem> countryCodeItemsFlattened = new ArrayList<>();
                Iterator<Integer> iterator = from.callingCodes.iterator();
                while (iterator.hasNext()) {
                    Integer item = iterator.next();
                    CountryCodeItem countryCodeItem = new CountryCodeItem();
                    countryCodeItem.callingCode = item;
                    // Every copy shares the source's full list, so an item picked by one code
                    // still reports all of that country's codes.
                    countryCodeItem.callingCodes = from.callingCodes;
                    countryCodeItem.name = from.name;
                    countryCodeItem.cca2 = from.cca2;
                    countryCodeItem.cca3 = from.cca3;
                    countryCodeItem.ccn3 = from.ccn3;

                    countryCodeItemsFlattened.add(countryCodeItem);
                }
                return countryCodeItemsFlattened;
            }
        });

        return MapsUtils.uniqueIndex(countryCodeData, new TransformFunction<String, CountryCodeItem>() {
            @Override
            public String apply(CountryCodeItem from) {
                // Key example: cca2 "XX" with callingCode 7 gives "XX+7".
                return from.cca2 + '+' + from.callingCode;
            }
        });
    }
}
