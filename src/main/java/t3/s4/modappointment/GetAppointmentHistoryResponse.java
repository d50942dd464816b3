package t3.s4.modappointment;

import com.dorrevio.http.ItemPageResponseBase;

/**
 * 预约历史响应
 */
public class GetAppointmentHistoryResponse extends ItemPageResponseBase<Appointment> {
}
