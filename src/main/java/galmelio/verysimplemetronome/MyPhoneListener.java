package galmelio.verysimplemetronome;

import android.telephony.PhoneStateListener;

public class MyPhoneListener extends PhoneStateListener {
	 public boolean isIncomingCall;
	 
	 @Override
     public void onCallStateChanged(int state, String incomingNumber) {
          //TelephonyManager.CALL_STATE_IDLE --> 0
          //TelephonyManager.CALL_STATE_OFFHOOK --> 2
          //TelephonyManager.CALL_STATE_RINGING --> 1
          if(state == 2 || state == 1) {
              isIncomingCall = true;
          } else {
              isIncomingCall = false;
          }
          
          super.onCallStateChanged(state, incomingNumber);
     }
}
