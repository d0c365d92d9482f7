package dalvik.system;

/**
 * Asks the VM to release heap that is no longer used. Screens call it when they are created.
 */
public class VMReleaseHead {

	public static void release() {
		Runtime.getRuntime().gc();
	}
}
