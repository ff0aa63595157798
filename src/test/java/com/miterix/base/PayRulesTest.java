/*
 * Checks the pay rules against Robolectric's telephony and settings shadows: PhoenixPaySaveData's
 * spending caps, PhoenixPay's checkPayMode and initAreaInfo, and DeviceInfo's SIM state, area and
 * operator lookups. The mode and control cases are tables of inputs and expected values, looped
 * with a message that names the failing row.
 */
package com.miterix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.miterix.common.DeviceInfo;
import com.miterix.common.PhoenixCode;
import com.miterix.pay.PhoenixPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay component's rules: spending caps, pay modes, pay control by area and the SIM's codes. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private TelephonyManager telephony() {
		return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void spendingIsRefusedOnlyPastTheDailyOrMonthlyCap() {
		PhoenixPaySaveData saveData = new PhoenixPaySaveData(mContext);
		// A total of 200 is still allowed and 201 is refused, so the default limit sits between
		// them.
		saveData.updataPayData(200);
		assertTrue(saveData.isPay());
		saveData.updataPayData(1);
		assertFalse(saveData.isPay());

		// Raising the day cap to 5000 allows paying again; adding 800 makes 1001, and a new
		// instance reading the saved total refuses even though 1001 is under 5000.
		saveData.setDayMaxPay(5000);
		assertTrue(saveData.isPay());
		saveData.updataPayData(800);
		assertFalse(new PhoenixPaySaveData(mContext).isPay());
	}

	@Test
	public void payModesNarrowTheCarrier() {
		PhoenixPay pay = new PhoenixPay(Robolectric.buildActivity(Activity.class).get());
		// Rows are pay mode, starting SIM code and expected SIM code: cmcu turns 3 into 4 but
		// leaves 2 as 2, and getPayMode always echoes the mode passed in.
		Object[][] cases = { { "three", 3, 3 }, { "cmcu", 3, 4 }, { "cmcu", 2, 2 }, { "cmct", 2, 4 },
				{ "mm", 2, 4 }, { "cmgc", 3, 4 }, { "mm", 1, 1 }, { "cu", 1, 2 }, { "ct", 1, 3 }, { "other", 2, 2 } };
		for (Object[] row : cases) {
			pay.mSimCode = (Integer) row[1];
			pay.checkPayMode((String) row[0]);
			assertEquals(row[0] + " on " + row[1], row[2], pay.mSimCode);
			assertEquals(row[0], pay.getPayMode());
		}
	}

	@Test
	public void payControlFollowsTheAreaInfoAndTheSim() {
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
		PhoenixPay pay = new PhoenixPay(mContext);
		String area = "mm,other,cu,cm,cmgc,alipay";
		// Rows are SIM code, pay type and expected pay control: with this area string SIM 1 gives
		// 2 for types 1, 2 and 4 but 1 for type 3.
		Object[][] cases = { { 1, 1, 2 }, { 1, 2, 2 }, { 1, 3, 1 }, { 1, 4, 2 }, { 2, 1, 5 }, { 3, 1, 3 } };
		for (Object[] row : cases) {
			pay.mSimCode = (Integer) row[0];
			pay.initAreaInfo(area, (Integer) row[1]);
			assertEquals("sim " + row[0] + " paytype " + row[1], row[2], pay.getPayControl());
		}
		pay.mSimCode = 1;
		// Another area string turns SIM 1 with type 2 from 2 into 1.
		pay.initAreaInfo("cmgc,cu,ct,cm,cmgc,alipay", 2);
		assertEquals(1, pay.getPayControl());

		// With no SIM and empty area info the control is 5, the same as SIM 2 with type 1.
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		pay.initAreaInfo("", 1);
		assertEquals(5, pay.getPayControl());
	}

	@Test
	public void deviceInfoReadsTheSimStateAndArea() {
		// Built before the SIM state is set, so getSimState reads the state on each call.
		DeviceInfo info = new DeviceInfo(mContext);
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals(PhoenixCode.SIMCARD_STATE_OK, info.getSimState());
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(PhoenixCode.SIMCARD_STATE_UNKNOW, info.getSimState());
		// Airplane mode gives its own state even while the SIM is absent.
		Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		assertEquals(PhoenixCode.SIMCARD_STATE_ONAIR, info.getSimState());

		// The area code comes from the SIM serial number; an empty serial gives the unknown area.
		shadowOf(telephony()).setSimSerialNumber("8986000101234567890");
		assertEquals(PhoenixCode.AREACODE_BeiJing, info.getAreaCode("cm"));
		shadowOf(telephony()).setSimSerialNumber("8986010003123456789");
		assertEquals(PhoenixCode.AREACODE_ShangHai, info.getAreaCode("cu"));
		shadowOf(telephony()).setSimSerialNumber("");
		assertEquals(PhoenixCode.AREACODE_Unkown, info.getAreaCode("cm"));
		// An operator name it does not know gives the unknown SIM code.
		assertEquals(PhoenixCode.SIMCODE_UNKNOW, info.getOperatorCode("unknow"));
	}
}
