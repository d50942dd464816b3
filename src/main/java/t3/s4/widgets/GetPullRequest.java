package t3.s4.widgets;

import com.dorrevio.http.RequestBase;

/**
 * Profile, location and car data. Every field is a string, so numbers and dates such as Birthday
 * (2014-1-1) are sent as text.
 */
public class GetPullRequest extends RequestBase {

    // 入参
    public String Sex; // 性别
    public String Industry;// 行业
    public String Professional;// 职业
    public String Degree;// 学历
    public String Age;// 年龄
    public String Birthday;// UserDetail中生日(2014-1-1)
    public String Nativeplace;// UserDetail中籍贯-地域
    public String Latitude;// 纬度
    public String Longitude;// 经度
    public String Address;// 详细地址
    public String Name;// 用户真实姓名
    public String Mac;// mac地址

    public String Carbrand;// 车品牌
    public String Carmodel;// 车品系
    public String Carpurchasedate;// 购车时间
    public String Mileage;// 里程数
    public String Tags;// 分段适用Tags值

    public String City;// 城市
    public String Agreementcode;// RosEdition 版本号
    public String Channel;// 渠道

}
