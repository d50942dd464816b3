package t3.s4.modappointment;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.Date;

/**
 * 预约实体
 */
public class Appointment implements Serializable {

    /**
     * 预约id
     */
    @Id
    public int AppointmentId;


    /**
     * 预约状态，0：未处理，1：已通知客户，2：客户取消', 3:客户已上门',4:暂无
     */
    public int Status;

    /**
     * 预约类型，1保养，2维修， 3 保养/维修
     */
    public int AppointmentType;

    /**
     * 车牌号码
     */
    public String LicensePlate;

    /**
     * 里程数
     */
    public int TripDistance;

    /**
     * 车型
     */
    public String CarModelName;

    /**
     * 到店时间
     */
    public Date ArrivalDate;

    /**
     * 到店时刻
     */
    public String AppointmentTimeValue;

    /**
     * 联系人
     */
    public String ContactName;

    /**
     * 联系电话
     */
    public String ContactTel;

    /**
     * 是否需要接送服务
     */
    public boolean NeedPickupService;

    /**
     * 车的位置
     */
    public String CarLocation;

    /**
     * 维修站回复
     */
    public String Reply;

    /**
     * 添加时间
     */
    public Date CreateDate;

    /**
     * 经度
     */
    public Float Longitude;

    /**
     * 纬度
     */
    public Float Latitude;

    /**
     * 性别，0女1男
     */
    public int Sex;

}
