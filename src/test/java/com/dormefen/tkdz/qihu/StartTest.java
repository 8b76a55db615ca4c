package com.dormefen.tkdz.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * Starts the app as Android does: MyApplication from the manifest, then the launcher activity.
 * Also the start command: mvn test -Dtest=StartTest -Dimsi=... -Dqihoo.replies=... -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsMainActivityAndSignsIn() throws Exception {
		MainActivity activity = Shell.start();

		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals(activity, MainActivity.getActivity());
		assertTrue(Shell.logs("Matrix").contains("init"));
		assertTrue(Shell.logs("Matrix").get(1).startsWith("function_code 257"));
		assertTrue(Shell.logs("QHStatDo").contains("init"));
	}
}
