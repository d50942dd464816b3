/*
 * A list row that inflates item_appointent into itself and copies one Appointment into its text
 * and image children. setAppointment sets each child's content or visibility on every call,
 * showing or hiding the optional fields. setIndex must come before setAppointment, because the
 * index is only read there to decide the ico_time_2 icon.
 */
package t3.s4.modappointment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import t3.s4.R;

/**
 * One row of the appointment history list. It is filled by setAppointment and reused for other
 * appointments.
 */
public class AppointmentItem extends RelativeLayout {

    private Context mContext;
    private int index = -1;
    private View view;
    
    /**
     * Both constructors inflate the layout at once, so setAppointment can be called on any
     * instance.
     */
    public AppointmentItem(Context context) {
        super(context);
        mContext = context;
        render(context);
    }

    public AppointmentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        render(context);
    }

    private void render(Context context) {
        // Because this is passed as the root, the layout is attached to the row and the row itself
        // is returned, so view is the same object as this.
        view = LayoutInflater.from(context).inflate(
                R.layout.item_appointent, this);

    }

    public void setAppointment(Appointment appointment) {
        // Children are looked up on every call rather than cached. The view with id text_time
        // shows the trip distance, not a time.
        TextView LicensePlate = (TextView) view.findViewById(R.id.LicensePlate);
        TextView type = (TextView) view.findViewById(R.id.type);
        TextView tripDistance = (TextView) view.findViewById(R.id.text_time);
        TextView title = (TextView) view.findViewById(R.id.textTitle);
        TextView textTime = (TextView) view.findViewById(R.id.textTime);
        TextView textPeople = (TextView) view.findViewById(R.id.textPeople);
        TextView textTel = (TextView) view.findViewById(R.id.textTel);
        TextView dealMsg = (TextView) view.findViewById(R.id.dealMsg);
        ImageView deal_msg = (ImageView) view.findViewById(R.id.deal_msg);
        ImageView deal_have = (ImageView) view.findViewById(R.id.deal_have);
        // 列表项会被复用，显示内容时需恢复可见
        if (TextUtils.isEmpty(appointment.LicensePlate)) {
            LicensePlate.setVisibility(View.GONE);
        } else {
            LicensePlate.setVisibility(View.VISIBLE);
            LicensePlate.setText(appointment.LicensePlate);
        }
        if (TextUtils.isEmpty(appointment.CarModelName)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(appointment.CarModelName);
        }
        
        // TripDistance is an int, so a zero mileage still prints as 0 with the kilometre suffix;
        // this line is never hidden.
        tripDistance.setText(appointment.TripDistance+"公里");
        
        // A new formatter is made per call and shows the date as year-month-day. ArrivalDate must
        // be non-null, since SimpleDateFormat.format throws on null. The time-of-day string is
        // appended after a space.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        textTime.setText("到店时间："+format.format(appointment.ArrivalDate)+" "+appointment.AppointmentTimeValue);
        
        if (!TextUtils.isEmpty(appointment.ContactName)) {
            textPeople.setVisibility(View.VISIBLE);
            textPeople.setText("联系人：" + appointment.ContactName);
        } else {
            textPeople.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(appointment.ContactTel)) {
            textTel.setVisibility(View.VISIBLE);
            textTel.setText("电话：" + appointment.ContactTel);
        } else {
            textTel.setVisibility(View.GONE);
        }

        // The reply text and its icon share one visibility, so both show or both hide.
        if (TextUtils.isEmpty(appointment.Reply)) {
            deal_msg.setVisibility(View.GONE);
            dealMsg.setVisibility(View.GONE);
        } else {
            deal_msg.setVisibility(View.VISIBLE);
            dealMsg.setVisibility(View.VISIBLE);
            dealMsg.setText(appointment.Reply);
        }

        // Only statuses 0, 1 and 2 set an icon. For 3, 4 or any other value, the image is cleared.
        if (appointment.Status == 0) {
            deal_have.setImageResource(R.drawable.deal_ing);
        } else if (appointment.Status == 2) {
            deal_have.setImageResource(R.drawable.deal_error);
        } else if (appointment.Status == 1) {
            deal_have.setImageResource(R.drawable.deal_have);
        } else {
            deal_have.setImageDrawable(null);
        }

        // Types 1, 2 and 3 each get a label; any other value hides the type line entirely.
        if (appointment.AppointmentType == 1) {
            type.setVisibility(View.VISIBLE);
            type.setText("服务类型：保养");
        } else if (appointment.AppointmentType == 2) {
            type.setVisibility(View.VISIBLE);
            type.setText("服务类型：维修");
        }else if (appointment.AppointmentType == 3) {
            type.setVisibility(View.VISIBLE);
            type.setText("服务类型：保养/维修");
        }else {
            type.setVisibility(View.GONE);
        }
        // index starts at -1 and only setIndex changes it. ico_time_2 is hidden for an index above
        // 0 and shown again otherwise.
        if (index > 0) {
            view.findViewById(R.id.ico_time_2)
                    .setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ico_time_2)
                    .setVisibility(View.VISIBLE);
        }

    }


    /**
     * The value is only stored here; it takes effect on the next setAppointment call.
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
