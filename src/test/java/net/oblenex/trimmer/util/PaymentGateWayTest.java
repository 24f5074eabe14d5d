/*
 * Covers PaymentGateWay.paymentDoneSave, which stores the device id encrypted by MCrypt under the
 * "payment_key" setting, and MCrypt's hex conversion, padding and refusal of empty input.
 */
package net.oblenex.trimmer.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.alnera.sqldb.PMSharedPrefUtil;
import com.app.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentGateWayTest {
    Activity act;

    @Before
    public void setUp() {
        Constants.cleanAllData(true);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    String saved() {
        return PMSharedPrefUtil.getSetting(act, "payment_key", null);
    }

    @Test
    public void saveStoresEncryptedDeviceIdAndPaymentStaysUndone() throws Exception {
        // Without this grant the telephony shadow gives no device id, as the next test relies on.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        PaymentGateWay.paymentDoneSave(act);
        // The 15-digit id comes back with one trailing space, padded to a 16-byte block.
        assertEquals("356938035643809 ", new String(new MCrypt().decrypt(saved())));
        // Saving the key alone does not make isPaymentDone true.
        assertFalse(PaymentGateWay.isPaymentDone(act));
    }

    @Test
    public void saveWithoutDeviceIdStoresNothing() {
        PaymentGateWay.paymentDoneSave(act);
        assertNull(saved());
    }

    @Test
    public void cryptRoundTripPadsAndRefusesEmpty() throws Exception {
        MCrypt c = new MCrypt();
        String hex = MCrypt.bytesToHex(c.encrypt("sixteen chars ok"));
        // 16 characters become 32 bytes, or 64 hex digits: a whole block of spaces is added even
        // when the length is already a multiple of 16.
        assertEquals(64, hex.length());
        assertEquals("sixteen chars ok" + " ".repeat(16), new String(c.decrypt(hex)));
        assertEquals(hex, MCrypt.bytesToHex(MCrypt.hexToBytes(hex)));
        // Each byte gives two lowercase digits: 10 gives "0a", and -1 gives "ff".
        assertEquals("0aff", MCrypt.bytesToHex(new byte[] {10, -1}));
        // Odd-length hex cannot form whole bytes and gives null.
        assertNull(MCrypt.hexToBytes("a"));
        assertThrows(Exception.class, () -> c.encrypt(""));
        assertThrows(Exception.class, () -> c.decrypt(null));
    }
}
