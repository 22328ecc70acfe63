/*
 * Declares a fixed catalogue of UpcountryPostalCode constants, each built from a five-digit code
 * string and two string lists, then groups those same instances into several public lists. Static
 * fields are initialised top to bottom, so every constant exists before the list fields that name
 * it are built. The lists hold shared references, not copies, so one object appears in every list
 * that names it. Every list is made by Arrays.asList and is fixed-size: add or remove throws
 * UnsupportedOperationException, while set still writes into the backing array even though the
 * field is final.
 */
package fenvadex;

import com.velmebex.rate.bean.UpcountryPostalCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has only static fields, with no methods or instance state, so callers read the constants and
 * lists directly. The list fields must stay below the constants they name: Java initialises static
 * fields in textual order, so a forward reference by simple name does not compile, and one
 * qualified with the class name would read null.
 */
public class UpcountryPostalCodes {
    // @formatter:off
    public static final UpcountryPostalCode upcountry20120 = new UpcountryPostalCode("20120", Arrays.asList("TH2011"), new ArrayList<>());

    /**
     * Its single first-list entry is passed as an Arrays.asList view that cannot grow. The empty
     * lists used elsewhere are separate new ArrayList instances, so no two constants are handed
     * the same list object.
     */
    public static final UpcountryPostalCode upcountry23000 = new UpcountryPostalCode("23000", Arrays.asList("TH2306"), new ArrayList<>());

