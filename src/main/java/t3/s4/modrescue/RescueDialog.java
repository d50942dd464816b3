/*
 * Shows a dialog sized to the device screen that collects licence plate, owner name and phone
 * number. Submit checks the three fields in that order, puts an error on the first empty one and
 * stops; only when all three are filled does it hand them to the registered ClickListener and
 * close. Cancel just closes. Every constructor runs init, so the views exist before SetTitle or
 * SetContent is called.
 */
package t3.s4.modrescue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevio.dispaly.DisplayHelper;

import t3.s4.R;

public class RescueDialog extends Dialog {

    public int currentapiVersion = Build.VERSION.SDK_INT;
    private TextView vTitle, vDescription;
    private View vSubmit, vCannel;
    private EditText vName, vTel;
    private EditText vLicense_plate;
    private Context mContext;

    public RescueDialog(Context context) {
        super(context);
        init(context);
    }

    public RescueDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public RescueDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    void init(Context context){
        mContext = context;
        setContentView(R.layout.item_rescuedialog);
        // The window attributes are read, resized to the full device width and height, centred,
        // and written back; the change takes effect only once setAttributes is called.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = DisplayHelper.getDeviceWidth(getContext());
        lp.height = DisplayHelper.getDeviceHeight(getContext());

        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        vSubmit = findViewById(R.id.submit);
        vCannel = findViewById(R.id.cancel);
        vName = (EditText) findViewById(R.id.car_owner);
        vTel = (EditText) findViewById(R.id.phone);
        vLicense_plate = (EditText) findViewById(R.id.license_plate);
        vTitle = (TextView) findViewById(R.id.title_txt);
        vDescription = (TextView) findViewById(R.id.setting_txt);

        // Checks run in the order licence plate, name, phone; with both plate and name empty, only
        // the plate field shows an error, and the name is marked on the next tap.
        vSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String license_plate = vLicense_plate.getText().toString();
                if (TextUtils.isEmpty(license_plate)) {
                    vLicense_plate.setError("请填写车牌号码");
                    return;
                }
                String name = vName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    vName.setError("请填写姓名");
                    return;
                }
                String tel = vTel.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    vTel.setError("请填写手机号");
                    return;
                }

                // The listener is optional; without one, a valid submit only closes the dialog.
                if (mClickListener != null)
                    mClickListener.onSumit(name, tel, license_plate);

                // cancel also dismisses the dialog and notifies any OnCancelListener passed to the
                // three-argument constructor, so a successful submit triggers that listener as
                // well.
                cancel();
                dismiss();
            }
        });

        vCannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
                dismiss();
            }
        });
    }

    private ClickListener mClickListener;

    /**
     * Receives only non-empty strings; note the argument order name, tel, licence plate differs
     * from the order in which the fields are checked.
     */
    public interface ClickListener {
        public void onSumit(String name, String tel, String license_plate);
    }

    private RelativeLayout Get_blue() {
        return (RelativeLayout) RescueDialog.this
                .findViewById(R.id.blue);
    }

    private RelativeLayout Get_white() {
        return (RelativeLayout) RescueDialog.this
                .findViewById(R.id.white);
    }

    public void SetTitle(String title) {
        vTitle.setText(title);
    }

    public void SetContent(String content) {
        vDescription.setText(content);
    }

    /**
     * Replaces any earlier listener; passing null leaves submit validating and closing only.
     */
    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }
}
