/*
 * Mutable holder pairing a Boolean flag with one UpcountryPostalCode; both public fields start
 * null and can be read or written directly or through the plain accessors.
 */
package fenvadex;

import com.velmebex.rate.bean.UpcountryPostalCode;

public class UpcountryInfo {
    public Boolean upcountry;

    public UpcountryPostalCode upcountryPostalCode;

    public Boolean getUpcountry() {
        return upcountry;
    }

    public UpcountryPostalCode getUpcountryPostalCode() {
        return upcountryPostalCode;
    }

    public void setUpcountry(Boolean upcountry) {
        this.upcountry = upcountry;
    }

    public void setUpcountryPostalCode(UpcountryPostalCode upcountryPostalCode) {
        this.upcountryPostalCode = upcountryPostalCode;
    }
}
