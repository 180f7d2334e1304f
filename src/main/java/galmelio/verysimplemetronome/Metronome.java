/*
 * Produces a looping click track at SAMPLE_RATE: each beat is sampleNum samples of a sine tone at
 * the chosen note's frequency, followed by silence zero samples. play() blocks its caller. It
 * fills one-second buffers and writes them to the AudioGenerator until stop() clears play from
 * another thread. doUpdateSoundTone lets another thread ask for pitch and tempo to be read again
 * from SharedPref.
 */
package galmelio.verysimplemetronome;

import java.util.HashMap;

public class Metronome {
	private double bpm = 100;
	private int beat = 4;

	private double beatSound = 523.25;
	private double frequ = 650.33;
	private int sampleNum = 1000;
	
	private int silence;
	private int noteValue;
	
	/**
	 * Nothing here sets this back to true, so one instance plays only once, and stop() also
	 * releases its audio track.
	 */
	private volatile boolean play = true;
	public static final int SAMPLE_RATE = 8000;
	
	public volatile boolean doUpdateSoundTone = false;
	
	private AudioGenerator audioGenerator = new AudioGenerator(SAMPLE_RATE);
	
	private HashMap<String, Double> hmNotes;
	
	/**
	 * constructor of class Metronome
	 */
	public Metronome() {
		audioGenerator.createPlayer();
		
		createAllNotes();
	}
	
	public void calcSilence() {
		// At 100 bpm one beat lasts 60/100*8000 = 4800 samples, so after the 1000 tone samples
		// there are 4800 - 1000 = 3800 silent samples.
		silence = (int) ((60. / bpm * SAMPLE_RATE) - sampleNum);
	}
	
	public void play() {
		bpm = SharedPref.BPM;
		calcSilence();
		
		// SharedPref.PITCH must be a key of hmNotes, because a missing key returns null and
		// unboxing it throws.
		frequ = hmNotes.get(SharedPref.PITCH);
		double tock[] = audioGenerator.getSineWave(sampleNum, SAMPLE_RATE, frequ);
		double silentSample = 0;
	
		final double sound[] = new double[SAMPLE_RATE];
		
		int i=0;
		int t=0;
		int s=0;
		int b=0;
		
				do {
	            for (i = 0; i < sound.length; i++) {
	            	
	            	if(play==false)	break;
	            	
	                // fill out the array
	                if (t < sampleNum) {
						// A pending change is picked up only while tone samples are being written,
						// so a request made during silence waits until the next beat starts.
						if(doUpdateSoundTone) {
							doUpdateSoundTone = false;
							frequ = hmNotes.get(SharedPref.PITCH);
							tock = audioGenerator.getSineWave(sampleNum, SAMPLE_RATE, frequ);
							bpm = SharedPref.BPM;
							calcSilence();
						}
	                	sound[i] = tock[t];
	                	t++;
					} else {
						sound[i] = silentSample;
						s++;
						if(s >= silence) {
							t=0;
							s=0;
							b++;
							if(b > beat-1) {
								b=0;
							}
						}							
					}
	            }
	            // Play the sound
	            audioGenerator.writeSound(sound);

        } while(play);
	}
	
	/**
	 * stops playback and releases the audio track
	 */
	public void stop() {
		play = false;
		audioGenerator.audioTrack.release();
	}
	
	
	public void createAllNotes() {
		hmNotes = new HashMap<String, Double>(8);
		hmNotes.put("x", 100.0);
		hmNotes.put("c", 523.25);
		hmNotes.put("d", 587.33);
		hmNotes.put("e", 659.26);
		hmNotes.put("f", 698.46);
		hmNotes.put("g", 783.99);
		hmNotes.put("a", 880.0);
		hmNotes.put("b", 987.77);
		hmNotes.put("cc", 1046.5);
	}
	
}
