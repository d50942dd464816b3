/*
 * One cached selectable arrival time; the time string itself is the row key.
 */
package t3.s4.modappointment;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class AppointmentTime implements Serializable {
	@Id
	public String Time;
}
