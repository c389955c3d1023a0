/*
 * Maps each AdEvent ordinal to a case number: COMPLETE to 1, CLOSE to 2, and every other event to
 * 0.
 */
package unnamed;

public class AdEventSwitchMap {
	public static final int[] $SwitchMap$unnamed$AdEvent = new int[AdEvent.values().length];

	static {
		try {
			$SwitchMap$unnamed$AdEvent[AdEvent.COMPLETE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$unnamed$AdEvent[AdEvent.CLOSE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
