package t3.s4.modappointment;

/**
 * 广播Action
 */
public class Intents {
	/**
	 * 预约成功
	 */
	public static String AppointmentSuccess="AppointmentSuccess";
}
