/*
 * A SwitchCompat that passes each change of its checked state, whether it comes from a tap or from
 * code such as toggle(), to one RMSwitchObserver together with the switch itself.
 */
package founder.cybersoft.giflockscreen.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A switch that tells one observer of every change of its checked state.
 */
public class RMSwitch extends SwitchCompat {

    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked);
    }

    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This installs the switch's only OnCheckedChangeListener, so a later call replaces the
     * earlier observer instead of adding a second one.
     */
    public void addSwitchObserver(final RMSwitchObserver observer) {
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                observer.onCheckStateChange(RMSwitch.this, isChecked);
            }
        });
    }
}
