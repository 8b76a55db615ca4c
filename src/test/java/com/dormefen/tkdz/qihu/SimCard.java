package com.dormefen.tkdz.qihu;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/*
 * The device's SIM under Robolectric: its IMSI is the system property "imsi" (set before the app
 * is created: -Dimsi=... or a test class's @BeforeClass), unless a test sets one itself.
 */
@Implements(TelephonyManager.class)
public class SimCard extends ShadowTelephonyManager {
	@Implementation
	protected String getSubscriberId() {
		String id = super.getSubscriberId();
		return id != null ? id : System.getProperty("imsi");
	}
}
