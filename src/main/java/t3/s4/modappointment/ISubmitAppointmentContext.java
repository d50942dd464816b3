/*
 * Gives access to the submit-appointment form's text fields, switches, location image, submit
 * button and Context. Code using this interface can reach all of the form's fields through one
 * object.
 */
package t3.s4.modappointment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

/**
 * 预约
 */
public interface ISubmitAppointmentContext {
    EditText getCarModelView();

    EditText getArrivalDateView();

    EditText getArrivalTimeView();

    EditText getNameView();

    EditText getSexView();

    Switch getNeedPickupServiceView();

    EditText getCarLocationView();

    ImageView getSelectCarLocationView();

    EditText getMobileView();

    Switch getServiceTypeView();

    EditText getLicensePlateView();

    EditText getTripDistanceView();

    View getSubmitButtonView();

    Context getContext();



}
