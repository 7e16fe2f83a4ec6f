/*
 * Turns a currency code and a price into display text using one pattern per code, and builds
 * CurrencyDetail records that split such a pattern into a symbol and a position. Patterns come
 * from a built-in code-to-pattern table copied into formatterTable; a code without a pattern falls
 * back to the code itself as the prefix. CurrencyDetail objects from the server config are loaded
 * into serverTable by updateCurrencyData. They take priority in getCurrencyDetail and
 * isCodeDefined, while format and getFormat consult only formatterTable.
 */
package com.beltador.gamelib.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.CurrencyDetail;
import com.beltador.gamelib.model.bean.ServerConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统货币工具
 */

public class CurrencyUtil {

    /**
     * A single character, U+202A, placed in front of the pattern by format when ltrEnabled is set,
     * and always by getCurrencyDetail.
     */
    private static final String FORCE_LTR = "\u202A";

    /**
     * Fallback pattern that prints the code directly before the price, without the prefix
     * character; for example, USD and 1.99 give USD1.99.
     */
    private static final String DEFAULT_FORMAT = "%s%s";

    /**
     * Keyed by each server detail's code, so a later detail with a duplicate code replaces the
     * earlier one. Only updateCurrencyData fills it.
     */
    private final static HashMap<String/*code*/, CurrencyDetail> serverTable = new HashMap<>();

    /**
     * Each pattern holds one %s where the amount goes, with the symbol before or after it; for
     * example, USD maps to $%s and VUV to %sVT. The map is wrapped read-only after the static
     * block fills it.
     */
    private static final Map<String, String> BUILDIN_TABLE;

