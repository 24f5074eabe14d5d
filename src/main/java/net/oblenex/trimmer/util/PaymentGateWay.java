/*
 * Stores the device identifier, encrypted by MCrypt and hex-encoded, under the "payment_key"
 * setting, while isPaymentDone returns false without reading that setting.
 */
package net.oblenex.trimmer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.alnera.sqldb.PMSharedPrefUtil;

public class PaymentGateWay{

	public static final String SECRET_KEYB="SECRET_KEY_PLACEHOLDER";
	
	public static void paymentDoneSave(Context context){
		String encodeDT=byteDecode(getDeviceId(context));
		
		PMSharedPrefUtil.setSetting(context, "payment_key", encodeDT);
	}
	

	@SuppressLint("MissingPermission")
	private static String getDeviceId(Context context) {
		TelephonyManager teleManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return teleManager.getDeviceId();
	}
	
	private static String byteDecode(String decode){
		MCrypt mCrypt = new MCrypt();
   	 
		String data="";
        try {
        	byte[] decodeT=mCrypt.encrypt(decode);
        	data=MCrypt.bytesToHex(decodeT);
        	
		} catch (Exception e) {
			e.printStackTrace();
			// If encryption fails for any reason, including a null or empty identifier, the
			// unencrypted identifier is stored instead.
			data=decode;
		}
		return data;
	}
	
	public static boolean isPaymentDone(Context context){
		return false;
		
		
	}
}
