/*
 * Full-screen dialog that lets the user pick the metronome's pitch from nine radio buttons and
 * stores the choice as a short note string in SharedPref.PITCH. The constructor shows the dialog
 * and builds its views only when the owning activity is not finishing. createLayout then finds the
 * radios, checks the one matching the stored pitch and installs the listeners. A radio click
 * stores the pitch at once and flags the running metronome to regenerate its tone, while OK stores
 * it again and dismisses.
 */
package galmelio.verysimplemetronome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

public class DialogPitch extends Dialog {

	public Button btnOk;
	private RadioButton rdX, rdC, rdD, rdE, rdF, rdG, rdA, rdB, rdCC;
	private RadioButton[] allRadios;
	
	public Context context;
	/**
	 * Cleared in onStop, so callers can tell whether the dialog is still on screen.
	 */
	public boolean isDialogActive;
	
	public DialogPitch(Context context) {
		super(context);
		this.context = context;
		isDialogActive = true;
		
		// Set in full screen mode
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Set the content layout to the whole screen
		setContentView(R.layout.dialog_pitch);

		// Show the dialog
		// The activity of the context shall not be close
		if(!((Activity)context).isFinishing()){
			// If the activity is finishing, no view is looked up, so the button and radio fields
			// stay null.
			show();
			createLayout();			
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isDialogActive = false;
	}
	
	public void createLayout(){
		
		btnOk = findViewById(R.id.button_diaPitch_ok);
		
		rdX = findViewById(R.id.radio_x);
		rdC	= findViewById(R.id.radio_c);
		rdD = findViewById(R.id.radio_d);
		rdE = findViewById(R.id.radio_e);
		rdF = findViewById(R.id.radio_f);
		rdG = findViewById(R.id.radio_g);
		rdA = findViewById(R.id.radio_a);
		rdB = findViewById(R.id.radio_b);
		rdCC = findViewById(R.id.radio_cc);
		
		allRadios = new RadioButton[]{rdX, rdC, rdD, rdE, rdF, rdG, rdA, rdB, rdCC};
		
		setTitle(R.string.diaPitch_title);
		
		checkRightRadio();
		initListener();
	}
	
	public void initListener(){
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String note = getCheckedRadioString();
				if(note != null && !note.equals("")){
					SharedPref.PITCH = note;					
				}
				dismiss();
			}
		});
		
		for (RadioButton rb : allRadios) {
			rb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The radios are grouped by hand: all are unchecked before the clicked one is
					// checked, so only one stays selected.
					uncheckAllRadios();
					((RadioButton)v).setChecked(true);
					String note = getCheckedRadioString();
					if(note != null && !note.equals("")){							
						SharedPref.PITCH = note;
					}
					// The context is cast to MainActivity, so this dialog must be created from
					// that activity.
					if(((MainActivity)context).metronome != null){							
						((MainActivity)context).metronome.doUpdateSoundTone = true;
					}
					
				}
			});
		}
	}
	
	public void uncheckAllRadios(){
		for (RadioButton rb : allRadios) {
			rb.setChecked(false);
		}
	}
	
	public String getCheckedRadioString(){
		// Returns the note of the first checked radio in this fixed order, or an empty string when
		// none is checked, which both listeners ignore.
		String note = rdX.isChecked() ? "x" 
				: rdC.isChecked() ? "c"
						: rdD.isChecked() ? "d" 
								: rdE.isChecked() ? "e"
										: rdF.isChecked() ? "f"
												: rdG.isChecked() ? "g"
														: rdA.isChecked() ? "a" 
																: rdB.isChecked() ? "b" 
																		: rdCC.isChecked() ? "cc"
																				:"";
		
		return note;
	}
	
	public void checkRightRadio(){
		uncheckAllRadios();
		
		// A stored value that matches no radio leaves all of them unchecked.
		String note = SharedPref.PITCH;
		if(note.equals("x")){
			rdX.setChecked(true);
		}else if(note.equals("c")){
			rdC.setChecked(true);
		}else if(note.equals("d")){
			rdD.setChecked(true);
		}else if(note.equals("e")){
			rdE.setChecked(true);
		}else if(note.equals("f")){
			rdF.setChecked(true);
		}else if(note.equals("g")){
			rdG.setChecked(true);
		}else if(note.equals("a")){
			rdA.setChecked(true);
		}else if(note.equals("b")){
			rdB.setChecked(true);
		}else if(note.equals("cc")){
			rdCC.setChecked(true);
		}
	}
	
}
