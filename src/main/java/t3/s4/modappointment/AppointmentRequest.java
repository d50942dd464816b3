package t3.s4.modappointment;

import com.dorrevio.http.Apiurl;
import com.dorrevio.http.RequestBase;
import com.dorrevio.structure.NullAble;

import java.util.Date;

/**
 * 预约请求
 */
@Apiurl(url = "/Appointment/Appointment")
public class AppointmentRequest extends RequestBase {

    /**
     * 类型
     */
    public int ServiceType;

    /**
     * 车牌号
     */
    public String LicensePlate;

    /**
     * 里程 数
     */
    public NullAble<Integer> TripDistance;

    /**
     * 车系id
     */
    public NullAble<Integer> CarSeriesId;

    /**
     * 车型id
     */
    public NullAble<Integer> CarModelId;

    /**
     * 预约日期
     */
    public Date ArrivalDate;

    /**
     * 预约时间
     */
    public String AppointmentTimeValue;

    /**
     * 姓名
     */
    public String Name;


    /**
     * 是否接送服务
     */
    public Boolean NeedPickupService;

    /**
     * 车的位置
     */
    public String CarLocation;

    /**
     * 电话
     */
    public String Mobile;

    /**
     * 性别，0女1男
     */
    public int Sex;

    /**
     * 纬度
     */
    public String Latitude;

    /**
     * 经度
     */
    public String Longitude;

}