    /**
     * Both lists are empty, the shape most constants here take; the constants with a non-empty
     * first list are 20120, 23000, 38000, 50240, 55160, 81130, 92110 and 92120.
     */
    public static final UpcountryPostalCode upcountry23170 = new UpcountryPostalCode("23170", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry38000 = new UpcountryPostalCode("38000", Arrays.asList("TH3505"), new ArrayList<>());

    public static final UpcountryPostalCode upcountry38220 = new UpcountryPostalCode("38220", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry42170 = new UpcountryPostalCode("42170", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry42180 = new UpcountryPostalCode("42180", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry42240 = new UpcountryPostalCode("42240", new ArrayList<>(), new ArrayList<>());

    /**
     * Has a first-list entry yet appears in no lettered list, unlike upcountry50260 just below,
     * which is in A, B and C.
     */
    public static final UpcountryPostalCode upcountry50240 = new UpcountryPostalCode("50240", Arrays.asList("TH4716"), new ArrayList<>());

    public static final UpcountryPostalCode upcountry50250 = new UpcountryPostalCode("50250", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry50260 = new UpcountryPostalCode("50260", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry50270 = new UpcountryPostalCode("50270", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry50310 = new UpcountryPostalCode("50310", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry50350 = new UpcountryPostalCode("50350", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry51110 = new UpcountryPostalCode("51110", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry51160 = new UpcountryPostalCode("51160", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry52160 = new UpcountryPostalCode("52160", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry52180 = new UpcountryPostalCode("52180", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry55130 = new UpcountryPostalCode("55130", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry55160 = new UpcountryPostalCode("55160", Arrays.asList("TH5213"), new ArrayList<>());

    public static final UpcountryPostalCode upcountry55220 = new UpcountryPostalCode("55220", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry56160 = new UpcountryPostalCode("56160", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry57170 = new UpcountryPostalCode("57170", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry57180 = new UpcountryPostalCode("57180", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry57310 = new UpcountryPostalCode("57310", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry57340 = new UpcountryPostalCode("57340", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry58000 = new UpcountryPostalCode("58000", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry58110 = new UpcountryPostalCode("58110", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry58120 = new UpcountryPostalCode("58120", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry58130 = new UpcountryPostalCode("58130", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry58140 = new UpcountryPostalCode("58140", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry58150 = new UpcountryPostalCode("58150", new ArrayList<>(), new ArrayList<>());

    /**
     * The only constant whose second list, rather than its first, gets an entry; it is also
     * missing from every lettered list and appears only in allUpcountryPostalCodes.
     */
    public static final UpcountryPostalCode upcountry60150 = new UpcountryPostalCode("60150", new ArrayList<>(), Arrays.asList("TH5611"));

    public static final UpcountryPostalCode upcountry63170 = new UpcountryPostalCode("63170", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry67130 = new UpcountryPostalCode("67130", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry67160 = new UpcountryPostalCode("67160", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry67170 = new UpcountryPostalCode("67170", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry67260 = new UpcountryPostalCode("67260", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry71180 = new UpcountryPostalCode("71180", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry71240 = new UpcountryPostalCode("71240", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry81150 = new UpcountryPostalCode("81150", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry82150 = new UpcountryPostalCode("82150", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry82160 = new UpcountryPostalCode("82160", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry84280 = new UpcountryPostalCode("84280", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry84360 = new UpcountryPostalCode("84360", new ArrayList<>(), new ArrayList<>());

    /**
     * This code and those up to upcountry94150 are in A, B and C but not in D, whose lowest code
     * is 94160.
     */
    public static final UpcountryPostalCode upcountry94000 = new UpcountryPostalCode("94000", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94110 = new UpcountryPostalCode("94110", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94120 = new UpcountryPostalCode("94120", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94130 = new UpcountryPostalCode("94130", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94140 = new UpcountryPostalCode("94140", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94150 = new UpcountryPostalCode("94150", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94160 = new UpcountryPostalCode("94160", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94170 = new UpcountryPostalCode("94170", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94180 = new UpcountryPostalCode("94180", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94220 = new UpcountryPostalCode("94220", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry94230 = new UpcountryPostalCode("94230", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry95000 = new UpcountryPostalCode("95000", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry95110 = new UpcountryPostalCode("95110", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry95120 = new UpcountryPostalCode("95120", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry95130 = new UpcountryPostalCode("95130", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry95140 = new UpcountryPostalCode("95140", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry95150 = new UpcountryPostalCode("95150", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96000 = new UpcountryPostalCode("96000", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96110 = new UpcountryPostalCode("96110", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96120 = new UpcountryPostalCode("96120", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96130 = new UpcountryPostalCode("96130", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96140 = new UpcountryPostalCode("96140", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96150 = new UpcountryPostalCode("96150", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96160 = new UpcountryPostalCode("96160", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96170 = new UpcountryPostalCode("96170", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96180 = new UpcountryPostalCode("96180", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96190 = new UpcountryPostalCode("96190", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96210 = new UpcountryPostalCode("96210", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry96220 = new UpcountryPostalCode("96220", new ArrayList<>(), new ArrayList<>());

    /**
     * This constant and the six after it are declared after upcountry96220 and are left out of
     * allUpcountryPostalCodes. They can be reached only through the lettered lists; for example,
     * upcountry63150 is in A, B and C.
     */
    public static final UpcountryPostalCode upcountry63150 = new UpcountryPostalCode("63150", new ArrayList<>(), new ArrayList<>());

    /**
     * Belongs to B and C but not A, as do upcountry92110 and upcountry92120 below; these three are
     * exactly the codes B adds over A.
     */
    public static final UpcountryPostalCode upcountry81130 = new UpcountryPostalCode("81130", Arrays.asList("TH650802"), new ArrayList<>());

    public static final UpcountryPostalCode upcountry92110 = new UpcountryPostalCode("92110", Arrays.asList("TH730213"), new ArrayList<>());

    public static final UpcountryPostalCode upcountry92120 = new UpcountryPostalCode("92120", Arrays.asList("TH730408"), new ArrayList<>());

    /**
     * Together with upcountry95160 and upcountry95170, this is what C adds over B, and all three
     * also appear in D.
     */
    public static final UpcountryPostalCode upcountry94190 = new UpcountryPostalCode("94190", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry95160 = new UpcountryPostalCode("95160", new ArrayList<>(), new ArrayList<>());

    public static final UpcountryPostalCode upcountry95170 = new UpcountryPostalCode("95170", new ArrayList<>(), new ArrayList<>());

    /**
     * Holds, in declaration order, every constant declared above upcountry63150 and none declared
     * from it on, so it is not a superset of the lettered lists: 81130, for example, is in B and C
     * but not here. Codes such as 38000, 42170, 57340 and 60150 appear here and in no lettered
     * list.
     */
    public static final List<UpcountryPostalCode> allUpcountryPostalCodes = Arrays.asList(upcountry20120, upcountry23000, upcountry23170, upcountry38000, upcountry38220, upcountry42170,
            upcountry42180, upcountry42240, upcountry50240, upcountry50250, upcountry50260, upcountry50270, upcountry50310, upcountry50350, upcountry51110, upcountry51160,
            upcountry52160, upcountry52180, upcountry55130, upcountry55160, upcountry55220, upcountry56160, upcountry57170, upcountry57180, upcountry57310, upcountry57340,
            upcountry58000, upcountry58110, upcountry58120, upcountry58130, upcountry58140, upcountry58150, upcountry60150, upcountry63170, upcountry67130, upcountry67160,
            upcountry67170, upcountry67260, upcountry71180, upcountry71240, upcountry81150, upcountry82150, upcountry82160, upcountry84280, upcountry84360, upcountry94000,
            upcountry94110, upcountry94120, upcountry94130, upcountry94140, upcountry94150, upcountry94160, upcountry94170, upcountry94180, upcountry94220, upcountry94230, upcountry95000,
            upcountry95110, upcountry95120, upcountry95130, upcountry95140, upcountry95150, upcountry96000, upcountry96110, upcountry96120, upcountry96130, upcountry96140, upcountry96150,
            upcountry96160, upcountry96170, upcountry96180, upcountry96190, upcountry96210, upcountry96220);

    /**
     * Has fifty-seven entries: the codes it keeps from 20120 through 96220, in ascending order,
     * with upcountry63150 appended at the end. It is the only lettered list holding 67130, 67160
     * and 67170, and of the seven late constants it holds only 63150.
     */
    public static final List<UpcountryPostalCode> upcountryPostalCodesA = Arrays.asList(
    upcountry20120, upcountry23000, upcountry23170, upcountry50260, upcountry50270, upcountry50310, upcountry50350,
    upcountry55130, upcountry55160, upcountry55220, upcountry58110, upcountry58120, upcountry58130, upcountry58140,
    upcountry58150, upcountry63170, upcountry67130, upcountry67160, upcountry67170, upcountry67260, upcountry71180,
    upcountry71240, upcountry81150, upcountry82150, upcountry82160, upcountry84280, upcountry84360, upcountry94000,
    upcountry94110, upcountry94120, upcountry94130, upcountry94140, upcountry94150, upcountry94160, upcountry94170,
    upcountry94180, upcountry94220, upcountry94230, upcountry95000, upcountry95110, upcountry95120, upcountry95130,
    upcountry95140, upcountry95150, upcountry96000, upcountry96110, upcountry96120, upcountry96130, upcountry96140,
    upcountry96150, upcountry96160, upcountry96170, upcountry96180, upcountry96190, upcountry96210, upcountry96220,
    upcountry63150
    );

    /**
     * Has the same 57 entries as A in size but not the same set: it drops upcountry67130,
     * upcountry67160 and upcountry67170 and appends upcountry81130, upcountry92110 and
     * upcountry92120 after upcountry63150. A membership test on any of those six codes gives a
     * different answer depending on whether A or B is passed.
     */
    public static final List<UpcountryPostalCode> upcountryPostalCodesB = Arrays.asList(
    upcountry20120, upcountry23000, upcountry23170, upcountry50260, upcountry50270, upcountry50310, upcountry50350,
    upcountry55130, upcountry55160, upcountry55220, upcountry58110, upcountry58120, upcountry58130, upcountry58140,
    upcountry58150, upcountry63170, upcountry67260, upcountry71180, upcountry71240, upcountry81150, upcountry82150,
    upcountry82160, upcountry84280, upcountry84360, upcountry94000, upcountry94110, upcountry94120, upcountry94130,
    upcountry94140, upcountry94150, upcountry94160, upcountry94170, upcountry94180, upcountry94220, upcountry94230,
    upcountry95000, upcountry95110, upcountry95120, upcountry95130, upcountry95140, upcountry95150, upcountry96000,
    upcountry96110, upcountry96120, upcountry96130, upcountry96140, upcountry96150, upcountry96160, upcountry96170,
    upcountry96180, upcountry96190, upcountry96210, upcountry96220, upcountry63150, upcountry81130, upcountry92110,
    upcountry92120
    );

    /**
     * Equals B with upcountry94190, upcountry95160 and upcountry95170 appended, giving 60 entries,
     * so every member of B is also in C. The appended codes are not placed in numeric position, so
     * the list is not sorted.
     */
    public static final List<UpcountryPostalCode> upcountryPostalCodesC = Arrays.asList(
    upcountry20120, upcountry23000, upcountry23170, upcountry50260, upcountry50270, upcountry50310, upcountry50350,
    upcountry55130, upcountry55160, upcountry55220, upcountry58110, upcountry58120, upcountry58130, upcountry58140,
    upcountry58150, upcountry63170, upcountry67260, upcountry71180, upcountry71240, upcountry81150, upcountry82150,
    upcountry82160, upcountry84280, upcountry84360, upcountry94000, upcountry94110, upcountry94120, upcountry94130,
    upcountry94140, upcountry94150, upcountry94160, upcountry94170, upcountry94180, upcountry94220, upcountry94230,
    upcountry95000, upcountry95110, upcountry95120, upcountry95130, upcountry95140, upcountry95150, upcountry96000,
    upcountry96110, upcountry96120, upcountry96130, upcountry96140, upcountry96150, upcountry96160, upcountry96170,
    upcountry96180, upcountry96190, upcountry96210, upcountry96220, upcountry63150, upcountry81130, upcountry92110,
    upcountry92120, upcountry94190, upcountry95160, upcountry95170
    );

    /**
     * Sorted ascending and made of exactly the 26 members of C whose code is 94160 or above.
     * Unlike B and C, it places 94190, 95160 and 95170 in numeric position instead of appending
     * them.
     */
    public static final List<UpcountryPostalCode> upcountryPostalCodesD = Arrays.asList(
    upcountry94160, upcountry94170, upcountry94180, upcountry94190, upcountry94220, upcountry94230, upcountry95000, upcountry95110,
    upcountry95120, upcountry95130, upcountry95140, upcountry95150, upcountry95160, upcountry95170, upcountry96000, upcountry96110,
    upcountry96120, upcountry96130, upcountry96140, upcountry96150, upcountry96160, upcountry96170, upcountry96180, upcountry96190,
    upcountry96210, upcountry96220
    );

    /**
     * Points at the same list object as upcountryPostalCodesC, not a copy, so a set call through
     * either name changes what both see. Changing the default means pointing this field at another
     * list, and that list must already be initialised above this line.
     */
    public static final List<UpcountryPostalCode> upcountryPostalCodesDefault = upcountryPostalCodesC;
    // @formatter:on
}
