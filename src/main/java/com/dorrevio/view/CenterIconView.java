/*
 * Builds a full-size RelativeLayout that centres an icon and places a text label below it. Such
 * views serve as status or placeholder screens. The children are created in init, and XML
 * attributes are applied afterwards by parseAttr, so attribute values override the default icon.
 * Clicks on the whole view are forwarded to a Runnable that can be replaced at any time. The icon
 * can run a view animation loaded from a resource, with a linear interpolator.
 */
package com.dorrevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.UUID;

public class CenterIconView extends RelativeLayout {
    private ImageView mIconImageView;
    private TextView mTextView;

    private Runnable onClick = null;


    public CenterIconView(Context context) {
        super(context);
        init();
    }

    public CenterIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        parseAttr(context, attrs);
    }

    public CenterIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        parseAttr(context, attrs);
    }

    /**
     * Subclasses override this to change the icon used when the XML gives none.
     */
    protected int getDefatultRsid() {
        return android.R.drawable.stat_sys_warning;
    }

    private void parseAttr(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.CenterIconView);
        String text = tArray.getString(R.styleable.CenterIconView_text);
        // A missing icon attribute falls back to the default icon, and a missing animation reads
        // as 0. Only a non-zero animation id is started.
        int icon = tArray.getResourceId(R.styleable.CenterIconView_iconrsid, getDefatultRsid());
        int arsid = tArray.getResourceId(R.styleable.CenterIconView_iconanimation, 0);
        tArray.recycle();
        setIconrsid(icon);
        setText(text);
        if (arsid != 0) {
            setAnimation(arsid);
        }
    }

    private void init() {
        // The ids come from random UUID hashes. The icon must have an id before layout, because
        // the text's BELOW rule refers to it.
        int iconid = Math.abs(UUID.randomUUID().hashCode()) - 1;
        int textid = Math.abs(UUID.randomUUID().hashCode()) - 2;

        Log.d("CenterIconView", "iconid:" + iconid);
        Log.d("CenterIconView", "textid:" + textid);

        mIconImageView = new ImageView(getContext());
        mTextView = new TextView(getContext());

        mIconImageView.setId(iconid);
        mTextView.setId(textid);

        RelativeLayout.LayoutParams picon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        picon.addRule(CENTER_IN_PARENT);
        mIconImageView.setLayoutParams(picon);

        RelativeLayout.LayoutParams ptext = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ptext.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ptext.addRule(RelativeLayout.BELOW, iconid);
        ptext.setMargins(10, 10, 10, 10);
        mTextView.setLayoutParams(ptext);

        setIconrsid(getDefatultRsid());
        // Parameters usually do not exist yet during construction. In that case the parent's
        // parameters alone decide the size.
        if (getLayoutParams() != null) {
            getLayoutParams().width = LayoutParams.MATCH_PARENT;
            getLayoutParams().height = LayoutParams.MATCH_PARENT;
        }

        addView(mIconImageView);
        addView(mTextView);


        // A click does nothing until setOnClick supplies a Runnable. A later call replaces the
        // earlier one.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null)
                    onClick.run();
            }
        });
    }

    public void setIconrsid(int iconrsid) {
        mIconImageView.setImageResource(iconrsid);
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    /**
     * The animation starts at once. The linear interpolator replaces whatever the resource
     * defines, so the motion keeps a constant speed.
     */
    public void setAnimation(int arsid) {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), arsid);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mIconImageView.startAnimation(operatingAnim);
    }

    public void stopAnimation() {
        mIconImageView.clearAnimation();
    }
}
