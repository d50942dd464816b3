package t3.s4.modappointment;

import com.dorrevio.http.ResponseBase;

import java.util.List;

/**
 * 历史可预约时刻响应
 */
public class GetAppointmentTimesResponse extends ResponseBase{
	/**
	 * 预约时刻
	 */
	public List<String> AppointmentTimes;
}
