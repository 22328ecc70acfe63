/*
 * Exercises RateCalculator with a single price rule parsed by RateRules. The rule has three weight
 * and size bands, renewal pricing above the last band, and a JavaScript special rule for one
 * weight. parcel builds a ParcelRateInput with that rule, a source province and a weight, then
 * lets the test change any field; rate prices it with calcParcelRate. Each test traces integer
 * amounts through bands, upcountry surcharges, discounts, COD fees and insurance, and checks that
 * both failing cases throw RateCaculatorException with their codes.
 */
package fenvadex

import com.velmebex.rate.exception.RateCaculatorException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rate engine's rules through RateCalculator, with a price rule read by RateRules. */
class RateCalculatorTest {

    /**
     * Each band gives an upper weight and size sum with an in-province and an out-of-province
     * price. Above the last band, every weightRenew grams or lwhRenew centimetres adds the renewal
     * price to the renewal start.
     */
    private val rule = RateRules.readPriceRule(
        """{"clientGrade":0,"excludeUpcountry":false,
           "addedWeightRule":{"weightRenew":1000,"lwhRenew":10,"inProvincePrice":1500,"outProvincePrice":2000,
                              "inProvincePriceRenewStart":6000,"outProvincePriceRenewStart":9000},
           "rules":[{"weight":1000,"lwh":40,"inProvincePrice":2500,"outProvincePrice":3500},
                    {"weight":3000,"lwh":80,"inProvincePrice":4000,"outProvincePrice":5500},
                    {"weight":5000,"lwh":120,"inProvincePrice":6000,"outProvincePrice":9000}],
           "specialRules":[{"weight":500,"condition":"function fun(r) { return r.getWeight() == 777; }",
                            "inProvincePrice":1111,"outProvincePrice":2222}]}"""
    )

    /** A parcel from Bangkok (TH01) to [dstProvince]; TH01..TH04 count as in province. */
    private fun parcel(weight: Int, dstProvince: String = "TH01", setup: ParcelRateInput.() -> Unit = {}) =
        ParcelRateInput().apply {
            priceRule = rule
            srcProvinceCode = "TH01"
            dstProvinceCode = dstProvince
            this.weight = weight
            // setup runs last, so a test can override any default, the destination included.
            setup()
        }

    /**
     * A new RateCalculator for each call, so nothing carries over from one rate to the next.
     */
    private fun rate(input: ParcelRateInput) = RateCalculator().calcParcelRate(input)

    @Test
    fun weightBandsInAndOutOfProvince() {
        // 800 g falls in the 1000 g band, which is 2500 in province.
        assertEquals(2500, rate(parcel(800)).parcelAmount)
        assertEquals(3500, rate(parcel(800, "TH20")).parcelAmount)
        // 2500 g takes the 3000 g band, and the result reports 3000 as the charged weight rather
        // than the input weight.
        rate(parcel(2500)).let {
            assertEquals(4000, it.parcelAmount)
            assertEquals(3000, it.weight)
            assertTrue(it.sameProvince)
        }
        // 7.2 kg: 3 kg above the last band, each at 1500 on top of the 6000 renewal start
        rate(parcel(7200)).let {
            assertEquals(6000 + 3 * 1500, it.parcelAmount)
            // The charged weight is 5000 plus the three renewal kilos.
            assertEquals(8000, it.weight)
        }
        // Out of province the same 3 renewal kilos cost 2000 each, on top of 9000.
        assertEquals(9000 + 3 * 2000, rate(parcel(7200, "TH20")).parcelAmount)
    }

    @Test
    fun sizeBandWinsWhenDearer() {
        // 30+30+10 = 70 cm falls in the 80 cm band, dearer than the 500 g weight band
        rate(parcel(500) { length = 30; width = 30; height = 10 }).let {
            assertEquals(4000, it.parcelAmount)
            assertEquals(3000, it.weight)
        }
        // weighing by weight only ignores the size
        assertEquals(2500, rate(parcel(500) { length = 30; width = 30; height = 10; weighingCategory = 1 }).parcelAmount)
        // 300 cm: 180 cm above the last band, a renewal kilo per started 10 cm
        rate(parcel(500) { length = 100; width = 100; height = 100 }).let {
            // 18 steps of 10 cm add 1500 each to the price and 1000 g each to the weight: 6000 +
            // 27000 and 5000 + 18000.
            assertEquals(6000 + 18 * 1500, it.parcelAmount)
            assertEquals(5000 + 18 * 1000, it.weight)
        }
    }

