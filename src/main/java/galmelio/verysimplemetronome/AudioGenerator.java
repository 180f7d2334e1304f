/*
 * Builds click sounds as sample arrays and streams them as 16-bit mono PCM through an AudioTrack.
 * getSineWave makes the amplitudes, get16BitPcm packs them into bytes, and writeSound chains both
 * into the track. createPlayer must create and start the track before writeSound runs.
 * destroyAudioTrack stops and releases the track but keeps the reference.
 */
package galmelio.verysimplemetronome;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioGenerator {

	private int sampleRate;
	public AudioTrack audioTrack;

	public AudioGenerator(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public double[] getSineWave(int sampleNum, int sampleRate, double frequencyOfTone) {
		
		double[] sample = new double[sampleNum];
		
		// GENERATING THE SIN WAVE WITHOUT ANY FREQUENCY
		if(frequencyOfTone < 300){
			// Below 300 Hz the result is a flat level rather than a tone, faded in linearly over
			// the first twentieth of the buffer; with 1000 samples the ramp is 50, so sample 25 is
			// 0.495.
			final double valX = 0.990;
			int ramp = sampleNum / 20;
			for (int i = 0; i < sampleNum; i++) {
				if(i < ramp){
					sample[i] = (i * valX / ramp);
				}else{
					sample[i] = valX;						
				}
			}
		}else{

			// GENERATING THE SIN WAVE WITH A FREQUENCY
			for (int i = 0; i < sampleNum; i++) {
				// One period spans sampleRate / frequencyOfTone samples, and the first and last
				// fortieth of the buffer are faded in and out.
				double val = Math.sin(i * 2.0 * Math.PI / (sampleRate / frequencyOfTone)) ;
				int ramp = sampleNum / 40;

				// RAMPING THE VALUE
				if(i < ramp){
					val = (val * i / ramp);
				}else if(i >= (sampleNum - ramp) && i < sampleNum){
					val = (val * (sampleNum - i) / ramp);
				}

				// WORK THE PITCH
				final double minFrequ = 523.25;
				// Amplitude scales by 523.25 / frequency, so higher tones play quieter: 1046.5 Hz
				// peaks at 0.5.
				sample[i] = (val * (minFrequ / frequencyOfTone));
			}
		}
		
		return sample;
	}

	public byte[] get16BitPcm(double[] samples) {
		byte[] generatedSound = new byte[2 * samples.length];
		int index = 0;
		for (double sample : samples) {
			// Scale to maximum amplitude
			short maxSample = (short) ((sample * Short.MAX_VALUE));

			// in 16 bit wav PCM, first byte is the low order byte
			generatedSound[index++] = (byte) (maxSample & 0x00ff);
			// Little-endian order: 0.5 becomes 16383 (0x3FFF), written as 0xFF then 0x3F.
			generatedSound[index++] = (byte) ((maxSample & 0xff00) >>> 8);

		}
		return generatedSound;
	}
	
	public void createPlayer(){
		//				STREAM			SAMPLING		CHANNEL				ENCODING			BUFFER SIZE		MODE
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, 	AudioFormat.ENCODING_PCM_16BIT, sampleRate, AudioTrack.MODE_STREAM);
		audioTrack.play();
	}
	
	public void writeSound(double[] samples){
		final byte generatedSnd[] = get16BitPcm(samples);
		audioTrack.write(generatedSnd, 0, generatedSnd.length);
	}

	public void destroyAudioTrack(){
		if (audioTrack != null) {
			if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED){
				audioTrack.stop();
				audioTrack.release();
			}
		}
	}
}
