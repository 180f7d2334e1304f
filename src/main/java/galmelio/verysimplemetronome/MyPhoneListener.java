/*
 * Keeps the public isIncomingCall true while the phone is ringing or off hook and false in any
 * other state, updated on each telephony callback.
 */
package galmelio.verysimplemetronome;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MyPhoneListener extends PhoneStateListener {
	 public boolean isIncomingCall;
	 
	 @Override
     public void onCallStateChanged(int state, String incomingNumber) {
          if(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
              isIncomingCall = true;
          } else {
              isIncomingCall = false;
          }
          
          super.onCallStateChanged(state, incomingNumber);
     }
}
