package t3.s4.modappointment;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.PageRequestBase;

/**
 * 预约历史请求
 */
@Apiurl(url = "/Appointment/GetAppointmentHistory")
public class GetAppointmentHistoryRequest extends PageRequestBase {

}