    static {
        Map<String, String> table = new HashMap<>();
        table.put("AED", "%s\u062F.\u0625");
        table.put("AFN", "%s\u060B");
        table.put("ALL", "Lek%s");
        table.put("AMD", "%s\u058F");
        table.put("ANG", "\u0192%s");
        table.put("AOA", "Kz%s");
        table.put("ARS", "$%s");
        table.put("AUD", "$%s");
        table.put("AWG", "\u0192%s");
        table.put("AZN", "\u20BC%s");
        table.put("BAM", "KM%s");
        table.put("BBD", "$%s");
        table.put("BDT", "Tk%s");
        table.put("BGN", "\u043B\u0432%s");
        table.put("BHD", "BD%s");
        table.put("BIF", "Fr%s");
        table.put("BMD", "$%s");
        table.put("BND", "$%s");
        table.put("BOB", "$b%s");
        table.put("BOV", "Bs.%s");
        table.put("BRL", "R$%s");
        table.put("BSD", "$%s");
        table.put("BTN", "Nu.%s");
        table.put("BWP", "P%s");
        table.put("BYR", "$%s");
        table.put("BZD", "$%s");
        table.put("CAD", "$%s");
        table.put("CDF", "Fr%s");
        table.put("CHE", "CHE%s");
        table.put("CHF", "Fr%s");
        table.put("CHW", "CHW%s");
        table.put("CLF", "CLF%s");
        table.put("CLP", "$%s");
        table.put("CNY", "\u00A5%s");
        table.put("COP", "$%s");
        table.put("COU", "$%s");
        table.put("CRC", "\u20A1%s");
        table.put("CUC", "$%s");
        table.put("CUP", "$%s");
        table.put("CVE", "$%s");
        table.put("CZK", "%sK\u010D");
        table.put("DJF", "Fr%s");
        table.put("DKK", "kr%s");
        table.put("DOP", "$%s");
        table.put("DZD", "DA%s");
        table.put("EGP", "\u00A3%s");
        table.put("ERN", "Nfk%s");
        table.put("ETB", "Br%s");
        table.put("EUR", "%s\u20AC");
        table.put("FJD", "$%s");
        table.put("FKP", "\u00A3%s");
        table.put("GBP", "\u00A3%s");
        table.put("GEL", "%s\u10DA");
        table.put("GHS", "GH\u00A2%s");
        table.put("GIP", "\u00A3%s");
        table.put("GMD", "D%s");
        table.put("GNF", "Fr%s");
        table.put("GTQ", "Q%s");
        table.put("GYD", "$%s");
        table.put("HKD", "HK$%s");
        table.put("HNL", "L%s");
        table.put("HRK", "kn%s");
        table.put("HTG", "G%s");
        table.put("HUF", "Ft%s");
        table.put("IDR", "Rp%s");
        table.put("ILS", "\u20AA%s");
        table.put("INR", "Rs%s");
        table.put("IQD", "%s\u062F.\u0639");
        table.put("IRR", "%s\uFDFC");
        table.put("ISK", "kr%s");
        table.put("JMD", "$%s");
        table.put("JOD", "%s\u062F.\u0627");
        table.put("JPY", "%s\u5186");
        table.put("KES", "Sh%s");
        table.put("KGS", "\u043B\u0432%s");
        table.put("KHR", "\u17DB%s");
        table.put("KMF", "Fr%s");
        table.put("KPW", "\u20A9%s");
        table.put("KRW", "\u20A9%s");
        table.put("KWD", "%s\u0643");
        table.put("KYD", "$%s");
        table.put("KZT", "\u20B8%s");
        table.put("LAK", "\u20AD%s");
        table.put("LBP", "%s\u0644.\u0644");
        table.put("LKR", "Rs%s");
        table.put("LRD", "$%s");
        table.put("LSL", "L%s");
        table.put("LYD", "LD%s");
        table.put("MAD", "%s\u062F.\u0645.");
        table.put("MDL", "L%s");
        table.put("MGA", "Ar%s");
        table.put("MKD", "\u0434\u0435\u043D%s");
        table.put("MMK", "K%s");
        table.put("MNT", "\u20AE%s");
        table.put("MOP", "MOP$%s");
        table.put("MRU", "UM%s");
        table.put("MUR", "Rs%s");
        table.put("MVR", "%s\u0783.");
        table.put("MWK", "MK%s");
        table.put("MXN", "$%s");
        table.put("MXV", "$%s");
        table.put("MYR", "RM%s");
        table.put("MZN", "MT%s");
        table.put("NAD", "$%s");
        table.put("NGN", "\u20A6%s");
        table.put("NIO", "C$%s");
        table.put("NOK", "kr%s");
        table.put("NPR", "Rs%s");
        table.put("NZD", "$%s");
        table.put("OMR", "%s\uFDFC");
        table.put("PAB", "B/.%s");
        table.put("PEN", "S/.%s");
        table.put("PGK", "K%s");
        table.put("PHP", "\u20B1%s");
        table.put("PKR", "Rs%s");
        table.put("PLN", "z\u0142%s");
        table.put("PYG", "Gs%s");
        table.put("QAR", "%s\uFDFC");
        table.put("RON", "L%s");
        table.put("RSD", "\u0420\u0421\u0414%s");
        table.put("RUB", "\u20BD%s");
        table.put("RWF", "Fr%s");
        table.put("SAR", "%s\uFDFC");
        table.put("SBD", "$%s");
        table.put("SCR", "Rs%s");
        table.put("SDG", "SDG%s");
        table.put("SEK", "kr%s");
        table.put("SGD", "$%s");
        table.put("SHP", "\u00A3%s");
        table.put("SLL", "Le%s");
        table.put("SOS", "Sh%s");
        table.put("SRD", "$%s");
        table.put("SSP", "\u00A3%s");
        table.put("STN", "Db%s");
        table.put("SVC", "\u00A2%s");
        table.put("SYP", "\u00A3%s");
        table.put("SZL", "L%s");
        table.put("THB", "\u0E3F%s");
        table.put("TJS", "\u0405\u041C%s");
        table.put("TMT", "TMT%s");
        table.put("TND", "%s\u062F.\u062A");
        table.put("TOP", "T$%s");
        table.put("TRY", "TL%s");
        table.put("TTD", "$%s");
        table.put("TWD", "NT$%s");
        table.put("TZS", "Sh%s");
        table.put("UAH", "\u20B4%s");
        table.put("UGX", "Sh%s");
        table.put("USD", "$%s");
        table.put("UYI", "$%s");
        table.put("UYU", "$%s");
        table.put("UZS", "\u043B\u0432%s");
        table.put("VEF", "Bs.%s");
        table.put("VND", "\u20AB%s");
        table.put("VUV", "%sVT");
        table.put("WST", "$%s");
        table.put("XAF", "Fr%s");
        table.put("XCD", "$%s");
        table.put("XDR", "XDR%s");
        table.put("XOF", "Fr%s");
        table.put("XPF", "Fr%s");
        table.put("YER", "%s\uFDFC");
        table.put("ZAR", "R%s");
        table.put("ZMW", "K%s");
        table.put("ZWL", "$%s");
        BUILDIN_TABLE = Collections.unmodifiableMap(table);
    }