    @Test
    fun upcountrySurchargeAndDiscount() {
        // 20120 is remote only for city TH2011 (the default list)
        rate(parcel(800, "TH20") { dstPostalCode = "20120"; dstCityCode = "TH2011" }).let {
            assertTrue(it.upcountry)
            assertEquals(5000, it.upcountryAmount)
            // The 5000 surcharge is added to the 3500 out-of-province freight.
            assertEquals(3500 + 5000, it.parcelAmount)
        }
        // The same postal code with another city is not remote and adds nothing.
        rate(parcel(800, "TH20") { dstPostalCode = "20120"; dstCityCode = "TH2099" }).let {
            assertFalse(it.upcountry)
            assertEquals(3500, it.parcelAmount)
        }
        // 60150 is remote except for the excluded city TH5611
        val excluding = listOf(UpcountryPostalCodes.upcountry60150)
        // With the list that excludes one city, other cities under 60150 still pay the 5000
        // surcharge.
        assertEquals(5000, rate(parcel(800, "TH20") { dstPostalCode = "60150"; dstCityCode = "TH5601"; upcountryPostalCodes = excluding }).upcountryAmount)
        assertEquals(0, rate(parcel(800, "TH20") { dstPostalCode = "60150"; dstCityCode = "TH5611"; upcountryPostalCodes = excluding }).upcountryAmount)
        // the discount applies to the freight, not to the surcharge
        assertEquals(3500 * 90 / 100 + 5000,
            rate(parcel(800, "TH20") { dstPostalCode = "20120"; dstCityCode = "TH2011"; discountRate = 10 }).parcelAmount)
    }

    @Test
    fun codFees() {
        val calc = RateCalculator()
        // Settlement category 2 charges by the rate and minimum; category 1 charges the fixed fee
        // given in the third argument.
        assertEquals(3000, calc.calcCodPoundageAmount(100000, 2, null, 30, 2000)) // 3 per mille
        // The rate's share of 10000 falls below 2000, so the minimum is charged.
        assertEquals(2000, calc.calcCodPoundageAmount(10000, 2, null, 30, 2000))  // never below the minimum
        assertEquals(2500, calc.calcCodPoundageAmount(100000, 2, null, 10250, 0)) // rate above 10000: (rate-10000)/10000
        assertEquals(1500, calc.calcCodPoundageAmount(100000, 1, 1500, null, null)) // uniform fee
        rate(parcel(800) { codEnabled = true; codSettlementCategory = 2; codAmount = 100000; codPoundageRate = 30; codPoundageMinimum = 2000 }).let {
            assertEquals(3000, it.codPoundageAmount)
            // The COD fee is added to the 2500 freight in totalAmount.
            assertEquals(2500 + 3000, it.totalAmount)
        }
        try {
            rate(parcel(800) { codEnabled = true; codSettlementCategory = 2; codAmount = 100000 })
            throw AssertionError("no error without COD rate")
        } catch (e: RateCaculatorException) {
            // Code 13 is raised when COD is on but no poundage rate is given.
            assertEquals(13, e.code)
        }
    }

    @Test
    fun insuranceBands() {
        val calc = RateCalculator()
        // The bands run 500, 600, 2000 and 8000 for declared values from 200000 up to 5000000.
        assertEquals(500, calc.calcInsureAmount(200000, 0, null).insureAmount)
        assertEquals(600, calc.calcInsureAmount(250000, 0, null).insureAmount)
        assertEquals(2000, calc.calcInsureAmount(1000000, 0, null).insureAmount)
        assertEquals(8000, calc.calcInsureAmount(5000000, 0, null).insureAmount)
        // 2000 less 15 % gives 1700.
        assertEquals(1700, calc.calcInsureAmount(1000000, 15, null).insureAmount) // 15 % off, to whole hundreds
        try {
            calc.calcInsureAmount(5000001, 0, null)
            throw AssertionError("no error above the last band")
        } catch (e: RateCaculatorException) {
            // One above the last band throws with code 12.
            assertEquals(12, e.code)
        }
        rate(parcel(800) { insured = true; insureDeclareValue = 250000 }).let {
            assertEquals(600, it.insureAmount)
            // The 600 band fee joins the 2500 freight in totalAmount.
            assertEquals(2500 + 600, it.totalAmount)
        }
    }

    @Test
    fun javaScriptSpecialRuleComesFirst() {
        // 777 g satisfies the JavaScript condition, so the special rule sets the price and a 500 g
        // charged weight, and pricePolicy is 8.
        rate(parcel(777)).let {
            assertEquals(1111, it.parcelAmount)
            assertEquals(500, it.weight)
            assertEquals(8, it.pricePolicy)
        }
        assertEquals(2222, rate(parcel(777, "TH20")).parcelAmount)
        // 778 fails the condition and falls back to the 1000 g band.
        assertEquals(2500, rate(parcel(778)).parcelAmount)
    }
}
