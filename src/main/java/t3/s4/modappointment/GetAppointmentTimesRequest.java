package t3.s4.modappointment;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;

import java.util.Date;

/**
 * 历史可预约时刻请求
 */
@Apiurl(url = "/Appointment/GetAppointmentTimes")
public class GetAppointmentTimesRequest extends RequestBase {
	
	/**
	 * 预约日期
	 */
	public Date ArrivalDate;

}