    /**
     * Starts as a copy of the built-in table; getFormat and isCodeDefined read from it.
     */
    private static final ConcurrentHashMap<String, String> formatterTable = new ConcurrentHashMap<>(BUILDIN_TABLE);

    /**
     * Format string.
     *
     * @param code  the code
     * @param price the price
     * @return the string
     */
    public static String format(final String code, final Object price) {
        return format(code, price, true);
    }

    /**
     * Format string.
     *
     * @param code       the code
     * @param price      the price
     * @param ltrEnabled the ltr enabled
     * @return the string
     */
    public static String format(final String code, final Object price, boolean ltrEnabled) {
        String format = getFormat(code);
        if (ltrEnabled){
            format = FORCE_LTR + format;
        }
        try {
            // With code USD and price 1.99 this gives the prefix character followed by $1.99. The
            // price is passed as an Object, so a String, an integer or a double all print through
            // %s.
            return String.format(format, price);
        } catch (Exception e) {
            // A pattern that String.format rejects is logged, and the plain code-then-price output
            // below is returned instead.
            e.printStackTrace();
        }
        return String.format(DEFAULT_FORMAT, code, price);
    }

    /**
     * Gets currency detail.
     *
     * @param code the code
     * @return the currency detail
     */
    @Nullable
    public static CurrencyDetail getCurrencyDetail(final String code) {
        // The default pattern is built first but is only used when serverTable has no entry for
        // the code.
        return getCurrencyDetail(code, getFormat(code));
    }

    /**
     * Gets currency detail.
     *
     * @param code   the code
     * @param format the format
     * @return the currency detail
     */
    @Nullable
    public static CurrencyDetail getCurrencyDetail(final String code, String format) {
        // A server-supplied detail is returned as is, so the format argument is ignored for any
        // code present in serverTable.
        CurrencyDetail serverDetail = serverTable.get(code);
        if (serverDetail != null) {
            return serverDetail;
        }
        CurrencyDetail detail = new CurrencyDetail();
        detail.setCode(code);
        // The stored format gets the prefix, but the split below runs on the bare pattern.
        // Splitting the prefixed pattern would leave the first chunk non-empty and always report
        // align 0.
        detail.setFormat(FORCE_LTR + format);
        // Used as a regex, %s matches those two literal characters, so the pattern is cut at the
        // amount placeholder.
        final String SPLIT_REGEX = "%s";
        String[] chunks = format.split(SPLIT_REGEX);
        // align is 1 when the symbol follows the amount
        int align = chunks[0].isEmpty() ? 1 : 0;
        detail.setAlign(align);
        // Trace: $%s splits to [$], giving align 0 and symbol $. %sVT splits to [, VT], giving
        // align 1 and symbol VT.
        if (align != 0) {
            detail.setSymbol(chunks[1]);
        } else {
            detail.setSymbol(chunks[0]);
        }
        return detail;
    }

    /**
     * Gets format.
     *
     * @param code the code
     * @return the format
     */
    @NonNull
    public static String getFormat(final String code){
        String format = formatterTable.get(code);
        if (format != null) {
            return format;
        }
        // A code not in the table becomes its own prefix; for example, XYZ gives XYZ%s. The result
        // is never null.
        return code + "%s";
    }

    /**
     * Is code defined boolean.
     *
     * @param code the code
     * @return the boolean
     */
    public static boolean isCodeDefined(final String code) {
        // A code that only falls back to the code-prefix pattern counts as undefined here, even
        // though format still handles it.
        return serverTable.containsKey(code) || formatterTable.containsKey(code);
    }


    public static void updateCurrencyData() {
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        // When the config or its currency list is missing, the previous server entries are kept
        // rather than cleared.
        if (config != null && config.getCurrencies() != null){
            // Clearing first makes the table mirror the latest list, dropping any codes the server
            // no longer sends.
            serverTable.clear();
            for (CurrencyDetail detail : config.getCurrencies()) {
                serverTable.put(detail.getCode(), detail);
            }
        }
    }
}
