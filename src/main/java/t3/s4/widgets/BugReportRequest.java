/*
 * Request body for a mobile-side error report: the error content plus the module, project module
 * and version it came from.
 */
package t3.s4.widgets;

import com.dorrevio.http.RequestBase;

public class BugReportRequest extends RequestBase {

    /*
     手机端异常信息内容
     */

    public String Content;

    /*
     手机端异常信息所在模块
     */

    public String SetModel;

    /*
     手机端异常信息项目模块
     */

    public String SetType;

    /*
     手机端异常信息模块版本
     */

    public String SetVersion;
}
